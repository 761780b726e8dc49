/*
 * Declares two Retrofit GET calls returning CommonBean observables: accounts for one date string
 * by page, and summed money for the dates given in values.
 */
package com.obdevo.chailv.account;

import com.obdevo.chailv.net.CommonBean;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface AccountListService {

    @GET("rest/account/findByAccountsDate/{timeStamp}")
    Observable<CommonBean> getAccountByDate(@Path("timeStamp") String timeStamp, @Query("page") int page);

    @GET("rest/account/sumAccountsSumMoneyByAccountsDate")
    Observable<CommonBean> getSumByDate(@Query("values") String values);

}
