/*
 * Runs a captcha-protected invoice lookup for one region against a remote query service. query()
 * has to run first. It lets initItem arrange the shared form, binds the captcha field, the query
 * button and the captcha picture, sets both service addresses and starts a MyTask download. MyTask
 * fetches the picture off the main thread. Back on the main thread it stores the session ID that
 * came with the picture in sessionID, so a later query is tied to the captcha the user read.
 * queryFromNet(), reached from the query button, checks that a captcha was typed and hands
 * captcha, invoice code, invoice number and session ID to ServerBill as one JSON string.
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
 * 湖北省发票查询:
 * 需要传输的参数有：发票代码、发票号码，需要填写的项目是：验证码；
 */

public class HuBeiInvoice extends InvoiceQuery implements View.OnClickListener {
    /**
     * Bound in query(); queryFromNet dereferences it, so calling queryFromNet or onClick before
     * query() fails with a NullPointerException.
     */
    private EditText et_invoice_authCode;
    private ImageView iv_invoice_authCode;
    private String imageUrl;    //验证码地址
    private String dataUrl;     //结果查询地址

    /**
     * mainView holds the widgets looked up here; view is never read by this class except to hand
     * it to each new ServerBill.
     */
    private View mainView, view;
    private Activity context;
    private String billCode;    //发票代码
    private String billNum;     //发票号码
    /**
     * Written by MyTask together with the picture it shows and read by queryFromNet; stays null
     * until the first captcha download has finished.
     */
    private String sessionID;   //获取验证码时获得的sessionID

    public HuBeiInvoice(String billCode, String billNum, View mainView, View view, Activity context) {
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
        Button btn_invoice_query = (Button) mainView.findViewById(R.id.btn_bill_query);
        iv_invoice_authCode = (ImageView) mainView.findViewById(R.id.iv_bill_authcode);
        btn_invoice_query.setOnClickListener(this);
        iv_invoice_authCode.setOnClickListener(this);
        imageUrl = "https://invoice.api.expense-app.example/XCFH_Invoices/invoice/selectinvoice.action?addressType=yzm&regionNum=4200&uid=123";
        dataUrl = "https://invoice.api.expense-app.example/XCFH_Invoices/invoice/selectinvoice.action?addressType=result&regionNum=4200&uid=123";
        new MyTask().execute(imageUrl);
    }

    /**
     * 和服务端交互，将需要查询的数据传给服务端，由服务端来查把结果返回过来，展示在UI上
     */
    @Override
    public void queryFromNet() {
        String authCode = et_invoice_authCode.getText().toString().trim();
        // Because of trim(), a field holding only spaces counts as empty and shows the hint
        // instead of sending a request.
        if (TextUtils.isEmpty(authCode)) {
            ToastUtils.showToast(context, R.string.authcode_hint);
        } else {
            Map<String, String> map = new HashMap<String, String>();
            map.put("JMYZM", authCode);
            map.put("FPDM", billCode);
            map.put("FPHM", billNum);
            map.put("method", "query2");
            // CXM is always sent empty and method always as query2, whatever the user typed.
            map.put("CXM", "");
            map.put("JSESSIONID", sessionID);
            // Each press builds and executes its own ServerBill with the current field values.
            new ServerBill(context, view, dataUrl).execute(
                    new JSONObject(map).toString());
        }
    }

    @Override
    public void onClick(View view) {
        // The parameter is the clicked widget and hides the view field; any other id falls through
        // without action.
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
        LinearLayout ll_invoice_password = (LinearLayout) view.findViewById(R.id.ll_invoice_password);
        LinearLayout ll_invoice_registerId = (LinearLayout) view.findViewById(R.id.ll_invoice_registerId);
        LinearLayout ll_invoice_je = (LinearLayout) view.findViewById(R.id.ll_invoice_je);
        LinearLayout ll_invoice_date = (LinearLayout) view.findViewById(R.id.ll_invoice_date);
        LinearLayout ll_invoice_jilin = (LinearLayout) view.findViewById(R.id.ll_invoice_jilin);
        LinearLayout ll_invoice_payname = (LinearLayout) view.findViewById(R.id.ll_invoice_payname);
        LinearLayout ll_invoice_querycode = (LinearLayout) view.findViewById(R.id.ll_invoice_querycode);
        LinearLayout ll_invoice_authcode = (LinearLayout) view.findViewById(R.id.ll_invoice_authcode);
        LinearLayout ll_invoice_query = (LinearLayout) view.findViewById(R.id.ll_invoice_query);
        // Rows are only flipped between VISIBLE and GONE, so a row left INVISIBLE elsewhere keeps
        // that state; for this region the captcha and query rows are shown and the other seven
        // hidden.
        if (ll_invoice_password.getVisibility() == View.VISIBLE) ll_invoice_password.setVisibility(View.GONE);
        if (ll_invoice_registerId.getVisibility() == View.VISIBLE) ll_invoice_registerId.setVisibility(View.GONE);
        if (ll_invoice_je.getVisibility() == View.VISIBLE) ll_invoice_je.setVisibility(View.GONE);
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
         * Held per task so a session ID reaches the shared field only through onPostExecute,
         * together with its own picture.
         */
        private String taskSessionID;

        @Override
        protected Bitmap doInBackground(String... url) {
            // Runs on a background thread; the same response supplies both the picture stream and
            // the session ID.
            HttpResponse hr = InvoiceUtils.getResponse(url[0]);
            InputStream is = InvoiceUtils.showImageCode(hr);
            taskSessionID = InvoiceUtils.getSessionIDSH(hr);
            Bitmap bm;
            try {
                // decodeStream returns null when the bytes are not a picture, which onPostExecute
                // treats as a failed download.
                bm = BitmapFactory.decodeStream(is);
            } finally {
                // The stream is closed whether or not decoding throws; a close failure is
                // swallowed so it cannot replace the method's outcome.
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException ignored) {
                    }
                }
            }
            return bm;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // On a failed download neither field changes, so the previous picture and its session
            // ID stay paired.
            if (bitmap != null) {
                sessionID = taskSessionID;
                // The captcha is drawn as the ImageView's background, not its image source.
                iv_invoice_authCode.setBackgroundDrawable(new BitmapDrawable(bitmap));
            }
        }
    }

}
