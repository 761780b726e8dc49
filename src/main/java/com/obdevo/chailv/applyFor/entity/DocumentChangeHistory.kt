package com.obdevo.chailv.applyFor.entity

import java.io.Serializable

/**
 *  变更历史
 */
data class DocumentChangeHistory(val time: String, val contentList: ArrayList<String>) : Serializable
