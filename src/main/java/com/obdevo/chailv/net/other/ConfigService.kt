/*
 * Declares a Retrofit GET to rest/workDay that takes start and end dates as query parameters and
 * returns an RxJava Observable of CommonBean.
 */
package com.obdevo.chailv.net.other

import com.obdevo.chailv.net.CommonBean

import retrofit2.http.GET
import retrofit2.http.Query

import rx.Observable

interface ConfigService {

    @GET("rest/workDay")
    fun getWorkday(@Query("startDate") startDate: String,
                   @Query("endDate") endDate: String): Observable<CommonBean>

}
