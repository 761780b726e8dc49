/*
 * Declares the Retrofit endpoints for order data, and every method returns an rx Observable of
 * CommonBean, so a request runs only when the caller subscribes. Company car orders are sent as a
 * JSON body, the ctrip search is sent as form fields, and the rest are GETs. The GETs filter
 * through path segments, a caller-built query map, or page and size query parameters.
 */
package com.obdevo.chailv.order

import com.google.gson.JsonObject
import com.obdevo.chailv.net.CommonBean
import rx.Observable
import java.util.HashMap
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface OrderService {

    /**
     * driverUserId fills the {driverUserId} path segment, and the JsonObject is serialized as the
     * body, which the fixed header declares as JSON.
     */
    @POST("v3/companyCar/{driverUserId}/save")
    @Headers("Content-Type: application/json")  // 标签方式
    fun createCompanyCarOrder(@Path("driverUserId") driverUserId: String,
                              @Body body: JsonObject
    ): Observable<CommonBean>


    @FormUrlEncoded
    @POST("v3/order/service/ctrip/search")
    fun searchCTrip(@Field("startTime") startTime: String,
                    @Field("endTime") endTime: String,
                    @Field("companyId") companyId: String
    ): Observable<CommonBean>


    /**
     * Each map entry becomes one query parameter, so the caller decides which filters are sent.
     */
    @GET("rest/orderInfo")
    fun applyRelativeOrder(@QueryMap params: HashMap<String, Any>
    ): Observable<CommonBean>

    /**
     * Takes the same kind of caller-built query map as applyRelativeOrder, but targets the findAll
     * path.
     */
    @GET("rest/orderInfo/findAll")
    fun rangeOrder(@QueryMap params: HashMap<String, Any>
    ): Observable<CommonBean>

    /**
     * orderType is written into the path as decimal text; for example, orderType 1, page 0 and
     * size 20 request rest/orderInfo/findByType/1?page=0&size=20.
     */
    @GET("rest/orderInfo/findByType/{orderType}")
    fun getOrder(@Path("orderType") orderType: Byte,
                 @Query("page") page: Int,
                 @Query("size") size: Int
    ): Observable<CommonBean>


    /**
     * Pages like getOrder, with source added as a second path segment.
     */
    @GET("rest/orderInfo/orderType/{orderType}/source/{source}")
    fun getOrderWithSource(@Path("orderType") orderType: Byte,
                           @Path("source") source: Int,
                           @Query("page") page: Int,
                           @Query("size") size: Int
    ): Observable<CommonBean>


    /**
     * Same paging as getOrder, with a trailing noAccount segment on the path.
     */
    @GET("rest/orderInfo/findByType/{orderType}/noAccount")
    fun getUnlinkedOrder(@Path("orderType") orderType: Byte,
                         @Query("page") page: Int,
                         @Query("size") size: Int
    ): Observable<CommonBean>

    @GET("rest/orderInfo/orderType/{orderType}/source/{source}/nonAccount")
    fun getUnlinkedOrderWithSource(@Path("orderType") orderType: Byte,
                                   @Path("source") source: Int,
                                   @Query("page") page: Int,
                                   @Query("size") size: Int
    ): Observable<CommonBean>


    /**
     * 获取订单信息
     *
     * @param oid Id of Order
     */
    @GET("rest/orderInfo/{oid}")
    fun orderInfo(@Path("oid") oid: String): Observable<CommonBean>
}
