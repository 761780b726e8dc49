/*
 * Lists the device's SMS messages in sorted order, lets the user mark exactly one, and posts it as
 * JSON to the expense service so it can be turned into an account record. initData loads the
 * messages through SMSUtils and gives the sorted list to SMSAdapter. ItemClickListener writes the
 * tapped message into selectSMS and updates the select flags, and the confirm button's sendToBack
 * reads selectSMS. The reply goes through ResultCallBack to dealResult; on success it builds an
 * Account, picks the target screen by account type in setIntent, starts that screen with the
 * account attached and closes this one. initView must run before initData, because parseSMS sets
 * the adapter on lv_sms.
 */
package com.obdevo.chailv.setting.sms;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.account.car.Car;
import com.obdevo.chailv.account.entity.Account;
import com.obdevo.chailv.account.hotel.Hotel;
import com.obdevo.chailv.account.other.Other;
import com.obdevo.chailv.account.traffic.Traffic;
import com.obdevo.chailv.account.view.SelectAccountSort;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.base.BaseRequestCallBack;
import com.obdevo.chailv.user.User;
import com.obdevo.chailv.utils.ToastUtils;
import com.obdevo.chailv.utils.phone.PhoneNetUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.PreferencesCookieStore;
import com.umeng.message.PushAgent;

import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class ImportSms extends BaseActivity implements View.OnClickListener {

    // view
    private ListView lv_sms;

    // adapter
    private SMSAdapter smsAdapter;

    /**
     * Holds this activity. It is assigned in initData and used by dealResult for toasts and for
     * finish.
     */
    private Activity context;
    /**
     * The logged-in user, read once in initData; while it is null, sendToBack only shows the login
     * error toast.
     */
    private User user;
    private List<SMSContent> list;

    /**
     * The message picked in the list. It stays null until an item is tapped, and sendToBack
     * refuses to send while it is null.
     */
    private SMSContent selectSMS;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up any views.
        setContentView(R.layout.account_import_sms_layout);
        PushAgent.getInstance(this).onAppStart();
        initView();
        initData();
    }

    @Override
    protected void initView() {
        ImageView iv_close = (ImageView) findViewById(R.id.iv_back);
        ImageView iv_save = (ImageView) findViewById(R.id.iv_save);
        TextView tv_title = (TextView) findViewById(R.id.tv_title_name);
        // The shared title bar's save icon is hidden because this screen has no save action.
        if (iv_save.getVisibility() == View.VISIBLE) {
            iv_save.setVisibility(View.GONE);
        }
        tv_title.setText(R.string.account_sms);

        iv_close.setOnClickListener(this);
        lv_sms = (ListView) findViewById(R.id.lv_sms);

        Button btn_confirm = (Button) findViewById(R.id.btn_sms_confirm);
        btn_confirm.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        context = this;
        user = spManager.getUserInfo();
        list = SMSUtils.getSms(this);
        parseSMS();

    }

    /**
     * 排序
     */
    private void parseSMS() {

        // Sorts in place by SMSContent's natural ordering. The adapter and the click listener get
        // the same list object, so list positions match the sorted order.
        Collections.sort(list);
        smsAdapter = new SMSAdapter(list, this);
        lv_sms.setAdapter(smsAdapter);
        lv_sms.setOnItemClickListener(new ItemClickListener(list));

    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_back:
                super.onBackPressed();
                break;

            case R.id.btn_sms_confirm:

                try {
                    sendToBack();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                break;

            default:
                break;
        }
    }

    private void sendToBack() throws UnsupportedEncodingException {


        // The checks run in order (network, login, selection); the first one that fails shows its
        // toast and nothing is sent.
        if (!PhoneNetUtils.isNetConnecting(this)) {
            ToastUtils.showToast(this, R.string.network_unavailable);
        } else if (user == null) {
            ToastUtils.showToast(this, R.string.sms_parse_login_error);
        } else if (selectSMS == null) {
            ToastUtils.showToast(this, R.string.sms_parse_no_select);
        } else {

            // The user id is written onto the selected list item itself before serialization, so
            // it travels inside the JSON body.
            selectSMS.setUserId(user.getUserId());
            String reqString = gson.toJson(selectSMS);
            RequestParams params = new RequestParams("utf-8");
            params.setContentType("application/json");
            params.setBodyEntity(new StringEntity(reqString, "utf-8"));
            // A cookie store kept in preferences is attached so that stored session cookies go
            // with the POST.
            httpUtils.configCookieStore(new PreferencesCookieStore(this));
            // The send is asynchronous; the reply arrives later in ResultCallBack, which is built
            // with the shared mHandler.
            httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST,
                    "https://api.expense.example/service/SMSCountAction/androidSMS", params,
                    new ResultCallBack(mHandler, this));

        }
    }

    class ResultCallBack extends BaseRequestCallBack<String> {


        public ResultCallBack(Handler mHandler, Context context) {
            super(mHandler, context);
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {

            // Message 1001 goes out before the body is examined, so it is sent for empty, valid
            // and unparseable replies alike.
            mHandler.sendEmptyMessage(1001);
            if (!TextUtils.isEmpty(responseInfo.result)) {
                try {
                    JSONObject result = new JSONObject(responseInfo.result);
                    dealResult(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                ToastUtils.showToast(ImportSms.this, R.string.server_request_failed);
            }
        }
    }

    private void dealResult(JSONObject result) {

        try {
            // Only a msgCode that is present and equal to 100000 counts as success; a missing or
            // different code shows the parse-failure toast. A non-numeric code throws and is only
            // logged.
            if (result.has("msgCode") && result.getInt("msgCode") == 100000) {

                // The "result" field must hold the Account as a JSON string; if it is missing,
                // getString throws and the catch below only logs it.
                Account accounts = gson.fromJson(result.getString("result"), Account.class);
                Intent data = new Intent();
                // The target class is chosen before the account extra is attached.
                setIntent(data, accounts);
                Bundle bundle = new Bundle();
                bundle.putSerializable("sms_import", accounts);
                data.putExtras(bundle);
                startActivity(data);
                // This screen closes after starting the editor, so going back from the editor does
                // not return to the SMS list.
                context.finish();
            } else {
                ToastUtils.showToast(context, R.string.sms_parse_failure);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * 设置intent的目标activity
     */
    private void setIntent(Intent intent, Account accounts) {

        // Types 9, 10, 11, 13 and 14 open Traffic, 12 opens Car, 16 opens Hotel, and 15 and 17
        // open Other, each passing its type as sms_tag; for example, type 16 opens Hotel with
        // sms_tag 16. Any other type opens SelectAccountSort with no sms_tag.
        switch (accounts.getAccountsType()) {
            case 9:

                intent.setClass(this, Traffic.class);
                intent.putExtra("sms_tag", 9);
                break;

            case 10:

                intent.setClass(this, Traffic.class);
                intent.putExtra("sms_tag", 10);
                break;

            case 11:

                intent.setClass(this, Traffic.class);
                intent.putExtra("sms_tag", 11);
                break;

            case 12:

                intent.setClass(this, Car.class);
                intent.putExtra("sms_tag", 12);

                break;

            case 13:

                intent.setClass(this, Traffic.class);
                intent.putExtra("sms_tag", 13);
                break;

            case 14:

                intent.setClass(this, Traffic.class);
                intent.putExtra("sms_tag", 14);
                break;

            case 15:

                intent.setClass(this, Other.class);
                intent.putExtra("sms_tag", 15);
                break;

            case 16:

                intent.setClass(this, Hotel.class);
                intent.putExtra("sms_tag", 16);
                break;

            case 17:

                intent.setClass(this, Other.class);
                intent.putExtra("sms_tag", 17);
                break;

            default:

                intent.setClass(this, SelectAccountSort.class);
                break;
        }

    }

    /**
     * Single-choice selection over the same list the adapter displays.
     */
    class ItemClickListener implements AdapterView.OnItemClickListener {

        private List<SMSContent> listFilter;

        public ItemClickListener(List<SMSContent> list) {

            this.listFilter = list;
        }


        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // The position indexes listFilter directly. This is valid because it is the same
            // sorted list the adapter shows.
            selectSMS = listFilter.get(position);
            // All flags are cleared and then one is set, so at most one row shows as selected;
            // tapping the selected row again keeps it selected.
            for (int i = 0; i < listFilter.size(); i++) {
                listFilter.get(i).setSelect(false);
            }
            selectSMS.setSelect(true);
            // Redraws the rows so the check icons reflect the new flags.
            smsAdapter.refresh(listFilter);
        }
    }

}
