/*
 * Lets the user fill in the extra fields that a given invoice needs, then submits them for a
 * check. initData reads an Invoice that lists the required parameters and matches each key against
 * the fixed names in params. For each match it records the pair in array and shows that row's
 * label and input; the category at index 0 uses a spinner instead of a text field. On save,
 * checkInvoice builds JSON from the code, the number and each mapped input, then posts it. A
 * passing result closes this screen and opens InvoiceShowResult. params, tvs and ets share
 * indices.
 */
package com.obdevo.chailv.main.workbox.verification.invoices;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.base.CLBaseAdapter;
import com.obdevo.chailv.main.workbox.verification.invoices.bean.Invoice;
import com.obdevo.chailv.main.workbox.verification.invoices.bean.InvoiceListParam;
import com.obdevo.chailv.main.workbox.verification.invoices.bean.InvoiceResult;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.PreferencesCookieStore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InvoiceMore extends BaseActivity {
    /**
     * Indexed like params; initView fills all 19 slots.
     */
    private TextView[] tvs = new TextView[19];
    /**
     * Indexed like params. Slot 0 stays null because the category uses the spinner, and neither
     * initData nor checkInvoice reads it.
     */
    private EditText[] ets = new EditText[19];
    private Invoice sourceInvoice;
    // maps the index in params to the index in sourceInvoice.params
    private SparseIntArray array = new SparseIntArray();
    private TextView tvCode;
    private TextView tvNumber;
    private Spinner spinner;
    /**
     * A name's position is the shared index. For example, "FPJE" at 2 pairs with tvs[2] and
     * ets[2], the money label and field.
     */
    private String[] params = new String[]{"FPLB", "KJJE", "FPJE", "FPRQ", "XFNSRSBH", "FPMM",
            "GFNSRSBH", "NSRMC", "SJ", "SJHM", "SKSKJBH", "WLFPH", "JYM", "SBM", "XXM", "SKM", "CXH", "CXM", "YZMHMM"};

    @Override
    protected void initView() {
        setContentView(R.layout.activity_invoice_more);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ((TextView) findViewById(R.id.tv_title_name)).setText(R.string.label_invoice_more);
        // The save icon submits the form for checking.
        findViewById(R.id.iv_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkInvoice();
            }
        });
        tvCode = (TextView) findViewById(R.id.tv_invoice_code_show);
        tvNumber = (TextView) findViewById(R.id.tv_invoice_number_show);
        TextView tvCateName = (TextView) findViewById(R.id.tv_invoice_category_name);
        TextView tvKJJE = (TextView) findViewById(R.id.tv_invoice_issued_money_name);
        TextView tvMoneyName = (TextView) findViewById(R.id.tv_invoice_money_name);
        TextView tvDateName = (TextView) findViewById(R.id.tv_invoice_date_name);
        TextView tvSellerName = (TextView) findViewById(R.id.tv_invoice_seller_name);
        TextView tvPwdName = (TextView) findViewById(R.id.tv_invoice_secret_name);
        TextView tvBuyerName = (TextView) findViewById(R.id.tv_invoice_buyer_name);
        TextView tvNameName = (TextView) findViewById(R.id.tv_invoice_name_name);
        TextView tvTaxName = (TextView) findViewById(R.id.tv_invoice_tax_name);
        TextView tvPhoneName = (TextView) findViewById(R.id.tv_invoice_phone_name);
        TextView tvCashier = (TextView) findViewById(R.id.tv_invoice_cashier_name);
        TextView tvWL = (TextView) findViewById(R.id.tv_invoice_online_number_name);
        TextView tvValidCode = (TextView) findViewById(R.id.tv_invoice_verify_code_name);
        TextView tvIdentifyCode = (TextView) findViewById(R.id.tv_invoice_identify_code_name);
        TextView tvMessageCode = (TextView) findViewById(R.id.tv_invoice_message_code_name);
        TextView tvTax = (TextView) findViewById(R.id.tv_invoice_fiscal_code_name);
        TextView tvCXCode = (TextView) findViewById(R.id.tv_invoice_query_number_name);
        TextView tvCXCC = (TextView) findViewById(R.id.tv_invoice_query_code_name);
        TextView tvPIN = (TextView) findViewById(R.id.tv_invoice_pin_name);
        tvs[0] = tvCateName;
        tvs[1] = tvKJJE;
        tvs[2] = tvMoneyName;
        tvs[3] = tvDateName;
        tvs[4] = tvSellerName;
        tvs[5] = tvPwdName;
        tvs[6] = tvBuyerName;
        tvs[7] = tvNameName;
        tvs[8] = tvTaxName;
        tvs[9] = tvPhoneName;
        tvs[10] = tvCashier;
        tvs[11] = tvWL;
        tvs[12] = tvValidCode;
        tvs[13] = tvIdentifyCode;
        tvs[14] = tvMessageCode;
        tvs[15] = tvTax;
        tvs[16] = tvCXCode;
        tvs[17] = tvCXCC;
        tvs[18] = tvPIN;
        spinner = (Spinner) findViewById(R.id.sp_invoice);
        EditText etKJJE = (EditText) findViewById(R.id.et_invoice_issued_money);
        EditText etMoney = (EditText) findViewById(R.id.et_invoice_money);
        EditText etDate = (EditText) findViewById(R.id.et_invoice_date);
        EditText etSeller = (EditText) findViewById(R.id.et_invoice_seller);
        EditText etPwd = (EditText) findViewById(R.id.et_invoice_secret);
        EditText etBuyer = (EditText) findViewById(R.id.et_invoice_buyer);
        EditText etName = (EditText) findViewById(R.id.et_invoice_name);
        EditText etTax = (EditText) findViewById(R.id.et_invoice_tax);
        EditText etPhone = (EditText) findViewById(R.id.et_invoice_phone);
        EditText etCashier = (EditText) findViewById(R.id.et_invoice_cashier);
        EditText etWL = (EditText) findViewById(R.id.et_invoice_online_number);
        EditText etValidCode = (EditText) findViewById(R.id.et_invoice_verify_code);
        EditText etIdentifyCode = (EditText) findViewById(R.id.et_invoice_identify_code);
        EditText etMessageCode = (EditText) findViewById(R.id.et_invoice_message);
        EditText etTaxiInvoice = (EditText) findViewById(R.id.et_invoice_fiscal_code);
        EditText etCXCode = (EditText) findViewById(R.id.et_invoice_query_number);
        EditText etCXCC = (EditText) findViewById(R.id.et_invoice_query_code);
        EditText etPIN = (EditText) findViewById(R.id.et_invoice_pin);
        ets[1] = etKJJE;
        ets[2] = etMoney;
        ets[3] = etDate;
        ets[4] = etSeller;
        ets[5] = etPwd;
        ets[6] = etBuyer;
        ets[7] = etName;
        ets[8] = etTax;
        ets[9] = etPhone;
        ets[10] = etCashier;
        ets[11] = etWL;
        ets[12] = etValidCode;
        ets[13] = etIdentifyCode;
        ets[14] = etMessageCode;
        ets[15] = etTaxiInvoice;
        ets[16] = etCXCode;
        ets[17] = etCXCC;
        ets[18] = etPIN;
    }

    private void checkInvoice() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Code and number are read back from the labels that initData filled from the intent
            // extras.
            jsonObject.put("FPDM", tvCode.getText().toString());
            jsonObject.put("FPHM", tvNumber.getText().toString());
            // SparseIntArray keys come in ascending order, so fields are added in params order,
            // not in server order. Example: source keys ["FPJE","FPLB"] give array {0→1, 2→0}. Key
            // 0 reads the spinner against params.get(1).valueList, and key 2 writes the text of
            // ets[2] under params.get(0).key.
            for (int i = 0; i < array.size(); i++) {
                int key = array.keyAt(i);
                if (key == 0) {
                    // the invoice category comes from the spinner instead of an edit text
                    List<InvoiceListParam> list = sourceInvoice.params.get(array.get(key)).valueList;
                    // Every entry whose value equals the selected item, ignoring case, is written.
                    // With duplicates the last match wins, and with no match FPLB is left out.
                    for (int m = 0; m < list.size(); m++) {
                        InvoiceListParam param = list.get(m);
                        if (param.value.equalsIgnoreCase(String.valueOf(spinner
                                .getSelectedItem()))) {
                            // Written under the fixed name "FPLB", while other fields use the key
                            // as the server spelled it.
                            jsonObject.put(params[0], param.key);
                        }
                    }
                } else {
                    // The server's key spelling is kept even when its case differs from params,
                    // because matching in initData ignores case.
                    jsonObject.put(sourceInvoice.params.get(array.get(key)).key, ets[key]
                            .getText().toString());
                }
            }
            // NEW is added only for invoices whose old flag is false.
            if (!sourceInvoice.old) {
                jsonObject.put("NEW", "1");
            }
        } catch (JSONException e) {
            // On a JSON error, the request is still sent with the fields put before the error.
            e.printStackTrace();
        }
        RequestParams params = new RequestParams("utf-8");
        params.addBodyParameter("serviceName", "fpyz.api");
        params.addBodyParameter("methodName", "queryFp");
        params.addBodyParameter("requestJson", jsonObject.toString());
        // mHandler and httpUtils come from BaseActivity. The same httpUtils goes to the callback,
        // so retries use the same client.
        httpUtils.configCookieStore(new PreferencesCookieStore(this));
        // The jsonObject handed to the callback is exactly what retry() resends.
        httpUtils.send(HttpRequest.HttpMethod.POST,
                "https://prep.ls.leshui365.com/fapiao/servlet/webServlet", params, new InvoiceCheckCallBack(mHandler, this, jsonObject, httpUtils) {

                    @Override
                    public void onHandleResult(ArrayList<InvoiceResult> list, JSONObject object) {
                        // Because this screen finishes before the next one starts, going back from
                        // the result screen skips this form.
                        InvoiceMore.this.finish();
                        Intent intent = new Intent(InvoiceMore.this, InvoiceShowResult.class);
                        // list may be null if the response had no "list"; InvoiceShowResult then
                        // closes itself.
                        intent.putExtra("common_data", list);
                        intent.putExtra("common_entity", object.toString());
                        startActivity(intent);
                    }
                });
    }

    @Override
    protected void initData() {
        // Expects "common_data" to hold a serializable Invoice and "FPDM" and "FPHM" to hold
        // strings.
        sourceInvoice = (Invoice) getIntent().getSerializableExtra("common_data");
        String code = getIntent().getStringExtra("FPDM");
        String number = getIntent().getStringExtra("FPHM");
        tvNumber.setText(number);
        tvCode.setText(code);
        // Each source parameter is compared with all 19 names, ignoring case. A key that matches
        // none gets no row and is never sent. If two source parameters match the same name, the
        // later one overwrites the earlier in array.
        for (int i = 0; i < sourceInvoice.params.size(); i++) {
            for (int j = 0; j < params.length; j++) {
                if (params[j].equalsIgnoreCase(sourceInvoice.params.get(i).key)) {
                    array.put(j, i);
                    tvs[j].setVisibility(View.VISIBLE);
                    if (j == 0) {
                        spinner.setVisibility(View.VISIBLE);
                        // The spinner lists getKeyList() of the category parameter, and
                        // checkInvoice maps the chosen text back through valueList.
                        spinner.setAdapter(new StringAdapter(sourceInvoice.params.get(i)
                                .getKeyList(), this));
                    } else {
                        ets[j].setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before initData, which fills the views that initView looks up.
        initView();
        initData();
    }

    /**
     * Shows each string of the list in an item_only_textview row.
     */
    private static class StringAdapter extends CLBaseAdapter<String> {
        public StringAdapter(List<String> list, Context context) {
            super(list, context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflated rows keep their ViewHolder as the tag, so recycled rows skip the
            // findViewById lookup.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_only_textview, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv.setText(getItem(position));
            return convertView;
        }
    }

    private static class ViewHolder {
        public TextView tv;

        public ViewHolder(View view) {
            this.tv = (TextView) view.findViewById(R.id.tv_item);
            // Gravity is set once per inflated row, not on every bind.
            this.tv.setGravity(Gravity.CENTER_VERTICAL);
        }
    }
}
