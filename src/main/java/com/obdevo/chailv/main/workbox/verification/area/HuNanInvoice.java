/*
 * Runs an invoice lookup for one region that needs a captcha and the invoice amount. query() has
 * to run first. It lets initItem show the amount, captcha and query rows, binds the two input
 * fields, the button and the captcha picture, sets both service addresses and starts a MyTask
 * download. MyTask loads the picture off the main thread and, once it decodes, publishes the
 * session ID that came with it into sessionID. queryFromNet(), reached from the button, checks the
 * two inputs in turn and passes captcha, invoice code, invoice number, amount and session ID to
 * ServerBill as a single JSON string.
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
 * 湖南省发票查询:
 * 需要传输的参数有：发票代码、发票号码，需要填写的项目是：验证码、金额；
 */

public class HuNanInvoice extends InvoiceQuery implements View.OnClickListener {
    private EditText et_invoice_authCode;
    /**
     * The amount is sent exactly as typed after trimming; no number format is checked here.
     */
    private EditText et_invoice_je;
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
     * Set by MyTask on the main thread together with the picture; null until the first captcha download returns.
     */
    private String sessionID;   //获取验证码时获得的sessionID

    public HuNanInvoice(String billCode, String billNum, View mainView, View view, Activity context) {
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
        Button btn_invoice_query = (Button) mainView.findViewById(R.id.btn_bill_query);
        iv_invoice_authCode = (ImageView) mainView.findViewById(R.id.iv_bill_authcode);
        btn_invoice_query.setOnClickListener(this);
        iv_invoice_authCode.setOnClickListener(this);
        imageUrl = "https://invoice.api.expense-app.example/XCFH_Invoices/invoice/selectinvoice.action?addressType=yzm&regionNum=4300&uid=123";
        dataUrl = "https://invoice.api.expense-app.example/XCFH_Invoices/invoice/selectinvoice.action?addressType=result&regionNum=4300&uid=123";
        // Starts the first captcha download at once so a picture and session ID can be in place
        // before the user presses query.
        new MyTask().execute(imageUrl);
    }

    /**
     * 和服务端交互，将需要查询的数据传给服务端，由服务端来查把结果返回过来，展示在UI上
     */
    @Override
    public void queryFromNet() {
        String authCode = et_invoice_authCode.getText().toString().trim();
        String je = et_invoice_je.getText().toString().trim();
        // Inputs are checked captcha first, then amount, and only the first empty one is reported:
        // with both empty the user sees the captcha hint alone and nothing is sent.
        if (TextUtils.isEmpty(authCode)) {
            ToastUtils.showToast(context, R.string.authcode_hint);
        } else if (TextUtils.isEmpty(je)) {
            ToastUtils.showToast(context, R.string.verfication_money_not_null);
        } else {
            Map<String, String> map = new HashMap<String, String>();
            // This region's keys differ from the others, e.g. rand for the captcha and invMoney
            // for the amount, so they must match what the result address expects.
            map.put("rand", authCode);
            map.put("invCode", billCode);
            map.put("invNo", billNum);
            map.put("invMoney", je);
            map.put("JSESSIONID", sessionID);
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

    /**
     * Shows the amount, captcha and query rows and hides the six others; rows are flipped only
     * between VISIBLE and GONE, so one left INVISIBLE keeps that state.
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
        if (ll_invoice_password.getVisibility() == View.VISIBLE) ll_invoice_password.setVisibility(View.GONE);
        if (ll_invoice_registerId.getVisibility() == View.VISIBLE) ll_invoice_registerId.setVisibility(View.GONE);
        if (View.GONE == ll_invoice_je.getVisibility()) ll_invoice_je.setVisibility(View.VISIBLE);
        if (ll_invoice_date.getVisibility() == View.VISIBLE) ll_invoice_date.setVisibility(View.GONE);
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
            // Runs on a background thread; one response supplies both the picture stream and the
            // session ID.
            HttpResponse hr = InvoiceUtils.getResponse(url[0]);
            InputStream is = InvoiceUtils.showImageCode(hr);
            try {
                // Read inside the try so the stream and entity are still released if reading the
                // session ID throws.
                taskSessionID = InvoiceUtils.getSessionIDSH(hr);
                // decodeStream yields null when the bytes are not a picture, and onPostExecute
                // then leaves the state unchanged.
                Bitmap bm = BitmapFactory.decodeStream(is);
                return bm;
            } finally {
                try {
                    if (is != null) is.close();
                    // Consuming the rest of the entity lets the HTTP client release the
                    // connection; an IOException from either step is swallowed so cleanup cannot
                    // replace the method's outcome.
                    if (hr != null && hr.getEntity() != null) hr.getEntity().consumeContent();
                } catch (IOException ignored) {
                }
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // A failed download keeps the previous picture and session ID together.
            if (bitmap != null) {
                sessionID = taskSessionID;
                // The captcha is drawn as the ImageView's background, not its image source.
                iv_invoice_authCode.setBackgroundDrawable(new BitmapDrawable(bitmap));
            }
        }
    }

}
