/*
 * Retrofit interface for fetching key/value entries. Each call returns an RxJava Observable
 * wrapping a CommonBean response.
 */
package com.obdevo.chailv.keyValue;

import com.obdevo.chailv.net.CommonBean;

import rx.Observable;

import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 * description : 获取枚举   key value
 */
public interface OnlineKeyService {
    /**
     * 获取全部值
     */
    @GET("rest/keyValue")
    Observable<CommonBean> getKeyValue();

    /**
     * Fetches one entry by substituting keyName into the path segment.
     */
    @GET("rest/keyValue/{keyName}")
    Observable<CommonBean> getSingleKeyValue(@Path("keyName") String keyName);
}
