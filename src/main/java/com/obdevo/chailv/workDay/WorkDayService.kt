/*
 * Declares a Retrofit GET on rest/workDay that sends the start and end dates as query parameters.
 */
package com.obdevo.chailv.workDay

import com.obdevo.chailv.net.CommonBean

import rx.Observable

import retrofit2.http.GET
import retrofit2.http.Query

interface WorkDayService {
    @GET("rest/workDay")
    fun getWorkday(@Query("startDate") startDate: String, @Query("endDate") endDate: String): Observable<CommonBean>
}
