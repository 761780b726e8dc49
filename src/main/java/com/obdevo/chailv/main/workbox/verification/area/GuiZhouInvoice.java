/*
 * Drives a captcha-protected invoice lookup that asks for an amount and a date. query() sets up
 * the form rows, binds the inputs and both URLs, and starts MyTask to load the first captcha.
 * MyTask reads the image and a session ID from one response and, on success, stores both on the UI
 * thread. queryFromNet() checks the typed captcha, amount and date, then sends them with the bill
 * code, bill number and stored session ID as one JSON string to ServerBill. query() must run
 * before any click, because it assigns every field those handlers read.
 */
package com.obdevo.chailv.main.workbox.verification.area;

import android.annotation.SuppressLint;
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

/**
 * 贵州发票
 */
public class GuiZhouInvoice extends InvoiceQuery implements View.OnClickListener {

    /**
     * mainView holds the form rows and inputs looked up in query(); view is only handed on to
     * ServerBill.
     */
    private View view, mainView;

    /**
     * Supplied by the caller and sent unchanged as fp_dm and fp_hm.
     */
    private String billCode, billNum;

    private Activity context;

    private EditText et_invoice_authCode, et_invoice_je, et_invoice_paydate;

    private ImageView iv_invoice_authCode;

    /**
     * Set by the captcha task with the image it shows and sent with the query so the server can
     * match the typed code to the image it served; null until the first image load finishes.
     */
    private String sessionID;

    /**
     * Both are set in query() and differ only in addressType: yzm for the captcha image, result
     * for the lookup.
     */
    private String imageUrl, dataUrl;

    public GuiZhouInvoice(String billCode, String billNum, View mainView, View view, Activity context) {
        this.billCode = billCode;
        this.billNum = billNum;
        this.mainView = mainView;
        this.view = view;
        this.context = context;
    }

    @SuppressLint("ShowToast")
    @Override
    public void query() {

        // Other region classes use the same row IDs, so the rows are switched to this region's set
        // before the inputs are bound.
        initItem(mainView);

        et_invoice_authCode = (EditText) mainView.findViewById(R.id.et_bill_authcode);
        et_invoice_je = (EditText) mainView.findViewById(R.id.et_bill_je);
        et_invoice_paydate = (EditText) mainView.findViewById(R.id.et_bill_paydate);

        Button btn_invoice_query = (Button) mainView.findViewById(R.id.btn_bill_query);
        iv_invoice_authCode = (ImageView) mainView.findViewById(R.id.iv_bill_authcode);

        btn_invoice_query.setOnClickListener(this);
        iv_invoice_authCode.setOnClickListener(this);

        imageUrl = "https://invoice.api.expense-app.example/XCFH_Invoices/invoice/selectinvoice.action?addressType=yzm&regionNum=5200&uid=123";

        dataUrl = "https://invoice.api.expense-app.example/XCFH_Invoices/invoice/selectinvoice.action?addressType=result&regionNum=5200&uid=123";

        // Loads the first captcha right away, so an image is showing before the user can submit.
        new MyTask().execute(imageUrl);
    }

    @Override
    public void queryFromNet() {

        String authCode = et_invoice_authCode.getText().toString().trim();
        String je = et_invoice_je.getText().toString().trim();
        String payDate = et_invoice_paydate.getText().toString().trim();

        // The checks run in this order and stop at the first empty field, so with all three blank
        // only the captcha toast appears and nothing is sent.
        if (TextUtils.isEmpty(authCode)) {
            ToastUtils.showToast(context, R.string.authcode_hint);
            return;
        }
        if (TextUtils.isEmpty(je)) {
            ToastUtils.showToast(context, R.string.verfication_money_not_null);
            return;
        }
        if (TextUtils.isEmpty(payDate)) {
            ToastUtils.showToast(context, R.string.verfication_date_not_null);
            return;
        }

        // JSESSIONID carries the ID stored with the most recently decoded captcha. If a refreshed
        // image failed to decode, the older ID and the older picture stay in place together.
        Map<String, String> map = new HashMap<>();
        map.put("rand", authCode);
        map.put("fp_dm", billCode);
        map.put("fp_hm", billNum);
        map.put("kprq", payDate);
        map.put("je", je);
        map.put("JSESSIONID", sessionID);

        new ServerBill(context, view, dataUrl).execute(new JSONObject(map).toString());
    }

    @Override
    public void onClick(View v) {
        // A tap on the image requests a fresh captcha and with it a new session ID; the button
        // runs the checked lookup.
        switch (v.getId()) {
            case R.id.iv_bill_authcode:
                new MyTask().execute(imageUrl);
                break;
            case R.id.btn_bill_query:
                queryFromNet();
                break;
            default:
                break;
        }
    }

    /**
     * A row is switched only when it is VISIBLE or GONE, so a row that is INVISIBLE stays as it
     * is. Here the amount, date, captcha and query rows end up shown, and the password,
     * registerId, jilin, payname and querycode rows hidden.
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

        if (View.VISIBLE == ll_invoice_password.getVisibility()) {
            ll_invoice_password.setVisibility(View.GONE);
        }
        if (View.VISIBLE == ll_invoice_registerId.getVisibility()) {
            ll_invoice_registerId.setVisibility(View.GONE);
        }
        if (View.GONE == ll_invoice_je.getVisibility()) {
            ll_invoice_je.setVisibility(View.VISIBLE);
        }
        if (View.GONE == ll_invoice_date.getVisibility()) {
            ll_invoice_date.setVisibility(View.VISIBLE);
        }
        if (View.VISIBLE == ll_invoice_jilin.getVisibility()) {
            ll_invoice_jilin.setVisibility(View.GONE);
        }
        if (View.VISIBLE == ll_invoice_payname.getVisibility()) {
            ll_invoice_payname.setVisibility(View.GONE);
        }
        if (View.VISIBLE == ll_invoice_querycode.getVisibility()) {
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
     * Fetches one captcha image off the UI thread and publishes it together with its session ID.
     */
    private class MyTask extends AsyncTask<String, Void, Bitmap> {
        /**
         * Kept per task, so the ID read in the background reaches sessionID only together with
         * this task's own bitmap. If two refreshes overlap, the one that finishes last sets both.
         */
        private String taskSessionID;

        @Override
        protected Bitmap doInBackground(String... params) {

            // The image stream and the session ID come from the same response hr, which keeps them
            // matched.
            HttpResponse hr = InvoiceUtils.getResponse(params[0]);
            InputStream is = InvoiceUtils.showImageCode(hr);
            taskSessionID = InvoiceUtils.getSessionIDSH(hr);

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

            // A null bitmap, as when the image could not be decoded, changes nothing: the old
            // image and sessionID remain a matching pair.
            if (result != null) {
                sessionID = taskSessionID;
                iv_invoice_authCode.setBackgroundDrawable(new BitmapDrawable(result));
            }
        }
    }
}
