/*
 * Declares one Retrofit endpoint that fetches a company's pending apply requests.
 */
package com.obdevo.chailv.data.check;

import com.obdevo.chailv.net.CommonBean;

import retrofit2.http.GET;
import retrofit2.http.Path;

import rx.Observable;

public interface CheckService {
    @GET("v3/user/company/{companyId}/applyRequest")
    Observable<CommonBean> getTodo(@Path("companyId")String companyId);
}
