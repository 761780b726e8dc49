package com.obdevo.chailv.booking;

import com.google.gson.JsonObject;
import com.obdevo.chailv.net.CommonBean;

import rx.Observable;

import java.util.HashMap;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * 机票采购接口类
 * 这里也有携程出行相关接口
 */
public interface BookingService {

    /**
     * 获取携程出差拉起界面的信息
     *
     * @return
     */
    @GET("v3/company/{companyId}/service/ctrip/requestToken")
    Observable<CommonBean> getTickets(@Path("companyId") String companyId);

    /**
     * 登录携程
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("v3/ctrip/ctripAll/login")
    Observable<String> ctripLogin(@FieldMap HashMap<String, String> params);

    /**
     * 登录携程商旅
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("v3/ctrip/ctripCtH5/login")
    Observable<String> ctripBizLogin(@FieldMap HashMap<String, String> params);

    /**
     * 向第三方服务商发送申请单
     */
    @GET("v3/applyFor/{applyId}/service/partners/send")
    Observable<CommonBean> send(@Path("applyId") String applyId);

    /**
     * 携程订单，再次查询
     *
     * @param oid
     * @return
     */
    @GET("v3/order/service/ctrip/reload/{oid}")
    Observable<CommonBean> refresh(@Path("oid") String oid);

    /**
     * 携程差旅跳转回调
     *
     * @param oid
     * @return
     */
    @GET("v3/order/service/ctrip/callback/{staffId}")
    Observable<CommonBean> callback(@Path("staffId") String oid);

    /**
     * 携程商旅跳转回调
     *
     * @param oid
     * @return
     */
    @GET("v3/order/service/ctripCt/callback/{staffId}")
    Observable<CommonBean> bizCallback(@Path("staffId") String oid);

    /**
     * 攀旅---------------------------------------------------------
     */

    /**
     * 获取机场信息
     *
     * @return
     */
    @POST("platform/open/v1/flight/airport/list")
    Observable<JsonObject> getAirPorts();

    /**
     * 查询机票单程，往返可用舱位信息
     *
     * @param body
     * @return
     */
    @Headers("Content-Type: application/json")
    @POST("platform/open/v1/flight")
    Observable<CommonBean> searchZteFlights(@Body Map body);


    /**
     * 查询可用舱位
     *
     * @param body
     * @return
     */
    @Headers("Content-Type: application/json")
    @POST("platform/open/v1/flight/cabins")
    Observable<CommonBean> searchZteCabins(@Body Map body);

    /**
     * 航班价格校验
     *
     * @param body
     * @return
     */
    @Headers("Content-Type: application/json")
    @POST("platform/open/v1/flightOrder/cabin/validate")
    Observable<JsonObject> validateZtePrice(@Body Map body);

    /**
     * 下单api
     *
     * @param body
     * @return
     */
    @Headers("Content-Type: application/json")
    @POST("platform/open/v1/flightOrder/order/create")
    Observable<JsonObject> submitZteOrder(@Body JsonObject body);

    /**
     * 航班查询改签——单改签
     *
     * @param body
     * @return
     */
    @Headers("Content-Type: application/json")
    @POST("platform/open/v1/flight/ticket/changes/flightCabinChgSearch")
    Observable<JsonObject> searchZteSingChangeCarbins(@Body Map body);

    /**
     * 航班改签申请规则校验——单改签
     *
     * @param body
     * @return
     */
    @Headers("Content-Type: application/json")
    @POST("platform/open/v1/flight/ticket/changes/changeApplyCheck")
    Observable<JsonObject> validateZteSingChange(@Body Map body);

    /**
     * 航班改期申请——单改签
     *
     * @param body
     * @return
     */
    @Headers("Content-Type: application/json")
    @POST("platform/open/v1/flight/ticket/changes/changeApply")
    Observable<JsonObject> submitZteSingChange(@Body Map body);

    /**
     * 航班改签查询——单改签
     *
     * @param body
     * @return
     */

    @Headers("Content-Type: application/json")
    @POST("platform/open/v1/flight/ticket/changes/flightChgSearch")
    Observable<JsonObject> searchZteSingChanges(@Body Map body);

    /**
     * 查询机票退改规则
     *
     * @param body
     * @return
     */
    @Headers("Content-Type: application/json")
    @POST("platform/open/v1/flight/rules")
    Observable<CommonBean> searchZteFlightRules(@Body Map<String, Object> body);

    /**
     * 退票申请规则校验
     *
     * @param body
     * @return
     */
    @Headers("Content-Type: application/json")
    @POST("platform/open/v1/flight/ticket/refunds/refundCheck")
    Observable<JsonObject> validateZteRefund(@Body Map body);

    /**
     * 退票申请
     *
     * @param body
     * @return
     */
    @Headers("Content-Type: application/json")
    @POST("platform/open/v1/flight/ticket/refunds/refundApply")
    Observable<JsonObject> submitZteRefund(@Body Map body);

    /**
     * xltkj 登录
     *
     * @param params
     * @return
     */
    @Headers("Content-Type: application/json")
    @POST("v3/xltkj/staff/{staffId}/login")
    Observable<CommonBean> xltkjLogin(@Path("staffId") String staffId, @Body JsonObject params);

    /**
     * airzx 登录
     *
     * @param params
     * @return
     */
    @Headers("Content-Type: application/json")
    @POST("/v3/airzx/staff/login")
    Observable<String> zhxLogin(@Body JsonObject params);

    /**
     * 升旅登录
     *
     * @param staffId
     * @return
     */
    @GET("/v3/szzc/staffId/{staffId}/freeLogin")
    Observable<CommonBean> szzcLogin(@Path("staffId") String staffId);

    /**
     * 神光共联登录
     *
     * @param staffId
     * @return
     */
    @Headers("Content-Type: application/json")
    @POST("/v3/bee2c/staff/{staffId}/login")
    Observable<CommonBean> sgglLogin(@Path("staffId") String staffId, @Body JsonObject params);

    /**
     * azir 改签
     *
     * @return
     */
    @Headers("Content-Type: application/json")
    @POST("platform/open/v1/train/ticketChange")
    Observable<CommonBean> changeZiRuTrainOrder(@Body Map<String, Object> params);

    /**
     * azir 退票
     *
     * @param params
     * @return
     */
    @Headers("Content-Type: application/json")
    @POST("platform/open/v1/train/ticketRefund")
    Observable<CommonBean> refundZiRuTrainOrder(@Body Map<String, Object> params);

    /**
     * azir 提单
     *
     * @param params
     * @return
     */
    @Headers("Content-Type: application/json")
    @POST("platform/open/v1/train/orderApply")
    Observable<CommonBean> submitZiRuTrainOrder(@Body Map<String, Object> params);

    /**
     * azir 查询车次
     *
     * @param params
     * @return
     */
    @Headers("Content-Type: application/json")
    @POST("platform/open/v1/train/tickets")
    Observable<CommonBean> searchZiRuTrains(@Body Map<String, Object> params);

    /**
     * 获取车站信息
     */
    @POST("/platform/open/v1/train/station/list")
    Observable<CommonBean> getTrainStations();

    /**
     * 获取途经站
     */
    @Headers("Content-Type: application/json")
    @POST("platform/open/v1/train/stopStations")
    Observable<CommonBean> searchZiRuStopStation(@Body Map<String, Object> params);

}
