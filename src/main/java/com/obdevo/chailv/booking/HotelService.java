/*
 * Retrofit interface for the hotel endpoints, each returning an RxJava Observable of CommonBean.
 * It covers hotel search, cities, city areas, hotel details, order apply, reserve, refund and
 * cancel, and hot keywords. Calls that send a body carry a JSON Content-Type header and let the
 * configured converter serialize the object.
 */
package com.obdevo.chailv.booking;

import com.google.gson.JsonObject;
import com.obdevo.chailv.booking.entity.HotelDetailRequestBody;
import com.obdevo.chailv.booking.entity.KeywordSearchBean;
import com.obdevo.chailv.booking.entity.OrderAppayBean;
import com.obdevo.chailv.net.CommonBean;

import rx.Observable;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface HotelService {

    /**
     * pageNo and pageSize go into the query string, and the search filters go in the JSON body.
     */
    @Headers("Content-Type: application/json")
    @POST("hotel/open/hotel/list")
    Observable<CommonBean> getHotelList(@Query("pageNo") int pageNo, @Query("pageSize") int pageSize, @Body JsonObject jsonObject);

    /**
     * Sends no body, so the city list depends only on the endpoint.
     */
    @POST("hotel/open/hotel/city/list")
    Observable<CommonBean> getHotelCities();

    /**
     * cityId fills the {cityId} path segment.
     */
    @POST("hotel/open/hotelCityArea//{cityId}/query")
    Observable<CommonBean> getHotelCityArea(@Path("cityId") String cityId);

    /**
     * The HotelDetailRequestBody object is serialized as the JSON body.
     */
    @Headers("Content-Type: application/json")
    @POST("hotel/open/hotelDetail/detail")
    Observable<CommonBean> getHotelDetail(@Body HotelDetailRequestBody hotelDetailRequestBody);

    @Headers("Content-Type: application/json")
    @POST("hotel/open/hotel/order/apply")
    Observable<CommonBean> getOrderApply(@Body OrderAppayBean bean);

    @Headers("Content-Type: application/json")
    @POST("hotel/open/hotel/order/reserve")
    Observable<CommonBean> getOrderReserve(@Body JsonObject jsonObject);

    @Headers("Content-Type: application/json")
    @POST("hotel/open/hotel/order/refund")
    Observable<CommonBean> getOrderRefund(@Body JsonObject jsonObject);

    @Headers("Content-Type: application/json")
    @POST("hotel/open/hotel/order/cancel")
    Observable<CommonBean> getOrderCancel(@Body JsonObject jsonObject);

    /**
     * depthPath fills the path segment and there is no body, so the header only sets the content
     * type.
     */
    @Headers("Content-Type: application/json")
    @POST("hotel/open/hotel/hotKeyword/{depthPath}/load")
    Observable<CommonBean> getHotKeyWord(@Path("depthPath") String depthPath);

    /**
     * Keyword text travels in the KeywordSearchBean body, not in the URL.
     */
    @Headers("Content-Type: application/json")
    @POST("hotel/open/hotel/hotKeyword/query")
    Observable<CommonBean> getHotKeyWordQuery(@Body KeywordSearchBean bean);


}
