package com.obdevo.chailv.booking.fragment

import com.google.gson.reflect.TypeToken
import com.obdevo.chailv.account.entity.PayAccount

import java.util.ArrayList

/**
 * Subclassing TypeToken captures ArrayList<PayAccount> at runtime, so Gson can build typed
 * PayAccount lists despite erasure.
 */
class BusinessBookingFragmentLoadDataOnSuccessPayAccountsClosure2x1 internal constructor() : TypeToken<ArrayList<PayAccount>>()
