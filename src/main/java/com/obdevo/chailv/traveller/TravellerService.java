/*
 * Declares the Retrofit endpoints for travellers: create, update, delete and list-by-company under
 * rest/traveller, a parallel list and save under rest2/traveller, and two PATCH calls. Each method
 * returns an RxJava Observable that sends its request on subscription, with path placeholders
 * taken from the annotated arguments.
 */
package com.obdevo.chailv.traveller;

import com.obdevo.chailv.applyFor.entity.TravelerReplaceV1;
import com.obdevo.chailv.applyFor.entity.Traveller;
import com.obdevo.chailv.net.CommonBean;

import rx.Observable;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * 出行人添加对外接口类
 */
public interface TravellerService {
    @Headers("Content-Type: application/json")
    @POST("rest/traveller")
    Observable<CommonBean> save(@Body Traveller traveller);

    @Headers("Content-Type: application/json")
    @PUT("rest/traveller/{travellerId}")
    Observable<CommonBean> update(@Path("travellerId") String travellerId, @Body Traveller traveller);

    @Headers("Content-Type: application/json")
    @PATCH("user/traveller/{id}")
    Observable<Object> updateTraveller(@Path("id") String id, @Body Traveller traveller);

    /**
     * The leading slash makes Retrofit resolve this path against the host root rather than below
     * any path segment of the base URL.
     */
    @Headers("Content-Type: application/json")
    @PATCH("/forms/applyForm/{id}")
    Observable<CommonBean> updateApplicationForm(@Path("id") String id, @Body TravelerReplaceV1 traveler);


    @DELETE("rest/traveller/{travellerId}")
    Observable<CommonBean> delete(@Path("travellerId") String travellerId);

    @GET("rest/traveller")
    Observable<CommonBean> getTravellers(@Query("companyId") String companyId);

    /**
     * Retrofit omits a query parameter whose value is null, so passing null here sends the same
     * request as the no-argument overload below.
     */
    @GET("rest2/traveller")
    Observable<CommonBean> getTravellersNew(@Query("userId") String id);

    @GET("rest2/traveller")
    Observable<CommonBean> getTravellersNew();

    @Headers("Content-Type: application/json")
    @POST("rest2/traveller")
    Observable<CommonBean> saveNew(@Body Traveller traveller);
}
