/*
 * Declares Retrofit endpoints for listing apply-for records, either by approval state or by
 * company, with paged results wrapped in CommonBean.
 */
package com.obdevo.chailv.data.apply;

import com.obdevo.chailv.net.CommonBean;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface ApplyService {
    /**
     * The approval state is put into the URL path, while page and size go into the query string.
     */
    @GET("rest/applyfor/findByApprovalState/{approvalState}")
    Observable<CommonBean> getList(@Path("approvalState") String approvalState, @Query("page") int page,
                           @Query("size") int size);

    @GET("v3/applyFor/apply/findByCompanyId/{companyId}")
    Observable<CommonBean> getApplyCheckList(@Path("companyId") String companyId, @Query("isApplied") boolean isApplied, @Query("page") int page);

}
