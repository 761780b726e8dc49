/*
 * Builds the phone variant of the reset-password screen: it inflates the layout, sets the activity
 * title and the title bar labels, and wires three controls. The right title label swaps this
 * fragment for ResetPasswordEmailFragment in the layout_replace container. The pin label sends the
 * typed username to the private sendPin, and the reset label passes the typed password and pin to
 * the private reset.
 */
package com.obdevo.chailv.user.reset;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseFragment;

public class ResetPasswordPhoneFragment extends BaseFragment {

    private EditText etUserName;
    private EditText etPin;
    private EditText etPassword;

    @Override
    protected void initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_reset_password_phone, container, false);

        //修改标题
        getActivity().setTitle(R.string.label_reset_password);
        // A fixed literal, not a string resource, labels the switch to the email screen.
        TextView tvRight = (TextView) rootView.findViewById(R.id.tv_title_right);
        tvRight.setText("邮箱");
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The replace is committed without addToBackStack, so pressing back does not
                // return to this phone screen; each tap creates a new email fragment.
                getActivity().getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.layout_replace, new ResetPasswordEmailFragment())
                        .commit();

            }
        });
        TextView tvCenter = (TextView) rootView.findViewById(R.id.tv_title_center);
        tvCenter.setText(R.string.label_reset_password);

        etUserName = (EditText) rootView.findViewById(R.id.et_reset_username);
        etPin = (EditText) rootView.findViewById(R.id.et_reset_pin);
        etPassword = (EditText) rootView.findViewById(R.id.et_reset_password);
        TextView tvPin = (TextView) rootView.findViewById(R.id.tv_reset_pin);
        tvPin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The username field's text is sent as the phone for the pin request.
                sendPin(etUserName.getText().toString());
            }
        });
        TextView tvReset = (TextView) rootView.findViewById(R.id.tv_reset);
        tvReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The password comes first and the pin second, matching the order of
                // reset(password, pin).
                reset(etPassword.getText().toString(), etPin.getText().toString());
            }
        });
    }

    private void reset(String password, String pin) {
    }

    private void sendPin(String phone) {

    }

}
