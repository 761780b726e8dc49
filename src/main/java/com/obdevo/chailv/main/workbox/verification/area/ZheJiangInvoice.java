/*
 * Sets up a verification form in which only the amount row and the query row are visible, then
 * posts the invoice code, the invoice number and a typed amount to a fixed query endpoint. query()
 * must run first: it switches rows through initItem, binds the amount field, registers this object
 * as the query button's click listener and sets dataUrl. A click on that button reaches
 * queryFromNet, which checks the amount and hands a JSON body to ServerBill. Code and number come
 * in through the constructor and are not edited here.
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ZheJiangInvoice extends InvoiceQuery implements View.OnClickListener {

    private String billCode;
    private String billNum;
    /**
     * mainView holds the form widgets that query() and initItem look up; view is only passed on to
     * ServerBill.
     */
    private View mainView;
    private EditText et_invoice_je;
    private View view;
    private Activity context;
    /**
     * Null until query() assigns it, so queryFromNet depends on query() having run.
     */
    private String dataUrl;

    public ZheJiangInvoice(String billCode, String billNum, View mainView, View view, Activity context) {
        this.billCode = billCode;
        this.billNum = billNum;
        this.mainView = mainView;
        this.view = view;
        this.context = context;
    }

    @Override
    public void query() {
        initItem(mainView);
        et_invoice_je = (EditText) mainView.findViewById(R.id.et_bill_je);
        Button btn_invoice_query = (Button) mainView
                .findViewById(R.id.btn_bill_query);
        btn_invoice_query.setOnClickListener(this);

        // Every value in this query string is fixed, and none of it depends on the invoice being
        // checked.
        dataUrl = "https://invoice-api.example/XCFH_Invoices/invoice/selectinvoice.action?addressType=result&regionNum=3300&uid=123";
    }

    @Override
    public void queryFromNet() {
        // Because of trimming, input made only of spaces counts as empty and yields the toast
        // instead of a request.
        String je = et_invoice_je.getText().toString().trim();
        if (TextUtils.isEmpty(je)) {
            ToastUtils.showToast(context, R.string.verfication_money_not_null);
        } else {
            // The keys are lowercase fpdm, fphm and fpje. For code "A", number "B" and amount
            // "12.50", the body is one JSON object holding those three strings.
            Map<String, String> map = new HashMap<>();
            map.put("fpdm", billCode);
            map.put("fphm", billNum);
            map.put("fpje", je);
            // A new ServerBill is created on every click, so repeated clicks each start their own
            // execution.
            new ServerBill(context, view, dataUrl).execute(new JSONObject(map).toString());
        }

    }

    @Override
    public void onClick(View v) {
        // Only the query button's id leads to a request; any other id falls through to default.
        switch (v.getId()) {
            case R.id.btn_bill_query:
                queryFromNet();
                break;

            default:
                break;
        }

    }

    private void initItem(View view) {
        LinearLayout ll_invoice_password = (LinearLayout) view
                .findViewById(R.id.ll_invoice_password);
        LinearLayout ll_invoice_registerId = (LinearLayout) view
                .findViewById(R.id.ll_invoice_registerId);
        LinearLayout ll_invoice_je = (LinearLayout) view
                .findViewById(R.id.ll_invoice_je);
        LinearLayout ll_invoice_date = (LinearLayout) view
                .findViewById(R.id.ll_invoice_date);
        LinearLayout ll_invoice_jilin = (LinearLayout) view
                .findViewById(R.id.ll_invoice_jilin);
        LinearLayout ll_invoice_payname = (LinearLayout) view
                .findViewById(R.id.ll_invoice_payname);
        LinearLayout ll_invoice_querycode = (LinearLayout) view
                .findViewById(R.id.ll_invoice_querycode);
        LinearLayout ll_invoice_authcode = (LinearLayout) view
                .findViewById(R.id.ll_invoice_authcode);
        LinearLayout ll_invoice_query = (LinearLayout) view
                .findViewById(R.id.ll_invoice_query);

        // Each row changes only from the opposite state. A row that is INVISIBLE stays INVISIBLE,
        // and only GONE rows are made visible for the amount and query rows.
        if (View.VISIBLE == ll_invoice_password.getVisibility())
            ll_invoice_password.setVisibility(View.GONE);
        if (View.VISIBLE == ll_invoice_registerId.getVisibility())
            ll_invoice_registerId.setVisibility(View.GONE);
        if (View.GONE == ll_invoice_je.getVisibility())
            ll_invoice_je.setVisibility(View.VISIBLE);
        if (View.VISIBLE == ll_invoice_date.getVisibility())
            ll_invoice_date.setVisibility(View.GONE);
        if (View.VISIBLE == ll_invoice_jilin.getVisibility())
            ll_invoice_jilin.setVisibility(View.GONE);
        if (View.VISIBLE == ll_invoice_payname.getVisibility())
            ll_invoice_payname.setVisibility(View.GONE);
        if (View.VISIBLE == ll_invoice_querycode.getVisibility())
            ll_invoice_querycode.setVisibility(View.GONE);
        if (View.VISIBLE == ll_invoice_authcode.getVisibility())
            ll_invoice_authcode.setVisibility(View.GONE);
        if (View.GONE == ll_invoice_query.getVisibility())
            ll_invoice_query.setVisibility(View.VISIBLE);

    }
}
