/*
 * A Retrofit interface whose methods each return an RxJava Observable, which sends its request
 * when subscribed. Methods with absolute URLs call outside invoice, currency and support services
 * and return raw Gson JsonObject results. Methods with relative paths such as "rest/invoice"
 * resolve against the base URL of the Retrofit instance that builds this interface, and they
 * return CommonBean. Path segments, query values and the Authorization header come from method
 * arguments, and request bodies are serialized by the configured converter.
 */
package com.obdevo.chailv.thirdPart;

import com.google.gson.JsonObject;
import com.obdevo.chailv.net.CommonBean;
import com.obdevo.chailv.toolkit.invoice.entity.InvoiceEntity;
import com.obdevo.chailv.toolkit.invoice.entity.UpdateInvoiceEntity;

import rx.Observable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * 第三方统一API管理
 */

public interface ThirdPartService {
    /**
     * All three values go out as URL-encoded query parameters, and the request JSON is passed as
     * an already-built string.
     */
    @GET("https://www.leshui365.com/fapiao/servlet/webServlet")
    Observable<JsonObject> getInvoiceList(@Query("serviceName") String serviceName,
                                    @Query("methodName") String methodName,
                                    @Query("requestJson") String serviceRequest);

    /**
     * The app key and the two currency values are sent as query parameters on every call.
     */
    @GET("https://op.juhe.cn/onebox/exchange/currency")
    Observable<JsonObject> getCurrency(@Query("key") String appKey,
                                 @Query("from") String fromCurrency,
                                 @Query("to") String toCurrency);

    /**
     * This method takes no arguments, so every value the request carries is fixed in the URL
     * itself.
     */
    @GET("https://open.leshui365.com/getToken?appKey=YOUR_APP_KEY&appSecret=YOUR_APP_SECRET")
    Observable<JsonObject> getToken();


    /**
     * Sends the JsonObject as the JSON request body. The overload further down shares this name
     * but differs in parameter types and HTTP method.
     */
    @POST("https://open.leshui365.com/api/invoiceInfoForCom")
    @Headers("Content-Type: application/json")
    Observable<JsonObject> checkInvoice(@Body JsonObject invoice);

    // 用于校验二维码信息的接口
    @POST("https://open.leshui365.com/api/invoiceInfoByQRCode")
    @Headers("Content-Type: application/json")
    Observable<JsonObject> checkInvoiceQR(@Body JsonObject invoiceQR);

    /**
     * The map's entries are turned into a JSON object body by the converter.
     */
    @POST("https://open.leshui365.com/api/ocrVatInfoForInvoice")
    @Headers("Content-Type: application/json")
    Observable<JsonObject> checkImagByOCR(@Body Map<String, Object> params);

    /**
     * This GET overload of checkInvoice is chosen when a call passes two strings and a JsonObject,
     * while a single JsonObject argument selects the POST version above.
     */
    @GET("https://www.leshui365.com/fapiao/servlet/webServlet")
    Observable<JsonObject> checkInvoice(@Query("serviceName") String serviceName,
                                  @Query("methodName") String methodName,
                                  @Query("requestJson") JsonObject requestJson);

    //根据发票代码+发票号码获取发票
    @GET("v3/invoice/search")
    Observable<CommonBean> searchInvoice(@Query("invoiceDataCode") String invoiceDataCode, @Query("invoiceNumber") String invoiceNumber);

    //获取发票信息
    @GET("rest/invoice/find/{invoiceCode}/{invoiceNumber}")
    Observable<CommonBean> selectInvoice(@Path("invoiceCode") String invoiceCode, @Path("invoiceNumber") String invoiceNumber);

    //获取员工发票列表
    @GET("rest/invoice")
    Observable<CommonBean> getInvoices();

    //存储发票
    @POST("rest/invoice")
    @Headers("Content-Type: application/json")
    Observable<CommonBean> saveInvoice(@Body InvoiceEntity entity);

    //更新发票
    @PUT("rest/invoice/{invoiceId}")
    @Headers("Content-Type: application/json")
    Observable<CommonBean> updateInvoice(@Path("invoiceId") String invoiceId, @Body UpdateInvoiceEntity entity);


    //获取发票信息
    @GET("rest/invoice/{invoiceId}")
    Observable<CommonBean> getInvoice(@Path("invoiceId") String invoiceId);


    //客服
    @POST("https://support.example/apiv2/tickets.json")
    @Headers("Content-Type: application/json")
    Observable<JsonObject> sendCustomerServiceFeedBack(@Header("Authorization") String Authorization, @Body JsonObject feedBackInfo);

}
