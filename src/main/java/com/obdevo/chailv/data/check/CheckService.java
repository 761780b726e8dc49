package com.obdevo.chailv.data.check;

import com.obdevo.chailv.net.CommonBean;

import retrofit2.http.GET;
import retrofit2.http.Path;

import rx.c_2;

public interface CheckService {
    /**
     * Loads the pending join requests for one company.
     */
    @GET("v3/user/company/{companyId}/applyRequest")
    c_2<CommonBean> getTodo(@Path("companyId")String companyId);
}
