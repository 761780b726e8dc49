/*
 * Builds the email variant of the reset-password screen: it inflates its layout, sets the title
 * bar labels, and wires the email field's send key to the private sendPin with the typed text. The
 * title's right label and the email label share one click listener.
 */
package com.obdevo.chailv.user.reset;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseFragment;

public class ResetPasswordEmailFragment extends BaseFragment{

    private EditText etEmail;

    @Override
    protected void initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_set_password_email, container, false);

        etEmail = (EditText) rootView.findViewById(R.id.et_reset_email);
        etEmail.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME send action is handled and consumed; other actions return false so
                // the editor keeps its default behaviour.
                if (actionId == EditorInfo.IME_ACTION_SEND){
                    sendPin(etEmail.getText().toString());
                    return true;
                }
                return false;
            }
        });

        TextView tvCenter = (TextView) rootView.findViewById(R.id.tv_title_center);
        tvCenter.setText(R.string.label_reset_password);
        TextView tvRight = (TextView) rootView.findViewById(R.id.tv_title_right);
        // The label text is a fixed literal rather than a string resource.
        tvRight.setText("手机");
        // One listener instance serves both tvRight and tvEmail, so any change to it affects taps
        // on either view.
        View.OnClickListener resetListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        };
        tvRight.setOnClickListener(resetListener);
        TextView tvEmail = (TextView) rootView.findViewById(R.id.tv_reset_email);
        tvEmail.setOnClickListener(resetListener);
    }

    private void sendPin(String email){

    }
}
