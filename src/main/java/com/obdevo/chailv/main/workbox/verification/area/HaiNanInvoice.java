/*
 * Sets up an invoice lookup that needs only a password. query() switches the form to show just the
 * password and query rows, binds the password input and the query button, and sets dataUrl. A
 * button tap calls queryFromNet(), which shows a toast when the password is empty. Otherwise it
 * sends the bill code, bill number and password as one JSON string to ServerBill. No captcha or
 * session ID is involved, so the only precondition is that query() has already assigned the input
 * field and the URL.
 */
package com.obdevo.chailv.main.workbox.verification.area;

import android.annotation.SuppressLint;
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

/**
 * 海南发票
 */
public class HaiNanInvoice extends InvoiceQuery implements View.OnClickListener {

    /**
     * Supplied by the caller and sent as FPDM and FPHM.
     */
    private String billCode, billNum;

    /**
     * mainView holds the form; view is only passed to ServerBill.
     */
    private View view, mainView;

    private Activity context;

    private EditText et_invoice_password;

    private String dataUrl;

    public HaiNanInvoice(String billCode, String billNum, View mainView, View view, Activity context) {
        this.billCode = billCode;
        this.billNum = billNum;
        this.mainView = mainView;
        this.view = view;
        this.context = context;
    }

    @SuppressLint("ShowToast")
    @Override
    public void query() {

        initItem(mainView);

        et_invoice_password = (EditText) mainView.findViewById(R.id.et_bill_password);

        Button btn_invoice_query = (Button) mainView.findViewById(R.id.btn_bill_query);

        btn_invoice_query.setOnClickListener(this);

        // No captcha URL is set here; the lookup goes straight to the result address.
        dataUrl = "https://invoice.api.expense-app.example/XCFH_Invoices/invoice/selectinvoice.action?addressType=result&regionNum=4600&uid=123";
    }

    @Override
    public void queryFromNet() {

        // The text is trimmed first, so a password of only spaces counts as empty and shows the
        // toast.
        String password = et_invoice_password.getText().toString().trim();

        if (TextUtils.isEmpty(password)) {
            ToastUtils.showToast(context, R.string.pass_word_hint);
            return;
        }

        // These keys are upper-case, unlike the lower-case keys the other region classes in this
        // package send.
        Map<String, String> map = new HashMap<>();
        map.put("FPDM", billCode);
        map.put("FPHM", billNum);
        map.put("FPMM", password);

        new ServerBill(context, view, dataUrl).execute(new JSONObject(map).toString());
    }

    @Override
    public void onClick(View v) {
        // Only the query button is registered with this listener; any other ID falls to default
        // and does nothing.
        switch (v.getId()) {
            case R.id.btn_bill_query:
                queryFromNet();
                break;
            default:
                break;
        }
    }

    /**
     * A row is switched only from VISIBLE to GONE or the reverse, so INVISIBLE rows are left
     * alone. The password and query rows end up shown and the other seven hidden.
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
        if (View.VISIBLE == ll_invoice_authcode.getVisibility()) {
            ll_invoice_authcode.setVisibility(View.GONE);
        }
        if (View.GONE == ll_invoice_query.getVisibility()) {
            ll_invoice_query.setVisibility(View.VISIBLE);
        }
    }
}
