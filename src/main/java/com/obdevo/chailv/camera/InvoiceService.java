/*
 * Declares the Retrofit endpoints for invoices, each returned as an RxJava Observable. Paths
 * starting with a slash resolve from the host root, while the dbot paths resolve against the base
 * URL's own path.
 */
package com.obdevo.chailv.camera;

import com.google.gson.JsonObject;
import com.obdevo.chailv.net.CommonBean;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Observable;

public interface InvoiceService {
    @GET("/invoice")
    Observable<CommonBean> getInvoiceLibrary();

    @GET("/invoice/convert")
    Observable<CommonBean> getInvoiceToAccount();

    @GET("dbot/invoice/{invoiceId}")
    Observable<JsonObject> getInvoiceOCR(@Path("invoiceId") String invoiceId);

    @Headers({"Content-Type: application/json"})
    @POST("dbot/invoice/ocr")
    Observable<JsonObject> IdentifyOCR(@Body RequestBody body);

}
