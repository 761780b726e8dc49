/*
 * Drives an invoice check that needs a password and a picture code. query() rearranges the form,
 * wires the query button and the code picture to onClick, and picks a pair of URLs from the first
 * five characters of billCode. It then starts MyTask, which downloads and decodes the picture off
 * the main thread and, once the picture shows, stores the session it came with in sessionID.
 * queryFromNet() reads the password and code, builds a field map whose key names depend on the
 * same prefix, and sends it as JSON to ServerBill along with that session. query() must run first,
 * because it fills the fields the other methods read.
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

public class BeiJingInvoice extends InvoiceQuery implements View.OnClickListener {

    private EditText et_invoice_passWord;
    private EditText et_invoice_authCode;
    private ImageView iv_invoice_authCode;
    /**
     * Invoice code. Its first five characters choose both the URLs and the request key names, so
     * it must be at least five characters long or substring throws.
     */
    private String billCode;
    private String billNum;

    /**
     * imageUrl is where MyTask loads the code picture from, and dataUrl is where ServerBill sends
     * the query. Both are set in query() and reused on every later call.
     */
    private String imageUrl;
    private String dataUrl;
    /**
     * Session returned with the picture now on screen. It is copied in onPostExecute on the main
     * thread and sent as JSESSIONID so the request matches that picture.
     */
    private String sessionID;
    /**
     * mainView holds the input rows and buttons, while view is only passed on to ServerBill.
     */
    private View mainView;
    private View view;
    private Activity context;

    public BeiJingInvoice(String billCode, String billNum, View mainView, View view, Activity context) {
        this.billCode = billCode;
        this.billNum = billNum;
        this.mainView = mainView;
        this.view = view;
        this.context = context;
    }

    @Override
    public void query() {
        // Shows the password, code and button rows and hides the rest before the listeners are
        // wired.
        initItem(mainView);
        et_invoice_passWord = (EditText) mainView.findViewById(R.id.et_bill_password);
        et_invoice_authCode = (EditText) mainView.findViewById(R.id.et_bill_authcode);
        Button btn_invoice_query = (Button) mainView.findViewById(R.id.btn_bill_query);
        iv_invoice_authCode = (ImageView) mainView.findViewById(R.id.iv_bill_authcode);

        btn_invoice_query.setOnClickListener(this);
        iv_invoice_authCode.setOnClickListener(this);
        // For example, a billCode beginning 21100 selects the first URL pair and one beginning
        // 11100 the second. Any other prefix leaves both URLs as they were, which is null on a
        // first call.
        String areaCode = billCode.substring(0, 5);

        if ("21100".equals(areaCode)) {
           this.imageUrl = "https://invoice.api.tripexpense.example/XCFH_Invoices/invoice/selectinvoice.action?addressType=yzm&regionNum=1100&uid=123";
           this.dataUrl = "https://invoice.api.tripexpense.example/XCFH_Invoices/invoice/selectinvoice.action?addressType=result&regionNum=1100&uid=123";
        }
        if ("11100".equals(areaCode)) {
            this.imageUrl = "https://invoice.api.tripexpense.example/XCFH_Invoices/invoice/selectinvoice.action?addressType=yzm&regionNum=gs1100&uid=123";
            this.dataUrl = "https://invoice.api.tripexpense.example/XCFH_Invoices/invoice/selectinvoice.action?addressType=result&regionNum=gs1100&uid=123";
        }
        //执行异步任务，获取验证码
        new MyTask().execute(imageUrl);
    }

    @Override
    public void queryFromNet() {
        // trim() makes input of spaces only count as empty, so it is rejected below.
        String passWord = et_invoice_passWord.getText().toString().trim();
        String authCode = et_invoice_authCode.getText().toString().trim();
        //进行验证码、密码验证
        if (TextUtils.isEmpty(passWord)) {
            ToastUtils.showToast(context, R.string.pass_word_hint);
        } else if (TextUtils.isEmpty(authCode)) {
            ToastUtils.showToast(context, R.string.authcode_hint);
        } else {
            // Same prefix rule as in query(). The two branches use different key names for the
            // same values, and a prefix matching neither sends an empty JSON object.
            String areaCode = billCode.substring(0, 5);
            Map<String, String> map = new HashMap<String, String>();
            if ("21100".equals(areaCode)) {
                map.put("fpdmnumber", billCode);
                map.put("fphmnumber", billNum);
                map.put("fppassword", passWord);
                map.put("rand", authCode);
                // sessionID is whatever the last successfully shown picture came with, so the
                // typed code must be the one in that picture.
                map.put("JSESSIONID", sessionID);
            }
            if ("11100".equals(areaCode)) {
                map.put("fpdm", billCode);
                map.put("fphm", billNum);
                map.put("fpmm", passWord);
                map.put("ip", "10.1.100.18");
                map.put("valiNum", authCode);
                // kpri, nsr and sfzh are always empty strings and isFrist is always 1; none of
                // them come from user input.
                map.put("kpri", "");
                map.put("nsr", "");
                map.put("sfzh", "");
                map.put("isFrist", "1");
                map.put("JSESSIONID", sessionID);
            }
            //获取发票信息
            ServerBill serverBill = new ServerBill(context, view, dataUrl);
            // The map is turned into JSON text and handed to ServerBill along with the result view
            // and dataUrl.
            serverBill.execute(new JSONObject(map).toString());
        }
    }

    @Override
    public void onClick(View v){
        // Only the code picture and the query button are registered in query(); any other id
        // matches no case and is ignored.
        switch (v.getId()){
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
         * Session read with this task's own picture. It reaches the outer field only if that
         * picture decodes.
         */
        private String taskSessionID;
        @Override
        protected Bitmap doInBackground(String... params) {
            // This runs on a background thread; onPostExecute keeps the session with the picture
            // it shows.
            HttpResponse hr = InvoiceUtils.getResponse(params[0]);
            InputStream is = InvoiceUtils.showImageCode(hr);
            taskSessionID = InvoiceUtils.getSessionID(hr);
            try {
                // decodeStream returns null when the stream is null or holds no decodable image,
                // and onPostExecute checks for that.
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
            // On a null result nothing changes: the old picture stays, and so does the old
            // sessionID.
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
        // Rows only move from VISIBLE to GONE or from GONE to VISIBLE, so a row left INVISIBLE
        // stays that way. Here the password, code and button rows are shown and the other six are
        // hidden.
        LinearLayout ll_invoice_password = (LinearLayout) view.findViewById(R.id.ll_invoice_password);
        LinearLayout ll_invoice_registerId = (LinearLayout) view.findViewById(R.id.ll_invoice_registerId);
        LinearLayout ll_invoice_je = (LinearLayout) view.findViewById(R.id.ll_invoice_je);
        LinearLayout ll_invoice_date = (LinearLayout) view.findViewById(R.id.ll_invoice_date);
        LinearLayout ll_invoice_jilin = (LinearLayout) view.findViewById(R.id.ll_invoice_jilin);
        LinearLayout ll_invoice_payname = (LinearLayout) view.findViewById(R.id.ll_invoice_payname);
        LinearLayout ll_invoice_querycode = (LinearLayout) view.findViewById(R.id.ll_invoice_querycode);
        LinearLayout ll_invoice_authcode = (LinearLayout) view.findViewById(R.id.ll_invoice_authcode);
        // The password check below compares with 8, which is the value of View.GONE, so it behaves
        // like the GONE checks further down.
        LinearLayout ll_invoice_query = (LinearLayout) view.findViewById(R.id.ll_invoice_query);
        //将增值税密码输入框显示出来
        if (8 == ll_invoice_password.getVisibility())
            ll_invoice_password.setVisibility(View.VISIBLE);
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
        //隐藏查询码
        if (ll_invoice_querycode.getVisibility() == View.VISIBLE)
            ll_invoice_querycode.setVisibility(View.GONE);
        //将验证码显示出来
        if (View.GONE == ll_invoice_authcode.getVisibility())
            ll_invoice_authcode.setVisibility(View.VISIBLE);
        //将查询按键显示出来
        if (View.GONE == ll_invoice_query.getVisibility())
            ll_invoice_query.setVisibility(View.VISIBLE);
    }
}
