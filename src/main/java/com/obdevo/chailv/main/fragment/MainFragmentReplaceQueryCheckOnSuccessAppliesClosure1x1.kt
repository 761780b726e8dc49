/*
 * Gson type token capturing ArrayList<Apply> so parsing keeps the element type.
 */
package com.obdevo.chailv.main.fragment

import com.google.gson.reflect.TypeToken
import com.obdevo.chailv.applyFor.entity.Apply

import java.util.ArrayList

class MainFragmentReplaceQueryCheckOnSuccessAppliesClosure1x1 internal constructor() : TypeToken<ArrayList<Apply>>()
