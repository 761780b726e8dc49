/*
 * Gson type token capturing ArrayList<Order> so parsed lists keep their element type.
 */
package com.obdevo.chailv.main.fragment

import com.google.gson.reflect.TypeToken
import com.obdevo.chailv.order.entity.Order

import java.util.ArrayList

class MainFragmentReplaceQueryOrderOnSuccessClosure1x1 internal constructor() : TypeToken<ArrayList<Order>>()
