/*
 * Screen where the user verifies a boarding pass: it receives the pass number from the launching
 * intent, loads a captcha image in a background AsyncTask, and on the query button builds a
 * verification URL from the number, the typed passenger name, the captcha and the session id, then
 * hands it to ServerBillPlan. getCode stores the session id from each captcha response in
 * JSESSIONID, so a query sends the session of the most recently loaded captcha. onCreate sets
 * mainView as content before initView, which looks its widgets up in that content, and initData
 * then attaches listeners to them.
 */
package com.obdevo.chailv.main.workbox.verification.plan;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.net.interceptor.ServerRedirectInterceptor;
import com.umeng.message.PushAgent;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * @desc 登机牌内容输入界面
 */
public class PlanContent extends BaseActivity implements View.OnClickListener {
    /**
     * Pass number from the PLANNUMBER extra, put there by VerificationPlan.doSubmit.
     */
    private String planNumber;
    /**
     * Written on the MyTask worker thread by getCode and read on the UI thread when the query URL
     * is built.
     */
    private String JSESSIONID;

    private View mainView;
    /**
     * Result layout, inflated but not attached here; ServerBillPlan fills it in and makes it the
     * activity's content.
     */
    private View view;
    private ImageView iv_bill;
    private Button btn_query;
    private EditText et_authCode;
    private EditText et_billPassWord;

    /**
     * 系统方法，加载布局.
     * 给布局中的每个Item控制显示与隐藏.
     */
    @Override
    @SuppressLint("InflateParams")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainView = LayoutInflater.from(this).inflate(R.layout.verification_invoice_content_layout, null);
        setContentView(mainView);
        PushAgent.getInstance(this).onAppStart();

        initView();
        initData();
    }

    @Override
    protected void initData() {
        //获取传递过来的登机牌号码
        Intent intent = this.getIntent();
        if (intent != null) {
            planNumber = intent.getStringExtra("PLANNUMBER");
        }

        String url = "https://invoice.api.travel-app.example/XCFH_INVOICE/planeticket/getplaneyzm.action";
        //传递url地址，并开启访问服务器线程
        MyTask task = new MyTask();
        // The first captcha is requested as soon as the screen opens; the image arrives in
        // MyTask.onPostExecute.
        task.execute(url);

        //设置监听器
        btn_query.setOnClickListener(this);
        iv_bill.setOnClickListener(this);
    }

    /**
     * 提交按钮的监听事件.
     *
     * @param v view
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back: {
                onBackPressed();
                break;
            }

            case R.id.iv_bill_authcode: {
                //重新获取验证码
                String urlCode = "https://invoice.api.travel-app.example/XCFH_INVOICE/planeticket/getplaneyzm.action";
                // The loading drawable stays if the new captcha cannot be loaded, since MyTask
                // ignores a null bitmap.
                iv_bill.setBackgroundResource(R.drawable.verify_code_loading);

                //传递url地址，并开启访问服务器线程
                MyTask task = new MyTask();
                task.execute(urlCode);

                break;
            }

            // Reads the passenger name from et_billPassWord and encodes it twice, so a space
            // becomes "+" and then "%2B"; both encode calls use the platform default charset.
            case R.id.btn_bill_query: {
                //获取旅客姓名
                String name = et_billPassWord.getText().toString().trim();
                //获取验证码
                String authCode = et_authCode.getText().toString().trim();
                //发送登机牌验真的url地址
                String url = "https://invoice.api.travel-app.example/XCFH_INVOICE/planeticket/getplanecontent.action?xty_Fly_Num=" + planNumber + "&xty_Fly_UserName=" + URLEncoder.encode(URLEncoder.encode(name)) + "&xty_Fly_YZM=" + authCode + "&JSESSIONID=" + JSESSIONID + "&phoneFlag=T";

                // ServerBillPlan fills view with the result and makes it the activity's content.
                new ServerBillPlan(this, view, url).execute();

                break;
            }

            default: {
                break;
            }
        }
    }

    /**
     * 获取验证码.
     *
     * @param uri url地址
     * @return Bitmap
     * @throws IOException
     */
    private Bitmap getCode(String uri) throws IOException {
        InputStream inputStream = null;
        Bitmap bitmap;
        // The address passes through ServerRedirectInterceptor.redirect first, and a new client
        // per call lets the finally block shut its connection manager down each time.
        HttpGet httpGet = new HttpGet(ServerRedirectInterceptor.redirect(uri));
        HttpClient httpClient = new DefaultHttpClient();
        try {
            HttpResponse response = httpClient.execute(httpGet);
            // The session id is read before the status check, so any response, even a failed one,
            // replaces JSESSIONID, with null when the header is absent.
            JSESSIONID = getSessionId(response);
            if (response.getStatusLine().getStatusCode() == 200) {
                HttpEntity entity = response.getEntity();//获取验证码
                inputStream = entity.getContent();
            }

            // On a non-200 status inputStream stays null and decodeStream returns null, which
            // MyTask treats as no new image.
            bitmap = BitmapFactory.decodeStream(inputStream);
        } finally {
            if (inputStream != null) {
                inputStream.close();
            }
            httpClient.getConnectionManager().shutdown();
        }

        return bitmap;
    }

    /**
     * 获取Session id.
     *
     * @param response response
     */
    private String getSessionId(HttpResponse response) {
        Header[] headers = response.getAllHeaders();

        for (Header header : headers) {
            // The match is on a header named JSESSIONID (in any case, as HTTP header names go),
            // not on Set-Cookie.
            if (header.getName().equalsIgnoreCase("JSESSIONID")) {
                String jsessionid = splitSessionId(header.getValue());
                return jsessionid;
            }
        }

        return null;
    }

    //分析JESSIONID
    private String splitSessionId(String sessionid) {
        // Expects a value like "JSESSIONID=abc; Path=/": the part before the first ';' is split on
        // '=' to give "abc"; a first part without '=' throws ArrayIndexOutOfBoundsException.
        String[] strings = sessionid.split(";");

        String[] jsessionids = strings[0].split("=");

        return jsessionids[1];
    }

    /**
     * 初始化控件.
     */
    @Override
    @SuppressLint("InflateParams")
    protected void initView() {
        view = LayoutInflater.from(this).inflate(R.layout.activity_invoice_reslut, null);

        //验证码图片的id.
        iv_bill = (ImageView) findViewById(R.id.iv_bill_authcode);
        //查询按钮的id.
        btn_query = (Button) findViewById(R.id.btn_bill_query);
        //用户姓名id.
        TextView tv_user_name = (TextView) findViewById(R.id.tv_user_name);
        // Relabels the field that the query reads as the passenger name.
        tv_user_name.setText("旅客姓名");
        //旅客姓名输入框，id.
        et_billPassWord = (EditText) findViewById(R.id.et_bill_password);
        //验证码输入框，id.
        et_authCode = (EditText) findViewById(R.id.et_bill_authcode);

        initItem(mainView);
    }

    /**
     * 每个Item对应的布局控件.
     * 找到每个要显示的Item的id.
     *
     * @param view 登机牌布局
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

        // Rows are switched only from GONE to VISIBLE or from VISIBLE to GONE, so a row that is
        // INVISIBLE keeps that state; the password, captcha and query rows are shown and all
        // others hidden.
        if (View.GONE == ll_invoice_password.getVisibility()) {
            ll_invoice_password.setVisibility(View.VISIBLE);
        }

        if (View.VISIBLE == ll_invoice_registerId.getVisibility()) {
            ll_invoice_registerId.setVisibility(View.GONE);
        }

        if (View.VISIBLE == ll_invoice_je.getVisibility()) {
            ll_invoice_je.setVisibility(View.GONE);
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
     * Loads the captcha off the UI thread; each request uses a new instance because an AsyncTask
     * can execute only once.
     */
    private class MyTask extends AsyncTask<String, Void, Bitmap> {
        @Override
        protected Bitmap doInBackground(String... params) {
            Bitmap bitmap = null;
            try {
                bitmap = getCode(params[0]);
            } catch (IOException e) {
                // An I/O failure is only logged; the null result leaves the current image in
                // place.
                e.printStackTrace();
            }

            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            if (result == null) {
                return;
            }

            // Uses the captcha as the ImageView background, replacing the loading drawable.
            iv_bill.setBackgroundDrawable(new BitmapDrawable(result));
        }

    }
}
