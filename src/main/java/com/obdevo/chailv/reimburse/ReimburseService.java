/*
 * Declares the Retrofit HTTP endpoints for reimbursement documents, each returning an RxJava
 * Observable that sends its request only once subscribed. Most responses are parsed into
 * CommonBean. The PDF download instead yields the raw ResponseBody. Documents are saved in two
 * payload shapes, Reimburse on the rest/reimburse paths and ReimburseModel on the v2 paths, and
 * other calls cover lists, attachments and the submit, rollback and approval workflow.
 */
package com.obdevo.chailv.reimburse;

import android.support.annotation.Nullable;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.obdevo.chailv.net.CommonBean;
import com.obdevo.chailv.reimburse.entity.Reimburse;
import com.obdevo.chailv.reimburse.entity.ReimburseModel;

import rx.Observable;

import java.util.HashMap;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Describe: 报销单相关api接口
 */
public interface ReimburseService {

    /**
     * The id fills the path segment and the ReimburseModel is serialized as the JSON body.
     */
    @Headers("Content-Type: application/json")
    @PUT("rest/reimburse/v2/{reimburseId}")
    Observable<CommonBean> updateV2(@Body ReimburseModel reimburse, @Path("reimburseId") String reimburseId);

    @Headers("Content-Type: application/json")
    @POST("rest/reimburse/v2")
    Observable<CommonBean> saveV2(@Body ReimburseModel reimburse);

    @Headers("Content-Type: application/json")
    @PUT("rest/reimburse/{reimburseId}")
    Observable<CommonBean> update(@Body Reimburse reimburse, @Path("reimburseId") String reimburseId);

    @Headers("Content-Type: application/json")
    @POST("rest/reimburse")
    Observable<CommonBean> save(@Body Reimburse reimburse);

    /**
     * The boolean is sent as a query string, so delete("42", true) requests
     * rest/reimburse/42?withAccounts=true.
     */
    @DELETE("rest/reimburse/{reimburseId}")
    Observable<CommonBean> delete(@Path("reimburseId") String reimburseId, @Query("withAccounts") boolean withAccounts);

    /**
     * Both path segments are filled from the arguments, and the map is serialized to a JSON object
     * body.
     */
    @Headers("Content-Type: application/json")
    @POST("platform/chailv/activiti/approve/{documentType}/{id}")
    Observable<CommonBean> operatorExpense(@Path("documentType") String documentType, @Path("id") String id, @Body HashMap<String, Object> body);

    /**
     * A null approvalState drops that query parameter, so (null, 0, 20) requests
     * findByState?page=0&size=20 without a state filter.
     */
    @GET("rest/reimburse/findByState")
    Observable<CommonBean> getExpenseList(@Nullable @Query("approvalState") String approvalState,
                                    @Query("page") int page, @Query("size") int size);

    /**
     * Same endpoint as the overload above, with an extra checkState filter that is likewise left
     * out when null.
     */
    @Deprecated
    @GET("rest/reimburse/findByState")
    Observable<CommonBean> getExpenseList(@Nullable @Query("approvalState") String approvalState, @Nullable @Query("checkState") String checkState
            , @Query("page") int page, @Query("size") int size);

    /**
     * Unlike getExpenseList, page size comes before page number in the argument order.
     */
    @GET("approval/todo/reimburse")
    Observable<CommonBean> getExpenseCheckList(@Query("companyId") String id, @Query("executable") boolean check, @Query("size") int pageSize, @Query("page") int page);


    @Multipart
    @POST("v3/reimburse/{reimburseId}/upload")
    Observable<CommonBean> uploadAttachment(@Path("reimburseId") String reimburseId,
                                      @Part List<MultipartBody.Part> files);

    /**
     * Attachment removal is a POST with a JSON body, not a DELETE.
     */
    @Headers("Content-Type: application/json")
    @POST("v3/reimburse/{reimburseId}/attachment")
    Observable<CommonBean> deleteAttachment(@Path("reimburseId") String reimburseId, @Body JsonObject body);

    /**
     * Shares its URL with submitFlat and only adds the target query parameter.
     */
    @GET("v3/reimburse/{reimburseId}/apply/submit")
    Observable<CommonBean> submit(@Path("reimburseId") String reimburseId, @Query("target") String target);

    /**
     * The same submit request as above, but with no target parameter.
     */
    @GET("v3/reimburse/{reimburseId}/apply/submit")
    Observable<CommonBean> submitFlat(@Path("reimburseId") String reimburseId);

    @GET("v3/reimburse/{reimburseId}/apply/rollback")
    Observable<CommonBean> rollback(@Path("reimburseId") String reimburseId);

    @GET("v3/reimburse/{reimburseId}/email/send")
    Observable<CommonBean> email(@Path("reimburseId") String reimburseId, @Query("to") String email);

    @Headers("Content-Type: application/json")
    @POST("v3/reimburse/{reimburseId}/apply")
    Observable<CommonBean> approval(@Path("reimburseId") String reimburseId, @Body JsonObject operator);

    @GET("rest/reimburse/{reimburseId}")
    Observable<CommonBean> getReimburse(@Path("reimburseId") String reimburseId);

    @GET("rest/reimburse/approvalProcess/findByState")
    Observable<CommonBean> getTodo(@Query("exists") boolean exists, @Query("page") int page);

    @Headers("Content-Type: application/json")
    @PUT("rest/reimburse/{reimburseId}/accounts")
    Observable<CommonBean> relate(@Path("reimburseId") String reimburseId, @Body JsonArray accounts);

    /**
     * The leading slash makes Retrofit resolve this path against the host root instead of the base
     * URL's path.
     */
    @Headers("Content-Type: application/json")
    @POST("/approval/document/snapshot")
    Observable<CommonBean> reimburseSnapshot(@Body JsonObject jsonObject);

    @POST("v3/reimburse/{reimburseId}/check/scan")
    Observable<CommonBean> scan(@Path("reimburseId") String reimburseId);

    /**
     * Returns the unparsed body so the caller can read the PDF bytes, and its leading slash
     * resolves against the host root.
     */
    @GET("/forms/reimburse/{id}/pdf")
    Observable<ResponseBody> getReimbursePdfDownload(@Path("id") String reimburseId);

    @GET("v3/reimburse/{reimburseId}/validator")
    Observable<CommonBean> check(@Path("reimburseId") String reimburseId);

}
