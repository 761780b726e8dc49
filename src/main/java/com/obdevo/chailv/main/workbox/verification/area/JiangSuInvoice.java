/*
 * Runs a captcha-protected invoice lookup for one region that also needs the amount and the
 * billing date. query() has to run first. It lets initItem show the amount, date, captcha and
 * query rows, binds the three input fields, the button and the captcha picture, sets both service
 * addresses and starts a MyTask download. MyTask fetches the picture off the main thread and, once
 * it decodes, stores the session ID delivered with it in sessionID. queryFromNet(), reached from
 * the button, checks the three inputs in turn. It then sends them to ServerBill as one JSON
 * string, together with invoice code, invoice number, a set of fixed values and the session ID.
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
 * 江苏省发票查询:
 * 需要传输的参数有：发票代码、发票号码，需要填写的项目是：验证码、开票日期、金额；
 */

public class JiangSuInvoice extends InvoiceQuery implements View.OnClickListener {
    /**
     * Bound in query(); queryFromNet dereferences these fields, so calling it before query() fails
     * with a NullPointerException.
     */
    private EditText et_invoice_authCode;
    private EditText et_invoice_je;
    /**
     * The date is sent exactly as typed after trimming; its format is not checked here.
     */
    private EditText et_invoice_paydate;
    private ImageView iv_invoice_authCode;
    private String imageUrl;    //验证码地址
    private String dataUrl;     //结果查询地址

    /**
     * mainView holds the widgets looked up here; view is only handed on to each new ServerBill.
     */
    private View mainView, view;
    private Activity context;
    private String billCode;    //发票代码
    private String billNum;     //发票号码
    /**
     * Set by MyTask together with the picture it shows; null until the first captcha arrives.
     */
    private String sessionID;   //获取验证码时获得的sessionID

    public JiangSuInvoice(String billCode, String billNum, View mainView, View view, Activity context) {
        this.billCode = billCode;
        this.billNum = billNum;
        this.mainView = mainView;
        this.view = view;
        this.context = context;
    }
    @Override
    public void query() {
        initItem(mainView);
        et_invoice_authCode = (EditText) mainView.findViewById(R.id.et_bill_authcode);
        et_invoice_je = (EditText) mainView.findViewById(R.id.et_bill_je);
        et_invoice_paydate = (EditText) mainView.findViewById(R.id.et_bill_paydate);
        Button btn_invoice_query = (Button) mainView.findViewById(R.id.btn_bill_query);
        iv_invoice_authCode = (ImageView) mainView.findViewById(R.id.iv_bill_authcode);
        btn_invoice_query.setOnClickListener(this);
        iv_invoice_authCode.setOnClickListener(this);
        imageUrl = "https://invoice.api.expense-app.example/XCFH_Invoices/invoice/selectinvoice.action?addressType=yzm&regionNum=3200&uid=123";
        dataUrl = "https://invoice.api.expense-app.example/XCFH_Invoices/invoice/selectinvoice.action?addressType=result&regionNum=3200&uid=123";
        // Starts the first captcha download at once so a picture and session ID can be in place
        // before the user presses query.
        new MyTask().execute(imageUrl);
    }
    /**
     * {"yzm":"x3ab","fpdm":"2320092130","fphm":"49933800","kprq":"20160214","jine":"160.62","sfphone":"0", "cxfs":"0","hideshow_tm1":"0","phoneno":"","INVOICE_CHECKING_CHECKCODE":"6002",
     * "fptxm":"", "phonenotm":"","JSESSIONID","DCED81281B9C686AB77970B3B5DC37DC"}
     */
    @Override
    public void queryFromNet(){
        String authCode = et_invoice_authCode.getText().toString().trim();
        String je = et_invoice_je.getText().toString().trim();
        String payDate = et_invoice_paydate.getText().toString().trim();
        // Checked in the order captcha, amount, date; only the first empty field produces a
        // message, and then no request is built.
        if (TextUtils.isEmpty(authCode)) {
            ToastUtils.showToast(context, R.string.authcode_hint);
        } else if (TextUtils.isEmpty(je)) {
            ToastUtils.showToast(context, R.string.verfication_money_not_null);
        } else if (TextUtils.isEmpty(payDate)) {
            ToastUtils.showToast(context, R.string.verfication_date_not_null);
        } else {
            Map<String, String> map = new HashMap<String, String>();
            map.put("yzm", authCode);
            map.put("fpdm", billCode);
            map.put("fphm", billNum);
            map.put("kprq", payDate);
            map.put("jine", je);
            // These seven entries are constants sent unchanged with every request, three as "0",
            // three empty and one as "6002"; editing any of them changes every query for this
            // region.
            map.put("sfphone", "0");
            map.put("cxfs","0");
            map.put("hideshow_tm1","0");
            map.put("phoneno","");
            map.put("INVOICE_CHECKING_CHECKCODE","6002");
            map.put("fptxm","");
            map.put("phonenotm","");
            map.put("JSESSIONID", sessionID);
            // The JSON is built from a HashMap, so key order in the string follows the map's
            // iteration, not the order of the put calls.
            new ServerBill(context, view, dataUrl).execute(
                    new JSONObject(map).toString());
        }
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_bill_authcode:
                //再次点击加载图片
                new MyTask().execute(imageUrl);
                break;
            case R.id.btn_bill_query:
                queryFromNet();
                break;
        }
    }

    //根据当前地区显示或隐藏对应的输入项
    private void initItem(View view) {
        // The nine rows belong to one layout shared with other regions, so each is set explicitly
        // for this region.
        LinearLayout ll_invoice_password = (LinearLayout) view.findViewById(R.id.ll_invoice_password);
        LinearLayout ll_invoice_registerId = (LinearLayout) view.findViewById(R.id.ll_invoice_registerId);
        LinearLayout ll_invoice_je = (LinearLayout) view.findViewById(R.id.ll_invoice_je);
        LinearLayout ll_invoice_date = (LinearLayout) view.findViewById(R.id.ll_invoice_date);
        LinearLayout ll_invoice_jilin = (LinearLayout) view.findViewById(R.id.ll_invoice_jilin);
        LinearLayout ll_invoice_payname = (LinearLayout) view.findViewById(R.id.ll_invoice_payname);
        LinearLayout ll_invoice_querycode = (LinearLayout) view.findViewById(R.id.ll_invoice_querycode);
        LinearLayout ll_invoice_authcode = (LinearLayout) view.findViewById(R.id.ll_invoice_authcode);
        LinearLayout ll_invoice_query = (LinearLayout) view.findViewById(R.id.ll_invoice_query);
        // Shows amount, date, captcha and query rows and hides the other five; rows are flipped
        // only between VISIBLE and GONE, so one left INVISIBLE keeps that state.
        if (ll_invoice_password.getVisibility() == View.VISIBLE) ll_invoice_password.setVisibility(View.GONE);
        if (ll_invoice_registerId.getVisibility() == View.VISIBLE) ll_invoice_registerId.setVisibility(View.GONE);
        if (View.GONE == ll_invoice_je.getVisibility()) ll_invoice_je.setVisibility(View.VISIBLE);
        if (View.GONE == ll_invoice_date.getVisibility()) ll_invoice_date.setVisibility(View.VISIBLE);
        if (ll_invoice_jilin.getVisibility() == View.VISIBLE) ll_invoice_jilin.setVisibility(View.GONE);
        if (ll_invoice_payname.getVisibility() == View.VISIBLE) ll_invoice_payname.setVisibility(View.GONE);
        if (ll_invoice_querycode.getVisibility() == View.VISIBLE) ll_invoice_querycode.setVisibility(View.GONE);
        if (View.GONE == ll_invoice_authcode.getVisibility()) ll_invoice_authcode.setVisibility(View.VISIBLE);
        if (View.GONE == ll_invoice_query.getVisibility()) ll_invoice_query.setVisibility(View.VISIBLE);
    }
    /**
     * 异步线程获取验证码图片
     */
    private class MyTask extends AsyncTask<String, Void, Bitmap> {
        /**
         * Held per task so the session ID reaches the shared field only in onPostExecute,
         * alongside its own picture.
         */
        private String taskSessionID;

        @Override
        protected Bitmap doInBackground(String... url) {
            // Runs on a background thread; the session ID is taken from the same response as the
            // picture, so the two belong together.
            HttpResponse hr = InvoiceUtils.getResponse(url[0]);
            InputStream is = InvoiceUtils.showImageCode(hr);
            taskSessionID = InvoiceUtils.getSessionIDSH(hr);
            try {
                // Returns null when the bytes cannot be decoded; the finally block still closes
                // the stream before the value is handed back.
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
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // A failed download changes nothing, so the previous picture and its session ID stay
            // paired.
            if (bitmap != null) {
                sessionID = taskSessionID;
                // The captcha is drawn as the ImageView's background, not its image source.
                iv_invoice_authCode.setBackgroundDrawable(new BitmapDrawable(bitmap));
            }
        }
    }
}
