package com.obdevo.chailv.main.fragment

import com.google.gson.reflect.TypeToken
import com.obdevo.chailv.reimburse.entity.Reimburse

import java.util.ArrayList

/**
 * Captures ArrayList<Reimburse> so Gson keeps the element type when parsing.
 */
class MainFragmentReplaceQueryCheckOnSuccessExpensesClosure1x1 internal constructor() : TypeToken<ArrayList<Reimburse>>()
