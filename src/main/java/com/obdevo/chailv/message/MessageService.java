/*
 * Declares the one HTTP GET call that fetches the current user's messages.
 */
package com.obdevo.chailv.message;

import com.obdevo.chailv.net.CommonBean;

import i.e_2;

import retrofit2.http.GET;

public interface MessageService {

    @GET("v3/user/message")
    e_2<CommonBean> getMessage();
}
