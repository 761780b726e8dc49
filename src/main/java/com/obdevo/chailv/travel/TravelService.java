/*
 * Declares the Retrofit HTTP endpoints for creating, updating, deleting and batch-saving the
 * travel entries of an application, plus a dictionary lookup. Each call returns an RxJava
 * Observable that sends its request when subscribed, with {applyId} and {travelId} filled from the
 * annotated string arguments.
 */
package com.obdevo.chailv.travel;

import com.google.gson.JsonObject;
import com.obdevo.chailv.applyFor.entity.Travel;
import com.obdevo.chailv.net.CommonBean;

import rx.Observable;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

/**
 * 行程添加对外接口类
 */
public interface TravelService {
    @Headers("Content-Type: application/json")
    @POST("rest/applyfor/{applyId}/travel")
    Observable<CommonBean> save(@Path("applyId") String applyId, @Body Travel travel);

    @Headers("Content-Type: application/json")
    @PUT("rest/applyfor/{applyId}/travel/{travelId}")
    Observable<CommonBean> update(@Path("applyId") String applyId, @Path("travelId") String travelId, @Body Travel travel);

    @DELETE("rest/applyfor/{applyId}/travel/{travelId}")
    Observable<CommonBean> delete(@Path("applyId") String applyId, @Path("travelId") String travelId);

    @GET("rest/dict/data/{dictType}")
    Observable<CommonBean> getSeatByDict(@Path("dictType") String dictType);

    /**
     * Unlike save, the body is a raw Gson JsonObject, so the caller builds the whole batch payload
     * shape itself.
     */
    @Headers("Content-Type: application/json")
    @POST("rest/applyfor/{applyId}/travel/batch")
    Observable<CommonBean> batch(@Path("applyId") String applyId, @Body JsonObject travels);
}
