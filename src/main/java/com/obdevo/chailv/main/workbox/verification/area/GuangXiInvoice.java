/*
 * Drives an invoice check that needs a picture code and a query code. query() shows the
 * query-code, picture-code and button rows, wires the button and the picture to onClick, sets
 * fixed URLs and starts MyTask for the first picture. MyTask decodes the picture in the background
 * and, once it shows, stores its session in sessionID on the main thread. queryFromNet() checks
 * that both codes are filled and sends them with the invoice code, number and session to
 * ServerBill as JSON. query() must run first, since the widgets and URLs it sets are read by every
 * other method.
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

public class GuangXiInvoice extends InvoiceQuery implements View.OnClickListener {

    private EditText et_invoice_authCode;
    /**
     * Query code typed by the user; it is sent under the fppass key.
     */
    private EditText et_invoice_querycode;
    private ImageView iv_invoice_authCode;
    private String billCode;
    private String billNum;

    /**
     * Set once in query(); every refresh reloads from this same address.
     */
    private String imageUrl;
    private String dataUrl;
    /**
     * Session of the picture currently shown, sent as JSESSIONID; it stays unset until a picture
     * decodes.
     */
    private String sessionID;
    private View mainView;
    private View view;
    private Activity context;

    public GuangXiInvoice(String billCode, String billNum, View mainView, View view, Activity context) {
        this.billCode = billCode;
        this.billNum = billNum;
        this.mainView = mainView;
        this.view = view;
        this.context = context;
    }

    @Override
    public void query() {
        // The query-code row is made visible here, while the other area classes hide that same row
        // id.
        initItem(mainView);
        et_invoice_authCode = (EditText) mainView.findViewById(R.id.et_bill_authcode);
        et_invoice_querycode = (EditText) mainView.findViewById(R.id.et_bill_querycode);
        Button btn_invoice_query = (Button) mainView.findViewById(R.id.btn_bill_query);
        iv_invoice_authCode = (ImageView) mainView.findViewById(R.id.iv_bill_authcode);

        btn_invoice_query.setOnClickListener(this);
        iv_invoice_authCode.setOnClickListener(this);
        // Both URLs are fixed and do not depend on billCode.
        this.imageUrl = "https://invoice.api.tripexpense.example/XCFH_Invoices/invoice/selectinvoice.action?addressType=yzm&regionNum=4500&uid=123";
        this.dataUrl = "https://invoice.api.tripexpense.example/XCFH_Invoices/invoice/selectinvoice.action?addressType=result&regionNum=4500&uid=123";
        //执行异步任务，获取验证码
        new MyTask().execute(imageUrl);
    }

    @Override
    public void queryFromNet() {
        // Trimmed, so input of spaces only is rejected below.
        String authCode = et_invoice_authCode.getText().toString().trim();
        String queryCode = et_invoice_querycode.getText().toString().trim();
        //进行验证码、查询码验证
        if (TextUtils.isEmpty(authCode)) {
            ToastUtils.showToast(context, R.string.authcode_hint);
        } else if (TextUtils.isEmpty(queryCode)) {
            ToastUtils.showToast(context, R.string.verfication_query_code_not_null);
        } else {
            Map<String, String> map = new HashMap<String, String>();
            map.put("code", authCode);
            map.put("fpcode", billCode);
            map.put("fpnumber", billNum);
            // The user's query code goes under fppass, while the picture code goes under code.
            map.put("fppass", queryCode);
            map.put("JSESSIONID", sessionID);
            //获取发票信息
            ServerBill serverBill = new ServerBill(context, view, dataUrl);
            // The JSON text goes to ServerBill together with view and dataUrl.
            serverBill.execute(new JSONObject(map).toString());
        }
    }

    @Override
    public void onClick(View v) {
        // Ids other than the picture and the query button are ignored.
        switch (v.getId()) {
            case R.id.iv_bill_authcode:
                //执行异步任务，获取验证码
                new MyTask().execute(imageUrl);
                break;
            case R.id.btn_bill_query:
                queryFromNet();
                break;
        }
    }

    /**
     * 自定义异步任务进行网络请求获取验证码
     **/
    private class MyTask extends AsyncTask<String, Void, Bitmap> {
        /**
         * Held per task, so only the session that came with a decoded picture reaches the outer
         * field.
         */
        private String taskSessionID;
        @Override
        protected Bitmap doInBackground(String... params) {
            HttpResponse hr = InvoiceUtils.getResponse(params[0]);
            InputStream is = InvoiceUtils.showImageCode(hr);
            // This uses getSessionIDSH, like GuangDongInvoice.
            taskSessionID = InvoiceUtils.getSessionIDSH(hr);
            // The finally closes the stream whether decoding returns or throws; a failed close is
            // ignored.
            try {
                // Null comes back for a null or undecodable stream, and onPostExecute checks for
                // it.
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
            // A null result keeps the old picture and the old sessionID together.
            if (result != null) {
                sessionID = taskSessionID;
                iv_invoice_authCode.setBackgroundDrawable(new BitmapDrawable(result));
            }
        }
    }

    /**
     * 隐藏无需输入的条目
     *
     * @param view 本fragment的view
     */
    private void initItem(View view) {
        // Rows only move between VISIBLE and GONE. The query-code, picture-code and button rows
        // are shown and the other six are hidden; any INVISIBLE row is left as it is.
        LinearLayout ll_invoice_password = (LinearLayout) view.findViewById(R.id.ll_invoice_password);
        LinearLayout ll_invoice_registerId = (LinearLayout) view.findViewById(R.id.ll_invoice_registerId);
        LinearLayout ll_invoice_je = (LinearLayout) view.findViewById(R.id.ll_invoice_je);
        LinearLayout ll_invoice_date = (LinearLayout) view.findViewById(R.id.ll_invoice_date);
        LinearLayout ll_invoice_jilin = (LinearLayout) view.findViewById(R.id.ll_invoice_jilin);
        LinearLayout ll_invoice_payname = (LinearLayout) view.findViewById(R.id.ll_invoice_payname);
        LinearLayout ll_invoice_querycode = (LinearLayout) view.findViewById(R.id.ll_invoice_querycode);
        LinearLayout ll_invoice_authcode = (LinearLayout) view.findViewById(R.id.ll_invoice_authcode);
        LinearLayout ll_invoice_query = (LinearLayout) view.findViewById(R.id.ll_invoice_query);
        //隐藏密码
        if (ll_invoice_password.getVisibility() == View.VISIBLE)
            ll_invoice_password.setVisibility(View.GONE);
        //隐藏纳税人识别号
        if (ll_invoice_registerId.getVisibility() == View.VISIBLE)
            ll_invoice_registerId.setVisibility(View.GONE);
        //隐藏金额
        if (ll_invoice_je.getVisibility() == View.VISIBLE)
            ll_invoice_je.setVisibility(View.GONE);
        //隐藏开票时间
        if (ll_invoice_date.getVisibility() == View.VISIBLE)
            ll_invoice_date.setVisibility(View.GONE);
        //隐藏验证码窗口
        if (ll_invoice_jilin.getVisibility() == View.VISIBLE)
            ll_invoice_jilin.setVisibility(View.GONE);
        //隐藏收款方名称
        if (ll_invoice_payname.getVisibility() == View.VISIBLE)
            ll_invoice_payname.setVisibility(View.GONE);
        //将查询码显示出来
        if (View.GONE == ll_invoice_querycode.getVisibility())
            ll_invoice_querycode.setVisibility(View.VISIBLE);
        //将验证码显示出来
        if (View.GONE == ll_invoice_authcode.getVisibility())
            ll_invoice_authcode.setVisibility(View.VISIBLE);
        //将查询按键显示出来
        if (View.GONE == ll_invoice_query.getVisibility())
            ll_invoice_query.setVisibility(View.VISIBLE);

    }

}
