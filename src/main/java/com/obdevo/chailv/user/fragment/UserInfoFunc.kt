package com.obdevo.chailv.user.fragment

import com.obdevo.chailv.net.CommonBean
import com.obdevo.chailv.user.UserService

import i.e_2
import i.o.f_2

/**
 * Chains a user-info request after a previous CommonBean result; the incoming bean is ignored.
 */
internal class UserInfoFunc(private val userService: UserService) : f_2<CommonBean, e_2<out CommonBean>> {

    override fun call(commonBean: CommonBean): e_2<out CommonBean> {
        return userService.getUserInfo()
    }
}
