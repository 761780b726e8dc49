/*
 * Runs an invoice check that needs no captcha. query() first collapses the optional input rows in
 * mainView, then sets dataUrl and at once calls queryFromNet(). queryFromNet() packs billCode,
 * billNum and a fixed action value into a JSON object and hands its text to a new ServerBill,
 * together with the result view and dataUrl. mainView is used only for the row layout, and view is
 * used only by ServerBill.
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
 * 江西
 */
public class JiangXiInvoice extends InvoiceQuery{

    /**
     * Stored exactly as given and sent as fpdm and fphm, with no check for empty or malformed
     * numbers.
     */
    private String billCode;
    private String billNum;

    /**
     * Must contain all nine rows that initItem looks up, since each lookup result is cast and used
     * without a null check.
     */
    private View mainView;
    private View view;
    private Activity context;

    /**
     * Null until query() assigns it, so queryFromNet() relies on query() having run first.
     */
    private String dataUrl;

    public JiangXiInvoice(String billCode,String billNum,View mainview,View view, Activity context){

        this.billCode = billCode;
        this.billNum = billNum;
        this.mainView = mainview;
        this.view = view;
        this.context = context;
    }

    @Override
    public void query() {
        // The rows are collapsed before the URL is set and the request starts; neither step uses
        // the other's result.
        initItem(mainView);
        dataUrl = "https://invoice.api.corp-host.example/XCFH_Invoices/invoice/selectinvoice.action?addressType=result&regionNum=3600&uid=123";
        queryFromNet();
    }
    @Override
    public void queryFromNet() {
        // The key order in the JSON text follows HashMap iteration and is not fixed.
        Map<String,String> map = new HashMap<>();
        map.put("fpdm",billCode);
        map.put("fphm",billNum);
        map.put("action","queryFplx");
        new ServerBill(context,view,dataUrl).execute(new JSONObject(map).toString());
    }

    /**
     * Hides every row that is currently VISIBLE; a row that is INVISIBLE or already GONE keeps its
     * state, so a second call changes nothing.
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

        if(ll_invoice_querycode.getVisibility() == View.VISIBLE){
            ll_invoice_querycode.setVisibility(View.GONE);
        }

        if(ll_invoice_authcode.getVisibility() == View.VISIBLE){
            ll_invoice_authcode.setVisibility(View.GONE);
        }

        if(ll_invoice_query.getVisibility() == View.VISIBLE){
            ll_invoice_query.setVisibility(View.GONE);
        }
    }

}
