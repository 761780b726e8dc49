package com.obdevo.chailv.main.fragment

import com.google.gson.reflect.TypeToken
import com.obdevo.chailv.expense.entity.Expense

import java.util.ArrayList

/**
 * Captures ArrayList<Expense> so Gson keeps the element type when parsing.
 */
class MainFragmentReplaceQueryRecordOnSuccessExpenseClosure1x1 internal constructor() : TypeToken<ArrayList<Expense>>()
