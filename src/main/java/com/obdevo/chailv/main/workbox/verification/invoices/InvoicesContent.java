/*
 * Checks an invoice code passed in by the calling screen and then starts the query for it. The
 * code and number arrive as intent extras. judgeBillCode accepts the code only if the two digits
 * after its first character are in AreaCodeNumber's map, with extra rules for "53" and "37". A
 * rejected code shows a toast and closes the screen. An accepted code goes, with the number and
 * two views, to AreaFactory, and the InvoiceQuery it returns runs. initView has to run before
 * initData, because the view it inflates is handed to the factory.
 */
package com.obdevo.chailv.main.workbox.verification.invoices;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.main.workbox.verification.utils.AreaCodeNumber;
import com.obdevo.chailv.main.workbox.verification.utils.AreaFactory;
import com.obdevo.chailv.main.workbox.verification.utils.InvoiceQuery;
import com.obdevo.chailv.utils.ToastUtils;
import com.umeng.message.PushAgent;

public class InvoicesContent extends BaseActivity implements View.OnClickListener {

    private String billCode;
    private String billNumber;
    private View mainView;
    private View view;

    @Override
    @SuppressLint("InflateParams")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with no parent and kept in a field, so the factory receives this same layout
        // that is now the content.
        mainView = LayoutInflater.from(this).inflate(R.layout.verification_invoice_content_layout, null);
        setContentView(mainView);

        PushAgent.getInstance(this).onAppStart();

        // Order matters: initData passes the field set by initView, which would still be null if
        // the calls were swapped.
        initView();
        initData();
    }

    @Override
    protected void initData() {

        Intent intent = getIntent();
        if (intent != null) {
            // Missing extras leave billCode null, which judgeBillCode rejects.
            billCode = intent.getStringExtra("BILLCODE");
            billNumber = intent.getStringExtra("BILLNUMBER");
        }

        // False covers a null or empty code, a code under 6 characters (that case also shows its
        // own toast first) and an unlisted area.
        boolean flag = judgeBillCode(billCode);
        if (!flag) {
            ToastUtils.showToast(this, R.string.verfication_area_error);
            finish();
        } else {
            InvoiceQuery iq = AreaFactory.createIQ(billCode, billNumber, mainView, view, this);
            // A null from the factory starts no query, and the screen stays on mainView.
            if (iq != null) {
                iq.query();
            }
        }
    }

    @Override
    @SuppressLint("InflateParams")
    protected void initView() {
        // Only inflated here, not shown; the factory gets it along with mainView.
        view = LayoutInflater.from(this).inflate(R.layout.activity_invoice_reslut, null);
    }

    @Override
    public void onClick(View v) {
        // Only the back icon is handled; clicks on any other id do nothing.
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
        }
    }

    /**
     * 判断发票代码是否有效
     */
    private boolean judgeBillCode(String billCode) {
        // The minimum length of 6 keeps both substring calls below in range, since they read up to
        // index 4.
        boolean flag = false;
        if (!TextUtils.isEmpty(billCode)) {
            if (billCode.length() < 6) {
                ToastUtils.showToast(this, R.string.verfication_invoices_code_error_1);
            } else {
                // Takes characters 1 and 2, skipping the first: "1440312345" gives "44".
                String areaCodeNumber = billCode.subSequence(1, 3).toString();

                //判断发票代码中的地区代码是否有效
                flag = AreaCodeNumber.getAreaCodeMap().containsKey(areaCodeNumber);

                //地区代码为53时，只接受5321
                if ("53".equals(areaCodeNumber)) {
                    // Replaces the map result: a "53" code passes only if characters 1 to 4 are
                    // "5321", and does so even when "53" is not in the map.
                    flag = "5321".equals(billCode.substring(1, 5));
                }

                //地区代码为37时，只接受3702
                if ("37".equals(areaCodeNumber)) {
                    // Same override for "37": "1370212345" gives "3702" and passes, while
                    // "1370112345" fails.
                    flag = "3702".equals(billCode.substring(1, 5));
                }
            }
        }
        return flag;
    }
}
