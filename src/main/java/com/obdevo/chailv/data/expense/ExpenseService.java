/*
 * Declares Retrofit endpoints for reimbursement lists and to-do items, plus a scan action on one
 * reimbursement. Each call returns a CommonBean Observable.
 */
package com.obdevo.chailv.data.expense;

import android.support.annotation.Nullable;

import com.obdevo.chailv.net.CommonBean;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface ExpenseService {
    /**
     * Retrofit leaves out a query parameter whose value is null, so either state filter can be
     * omitted by passing null.
     */
    @GET("rest/reimburse/findByState")
    Observable<CommonBean> getExpenseList(@Query("approvalState") @Nullable String approvalState, @Query("checkState") @Nullable String checkState, @Query("page") int page,
                                  @Query("size") int size);

    @GET("v3/reimburse/apply/findByCompanyId/{companyId}")
    Observable<CommonBean> getExpenseCheckList(@Path("companyId") String companyId, @Query("isApplied") boolean isApplied, @Query("page") int page);

    /**
     * The exists flag and page are the only filters; no company or state is passed.
     */
    @GET("rest/reimburse/approvalProcess/findByState")
    Observable<CommonBean> getTodo(@Query("exists") boolean exists, @Query("page") int page);


    /**
     * A POST with no body; the reimbursement id in the path is all the request carries.
     */
    @POST("v3/reimburse/{reimburseId}/check/scan")
    Observable<CommonBean> scan(@Path("reimburseId") String reimburseId);
}
