/*
 * Gson type token capturing ArrayList<PayAccount> so parsed lists keep their element type.
 */
package com.obdevo.chailv.main.fragment

import com.google.gson.reflect.TypeToken
import com.obdevo.chailv.account.entity.PayAccount

import java.util.ArrayList

class MainFragmentReplaceQueryPayAccountOnSuccessPayAccountsClosure1x1 internal constructor() : TypeToken<ArrayList<PayAccount>>()
