/*
 * Subclassing TypeToken captures ArrayList<Project> at runtime, letting Gson deserialize JSON into
 * typed Project lists.
 */
package com.obdevo.chailv.booking.fragment

import com.google.gson.reflect.TypeToken
import com.obdevo.chailv.applyFor.entity.Project

import java.util.ArrayList

class BusinessBookingFragmentLoadDataProjectsClosure1x1 internal constructor() : TypeToken<ArrayList<Project>>()
