/*
 * Screen whose btn_scan button opens the zxing CaptureActivity.
 */
package com.obdevo.chailv.company.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseFragment;
import com.obdevo.chailv.zxing.activity.CaptureActivity;

public class QRCodeLoginFragment extends BaseFragment {
    @Override
    protected void initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_qrcode_login, container, false);

        rootView.findViewById(R.id.btn_scan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plain startActivity passes no request code, so the scanner's result never comes
                // back to onActivityResult below.
                startActivity(new Intent(getActivity(), CaptureActivity.class));
            }
        });
    }

    /**
     * Only forwards to the superclass; it adds no handling of its own.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
