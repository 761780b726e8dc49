/*
 * Declares the Retrofit endpoints for apply forms: saving, updating, submitting, rolling back,
 * deleting, approving, mailing, uploading attachments, listing, and fetching the PDF, linked
 * reimbursement ids and accounts. Callers build an implementation from a Retrofit instance, as
 * SendEmailActivity does with getRetrofit().create(ApplyForService.class). Each method returns an
 * RxJava 1 Observable that makes the HTTP call only when it is subscribed. Most replies come
 * wrapped in CommonBean, whose getRc() the activity checks against 0. The others come back as raw
 * Gson JsonObject or JsonArray values, or as a ResponseBody, and the caller must interpret them.
 */
package com.obdevo.chailv.applyFor;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.obdevo.chailv.applyFor.entity.Apply;
import com.obdevo.chailv.net.CommonBean;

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
 * 申请单相关服务接口
 */
public interface ApplyForService {

    /**
     * 发送邮件
     *
     * @param to email
     */
    @GET("v3/applyFor/{applyId}/email/send")
    Observable<CommonBean> email(@Path("applyId") String applyId, @Query("to") String to);

    /**
     * 保存申请单
     *
     * @param travellerIds travellerIds
     * @param apply        apply
     */
    @Headers("Content-Type: application/json")
    @POST("rest/applyfor")
    Observable<CommonBean> save(@Query("travellerIds") String travellerIds,@Body Apply apply);

    /**
     * 更新申请单
     *
     * @param applyId      applyId
     * @param travellerIds travellerIds
     * @param apply        apply
     */
    @Headers({"Content-Type: application/json"})
    @PUT("rest/applyfor/{applyId}")
    Observable<CommonBean> update(@Path("applyId") String applyId, @Query("travellerIds") String travellerIds, @Body Apply apply);

    /**
     * 提交申请单
     */
    @GET("v3/applyFor/{applyId}/submit")
    Observable<CommonBean> submit(@Path("applyId") String applyId, @Query("target") String target);

    @GET("v3/applyFor/{applyId}/submit")
    Observable<CommonBean> submitFlat(@Path("applyId") String applyId);

    /**
     * 撤回申请单
     *
     * @param applyId applyId
     */
    @GET("v3/applyFor/{applyId}/rollback")
    Observable<CommonBean> rollback(@Path("applyId") String applyId);

    /**
     * 审批权限检查
     *
     * @param applyId applyId
     */
    @Headers({"Content-Type: application/json"})
    @PUT("forms/applyForm/{applyId}/precheck")
    Observable<JsonObject> approvalCheck(@Path("applyId") String applyId, @Body Apply apply);

    /**
     * 申请单审批
     *
     * @param applyId applyId
     */
    @Headers({"Content-Type: application/json"})
    @POST("v3/applyFor/{applyId}/apply")
    Observable<CommonBean> approval(@Path("applyId") String applyId, @Body JsonObject body);

    /**
     * 申请单删除
     *
     * @param applyId applyId
     */
    @DELETE("rest/applyfor/{applyId}")
    Observable<CommonBean> delete(@Path("applyId") String applyId);

    /**
     * 上传附件
     *
     * @param applyId applyId
     * @param map     map
     */
    @Multipart
    @POST("v3/applyFor/{applyId}/upload")
    Observable<CommonBean> uploadAttachment(@Path("applyId") String applyId, @Part List<MultipartBody.Part> map);

    /**
     * 删除附件
     *
     * @param applyId applyId
     * @param body    要删除的附件
     */
    @Headers({"Content-Type: application/json"})
    @POST("v3/applyFor/{applyId}/attachment")
    Observable<CommonBean> deleteAttachment(@Path("applyId") String applyId, @Body JsonObject body);

    /**
     * 单据快照审批
     */
    @Headers({"Content-Type: application/json"})
    @POST("approval/document/snapshot")
    Observable<CommonBean> snapshotApproval(@Body JsonObject map);

    /**
     * 获取审批列表
     *
     * @param page page
     * @param size size
     */
    @GET("rest/applyfor/findByApprovalState/{approvalState}")
    Observable<CommonBean> getList(@Path("approvalState") String approvalState,
                                   @Query("page") int page, @Query("size") int size,
                                   @Query("documentType") String documentType);

    /**
     * Returns the raw JsonObject instead of CommonBean, so callers unpack the page themselves. The
     * int page and size are always sent, while null String filters such as sort or companyId are
     * dropped from the query string.
     */
    @GET("forms/applyForm/lifecycle")
    Observable<JsonObject> getNewList(@Query("approvalState") String
                                              approvalState, @Query("documentType") String documentType, @Query("companyId") String companyId,
                                              @Query("sort") String sort, @Query("page") int
                                              page, @Query("size") int size);

    /**
     * 获取审批列表
     *
     * @param size       size
     * @param page       page
     * @param executable 可执行状态的
     */
    @GET("approval/todo/applyForm")
    Observable<CommonBean> getApplyCheckList(@Query("companyId") String companyId, @Query("executable") boolean
            executable, @Query("size") int size, @Query("page") int page);

    /**
     * 申请单审批
     *
     * @param documentType documentType
     * @param id           id
     * @param args         args
     */
    @Headers({"Content-Type: application/json"})
    @POST("platform/chailv/activiti/approve/{documentType}/{id}")
    Observable<CommonBean> operatorApply(
            @Path("documentType") String documentType,
            @Path("id") String id,
            @Body HashMap<String, Object> args
    );

    /**
     * The leading slash makes Retrofit resolve this path from the host root, discarding any path
     * segment of the base URL, unlike the relative paths above. The reply is handed back untouched
     * as a ResponseBody for the caller to read.
     */
    @GET("/forms/applyForm/{id}/pdf")
    Observable<ResponseBody> getApplyPdfDownload(@Path("id") String applyId);

    /**
     * Also resolved from the host root. The reply is parsed straight into a JsonArray with no
     * CommonBean envelope, so there is no rc code to check.
     */
    @GET("/forms/applyForm/{applyId}/reimburseId")
    Observable<JsonArray> getReimburseIds(@Path("applyId") String applyId);


    /**
     * Shares the rest/applyfor/{applyId} path with update (PUT) and delete (DELETE); the GET
     * method is what makes this the read of a single form.
     */
    @Headers("Content-Type: application/json")
    @GET("rest/applyfor/{applyId}")
    Observable<CommonBean> getByApplyId(@Path("applyId") String applyId);
    /**
     * Root-relative like the two calls above, and it also returns a bare JsonArray rather than a
     * CommonBean.
     */
    @GET("/forms/applyForm/{applyId}/account")
    Observable<JsonArray> getAccounts(@Path("applyId") String applyId);
}
