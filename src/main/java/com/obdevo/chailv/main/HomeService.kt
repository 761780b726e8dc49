/*
 * Declares two Retrofit GET endpoints, each emitting the response body as an RxJava Observable of
 * CommonBean.
 */
package com.obdevo.chailv.main

import com.obdevo.chailv.net.CommonBean
import rx.Observable
import retrofit2.http.GET
import retrofit2.http.Query

interface HomeService {

    /**
     * Only companyId must be given; the defaults ask for page 0 with 150 records sorted by
     * updatedAt descending, and the state filters go out as comma-separated strings.
     */
    @GET("v3/tools/document")
    fun recordList(
        @Query("approvalStateIn") approvalStateIn: String = "-1,0,2",
        @Query("checkStateIn") checkStateIn: String = "-1,0,1,2,3",
        @Query("companyId") companyId: String,
        @Query("page") page: Int = 0,
        @Query("size") size: Int = 150,
        @Query("sort") sort: String = "updatedAt,desc"): Observable<CommonBean>

    /**
     * Unlike recordList, every query value here must be passed by the caller.
     */
    @GET("approval/todo")
    fun getTodo(@Query("companyId") companyId: String, @Query("size") size: Int, @Query("page") page: Int): Observable<CommonBean>

}
