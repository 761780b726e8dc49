/*
 * Edits the ticket-buyer details (document type, number, name, phone, email) and saves them both
 * on the server and locally. initData fills the form from spManager's stored TicketInfo. The
 * card-type text view is filled by a popup list built from the ids array. getData validates the
 * form, maps the chosen type label to a numeric type, and builds a TicketInfo; uploadMessage posts
 * it as JSON, and CallBackListener stores that same object locally when the server answers with
 * code 100000 and then closes the screen.
 */
package com.obdevo.chailv.main.center;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.account.view.SelectAccountInvoicePopWindow;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.base.BaseRequestCallBack;
import com.obdevo.chailv.utils.RegexUtils;
import com.obdevo.chailv.utils.ToastUtils;
import com.obdevo.chailv.utils.phone.PhoneNetUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.PreferencesCookieStore;
import com.umeng.message.PushAgent;

import java.nio.charset.UnsupportedCharsetException;
import java.util.Arrays;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述: 购票信息
 */

public class TicketMessage extends BaseActivity implements View.OnClickListener {
    /**
     * Holds the chosen document label, set either by initData or by the selection popup; getData
     * reads the type back from this text.
     */
    private TextView tv_type;
    private EditText et_card_number;
    private EditText et_name;
    private EditText et_phone;
    private EditText et_email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ticket_message_layout);
        PushAgent.getInstance(this).onAppStart();
        initView();
        initData();
    }

    @Override
    protected void initView() {
        ImageView iv_close = (ImageView) findViewById(R.id.iv_back);
        TextView tv_title = (TextView) findViewById(R.id.tv_title_name);
        ImageView iv_save = (ImageView) findViewById(R.id.iv_save);
        tv_title.setText(getResources().getString(R.string.ticket_message));
        iv_close.setOnClickListener(this);
        iv_save.setOnClickListener(this);
        LinearLayout ll_card_type = (LinearLayout) findViewById(R.id.ll_card_type);
        et_card_number = (EditText) findViewById(R.id.et_card_number);
        et_name = (EditText) findViewById(R.id.et_name);
        et_phone = (EditText) findViewById(R.id.et_phone_number);
        et_email = (EditText) findViewById(R.id.et_email);
        tv_type = (TextView) findViewById(R.id.tv_card_type);
        ll_card_type.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        if(spManager.getTicketInfo()!=null){
            // Type codes map to labels as 1 ID card, 2 passport, 3 Hong Kong, 4 Taiwan, 5 soldier;
            // any other code leaves the label as it is in the layout.
            switch (spManager.getTicketInfo().getIdCardType()){
                case 1:
                    tv_type.setText(R.string.ticket_id);
                    break;
                case 2:
                    tv_type.setText(R.string.ticket_passport);
                    break;
                case 3:
                    tv_type.setText(R.string.ticket_hongkong);
                    break;
                case 4:
                    tv_type.setText(R.string.ticket_taiwan);
                    break;
                case 5:
                    tv_type.setText(R.string.ticket_soldier);
                    break;
                default:
                    break;
            }
            // getTicketInfo is called again for each field instead of being kept in a local
            // variable.
            et_card_number.setText(spManager.getTicketInfo().getIdCardNum());
            et_name.setText(spManager.getTicketInfo().getUserName());
            et_phone.setText(spManager.getTicketInfo().getPhoneNum());
            et_email.setText(spManager.getTicketInfo().getEmail());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_save:
                getData();
                break;
            case R.id.ll_card_type:
                onPause();
                // The popup gets tv_type and the ids string array, so the label it writes must
                // match one of the strings that getData compares against.
                SelectAccountInvoicePopWindow invoicePopWindow = new SelectAccountInvoicePopWindow(TicketMessage.this, tv_type, Arrays.asList(getResources().getStringArray(R.array.ids)));
                invoicePopWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            default:
                break;
        }
    }

    /**
     * 获取信息
     */
    private void getData() {
        String phone = et_phone.getText().toString().trim();
        // Unlike the profile screen there is no empty check here, so phone and email are always
        // run through RegexUtils.
        if (!RegexUtils.regularPhone(phone)) {
            ToastUtils.showToast(TicketMessage.this, R.string.register_error_1_phone);
        } else {
            String email = et_email.getText().toString().trim();
            if (!RegexUtils.regularEmail(email)) {
                ToastUtils.showToast(TicketMessage.this, R.string.register_error_1_email);
            } else {
                String card_number = et_card_number.getText().toString().trim();
                String name = et_name.getText().toString().trim();
                String card_type = tv_type.getText().toString().trim();
                TicketInfo ticketInfo = new TicketInfo();
                // Reverses the mapping in initData: the label text picks the numeric type. A label
                // that matches none of the five strings leaves the type at TicketInfo's default.
                if (card_type.equals(getResources().getString(R.string.ticket_soldier))) {
                    ticketInfo.setIdCardType(5);
                } else if (card_type.equals(getResources().getString(R.string.ticket_id))) {
                    ticketInfo.setIdCardType(1);
                } else if (card_type.equals(getResources().getString(R.string.ticket_passport))) {
                    ticketInfo.setIdCardType(2);
                } else if (card_type.equals(getResources().getString(R.string.ticket_hongkong))) {
                    ticketInfo.setIdCardType(3);
                } else if (card_type.equals(getResources().getString(R.string.ticket_taiwan))) {
                    ticketInfo.setIdCardType(4);
                }
                ticketInfo.setEmail(email);
                ticketInfo.setIdCardNum(card_number);
                ticketInfo.setPhoneNum(phone);
                ticketInfo.setUserName(name);
                // User id and secret id are both filled from getUserId, and only when a user is
                // stored.
                if(spManager.getUserInfo()!=null){
                    ticketInfo.setUserId(spManager.getUserInfo().getUserId());
                    ticketInfo.setScretId(spManager.getUserInfo().getUserId());
                }
                uploadMessage(ticketInfo);
            }
        }

    }

    private void uploadMessage(TicketInfo message) {
        // With no network the method returns without any message and nothing is sent.
        if(!PhoneNetUtils.isNetConnecting(TicketMessage.this)){
             return;
        }
        // Without a stored user the request is also skipped, with no feedback.
        if (spManager.getUserInfo() != null) {
            try {
                // gson serializes the TicketInfo, and the JSON text is sent as a UTF-8
                // application/json body.
                JSONObject jsonObject = new JSONObject(gson.toJson(message));
                RequestParams params = new RequestParams();
                params.setContentType("application/json");
                params.setBodyEntity(new StringEntity(jsonObject.toString(), "utf-8"));
                httpUtils.configCookieStore(new PreferencesCookieStore(TicketMessage.this));
                // The returned handler replaces httpHandler, and the same TicketInfo is handed to
                // the callback for local storage.
                httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST,
                        "https://api.app-server.example/api/UserInfoAction/updateUserScretInfo",
                        params,
                        new CallBackListener(mHandler, TicketMessage.this,message));
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (UnsupportedCharsetException e) {
                e.printStackTrace();
            }
        }
    }

    class CallBackListener extends BaseRequestCallBack<String> {
        /**
         * The object that was sent; on success it is stored as it is, rather than any data from
         * the reply.
         */
        private TicketInfo info;

        public CallBackListener(Handler mHandler, Context context,TicketInfo info) {
            super(mHandler, context);
            this.info=info;
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            // Sends 1001 to the activity handler before the reply is examined.
            TicketMessage.this.mHandler.sendEmptyMessage(1001);
            String result = responseInfo.result;
            // An empty reply, a reply without "msgCode", or a code other than 100000 leaves the
            // screen open with no message.
            if (!TextUtils.isEmpty(result)) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.has("msgCode")) {
                        int rc = jsonObject.getInt("msgCode");
                        switch (rc) {
                            case 100000:
                                // The state is set to 1 before storing, so the local copy is
                                // marked as saved on the server.
                                info.setTicketInfo_state(1);
                                TicketMessage.this.spManager.setTicketInfo(info);
                                TicketMessage.this.finish();
                                break;
                            default:
                                break;
                        }
                    }
                } catch (JSONException e) {
                    // Malformed JSON is only logged.
                    e.printStackTrace();
                }
            }

        }
    }


}
