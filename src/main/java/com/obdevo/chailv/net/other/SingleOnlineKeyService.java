/*
 * Retrofit interface that requests one KeyValue by key from rest/keyValue/{key} as an RxJava
 * Observable.
 */
package com.obdevo.chailv.net.other;

import com.obdevo.chailv.keyValue.KeyValue;

import retrofit2.http.GET;
import retrofit2.http.Path;

import rx.Observable;

public interface SingleOnlineKeyService {

    @GET("rest/keyValue/{key}")
    Observable<KeyValue> getKeyValue(
            @Path("key") String keyValue
    );
}
