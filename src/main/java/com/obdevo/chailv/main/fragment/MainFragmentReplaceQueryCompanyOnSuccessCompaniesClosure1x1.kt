/*
 * Gson type token for ArrayList<Company>, keeping the generic element type at runtime.
 */
package com.obdevo.chailv.main.fragment

import com.google.gson.reflect.TypeToken
import com.obdevo.chailv.company.entity.Company

import java.util.ArrayList

class MainFragmentReplaceQueryCompanyOnSuccessCompaniesClosure1x1 internal constructor() : TypeToken<ArrayList<Company>>()
