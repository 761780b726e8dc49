/*
 * Declares Retrofit endpoints for account records; each call returns an RxJava Observable that
 * emits the server's CommonBean wrapper. No request is sent until something subscribes to a
 * service built from this interface.
 */
package com.obdevo.chailv.data.account;

import com.google.gson.JsonObject;
import com.obdevo.chailv.net.CommonBean;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface AccountService {
    /**
     * The explicit JSON content type goes with the Gson object that is serialized as the request
     * body.
     */
    @Headers("Content-Type: application/json")
    @POST("rest/account/batch")
    Observable<CommonBean> batch(@Body JsonObject jsonArray);

    @GET("rest/account/findByReimburseId")
    Observable<CommonBean> getTodo(@Query("exists")boolean exists, @Query("page")int i);

    @GET("rest/account/accountsDate")
    Observable<CommonBean> accountByDate(@Query("startDate") String startDate, @Query("endDate") String endDate, @Query("page") int page);
}
