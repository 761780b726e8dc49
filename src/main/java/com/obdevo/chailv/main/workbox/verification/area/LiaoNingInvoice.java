/*
 * Runs an invoice check guarded by a captcha. query() shows the captcha and query rows and hides
 * the rest, binds the captcha field, picture and button, and starts a MyTask that downloads a
 * captcha picture and its session cookie text. Tapping the picture fetches a fresh one, and
 * tapping the button runs queryFromNet(), which posts the bill numbers, the typed captcha and the
 * stored sessionID through ServerBill. query() must run before any click or queryFromNet() call,
 * because it assigns the widgets and URLs those steps read.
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

public class LiaoNingInvoice extends InvoiceQuery implements View.OnClickListener{

    private String billCode;
    private String billNum;

    /**
     * Assigned in query(); queryFromNet() reads it without a null check.
     */
    private EditText et_invoice_authCode;
    private Button btn_invoice_query;
    private ImageView iv_invoice_authCode;

    private View mainView;
    private View view;
    private Activity context;

    /**
     * Set by MyTask together with the picture it shows. It stays null until the first captcha
     * fetch finishes.
     */
    private String sessionID;//记录返回的JSESSIONID
    private String dataUrl;
    /**
     * Set in query() before the first MyTask starts; onClick reuses imageUrl for every refresh.
     */
    private String imageUrl;
    public LiaoNingInvoice(String billCode,String billNum,View mainview,View view, Activity context){

        this.billCode = billCode;
        this.billNum = billNum;
        this.mainView = mainview;
        this.view = view;
        this.context = context;
    }

    @Override
    public void query() {
        initItem(mainView);
        et_invoice_authCode = (EditText)mainView.findViewById(R.id.et_bill_authcode);
        btn_invoice_query = (Button)mainView.findViewById(R.id.btn_bill_query);
        iv_invoice_authCode = (ImageView)mainView.findViewById(R.id.iv_bill_authcode);

        // This object listens to both widgets, and onClick tells them apart by view id.
        btn_invoice_query.setOnClickListener(this);
        iv_invoice_authCode.setOnClickListener(this);

        imageUrl = "https://invoice.api.corp-host.example/XCFH_Invoices/invoice/selectinvoice.action?addressType=yzm&regionNum=2100&uid=123";
        dataUrl = "https://invoice.api.corp-host.example/XCFH_Invoices/invoice/selectinvoice.action?addressType=result&regionNum=2100&uid=123";

        // Starts the first captcha fetch in the background; query() returns without waiting for
        // it.
        new MyTask().execute(imageUrl);
    }
    @Override
    public void queryFromNet() {
        String authCode = et_invoice_authCode.getText().toString().trim();
        // An empty or whitespace-only answer only shows a hint toast; nothing is sent and the
        // current captcha stays on screen.
        if(TextUtils.isEmpty(authCode)){
            ToastUtils.showToast(context,R.string.authcode_hint);
        }else{
            Map<String,String> map = new HashMap<>();
            map.put("fpdm1",billCode);
            map.put("fphm1",billNum);
            // TABLE_ACTION and TABLE_NAME are fixed values sent with every query, next to the two
            // bill numbers and the captcha text.
            map.put("TABLE_ACTION","display");
            map.put("TABLE_NAME","FP_ZWCX");
            map.put("checkNum",authCode);
            // Pairs the typed answer with the cookie text captured with the picture now on screen,
            // because MyTask stores both at the same moment.
            map.put("JSESSIONID",sessionID);
            new ServerBill(context,view,dataUrl).execute(new JSONObject(map).toString());
        }

    }

    @Override
    public void onClick(View v) {
        // Any other view id is ignored.
        switch (v.getId()){
            case R.id.iv_bill_authcode:
                //验证码重新获取
                new MyTask().execute(imageUrl);
                break;
            case R.id.btn_bill_query:
                queryFromNet();
                break;
        }
    }

    /**
     * 内部类用来获取发票验证码以及相应参数
     */
    private class MyTask extends AsyncTask<String,Void,Bitmap> {
        /**
         * Per-task copy of the cookie text, kept apart from sessionID so that a fetch still
         * running cannot change the session used by a query before its picture is shown.
         */
        private String taskSessionID;
        @Override
        protected Bitmap doInBackground(String... params) {

            // Runs on a background thread; the one response supplies both the image stream and the
            // session value.
            HttpResponse httpResponse = InvoiceUtils.getResponse(params[0]);
            InputStream inputStream = InvoiceUtils.showImageCode(httpResponse);
            try {
                // The stored cookie text is a fixed prefix followed by the session value taken
                // from the response.
                taskSessionID = "WMONID=jZ1mU7OEQ8R; "+InvoiceUtils.getSessionIDSH(httpResponse);
                return BitmapFactory.decodeStream(inputStream);
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // A failed fetch with a null bitmap keeps the previous picture and the previous
            // sessionID, so they still match; when fetches overlap, the last one to finish sets
            // both.
            if(bitmap!=null){
                sessionID = taskSessionID;
                iv_invoice_authCode.setBackgroundDrawable(new BitmapDrawable(bitmap));
            }
        }
    }
    /**
     * Hides the first seven rows when they are VISIBLE and shows the captcha and query rows when
     * they are GONE; a row that is INVISIBLE passes neither test and is left unchanged.
     */
    private void initItem(View view){

        final LinearLayout ll_invoice_password = (LinearLayout)view.findViewById(R.id.ll_invoice_password);
        final LinearLayout ll_invoice_registerId = (LinearLayout)view.findViewById(R.id.ll_invoice_registerId);
        final LinearLayout ll_invoice_je = (LinearLayout)view.findViewById(R.id.ll_invoice_je);
        final LinearLayout ll_invoice_date = (LinearLayout)view.findViewById(R.id.ll_invoice_date);
        final LinearLayout ll_invoice_jilin = (LinearLayout)view.findViewById(R.id.ll_invoice_jilin);
        final LinearLayout ll_invoice_payname = (LinearLayout)view.findViewById(R.id.ll_invoice_payname);
        final LinearLayout ll_invoice_querycode = (LinearLayout)view.findViewById(R.id.ll_invoice_querycode);
        final LinearLayout ll_invoice_authcode = (LinearLayout)view.findViewById(R.id.ll_invoice_authcode);
        final LinearLayout ll_invoice_query = (LinearLayout)view.findViewById(R.id.ll_invoice_query);

        //密码
        if(ll_invoice_password.getVisibility() == View.VISIBLE){
            ll_invoice_password.setVisibility(View.GONE);
        }
        //注册id
        if(ll_invoice_registerId.getVisibility() == View.VISIBLE){
            ll_invoice_registerId.setVisibility(View.GONE);
        }
        //金额
        if(ll_invoice_je.getVisibility() == View.VISIBLE){
            ll_invoice_je.setVisibility(View.GONE);
        }

        if(ll_invoice_date.getVisibility() == View.VISIBLE){
            ll_invoice_date.setVisibility(View.GONE);
        }

        if(ll_invoice_jilin.getVisibility() == View.VISIBLE){
            ll_invoice_jilin.setVisibility(View.GONE);
        }

        if(ll_invoice_payname.getVisibility() == View.VISIBLE){
            ll_invoice_payname.setVisibility(View.GONE);
        }
        if(ll_invoice_querycode.getVisibility() == View.VISIBLE){
            ll_invoice_querycode.setVisibility(View.GONE);
        }
        if(View.GONE == ll_invoice_authcode.getVisibility()){
            ll_invoice_authcode.setVisibility(View.VISIBLE);
        }

        if(View.GONE == ll_invoice_query.getVisibility()){
            ll_invoice_query.setVisibility(View.VISIBLE);
        }
    }
}
