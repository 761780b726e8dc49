/*
 * Pairs a reset-password View, told of success or an error, with a Presenter that sends a pin and
 * submits a new password with that pin.
 */
package com.obdevo.chailv.user.reset;

import com.obdevo.chailv.base.BasePresenter;
import com.obdevo.chailv.base.BaseView;

public interface ResetPasswordContract {
    interface View extends BaseView<Presenter>{
        void resetSuccess();

        void showResetError();
    }

    interface Presenter extends BasePresenter{
        void reset(String password, String pin);

        void sendPin(String username);
    }
}
