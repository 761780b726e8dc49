/*
 * Runs an invoice lookup without a captcha for one region, using a query ciphertext and the payer
 * name typed by the user. query() shows the matching rows through initItem, binds the two fields
 * and the button, and sets the result address. It starts no picture download and keeps no session
 * ID. queryFromNet(), reached from the button, rejects an empty field. Otherwise it sends invoice
 * code, invoice number, ciphertext and the URL-encoded payer name to ServerBill as one JSON
 * string.
 */
package com.obdevo.chailv.main.workbox.verification.area;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.obdevo.chailv.R;
import com.obdevo.chailv.main.workbox.verification.invoices.ServerBill;
import com.obdevo.chailv.main.workbox.verification.utils.InvoiceQuery;
import com.obdevo.chailv.utils.ToastUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 吉林省发票查询:
 * 1.需要传输的参数有：发票代码、发票号码，需要填写的项目是：吉林查询密文以及缴款单位名称；
 * 2.使用说明：此省查询时无验证码；
 */

public class JiLinInvoice extends InvoiceQuery implements View.OnClickListener {
    /**
     * Bound in query(); queryFromNet dereferences both fields, so query() has to run before any
     * click reaches it.
     */
    private EditText et_invoice_jilin;
    private EditText et_invoice_payname;
    /**
     * Only the result address is kept, since this region has no captcha to fetch.
     */
    private String dataUrl;

    /**
     * mainView holds the widgets looked up here; view is only handed on to each new ServerBill.
     */
    private View mainView, view;
    private Activity context;
    private String billCode;    //发票代码
    private String billNum;     //发票号码
    public JiLinInvoice(String billCode, String billNum, View mainView, View view, Activity context) {
        this.billCode = billCode;
        this.billNum = billNum;
        this.mainView = mainView;
        this.view = view;
        this.context = context;
    }
    @Override
    public void query() {
        initItem(mainView);
        et_invoice_payname = (EditText) mainView.findViewById(R.id.et_bill_payname);
        et_invoice_jilin = (EditText) mainView.findViewById(R.id.et_bill_jilin);
        Button btn_invoice_query = (Button) mainView.findViewById(R.id.btn_bill_query);
        btn_invoice_query.setOnClickListener(this);
        dataUrl = "https://invoice.api.expense-app.example/XCFH_Invoices/invoice/selectinvoice.action?addressType=result&regionNum=2200&uid=123";
    }

    @Override
    public void queryFromNet() {
        String payname = et_invoice_payname.getText().toString().trim();
        String jilin = et_invoice_jilin.getText().toString().trim();
        // The ciphertext is checked before the payer name, so with both empty only the ciphertext
        // message appears and nothing is sent.
        if(TextUtils.isEmpty(jilin)){
            ToastUtils.showToast(context,R.string.verfication_query_more_not_null);
        }else if(TextUtils.isEmpty(payname)){
            ToastUtils.showToast(context,R.string.verfication_query_payed_not_null);
        }else{
            Map<String, String> map = new HashMap<String, String>();
            map.put("FP_DCODE", billCode);
            map.put("FP_CODE", billNum);
            map.put("FP_PASSWORD", jilin);
            // Only the payer name is percent-encoded with the platform default charset, e.g. "A B"
            // becomes "A+B" and non-ASCII characters become %XX escapes; the other three values go
            // into the JSON unchanged.
            map.put("FP_PAYER_NAME", URLEncoder.encode(payname));
            new ServerBill(context, view, dataUrl).execute(
                    new JSONObject(map).toString());
        }
    }

    @Override
    public void onClick(View view) {
        // Only the query button is handled, as this form has no captcha picture to refresh; any
        // other id does nothing.
        switch (view.getId()) {
            case R.id.btn_bill_query:
                queryFromNet();
                break;
        }
    }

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
        // Shows the ciphertext, payer name and query rows and hides the other six, including the
        // captcha row; rows are flipped only between VISIBLE and GONE, so one left INVISIBLE keeps
        // that state.
        if (ll_invoice_password.getVisibility() == View.VISIBLE) ll_invoice_password.setVisibility(View.GONE);
        if (ll_invoice_registerId.getVisibility() == View.VISIBLE) ll_invoice_registerId.setVisibility(View.GONE);
        if (ll_invoice_je.getVisibility() == View.VISIBLE) ll_invoice_je.setVisibility(View.GONE);
        if (ll_invoice_date.getVisibility() == View.VISIBLE) ll_invoice_date.setVisibility(View.GONE);
        if (View.GONE == ll_invoice_jilin.getVisibility()) ll_invoice_jilin.setVisibility(View.VISIBLE);
        if (View.GONE == ll_invoice_payname.getVisibility()) ll_invoice_payname.setVisibility(View.VISIBLE);
        if (ll_invoice_querycode.getVisibility() == View.VISIBLE) ll_invoice_querycode.setVisibility(View.GONE);
        if (ll_invoice_authcode.getVisibility() == View.VISIBLE) ll_invoice_authcode.setVisibility(View.GONE);
        if (View.GONE == ll_invoice_query.getVisibility()) ll_invoice_query.setVisibility(View.VISIBLE);
    }

}
