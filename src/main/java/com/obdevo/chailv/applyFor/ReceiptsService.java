package com.obdevo.chailv.applyFor;

import com.obdevo.chailv.net.CommonBean;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 二维码登录
 */

public interface ReceiptsService {

    /**
     * 获取二维码
     */
    @GET("generateToken")
    @Headers({"cache-control:no-cache", "Content-Type: application/json"})
    Observable<CommonBean> getGenerate(@Query("companyId") String companyId);

}
