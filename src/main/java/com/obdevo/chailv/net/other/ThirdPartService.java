/*
 * Retrofit endpoints on outside services, each with an absolute URL that Retrofit uses in place of
 * the base URL, and all emitting the reply as a Gson JsonObject. They cover a currency rate query,
 * invoice lookups through a servlet that takes service and method names plus request JSON in the
 * query string, a token fetch with no parameters, invoice checks posted as JSON bodies, and a
 * feedback post carrying a caller-built Authorization header.
 */
package com.obdevo.chailv.net.other;

import com.google.gson.JsonObject;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 与服务器关系不大的请求
 */

public interface ThirdPartService {

    @GET("https://op.juhe.cn/onebox/exchange/currency")
    Observable<JsonObject> getCurrency(@Query("key") String key, @Query("from") String from, @Query("to") String to);

    /**
     * The JsonObject reaches the query string through Retrofit's string conversion, while
     * getInvoiceList below takes the same parameter as an already built String.
     */
    @GET("https://www.leshui365.com/fapiao/servlet/webServlet")
    Observable<JsonObject> checkInvoice(@Query("serviceName") String serviceName, @Query("methodName") String methodName, @Query("requestJson") JsonObject jsonObject);

    @GET("https://www.leshui365.com/fapiao/servlet/webServlet")
    Observable<JsonObject> getInvoiceList(@Query("serviceName") String serviceName, @Query("methodName") String methodName, @Query("requestJson") String requestJson);

    @GET("https://open.leshui365.com/getToken?appKey=YOUR_APP_KEY&appSecret=YOUR_APP_SECRET")
    Observable<JsonObject> getToken();

    @POST("https://open.leshui365.com/api/invoiceInfoForCom")
    Observable<JsonObject> checkInvoice(@Body JsonObject params);

    @POST("https://open.leshui365.com/api/invoiceInfoByQRCode")
    Observable<JsonObject> checkInvoiceQR(@Body JsonObject params);

    @POST("https://feedback.example/apiv2/tickets.json")
    Observable<JsonObject> sendCustomerServiceFeedBack(@Header("Authorization") String authorization, @Body JsonObject customerServiceFeedBack);

}
