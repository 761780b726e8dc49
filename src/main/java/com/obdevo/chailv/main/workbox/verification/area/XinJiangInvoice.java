/*
 * Runs an invoice check for one fixed region that needs no input beyond the bill code and number.
 * query() hides the form rows, including the captcha and query button, sets the result URL and at
 * once sends the request through ServerBill. Nothing in this class sends it again, so one call to
 * query() makes exactly one request.
 */
package com.obdevo.chailv.main.workbox.verification.area;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.obdevo.chailv.R;
import com.obdevo.chailv.main.workbox.verification.invoices.ServerBill;
import com.obdevo.chailv.main.workbox.verification.utils.InvoiceQuery;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 新疆地区发票
 */
public class XinJiangInvoice extends InvoiceQuery {

    private Activity context;
    private String billCode, billNum;
    private View view, mainView;
    private String dataUrl;

    public XinJiangInvoice(String billCode, String billNum, View mainView, View view, Activity context) {
        this.billCode = billCode;
        this.billNum = billNum;
        this.mainView = mainView;
        this.view = view;
        this.context = context;
    }

    @Override
    @SuppressLint("ShowToast")
    public void query() {
        //初始化，隐藏不需要使用到的条目
        initItem(mainView);
        // Assigned before the call below, which passes it to ServerBill; calling queryFromNet
        // first would pass a null URL.
        dataUrl = "https://invoice-api.example/XCFH_Invoices/invoice/selectinvoice.action?addressType=result&regionNum=6500&uid=123";
        queryFromNet();
    }

    /**
     * No validation happens: bill code and number are sent as given.
     */
    @Override
    public void queryFromNet() {
        Map<String, String> map = new HashMap<>();
        map.put("fpdm", billCode);
        map.put("fphm", billNum);
        // fpmm and imgRand go empty and Rand is a fixed "12"; nothing on the form feeds them.
        map.put("fpmm", "");
        map.put("Rand", "12");
        map.put("imgRand", "");
        // The map is serialised to a single JSON string, the only argument to ServerBill.
        new ServerBill(context, view, dataUrl).execute(new JSONObject(map).toString());
    }

    /**
     * 初始化条目，隐藏不需要使用到的条目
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

        // No row is made visible here: each VISIBLE row becomes GONE, and rows in any other state
        // keep it.
        if (ll_invoice_password.getVisibility() == View.VISIBLE) {
            ll_invoice_password.setVisibility(View.GONE);
        }
        if (ll_invoice_registerId.getVisibility() == View.VISIBLE) {
            ll_invoice_registerId.setVisibility(View.GONE);
        }
        if (ll_invoice_je.getVisibility() == View.VISIBLE) {
            ll_invoice_je.setVisibility(View.GONE);
        }
        if (ll_invoice_date.getVisibility() == View.VISIBLE) {
            ll_invoice_date.setVisibility(View.GONE);
        }
        if (ll_invoice_jilin.getVisibility() == View.VISIBLE) {
            ll_invoice_jilin.setVisibility(View.GONE);
        }
        if (ll_invoice_payname.getVisibility() == View.VISIBLE) {
            ll_invoice_payname.setVisibility(View.GONE);
        }
        if (ll_invoice_querycode.getVisibility() == View.VISIBLE) {
            ll_invoice_querycode.setVisibility(View.GONE);
        }
        if (ll_invoice_authcode.getVisibility() == View.VISIBLE) {
            ll_invoice_authcode.setVisibility(View.GONE);
        }
        if (ll_invoice_query.getVisibility() == View.VISIBLE) {
            ll_invoice_query.setVisibility(View.GONE);
        }
    }
}
