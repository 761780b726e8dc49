/*
 * Declares the one HTTP GET call that fetches the current user's messages.
 */
package com.obdevo.chailv.message;

import com.obdevo.chailv.net.CommonBean;

import rx.Observable;

import retrofit2.http.GET;

public interface MessageService {

    @GET("v3/user/message")
    Observable<CommonBean> getMessage();
}
