/*
 * Defines the two halves of the registration screen: a View that shows check errors, server
 * messages, the pin countdown and a pasted pin, and a Presenter that checks input, requests a pin
 * and registers. RegisterPresenter drives the View through these calls.
 */
package com.obdevo.chailv.user.register;

import com.google.gson.JsonElement;
import com.obdevo.chailv.base.BasePresenter;
import com.obdevo.chailv.base.BaseView;

public interface RegisterContract {
    interface View extends BaseView<Presenter> {

        /**
         * 检测输入信息是否有误
         * @param message
         */
        void showCheckError(String message);

        /**
         * 注册成功，返回登录页面
         */
        void registerSuccess(JsonElement token);

        /**
         * 验证码是否正在倒计时
         * @return true 正在倒计时，不再发送验证码
         */
        boolean isPinning();

        /**
         * Called by sendPinCode only after isPinning returned false, and before the pin request is
         * made.
         */
        void startCountDown();

        /**
         * 注册失败，显示错误信息
         * @param message 错误信息
         */
        void showRegisterMessage(String message);

        void backToLogin(String username);

        void canSubmit();

        /**
         * Receives the first six-digit run found in the clipboard on subscribe, or an empty string
         * when none is found.
         */
        void getPin(String pin);

    }

    interface Presenter extends BasePresenter {

        /**
         * 注册，验证数据，并调用注册接口
         * @param username
         * @param password
         * @param pin
         */
        void register(String username, String password, String pin);

        /**
         * 发送验证码
         * @param phone
         */
        void sendPinCode(String phone);

        void ifCurrentCanSubmit();

        void onBackPressed(String usernmae);
    }
}
