/*
 * Runs a captcha-protected invoice lookup that asks for an amount and a password. query() sets up
 * the form rows, binds the captcha, amount and password inputs, sets both URLs and starts MyTask
 * to load the first captcha. MyTask reads the image and a session ID from one response and, on
 * success, stores both on the UI thread. queryFromNet() checks the three inputs and sends them
 * with the bill code, bill number and stored session ID as JSON to ServerBill. query() must be
 * called before any click, since it assigns every field those handlers read.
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

/**
 * 河南发票
 */
public class HeNanInvoice extends InvoiceQuery implements View.OnClickListener {

    /**
     * Supplied by the caller and sent as fpdm and fphm.
     */
    private String billCode, billNum;

    private View view, mainView;

    private Activity context;

    /**
     * Bound in query(). The date row is hidden for this region, so no date input is read.
     */
    private EditText et_invoice_authCode, et_invoice_password, et_invoice_je;

    private ImageView iv_invoice_authCode;

    /**
     * Written only in onPostExecute after a successful decode, so it belongs to the most recently
     * decoded captcha; it stays null until the first load succeeds.
     */
    private String sessionID;

    /**
     * They differ only in addressType: yzm for the captcha, result for the lookup.
     */
    private String imageUrl, dataUrl;

    public HeNanInvoice(String billCode, String billNum, View mainView, View view, Activity context) {
        this.billCode = billCode;
        this.billNum = billNum;
        this.mainView = mainView;
        this.view = view;
        this.context = context;
    }

    @Override
    public void query() {

        // Other region classes use the same row IDs, so the rows are set for this region before
        // the inputs are bound.
        initItem(mainView);

        et_invoice_authCode = (EditText) mainView.findViewById(R.id.et_bill_authcode);
        et_invoice_je = (EditText) mainView.findViewById(R.id.et_bill_je);
        et_invoice_password = (EditText) mainView.findViewById(R.id.et_bill_password);

        Button btn_invoice_query = (Button) mainView.findViewById(R.id.btn_bill_query);
        iv_invoice_authCode = (ImageView) mainView.findViewById(R.id.iv_bill_authcode);

        btn_invoice_query.setOnClickListener(this);
        iv_invoice_authCode.setOnClickListener(this);

        imageUrl = "https://invoice.api.expense-app.example/XCFH_Invoices/invoice/selectinvoice.action?addressType=yzm&regionNum=4100&uid=123";

        dataUrl = "https://invoice.api.expense-app.example/XCFH_Invoices/invoice/selectinvoice.action?addressType=result&regionNum=4100&uid=123";

        // The first captcha load starts immediately; a submit before it succeeds puts a null
        // session ID into the map.
        new MyTask().execute(imageUrl);
    }

    @Override
    public void queryFromNet() {

        String authCode = et_invoice_authCode.getText().toString().trim();
        String je = et_invoice_je.getText().toString().trim();
        String password = et_invoice_password.getText().toString().trim();

        // The checks run in the order captcha, amount, password; the first empty one shows its
        // toast and returns, so nothing is sent.
        if (TextUtils.isEmpty(authCode)) {
            ToastUtils.showToast(context, R.string.authcode_hint);
            return;
        }
        if (TextUtils.isEmpty(je)) {
            ToastUtils.showToast(context, R.string.verfication_money_not_null);
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtils.showToast(context, R.string.pass_word_hint);
            return;
        }

        // op is always sent as an empty string, and JSESSIONID links the request to the captcha
        // the user read.
        Map<String, String> map = new HashMap<>();
        map.put("yzm", authCode);
        map.put("fpdm", billCode);
        map.put("fphm", billNum);
        map.put("jine", je);
        map.put("mm", password);
        map.put("op", "");
        map.put("JSESSIONID", sessionID);

        new ServerBill(context, view, dataUrl).execute(new JSONObject(map).toString());
    }


    @Override
    public void onClick(View v) {
        // A tap on the captcha image reloads it with a fresh session; the button runs the checked
        // lookup.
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
     * Only VISIBLE or GONE rows are flipped; INVISIBLE ones are left. Here the password, amount,
     * captcha and query rows are shown, and the registerId, date, jilin, payname and querycode
     * rows hidden.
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

        if (View.GONE == ll_invoice_password.getVisibility()) {
            ll_invoice_password.setVisibility(View.VISIBLE);
        }
        if (View.VISIBLE == ll_invoice_registerId.getVisibility()) {
            ll_invoice_registerId.setVisibility(View.GONE);
        }
        if (View.GONE == ll_invoice_je.getVisibility()) {
            ll_invoice_je.setVisibility(View.VISIBLE);
        }
        if (View.VISIBLE == ll_invoice_date.getVisibility()) {
            ll_invoice_date.setVisibility(View.GONE);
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
     * Loads one captcha image in the background and hands it, with its session ID, to the UI
     * thread.
     */
    private class MyTask extends AsyncTask<String, Void, Bitmap> {
        /**
         * Kept per task, so overlapping refreshes never pair one image with another task's ID; the
         * last task to finish sets both.
         */
        private String taskSessionID;

        @Override
        protected Bitmap doInBackground(String... params) {

            HttpResponse hr = InvoiceUtils.getResponse(params[0]);
            InputStream is = InvoiceUtils.showImageCode(hr);
            // Uses getSessionIDQD rather than the extractor GuiZhouInvoice calls; the ID is read
            // from the same response as the image.
            taskSessionID = InvoiceUtils.getSessionIDQD(hr);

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

            // On a null bitmap the previous image and sessionID stay as they were.
            if (result != null) {
                sessionID = taskSessionID;
                iv_invoice_authCode.setBackgroundDrawable(new BitmapDrawable(result));
            }
        }
    }
}
