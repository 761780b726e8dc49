package com.obdevo.chailv.expense;

import android.support.annotation.Nullable;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.obdevo.chailv.expense.entity.Expense;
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
 * 报销
 *
 */
public interface ExpenseService {
    /**
     * 报销单详情
     *
     * @return json
     */
    @GET("rest/reimburse/{reimburseId}")
    Observable<CommonBean> getExpense(@Path("reimburseId") String applyId);

    /**
     * 报销申请列表
     *
     * @param appType    审批状态
     * @param state      审核状态
     * @param page       number of pages
     * @param size       每页大小
     */
    @GET("rest/reimburse/findByState")
    Observable<CommonBean> getExpenseList(@Query("approvalState") @Nullable String appType, @Query("checkState") @Nullable String state, @Query("page") int page, @Query("size") int size);

    /**
     * Find the report List that needs to be reviewed.
     *
     * @param companyId   公司ID
     * @param appType     是否已处理
     * @param page        页数
     */
    @GET("v3/reimburse/apply/findByCompanyId/{companyId}")
    Observable<CommonBean> getExpenseCheckList(@Path("companyId") String companyId, @Query("isApplied") boolean appType, @Query("page") int page);

    /**
     * Obtain list of documents pending approval and fulfillment obligations of reimbursement form
     */
    @GET("rest/reimburse/approvalProcess/findByState")
    Observable<CommonBean> getTodo(@Query("exists") boolean isTodo, @Query("page") int page);

    /**
     * Validate report
     */
    @GET("v3/reimburse/{reimburseId}/validator")
    Observable<CommonBean> check(@Path("reimburseId") String reimburseId);

    /**
     * Sending mail
     *
     */
    @GET("v3/reimburse/{reimburseId}/email/send")
    Observable<CommonBean> email(@Path("reimburseId") String reimburseId, @Query("to") String to);

    /**
     * Submit Report without target
     *
     */
    @GET("v3/reimburse/{reimburseId}/apply/submit")
    Observable<CommonBean> submitFlat(@Path("reimburseId") String reimburseId);


    /**
     * Submit Report
     *
     */
    @GET("v3/reimburse/{reimburseId}/apply/submit")
    Observable<CommonBean> submit(@Path("reimburseId") String reimburseId, @Query("target") String target);

    /**
     * Revoking Reports
     *
     */
    @GET("v3/reimburse/{reimburseId}/apply/rollback")
    Observable<CommonBean> rollback(@Path("reimburseId") String reimburseId);

    /**
     * Delete report
     *
     */
    @DELETE("rest/reimburse/{reimburseId}")
    Observable<CommonBean> delete(@Path("reimburseId") String reimburseId, @Query("withAccounts") boolean isBringAccounts);

    /**
     * Save the report.
     *
     */
    @Headers("Content-Type: application/json")
    @POST("rest/reimburse")
    Observable<CommonBean> save(@Body Expense expense);

    /**
     * Relate accounts to the report
     *
     */
    @PUT("rest/reimburse/{reimburseId}/accounts")
    Observable<CommonBean> relate(@Path("reimburseId") String reimburseId, @Body JsonArray jsonArray);

    /**
     * Scan check
     *
     */
    @POST("v3/reimburse/{reimburseId}/check/scan")
    Observable<CommonBean> scan(@Path("reimburseId") String reimburseId);

    /**
     * Report Updates
     *
     */
    @Headers("Content-Type: application/json")
    @PUT("rest/reimburse/{reimburseId}")
    Observable<CommonBean> update(@Body Expense expense, @Path("reimburseId") String reimburseId);

    /**
     * Processing Approval
     *
     */
    @POST("v3/reimburse/{reimburseId}/apply")
    Observable<CommonBean> approval(@Path("reimburseId") String reimburseId, @Body JsonObject jsonObject);


}
