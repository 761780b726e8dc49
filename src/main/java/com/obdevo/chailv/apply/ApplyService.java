package com.obdevo.chailv.apply;

import com.google.gson.JsonObject;
import com.obdevo.chailv.applyFor.entity.Apply;
import com.obdevo.chailv.net.CommonBean;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 功能：出差申请
 */

public interface ApplyService {

    /**
     * 功能：申请的增删改查
     */
    @GET("rest/applyfor/{applyId}")
    @Headers("Content-Type: application/json")
    Observable<CommonBean> getApply(@Path("applyId") String applyId);

    /**
     * 功能：申请的增删改查
     */
    @POST("rest/applyfor")
    @Headers("Content-Type: application/json")
    Observable<CommonBean> save(@Query("travellerIds") String travellerIds, @Body Apply apply);

    /**
     * 功能：申请的增删改查
     */
    @PUT("rest/applyfor/{applyId}")
    @Headers("Content-Type: application/json")
    Observable<CommonBean> update(@Path("applyId") String applyId,
                                  @Query("travellerIds") String travellerIds,
                                  @Body Apply apply);

    /**
     * 功能：删除申请
     */
    @DELETE("rest/applyfor/{applyId}")
    Observable<CommonBean> delete(@Path("applyId") String applyId);

    /**
     * 功能：申请列表
     */
    @GET("rest/applyfor/findByApprovalState/{approvalState}")
    Observable<CommonBean> getList(@Path("approvalState") String approvalState,
                                   @Query("page") int page, @Query("size") int size);

    /**
     * 功能：申请检出列表
     */
    @GET("v3/applyFor/apply/findByCompanyId/{companyId}")
    Observable<CommonBean> getApplyCheckList(@Path("companyId") String companyId, @Query("isApplied") boolean isApplied,
                                             @Query("page") int page);

    /**
     * 功能：审批申请
     */
    @Headers("Content-Type: application/json")
    @POST("v3/applyFor/{applyId}/apply")
    Observable<CommonBean> approval(@Path("applyId") String applyId, @Body JsonObject content);

    /**
     * 功能：提交审批
     */
    @GET("v3/applyFor/{applyId}/submit")
    Observable<CommonBean> submit(@Path("applyId") String applyId, @Query("target") String to);

    /**
     * 功能：提交流程，无需指定审核人
     */
    @GET("v3/applyFor/{applyId}/submit")
    Observable<CommonBean> submitFlat(@Path("applyId") String applyId);

    /**
     * 功能：发送邮件
     */
    @GET("v3/applyFor/{applyId}/email/send")
    Observable<CommonBean> email(@Path("applyId") String applyId, @Query("to") String to);

    /**
     * 功能：从待审核申请中撤出
     */
    @GET("v3/applyFor/{applyId}/rollback")
    Observable<CommonBean> rollback(@Path("applyId") String applyId);
}
