/*
 * Drives a captcha-based invoice check for one region number read from the bill code. query()
 * reshapes the form and binds the captcha image and query button; only when characters 1 to 4 of
 * the code equal "5321" does it set the captcha and result URLs and start a download. MyTask
 * fetches the picture plus a session id off the UI thread and publishes both together when
 * decoding works. The query button checks the captcha field and sends code, number, captcha and
 * session id as JSON through ServerBill.
 */
package com.obdevo.chailv.main.workbox.verification.area;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obdevo.chailv.R;
import com.obdevo.chailv.main.workbox.verification.invoices.ServerBill;
import com.obdevo.chailv.main.workbox.verification.utils.InvoiceQuery;
import com.obdevo.chailv.main.workbox.verification.utils.InvoiceUtils;
import com.obdevo.chailv.utils.ToastUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.json.JSONObject;

public class YunNanInvoice extends InvoiceQuery implements View.OnClickListener {
    private Activity context;
    private String billCode, billNum;
    private View view, mainView;
    private EditText et_invoice_authCode;
    private ImageView iv_invoice_authCode;
    /**
     * sessionID is null until a captcha decodes; imageUrl and dataUrl stay null unless query()
     * matches the region number.
     */
    private String sessionID, imageUrl, dataUrl;

    public YunNanInvoice(String billCode, String billNum, View mainView, View view, Activity context) {
        this.billCode = billCode;
        this.billNum = billNum;
        this.mainView = mainView;
        this.view = view;
        this.context = context;
    }

    /**
     * Must run before any click or queryFromNet, since it finds the fields those read.
     */
    @Override
    public void query() {
        //初始化，隐藏不需要使用到的条目
        initItem(mainView);

        et_invoice_authCode = (EditText) mainView.findViewById(R.id.et_bill_authcode);
        Button btn_invoice_query = (Button) mainView.findViewById(R.id.btn_bill_query);
        iv_invoice_authCode = (ImageView) mainView.findViewById(R.id.iv_bill_authcode);
        btn_invoice_query.setOnClickListener(this);
        iv_invoice_authCode.setOnClickListener(this);

        // For "153210000000" the substring is "5321" and both URLs are set; for "153010000000" it
        // is "5301", so neither URL is set and no captcha loads. Codes shorter than five
        // characters throw StringIndexOutOfBoundsException.
        if (billCode.substring(1, 5).equals("5321")) {
            imageUrl = "https://invoice-api.example/XCFH_Invoices/invoice/selectinvoice.action?addressType=yzm&regionNum=5321&uid=123";
            dataUrl = "https://invoice-api.example/XCFH_Invoices/invoice/selectinvoice.action?addressType=result&regionNum=5321&uid=123";
            new MyTask().execute(imageUrl);
        }
    }

    @Override
    public void queryFromNet() {
        // Only the captcha field is read and checked; nothing is sent while it is empty.
        String authCode = et_invoice_authCode.getText().toString().trim();
        if (TextUtils.isEmpty(authCode)) {
            ToastUtils.showToast(context, R.string.authcode_hint);
        } else {
            Map<String, String> map = new HashMap<>();
            map.put("verify", authCode);
            map.put("invoiceclassifycode", billCode);
            map.put("invoicenumber", billNum);
            // The session id is the one returned with the captcha currently shown.
            map.put("JSESSIONID", sessionID);
            // The map becomes one JSON string handed to ServerBill with the result URL.
            new ServerBill(context, view, dataUrl).execute(new JSONObject(map).toString());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_bill_authcode:
                // Reloads the captcha from the imageUrl set in query().
                new MyTask().execute(imageUrl);
                break;

            case R.id.btn_bill_query:
                queryFromNet();
                break;
        }
    }

    /**
     * 初始化条目，隐藏不需要使用到的条目
     */
    private void initItem(View view) {
        LinearLayout ll_invoice_password = (LinearLayout) view.findViewById(R.id.ll_invoice_password);
        LinearLayout ll_invoice_registerId = (LinearLayout) view.findViewById(R.id.ll_invoice_registerId);
        LinearLayout ll_invoice_je = (LinearLayout) view.findViewById(R.id.ll_invoice_je);
        LinearLayout ll_invoice_date = (LinearLayout) view.findViewById(R.id.ll_invoice_date);
        LinearLayout ll_invoice_jilin = (LinearLayout) view.findViewById(R.id.ll_invoice_jilin);
        LinearLayout ll_invoice_payname = (LinearLayout) view.findViewById(R.id.ll_invoice_payname);
        LinearLayout ll_invoice_querycode = (LinearLayout) view.findViewById(R.id.ll_invoice_querycode);
        LinearLayout ll_invoice_authcode = (LinearLayout) view.findViewById(R.id.ll_invoice_authcode);
        LinearLayout ll_invoice_query = (LinearLayout) view.findViewById(R.id.ll_invoice_query);

        // Rows only switch between VISIBLE and GONE, so INVISIBLE rows keep their state; only the
        // captcha and query rows end up shown.
        if (ll_invoice_password.getVisibility() == View.VISIBLE) {
            ll_invoice_password.setVisibility(View.GONE);
        }
        if (ll_invoice_registerId.getVisibility() == View.VISIBLE) {
            ll_invoice_registerId.setVisibility(View.GONE);
        }
        if (ll_invoice_je.getVisibility() == View.VISIBLE) {
            ll_invoice_je.setVisibility(View.GONE);
        }
        if (ll_invoice_date.getVisibility() == View.VISIBLE) {
            ll_invoice_date.setVisibility(View.GONE);
        }
        if (ll_invoice_jilin.getVisibility() == View.VISIBLE) {
            ll_invoice_jilin.setVisibility(View.GONE);
        }
        if (ll_invoice_payname.getVisibility() == View.VISIBLE) {
            ll_invoice_payname.setVisibility(View.GONE);
        }
        if (ll_invoice_querycode.getVisibility() == View.VISIBLE) {
            ll_invoice_querycode.setVisibility(View.GONE);
        }
        if (View.GONE == ll_invoice_authcode.getVisibility()) {
            ll_invoice_authcode.setVisibility(View.VISIBLE);
        }
        if (View.GONE == ll_invoice_query.getVisibility()) {
            ll_invoice_query.setVisibility(View.VISIBLE);
        }

    }

    /**
     * A fresh instance is used per download because an AsyncTask can execute once only.
     */
    private class MyTask extends AsyncTask<String, Void, Bitmap> {
        /**
         * Carries the id from the background thread to onPostExecute, which copies it out on the
         * UI thread.
         */
        private String taskSessionID;
        @Override
        protected Bitmap doInBackground(String... params) {
            HttpResponse hr = InvoiceUtils.getResponse(params[0]);
            InputStream is = InvoiceUtils.showImageCode(hr);
            // Image and session id come from one response, keeping them paired.
            taskSessionID = InvoiceUtils.getSessionIDSH(hr);
            // The stream is closed on return or exception; a failed close is ignored.
            try {
                return BitmapFactory.decodeStream(is);
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            // Without a decoded bitmap, the old picture and session id stay as they were.
            if (result != null) {
                sessionID = taskSessionID;
                iv_invoice_authCode.setBackgroundDrawable(new BitmapDrawable(result));
            }
        }
    }
}
