/*
 * Runs an invoice check guarded by a captcha. query() reveals the captcha and query rows, hides
 * the others, binds the captcha field, picture and button, and starts a MyTask that downloads a
 * captcha picture and a session value. Tapping the picture starts a new fetch, and tapping the
 * button runs queryFromNet(), which posts the typed captcha, the bill numbers, two empty fields
 * and sessionID through ServerBill. query() has to run before any click or direct queryFromNet()
 * call, since it assigns the widgets and URLs those read.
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
 * 青岛
 */
public class QingDaoInvoice extends InvoiceQuery implements View.OnClickListener{



    /**
     * Stored as given and sent as fpdm and fphm, with no validation.
     */
    private String billCode;
    private String billNum;
    /**
     * Source of the rows and captcha widgets; view is passed on to ServerBill only.
     */
    private View mainView;
    private View view;
    private Activity context;

    /**
     * The three widgets are null until query() looks them up in mainView.
     */
    private EditText et_invoice_authCode;
    private Button btn_invoice_query;
    private ImageView iv_invoice_authCode;
    private String imageUrl;//验证码图片的地址
    private String dataUrl;//查询发票真伪的网址
    /**
     * Written by MyTask together with the picture it shows. It is null until the first captcha
     * fetch completes.
     */
    private String sessionID; //获取验证码时记录的会话ID，查询时需要

    public QingDaoInvoice(String billCode, String billNum, View mainview,View view,Activity context){

        this.billCode = billCode;
        this.billNum = billNum;
        this.mainView = mainview;
        this.view =view;
        this.context = context;
    }

    @Override
    public void query() {
        initItem(mainView);
        et_invoice_authCode = (EditText)mainView.findViewById(R.id.et_bill_authcode);
        btn_invoice_query = (Button)mainView.findViewById(R.id.btn_bill_query);
        iv_invoice_authCode = (ImageView)mainView.findViewById(R.id.iv_bill_authcode);
        // One listener serves both widgets, and onClick separates them by view id.
        btn_invoice_query.setOnClickListener(this);
        iv_invoice_authCode.setOnClickListener(this);
        imageUrl = "https://invoice.api.corp-host.example/XCFH_Invoices/invoice/selectinvoice.action?addressType=yzm&regionNum=3702&uid=123";
        dataUrl = "https://invoice.api.corp-host.example/XCFH_Invoices/invoice/selectinvoice.action?addressType=result&regionNum=3702&uid=123";
        // The first fetch runs in the background; query() returns at once, and sessionID stays
        // unset until a picture arrives.
        new MyTask().execute(imageUrl);
    }

    @Override
    public void queryFromNet() {
        String authCode = et_invoice_authCode.getText().toString().trim();
        // Trimmed first, so an answer made only of spaces counts as empty; then only a hint toast
        // appears and no request is made.
        if(TextUtils.isEmpty(authCode)){
            ToastUtils.showToast(context,R.string.authcode_hint);
        }else{
            Map<String,String> map = new HashMap<>();
            map.put("yzm",authCode);
            map.put("fpdm",billCode);
            map.put("fphm",billNum);
            // sysFunctionId and the token key are sent as empty strings with every query, next to
            // the user's input.
            map.put("sysFunctionId","");
            map.put("org.loushang.web.taglib.util.token","");
            // Uses the session value captured together with the picture currently shown, because
            // MyTask assigns both at once.
            map.put("JSESSIONID",sessionID);
            new ServerBill(context,view,dataUrl).execute(new JSONObject(map).toString());
        }

    }

    @Override
    public void onClick(View v) {
        // Clicks from any other view id are ignored.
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
     * Changes only rows in the exact states it tests, so an INVISIBLE row keeps its state and
     * repeated calls have no further effect.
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
            //日期
            if(ll_invoice_date.getVisibility() == View.VISIBLE){
                ll_invoice_date.setVisibility(View.GONE);
            }

            if(ll_invoice_jilin.getVisibility() == View.VISIBLE){
                ll_invoice_jilin.setVisibility(View.GONE);
            }
        //付款人
            if(ll_invoice_payname.getVisibility() == View.VISIBLE){
                ll_invoice_payname.setVisibility(View.GONE);
            }
        //查询密码
            if(ll_invoice_querycode.getVisibility() == View.VISIBLE){
                ll_invoice_querycode.setVisibility(View.GONE);
            }
        //验证码
            if(8 == ll_invoice_authcode.getVisibility()){
                ll_invoice_authcode.setVisibility(View.VISIBLE);
            }
        //查询按钮
            if(8 == ll_invoice_query.getVisibility()){
                ll_invoice_query.setVisibility(View.VISIBLE);
            }
    }


    /**
     * 内部类用来获取发票验证码以及相应参数
     */
    private class MyTask extends AsyncTask<String,Void,Bitmap> {
        /**
         * Held per task so that only a fetch that returns a picture can replace sessionID, and
         * only on the UI thread.
         */
        private String taskSessionID;
        @Override
        protected Bitmap doInBackground(String... params) {
            // Runs on a background thread; the same response yields the image stream and the
            // session value.
            HttpResponse httpResponse = InvoiceUtils.getResponse(params[0]);
            InputStream inputStream = InvoiceUtils.showImageCode(httpResponse);
            // Read before the stream is decoded and stored unchanged, with no prefix added.
            taskSessionID = InvoiceUtils.getSessionIDQD(httpResponse);
            try {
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
            // A null bitmap leaves both the old picture and the old sessionID in place, so the
            // pair stays consistent; with overlapping fetches, the last to finish wins.
            if(bitmap!=null){
                sessionID = taskSessionID;
                iv_invoice_authCode.setBackgroundDrawable(new BitmapDrawable(bitmap));
            }
        }
    }


}
