/*
 * Runs an invoice check that needs no user input. query() hides every optional row, including the
 * code row and the query button, sets dataUrl, and at once sends the invoice code and number as
 * JSON to ServerBill. No picture code or session is fetched, so no JSESSIONID is sent.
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

public class FuJiangInvoice extends InvoiceQuery {

    /**
     * billCode and billNum are sent as given, with no length or empty check.
     */
    private String billCode;
    private String billNum;
    /**
     * Set only in query(), so queryFromNet() must not run before it.
     */
    private String dataUrl;
    private View mainView;
    private View view;
    private Activity context;

    /**
     * Only keeps the references; nothing is looked up or sent until query() is called.
     */
    public FuJiangInvoice(String billCode, String billNum, View mainView, View view, Activity context) {
        this.billCode = billCode;
        this.billNum = billNum;
        this.mainView = mainView;
        this.view = view;
        this.context = context;
    }

    @Override
    public void query() {
        initItem(mainView);
        this.dataUrl = "https://invoice.api.tripexpense.example/XCFH_Invoices/invoice/selectinvoice.action?addressType=result&regionNum=3500&uid=123";
        // The request goes out as soon as the form is rearranged, since there is nothing for the
        // user to fill in.
        queryFromNet();
    }

    @Override
    public void queryFromNet() {
        // fbdm and fbhm carry the code and number; jym and XH are always sent as empty strings.
        Map<String, String> map = new HashMap<String, String>();
        map.put("fbdm", billCode);
        map.put("fbhm", billNum);
        map.put("jym", "");
        map.put("XH", "");
        //获取发票信息
        ServerBill serverBill = new ServerBill(context, view, dataUrl);
        // The map becomes JSON text handed to ServerBill with view and dataUrl; mainView is used
        // only for the rows.
        serverBill.execute(new JSONObject(map).toString());
    }

    /**
     * 隐藏无需输入的条目
     *
     * @param view 本fragment的view
     */
    private void initItem(View view) {
        // All nine rows are only switched from VISIBLE to GONE. A row that is already GONE or
        // INVISIBLE stays as it is, and no row is ever shown here.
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
        //隐藏查询码
        if (ll_invoice_querycode.getVisibility() == View.VISIBLE)
            ll_invoice_querycode.setVisibility(View.GONE);
        //将验证码隐藏起来
        if (ll_invoice_authcode.getVisibility() == View.VISIBLE)
            ll_invoice_authcode.setVisibility(View.GONE);
        //将查询按键隐藏起来
        if (ll_invoice_query.getVisibility() == View.VISIBLE)
            ll_invoice_query.setVisibility(View.GONE);

    }
}
