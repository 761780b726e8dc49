/*
 * Declares the Retrofit endpoints for expense accounts: paged lists by date range or by
 * reimbursement state, the type list, create, update, delete and batch calls. Each method returns
 * an RxJava Observable that performs the request when subscribed. Most replies are wrapped in
 * CommonBean, while the form patch and the traffic-number check return a raw Gson JsonObject.
 * Create and update each come in two forms: a JSON body, or a multipart /v2 form that carries file
 * parts plus a map of extra form fields.
 */
package com.obdevo.chailv.account;

import com.google.gson.JsonObject;
import com.obdevo.chailv.account.entity.Account;
import com.obdevo.chailv.account.entity.BatchDeletionBody;
import com.obdevo.chailv.account.entity.TrafficNoInfo;
import com.obdevo.chailv.net.CommonBean;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import rx.Observable;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface AccountService {

    /**
     * The Java parameter pos is sent as the page query value, and size sets the page length.
     */
    @GET("rest/account/accountsDate")
    Observable<CommonBean> accountByDate(@Query(value = "startDate") String startDate, @Query(value = "endDate") String endDate, @Query(value = "page") int pos, @Query(value = "size") int size);

    @GET("rest/account/findByReimburseId")
    Observable<CommonBean> getAccounts(@Query(value = "exists") boolean exists, @Query(value = "page") int pos, @Query(value = "size") int size);

    @GET("rest/account/type/list/all")
    @Headers("Content-Type:application/json")
    Observable<CommonBean> accountsType();

    @POST("rest/account")
    @Headers("Content-Type:application/json")
    Observable<CommonBean> save(@Body Account account);

    /**
     * PartMap entries become extra form fields beside the file parts.
     */
    @POST("rest/account/v2")
    @Multipart
    Observable<CommonBean> save(@Part List<MultipartBody.Part> parts, @PartMap Map<String, Object> params);

    @PUT("rest/account/{accountId}")
    @Headers("Content-Type:application/json")
    Observable<CommonBean> update(@Path("accountId") String id, @Body Account account);

    @POST("rest/account/{accountId}/v2")
    @Multipart
    Observable<CommonBean> update(@Path("accountId") String id, @Part List<MultipartBody.Part> parts, @PartMap Map<String, Object> params);

    @DELETE("rest/account/{accountId}")
    Observable<CommonBean> delete(@Path("accountId") String id);

    /**
     * The leading slash makes Retrofit resolve this path from the host root, so any path in the
     * base URL is dropped, unlike the relative paths used by the other endpoints.
     */
    @PATCH("/forms/account/{id}")
    @Headers("Content-Type:application/json")
    Observable<JsonObject> expenseAccountUpdate(@Path("id") String id, @Body JsonObject body);

    @POST("platform/open/v1/train/order/sameAccountOrOrder/validate")
    @Headers("Content-Type:application/json")
    Observable<JsonObject> trafficnoValidate(@Body TrafficNoInfo body);

    /**
     * batchDelete and batch post to the same URL; this one sends a typed BatchDeletionBody, while
     * batch below accepts any JsonObject the caller builds.
     */
    @POST("rest/account/batch")
    @Headers("Content-Type:application/json")
    Observable<CommonBean> batchDelete(@Body BatchDeletionBody bean);

    @POST("rest/account/batch")
    @Headers("Content-Type:application/json")
    Observable<CommonBean> batch(@Body JsonObject bean);
}
