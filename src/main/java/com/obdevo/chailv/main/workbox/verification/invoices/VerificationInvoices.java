/*
 * Shows the screen where the user enters an invoice code and number, or starts a scan. doSubmit
 * checks the network and the input lengths, then opens InvoicesContent with BILLCODE and
 * BILLNUMBER extras. The scan icon creates a timestamped cache file and starts BillCamera for a
 * result. onActivityResult opens ImageOverView on that photo once it exists. The activity also
 * keeps an invoice code list stored as Gson JSON under the "invoice" preference key:
 * updateInvoiceData fills it from a remote service, loadLocalInvoice reads it back, and getInvoice
 * picks the entry whose code prefixes a given code.
 */
package com.obdevo.chailv.main.workbox.verification.invoices;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.main.workbox.verification.BillCamera;
import com.obdevo.chailv.main.workbox.verification.ImageOverView;
import com.obdevo.chailv.main.workbox.verification.invoices.bean.Invoice;
import com.obdevo.chailv.utils.FileUtils;
import com.obdevo.chailv.utils.ToastUtils;
import com.obdevo.chailv.utils.phone.PhoneNetUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.message.PushAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class VerificationInvoices extends BaseActivity implements View.OnClickListener {

    /**
     * getInvoice accepts a matching entry whose code is in this list only if that entry's old flag
     * is false.
     */
    private final ArrayList<String> newTickets = new ArrayList<>();
    /**
     * Replaced wholesale by Gson results, so it can become null when the stored string is empty.
     */
    private ArrayList<Invoice> invoices = new ArrayList<>();
    /**
     * Path of the pending scan, kept from the click until onActivityResult.
     */
    private File result;
    private EditText et_code;
    private EditText et_number;

    /**
     * Must be assigned before any method that reads or writes the "invoice" key runs.
     */
    private SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.verfication_invoices_layout);

        PushAgent.getInstance(this).onAppStart();

        initView();
        initData();
    }

    @Override
    protected void initView() {
        ImageView iv_close = (ImageView) findViewById(R.id.iv_back);
        TextView tv_title = (TextView) findViewById(R.id.tv_title_name);
        ImageView iv_save = (ImageView) findViewById(R.id.iv_save);
        Button btn_add = (Button) findViewById(R.id.btn_bill_submit);
        et_code = (EditText) findViewById(R.id.et_bill_code);
        et_number = (EditText) findViewById(R.id.et_bill_number);

        btn_add.setOnClickListener(this);
        iv_close.setOnClickListener(this);
        iv_save.setOnClickListener(this);

        tv_title.setText(getResources().getString(R.string.verfication_query_invoices));
        iv_save.setImageResource(R.drawable.btn_saomiao);
    }

    @Override
    protected void initData() {
    }

    /**
     * 读取本地保存的发票数据
     */
    private void loadLocalInvoice() {
        // With the default "", Gson returns null, which the check below treats the same as an
        // empty list.
        String foods = preferences.getString("invoice", "");
        invoices = gson.fromJson(foods, new TypeToken<ArrayList<Invoice>>() {
        }.getType());
        if (invoices == null || invoices.size() == 0) {
            ToastUtils.showToast(this, "没有发票查验数据，无法继续");
            finish();
        }
    }

    private void updateInvoiceData() {
        RequestParams params = new RequestParams("UTF-8");
        params.addBodyParameter("serviceName", "fpyz.api");
        params.addBodyParameter("methodName", "getSimpleDataModel");
        params.addBodyParameter("requestJson", "{}");
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://prep.ls.leshui365.com/fapiao/servlet/webServlet", params,
                new InvoiceCallBack(mHandler) {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // The handler receives 1001 before parsing starts, whatever the reply
                        // contains.
                        VerificationInvoices.this.mHandler.sendEmptyMessage(1001);

                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);

                            //获取返回码
                            String rtnCode = (String) jsonObject.remove("RtnCode");

                            //有更新发票信息
                            if (rtnCode.equals("00")) {
                                Iterator<String> keys = jsonObject.keys();
                                while (keys.hasNext()) {
                                    String key = keys.next();
                                    // Runs of '=' collapse to one, so "ab===c " becomes "ab=c".
                                    String value = jsonObject.getString(key).replaceAll("=+", "=").trim();
                                    // Appends to the list already in memory rather than starting a
                                    // new one, so earlier entries stay and a repeated key gives a
                                    // second entry.
                                    invoices.add(new Invoice(key, value));
                                }

                                // The list is saved, and the save time recorded, only when it
                                // holds at least one entry.
                                if (invoices.size() > 0) {
                                    SharedPreferences.Editor edit = preferences.edit();
                                    edit.putString("invoice", gson.toJson(invoices)).apply();
                                    spManager.setInvoiceSaveTime(System.currentTimeMillis());
                                }
                            } else {
                                ToastUtils.showToast(VerificationInvoices.this, "获取不到最新的发票信息");
                                // Any code other than "00" falls back to the copy saved earlier.
                                invoices = gson.fromJson(preferences.getString("invoice", ""), new TypeToken<ArrayList<Invoice>>() {
                                }.getType());
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A reply that cannot be parsed uses the same stored fallback.
                            invoices = gson.fromJson(preferences.getString("invoice", ""), new TypeToken<ArrayList<Invoice>>() {
                            }.getType());
                        }

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        super.onFailure(error, msg);
                        ToastUtils.showToast(VerificationInvoices.this, R.string.server_request_failed);
                        // A network failure shows a toast and also reloads the stored list.
                        invoices = gson.fromJson(preferences.getString("invoice", ""), new TypeToken<ArrayList<Invoice>>() {
                        }.getType());
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_bill_submit://提交发票查询
                doSubmit();
                break;
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_save:
                //扫描发票
                result = FileUtils.getCacheFile(String.valueOf(System.currentTimeMillis()));
                if (result == null) {
                    ToastUtils.showToast(VerificationInvoices.this, R.string.sd_error_hint_1);
                    break;
                }
                Intent intent = new Intent(this, BillCamera.class);
                intent.putExtra("sms_tag", result.getAbsolutePath());
                // Request code 1 is checked again in onActivityResult.
                startActivityForResult(intent, 1);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // BillCamera's success is result code 1, not RESULT_OK.
        if (resultCode == 1) {
            // The file must exist, so a scan that was cancelled before the photo was written opens
            // nothing.
            if (requestCode == 1 && result != null && result.exists()) {
                Intent intent = new Intent(this, ImageOverView.class);
                intent.putExtra("city_list_title", result.getAbsolutePath());
                // Here "sms_tag" carries a fixed marker, while for BillCamera the same key carried
                // the file path.
                intent.putExtra("sms_tag", "Invoices");
                startActivity(intent);
            }
        }
    }

    /**
     * 准备查验发票请求
     */
    private void doSubmit() {
        // Checks run in order and stop at the first failure: empty code, empty number, code length
        // other than 10 or 12, then number shorter than 8. Code "1370212345" with number
        // "12345678" passes. The region is checked later by InvoicesContent.
        if (!PhoneNetUtils.isNetConnecting(this)) {
            ToastUtils.showToast(this, R.string.network_unavailable);
        } else {
            String bill_code = et_code.getText().toString().trim();
            String bill_number = et_number.getText().toString().trim();

            if (TextUtils.isEmpty(bill_code)) {
                ToastUtils.showToast(this, R.string.verfication_invoices_code_error);
            } else if (TextUtils.isEmpty(bill_number)) {
                ToastUtils.showToast(this, R.string.verfication_invoices_number_error);
            } else if (bill_code.length() != 10 && bill_code.length() != 12) {
                ToastUtils.showToast(this, R.string.verfication_invoices_code_error_1);
            } else if (bill_number.length() < 8) {
                ToastUtils.showToast(this, R.string.verfication_invoices_number_error_1);
            } else {
                Intent intent = new Intent(this, InvoicesContent.class);
                intent.putExtra("BILLCODE", bill_code);
                intent.putExtra("BILLNUMBER", bill_number);
                startActivity(intent);
            }
        }
    }

    /**
     * Scans invoices in order and stops at the first accepted match, so the returned list has zero
     * or one entry. invoices must not be null here.
     */
    private ArrayList<Invoice> getInvoice(String invoice) {

        ArrayList<Invoice> validList = new ArrayList<>();

        for (Invoice inv : invoices) {

            Invoice tmp = null;

            if (invoice.startsWith(inv.code)) {
                tmp = inv;
            } else {
                // Codes shorter than 5 are used whole, so they can only match through the
                // full-code branch above. For "14401" the code is cut to "144".
                String tmpCode = inv.code.length() >= 5 ? inv.code.substring(0, inv.code.length() - 2) : inv.code;
                if (invoice.startsWith(tmpCode)) {
                    // 排除在截短代码后接 001、02、002 的发票代码
                    boolean isNotNew1 = invoice.startsWith(tmpCode + "001");
                    // For "144", input "1440312" passes all three exclusions and matches, while
                    // "14400123" is rejected because it starts with "144001".
                    boolean isNotNew2 = invoice.startsWith(tmpCode + "02");
                    boolean isNotNew3 = invoice.startsWith(tmpCode + "002");
                    if (!isNotNew1 & !isNotNew2 & !isNotNew3) {
                        tmp = inv;
                    }
                }
            }

            if (tmp == null) {
                continue;
            }

            // 不在 newTickets 中的代码，或非旧版的代码，取第一个匹配项
            if (!newTickets.contains(tmp.code)) {
                validList.add(tmp);
                break;
            } else if (!tmp.old) {
                validList.add(tmp);
                break;
            }
        }

        return validList;
    }

}
