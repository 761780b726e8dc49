/*
 * Declares the Retrofit endpoints for one travel application record. Create, replace, fetch and
 * delete go through rest/applyfor, while the submit, rollback, email and approval workflow steps
 * go through v3/applyFor. Every call returns an Observable of CommonBean, so callers parse the
 * payload themselves.
 */
package com.obdevo.chailv.apply;

import com.google.gson.JsonObject;
import com.obdevo.chailv.applyFor.entity.Apply;
import com.obdevo.chailv.net.CommonBean;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface SingleApplyService {

    /**
     * Creates a new application; travellerIds travels as a query parameter next to the JSON body.
     */
    @POST("rest/applyfor")
    @Headers("Content-Type: application/json")
    Observable<CommonBean> save(@Query("travellerIds") String travellerID, @Body Apply apply);

    @PUT("rest/applyfor/{applyId}")
    @Headers("Content-Type: application/json")
    Observable<CommonBean> update(@Path("applyId") String id, @Query("travellerIds") String travellerID, @Body Apply apply);

    /**
     * target is the approver's staff id, as SendCheckActivity passes it; the request is a GET with
     * no body.
     */
    @GET("v3/applyFor/{applyId}/submit")
    Observable<CommonBean> submit(@Path("applyId") String id, @Query("target") String target);

    @GET("v3/applyFor/{applyId}/rollback")
    Observable<CommonBean> rollback(@Path("applyId") String id);

    @GET("v3/applyFor/{applyId}/email/send")
    Observable<CommonBean> email(@Path("applyId") String id, @Query("to") String to);

    /**
     * Unlike the other workflow steps, approval posts a JSON object that the caller builds.
     */
    @POST("v3/applyFor/{applyId}/apply")
    @Headers("Content-Type: application/json")
    Observable<CommonBean> approval(@Path("applyId") String id, @Body JsonObject parent);

    @GET("rest/applyfor/{applyId}")
    @Headers("Content-Type: application/json")
    Observable<CommonBean> getApply(@Path("applyId") String id);

    @DELETE("rest/applyfor/{applyId}")
    Observable<CommonBean> delete(@Path("applyId") String id);

}
