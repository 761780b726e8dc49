/*
 * Performs an invoice lookup that needs no user input. query() hides every row of the form, the
 * query row included, sets dataUrl and at once calls queryFromNet(). That method sends the bill
 * code and number, plus an empty num value, as one JSON string to ServerBill. No listener or
 * captcha is involved, so each query() call triggers one lookup.
 */
package com.obdevo.chailv.main.workbox.verification.area;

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
 * 黑龙江发票
 */
public class HeiLongJiangInvoice extends InvoiceQuery {

    /**
     * Supplied by the caller and sent as fp_dm and fp_hm.
     */
    private String billCode, billNum;

    private Activity context;

    /**
     * mainView is the form whose rows get hidden; view only goes to ServerBill.
     */
    private View view, mainView;

    private String dataUrl;

    public HeiLongJiangInvoice(String billCode, String billNum, View mainView, View view, Activity context) {
        this.billCode = billCode;
        this.billNum = billNum;
        this.mainView = mainView;
        this.view = view;
        this.context = context;
    }

    @Override
    public void query() {

        initItem(mainView);

        // This must be set before the call below, because queryFromNet() reads dataUrl. Calling
        // queryFromNet() on its own before query() would pass a null URL to ServerBill.
        dataUrl = "https://invoice.api.expense-app.example/XCFH_Invoices/invoice/selectinvoice.action?addressType=result&regionNum=2300&uid=123";

        queryFromNet();
    }

    @Override
    public void queryFromNet() {

        Map<String, String> map = new HashMap<>();
        map.put("fp_dm", billCode);
        map.put("fp_hm", billNum);
        // num is always sent as an empty string.
        map.put("num", "");

        new ServerBill(context, view, dataUrl).execute(new JSONObject(map).toString());
    }

    /**
     * Each row is hidden only if it is VISIBLE. GONE and INVISIBLE rows are left as they are, so
     * an INVISIBLE row keeps its space.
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

        if (View.VISIBLE == ll_invoice_password.getVisibility()) {
            ll_invoice_password.setVisibility(View.GONE);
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
        if (View.VISIBLE == ll_invoice_authcode.getVisibility()) {
            ll_invoice_authcode.setVisibility(View.GONE);
        }
        if (View.VISIBLE == ll_invoice_query.getVisibility()) {
            ll_invoice_query.setVisibility(View.GONE);
        }
    }
}
