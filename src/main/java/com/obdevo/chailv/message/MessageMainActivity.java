/*
 * Keeps the message screen, which shows stored messages under three tabs (user, system and
 * broadcast). During onCreate, initData starts a pull through MessageUtils.getMessage and passes a
 * resetCallBack. Each success path of that chain ends in setCheckList. setCheckList reloads every
 * row from MessageDBManager, sorts the rows into three lists by the prefix of message_type, and
 * binds a new adapter for the checked tab. Switching tabs refreshes that adapter with the matching
 * list. Tapping a row opens MessageDetailActivity with request code 10, and a RESULT_OK return
 * reloads the lists. A "message_close" broadcast finishes the screen.
 */
package com.obdevo.chailv.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.base.BaseRequestCallBack;
import com.obdevo.chailv.message.activity.MessageDetailActivity;
import com.obdevo.chailv.message.entity.MessageData;
import com.obdevo.chailv.message.entity.UserMessage;
import com.obdevo.chailv.message.utils.MessageUtils;
import com.obdevo.chailv.utils.ToastUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.util.PreferencesCookieStore;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息列表
 */
public class MessageMainActivity extends BaseActivity implements View.OnClickListener {
    private MessageDBManager dBManager;
    /**
     * These three lists are filled only by dealData and are cleared at the start of each
     * setCheckList. The adapter and ItemClickListener read these same objects, so they must stay
     * the same instances rather than be reassigned.
     */
    private List<Map<String, String>> listSystem, listAd, listUser;
    private MessageAdapter messageAdapter;
    private ListView lvMessage;
    private RadioGroup rGroup;
    private BroadcastReceiver messageCloseReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dingding_layout);
        PushAgent.getInstance(this).onAppStart();
        initView();
        initData();
    }

    @Override
    protected void initView() {
        findViewById(R.id.iv_save).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.tv_title_name)).setText(R.string.message);
        ImageView dingClose = (ImageView) findViewById(R.id.iv_back);
        dingClose.setOnClickListener(this);
        lvMessage = (ListView) findViewById(R.id.lv_message);
        rGroup = (RadioGroup) findViewById(R.id.rg_list);
        LinearLayout llNoData = (LinearLayout) findViewById(R.id.ll_no_data);
        lvMessage.setEmptyView(llNoData);

    }

    @Override
    protected void initData() {
        dBManager = new MessageDBManager(this);
        // Any broadcast with action "message_close" closes this screen. The receiver is registered
        // in onStart and unregistered in onDestroy.
        messageCloseReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                finish();
            }
        };
        listUser = new ArrayList<>();
        listSystem = new ArrayList<>();
        listAd = new ArrayList<>();
        // The adapter starts with no data so CheckListener has an object to refresh if the user
        // switches tabs before the first load ends. It is not attached to the list until
        // setCheckList runs.
        messageAdapter = new MessageAdapter(this, null);
        httpUtils.configCookieStore(new PreferencesCookieStore(this));
        // MessagePullCallBack stores the pulled messages and then sends the reset request with
        // this resetCallBack. It also hands the pull reply straight to this callback when nothing
        // changed, so setCheckList runs in either case.
        MessageUtils.getMessage(httpUtils, this, mHandler, new resetCallBack(mHandler, this));
        rGroup.setOnCheckedChangeListener(new CheckListener());
        lvMessage.setOnItemClickListener(new ItemClickListener());

    }

    @Override
    protected void onStart() {
        super.onStart();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("message_close");
        registerReceiver(messageCloseReceiver, intentFilter);
    }

    private void setCheckList() {
        // The lists are cleared first so that a reload after returning from the detail screen does
        // not append each row a second time.
        listUser.clear();
        listSystem.clear();
        listAd.clear();
        List<Map<String, String>> listData = dBManager.querySQLite("", null);
        dealData(listData);
        // A fresh adapter is built for the checked tab's list. If no radio button is checked,
        // nothing is bound, but the dialog is still dismissed below.
        switch (rGroup.getCheckedRadioButtonId()) {
            case R.id.rb_user:
                messageAdapter = new MessageAdapter(this, listUser);
                lvMessage.setAdapter(messageAdapter);
                break;
            case R.id.rb_sys:
                messageAdapter = new MessageAdapter(this, listSystem);
                lvMessage.setAdapter(messageAdapter);
                break;
            case R.id.rb_ad:
                messageAdapter = new MessageAdapter(this, listAd);
                lvMessage.setAdapter(messageAdapter);
                break;
            default:
                break;
        }
        // dismiss the loading dialog
        mHandler.sendEmptyMessage(1001);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }

    private void dealData(List<Map<String, String>> listData) {
        // Rows are sorted by the prefix of message_type and keep their query order. For example,
        // "USER_x" goes to listUser, "SYS_x" to listSystem, "BCx" to listAd, and a type with any
        // other prefix is dropped.
        if (listData != null && listData.size() > 0)
            for (int i = 0; i < listData.size(); i++) {
                Map<String, String> map = listData.get(i);
                String type = map.get("message_type");
                if (type.startsWith("USER")) {
                    listUser.add(map);
                } else if (type.startsWith("SYS")) {
                    listSystem.add(map);
                } else if (type.startsWith("BC")) {
                    listAd.add(map);
                }
            }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 10 matches startActivityForResult in ItemClickListener. Only a RESULT_OK
        // return reloads the lists from the database.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 10:
                    setCheckList();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (messageCloseReceiver != null)
            unregisterReceiver(messageCloseReceiver);
    }

    /**
     * Gets either the reset reply or, from MessagePullCallBack, the pull reply itself. Any
     * non-empty body leads to a reload of the stored messages.
     */
    class resetCallBack extends BaseRequestCallBack<String> {

        public resetCallBack(Handler mHandler, Context context) {
            super(mHandler, context);
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            String result = responseInfo.result;
            if (TextUtils.isEmpty(result)) {
                ToastUtils.showToast(MessageMainActivity.this, R.string.server_request_failed);
            } else
                setCheckList();

        }

        @Override
        public void onFailure(HttpException error, String detailedMessage) {
            // The error body is read as JSON for its "rc" value. A missing rc becomes -1 and falls
            // to the default handling, as do a body that isn't JSON and an empty body.
            if (!TextUtils.isEmpty(error.getExceptionResponse())) {
                try {
                    JSONObject object = new JSONObject(error.getExceptionResponse());
                    int rc = object.optInt("rc", -1);
                    switch (rc) {
                        case 2007:
                            setCheckList();
                            break;
                        case 2010:
                            // Starts a whole new pull with a fresh resetCallBack, so the loading
                            // dialog is shown again and the full chain repeats.
                            MessageUtils.getMessage(MessageMainActivity.this.httpUtils, MessageMainActivity.this, MessageMainActivity.this.mHandler, new resetCallBack(MessageMainActivity.this.mHandler, MessageMainActivity.this));
                            break;
                        default:
                            super.onFailure(error, detailedMessage);
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    super.onFailure(error, detailedMessage);
                }
            } else {
                super.onFailure(error, detailedMessage);
            }
        }
    }

    private class CheckListener implements RadioGroup.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Only the adapter's data is swapped here. The bound adapter stays the one built by
            // setCheckList.
            switch (checkedId) {
                case R.id.rb_user:
                    messageAdapter.refresh(listUser);
                    break;
                case R.id.rb_sys:
                    messageAdapter.refresh(listSystem);
                    break;
                case R.id.rb_ad:
                    messageAdapter.refresh(listAd);
                    break;
                default:
                    break;
            }
        }
    }

    private class ItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Map<String, String> map = null;
            // The position indexes the list of the checked tab. This holds only while the adapter
            // shows that same list in the same order, which CheckListener and setCheckList keep.
            switch (rGroup.getCheckedRadioButtonId()) {
                case R.id.rb_user:
                    map = listUser.get(position);
                    break;
                case R.id.rb_sys:
                    map = listSystem.get(position);
                    break;
                case R.id.rb_ad:
                    map = listAd.get(position);
                    break;
                default:
                    break;
            }
            if (map != null) {
                String messageValues = map.get("message_values");
                // Rows with an empty message_values do nothing when tapped. Otherwise the stored
                // JSON is parsed into MessageData, and its type, title, text and create time are
                // copied into the UserMessage passed to the detail screen.
                if (!TextUtils.isEmpty(messageValues)){
                    MessageData messageData = gson.fromJson(messageValues,MessageData.class);
                    Intent intent = new Intent(MessageMainActivity.this, MessageDetailActivity.class);
                    UserMessage message = new UserMessage();
                    message.setType(messageData.getType());
                    message.setTitle(messageData.getTitle());
                    message.setText(messageData.getText());
                    message.setCreateTime(messageData.getCreateTime());
                    intent.putExtra("delivery_entity", message);
                    // The row's message_id travels under the key "plan_data". The result of
                    // request code 10 comes back to onActivityResult.
                    intent.putExtra("plan_data", map.get("message_id"));
                    startActivityForResult(intent, 10);
                }
            }
        }
    }
}
