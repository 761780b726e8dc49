/*
 * RxJava function that ignores the incoming CommonBean and returns userService.getUserInfo(), so a
 * user-info request can follow an earlier request in a chain.
 */
package com.obdevo.chailv.user.fragment

import com.obdevo.chailv.net.CommonBean
import com.obdevo.chailv.user.UserService

import rx.Observable
import rx.functions.Func1

internal class UserInfoFunc(private val userService: UserService) : Func1<CommonBean, Observable<out CommonBean>> {

    override fun call(commonBean: CommonBean): Observable<out CommonBean> {
        return userService.getUserInfo()
    }
}
