/*
 * Retrofit reads of server key-value entries: one entry named in the path, or all entries, each
 * wrapped in CommonBean.
 */
package com.obdevo.chailv.net.other;

import com.obdevo.chailv.net.CommonBean;

import retrofit2.http.GET;
import retrofit2.http.Path;

import rx.Observable;

public interface OnlineKeyService {

    @GET("rest/keyValue/{keyName}")
    Observable<CommonBean> getSingleKeyValue(@Path("keyName") String keyName);

    @GET("rest/keyValue")
    Observable<CommonBean> getKeyValue();
}
