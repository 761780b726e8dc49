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
 * 内蒙古
 */
public class NeiMengGuInvoice extends InvoiceQuery{

    /**
     * Invoice code and number, the only fields this region's request sends.
     */
    private String billCode;
    private String billNum;

    private View mainView;
    private View view;
    private Activity context;

    private String dataUrl;//查询发票真伪的网址

    /**
     * mainview holds the form rows toggled in initItem. view and context are handed to ServerBill.
     */
    public NeiMengGuInvoice(String billCode,String billNum,View mainview,View view, Activity context){

        this.billCode = billCode;
        this.billNum = billNum;
        this.mainView = mainview;
        this.view = view;
        this.context = context;
    }

    @Override
    public void query() {
        initItem(mainView);
        dataUrl = "https://invoice.api.corp-host.example/XCFH_Invoices/invoice/selectinvoice.action?addressType=result&regionNum=1500&uid=123";
        // No captcha or session is needed here, so the request is sent right away.
        queryFromNet();
    }


    @Override
    public void queryFromNet() {
        // Only "fpdm" and "fphm" are sent. No extra action or session keys are added.
        Map<String,String> map = new HashMap<>();
        map.put("fpdm",billCode);
        map.put("fphm",billNum);
        new ServerBill(context,view,dataUrl).execute(new JSONObject(map).toString());
    }

    /**
     * Hides every optional row, including the auth code row and query button, since the user
     * enters nothing more. Rows already GONE or INVISIBLE are untouched.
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

        // This row has no label. It is hidden like the others.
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
        if(ll_invoice_authcode.getVisibility() == View.VISIBLE){
            ll_invoice_authcode.setVisibility(View.GONE);
        }
        //查询按钮
        if(ll_invoice_query.getVisibility() == View.VISIBLE){
            ll_invoice_query.setVisibility(View.GONE);
        }
    }

}
