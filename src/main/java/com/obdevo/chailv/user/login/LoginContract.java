/*
 * Pairs the login screen's view and presenter interfaces. The presenter takes login, register,
 * forgot-password and auto-login requests, and calls back the view to navigate or to report
 * success with the response data or an error message.
 */
package com.obdevo.chailv.user.login;

import com.google.gson.JsonElement;
import com.obdevo.chailv.base.BasePresenter;
import com.obdevo.chailv.base.BaseView;

public interface LoginContract {
    interface View extends BaseView<Presenter> {
        void turnToReg();

        void turnToForget();

        void loginSuccess(JsonElement data);

        void showLoginError(String msg);
    }

    interface Presenter extends BasePresenter {
        void login(String username, String password);

        void regClick();

        void forgetClick();

        /**
         * 自动登录
         */
        void autoLogin();
    }
}
