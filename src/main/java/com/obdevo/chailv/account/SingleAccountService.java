/*
 * Declares the Retrofit endpoints that create, replace and delete a single account record under
 * rest/account, each answered as an Observable of CommonBean.
 */
package com.obdevo.chailv.account;

import com.obdevo.chailv.account.entity.Account;
import com.obdevo.chailv.net.CommonBean;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

import rx.Observable;

public interface SingleAccountService {

    @POST("rest/account")
    @Headers("Content-Type: application/json")
    Observable<CommonBean> save(@Body Account entity);

    /**
     * The accountId path segment picks the record to replace, and the JSON body carries its new
     * values.
     */
    @PUT("rest/account/{accountId}")
    @Headers("Content-Type: application/json")
    Observable<CommonBean> update(@Path("accountId") String id, @Body Account entity);

    @DELETE("rest/account/{accountId}")
    Observable<CommonBean> delete(@Path("accountId") String id);

}
