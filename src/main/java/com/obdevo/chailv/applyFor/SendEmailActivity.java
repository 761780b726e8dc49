/*
 * Collects e-mail addresses and asks the server to mail an apply form or a reimbursement to them.
 * onCreate stores the launch extras (start_type, simple_data, delivery_entity) in fields that
 * sendEmail later uses to choose one of three request paths. It also builds the EmailAdapter that
 * holds the typed addresses and starts an async fetch of company contacts that can prefill a
 * default address. Each successful send posts an EmailEvent and closes the screen. In the chained
 * path, isErr carries the outcome of the first request into the error handler of the second.
 */
package com.obdevo.chailv.applyFor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.obdevo.chailv.R;
import com.obdevo.chailv.applyFor.adapter.EmailAdapter;
import com.obdevo.chailv.applyFor.event.EmailEvent;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.company.CompanyContact;
import com.obdevo.chailv.company.entity.Company;
import com.obdevo.chailv.keyValue.KeyValue;
import com.obdevo.chailv.net.CommonBean;
import com.obdevo.chailv.net.NetUtils;
import com.obdevo.chailv.net.subscriber.NetHandleSubscriber;
import com.obdevo.chailv.reimburse.ReimburseService;
import com.obdevo.chailv.reimburse.entity.Reimburse;
import com.obdevo.chailv.utils.CheckUtils;
import com.obdevo.chailv.utils.CommonUtils;
import com.obdevo.chailv.utils.PreferenceUtils;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;

public class SendEmailActivity extends BaseActivity {

    /**
     * Created in onCreate before addCompanyEmail starts, so the contact callback always finds it
     * non-null.
     */
    private EmailAdapter adapter;
    /**
     * The value -1 is also the default when the start_type extra is missing, and selects the
     * apply-form path and the notify_apply_email preference. Any other value selects one of the
     * two reimbursement paths.
     */
    private int type;
    /**
     * Apply id passed to applyEmail on the -1 path; the other paths never read it.
     */
    private String target;
    private Reimburse reimburse;
    /**
     * sendEmail checks this box's visibility as well as its checked state, so a hidden box never
     * triggers the chained send even if it is checked.
     */
    private CheckBox cbRelated;

    /**
     * 报销单打印是否失败
     */
    boolean isErr=false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_email);

        Intent intent = getIntent();
        type = intent.getIntExtra("start_type", -1);
        target = intent.getStringExtra("simple_data");
        reimburse = (Reimburse) intent.getSerializableExtra("delivery_entity");

        cbRelated = (CheckBox) findViewById(R.id.cb_send_email_related);
        if(reimburse!=null) {
            // Example: a reimbursement with applyId "" or null hides the box, so sending it always
            // takes the plain expenseEmail path.
            cbRelated.setVisibility(CommonUtils.INSTANCE.isTextEmpty(reimburse.getApplyId())?View.GONE:View.VISIBLE);
        }else{
            cbRelated.setVisibility(View.GONE);
        }
        KeyValue keyValue = null;
        if (type == -1) {
            keyValue = PreferenceUtils.getInstance(this).getKeyValue("notify_apply_email");
        } else {
            keyValue = PreferenceUtils.getInstance(this).getKeyValue("notify_reimburse_email");
        }
        // tvSendCheck is looked up, and so hidden, only when a stored preference exists; otherwise
        // it keeps the visibility set in the layout.
        if (keyValue != null) {

            TextView tvSendCheck = (TextView) findViewById(R.id.tv_send_check);
            keyValueParser(keyValue, tvSendCheck);
        }

        // 初始化email列表
        RecyclerView rvEmail = (RecyclerView) findViewById(R.id.rv_email);
        rvEmail.setLayoutManager(new LinearLayoutManager(this));
        adapter = new EmailAdapter(this);
        rvEmail.setAdapter(adapter);

        //  获取公司的email地址
        if(PreferenceUtils.getInstance(this).getCurrentCompany()!=null){
            // The contact request is async, so the default address can arrive after the list is
            // already shown.
            addCompanyEmail(PreferenceUtils.getInstance(this).getCurrentCompany().getCompanyId());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.send_email, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.send_email_send) {
            sendEmail();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hiding the keyboard against the decor view's window token closes it no matter which
        // field holds focus.
        InputMethodManager methodManager = (InputMethodManager) getSystemService(Context
                .INPUT_METHOD_SERVICE);
        methodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),
                0);
    }

    private void sendEmail() {
        ArrayList<String> addr = adapter.getAddr();
        // This guard also ensures the join built below contains at least one address between its
        // brackets.
        if (addr.size() == 0) {
            Toast.makeText(SendEmailActivity.this, "至少填写一个邮件地址", Toast.LENGTH_SHORT).show();
            return;
        }
        // The first malformed address stops the send with no request made. Because addAll runs
        // after this loop, none of the addresses are saved in that case.
        for (String email : addr) {
            if (!CheckUtils.isEmail(email)) {
                Toast.makeText(SendEmailActivity.this, "邮箱格式不正确", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        //  保存email地址
        adapter.addAll(addr);

        //  开始发送
        if (type == -1) {
            // The apply-form path sends the target id plus the addresses as an array.
            subscriptions.add(NetUtils.getInstance(this).applyEmail(new NetHandleSubscriber(actionHandler, this) {
                @Override
                protected void onSuccess(JsonElement jsonElement) {
                    Toast.makeText(SendEmailActivity.this, "发送邮件成功", Toast.LENGTH_SHORT).show();
                    EventBus.getDefault().post(new EmailEvent(true));//通知更新发送状态
                    finish();
                }

                @Override
                protected String getRequestString() {
                    return getString(R.string.message_sending);
                }

                @Override
                protected void onLogicError(int state, String message, JsonElement jsonElement) {
                    // Both handled codes show their own toast and then still fall through to
                    // super.onLogicError, unlike the two reimbursement paths, which call super
                    // only for other codes.
                    switch (state) {
                        case 2007:
                            Toast.makeText(SendEmailActivity.this, R.string.apply_not_found, Toast.LENGTH_SHORT).show();
                            actionHandler.sendEmptyMessage(1001);
                            break;
                        case 1001:
                            Toast.makeText(SendEmailActivity.this, R.string.no_permission_send_email, Toast.LENGTH_SHORT).show();
                            actionHandler.sendEmptyMessage(1001);
                            break;
                    }
                    super.onLogicError(state, message, jsonElement);
                }
            }, target, addr.toArray(new String[0])));
        } else if (cbRelated.getVisibility() == View.VISIBLE && cbRelated.isChecked()) {
            //  拼接邮件地址
            String join = Arrays.toString(addr.toArray(new String[0]));
            subscriptions.add(NetUtils.getInstance(this).getRetrofit().create(ReimburseService.class)
                    .email(reimburse.getReimburseId(), join.substring(1, join.length() - 1))
                    .flatMap(commonBean -> emailAfterPrintCheck(join, commonBean))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new NetHandleSubscriber(actionHandler, this) {
                        @Override
                        protected void onSuccess(JsonElement jsonElement) {
                            Toast.makeText(SendEmailActivity.this, "发送邮件成功", Toast.LENGTH_SHORT).show();
                            EventBus.getDefault().post(new EmailEvent(false));//通知更新发送状态
                            finish();
                        }

                        @Override
                        protected void onFatalError(int state, String message, JsonElement jsonElement, String request) {
                            // Shows the server's message directly and skips the default
                            // fatal-error handling.
                            Toast.makeText(SendEmailActivity.this, message, Toast.LENGTH_SHORT).show();
                            actionHandler.sendEmptyMessage(1001);
                        }

                        @Override
                        protected void onLogicError(int state, String message, JsonElement jsonElement) {
                            switch (state) {
                                case 2007:
                                    // isErr is true when the reimbursement step had already
                                    // failed, so the reimbursement wording is shown; otherwise the
                                    // error belongs to the apply-form mail and gets apply-form
                                    // wording.
                                    if(isErr) {
                                        Toast.makeText(SendEmailActivity.this, R.string.expense_not_found, Toast.LENGTH_SHORT).show();
                                    }else{
                                        Toast.makeText(SendEmailActivity.this, "未找到该申请单", Toast.LENGTH_SHORT).show();
                                    }
                                    actionHandler.sendEmptyMessage(1001);
                                    break;
                                case 2017:
                                    if(isErr) {
                                        Toast.makeText(SendEmailActivity.this, R.string.expense_can_not_email_with_state, Toast.LENGTH_SHORT).show();
                                    }else{
                                        Toast.makeText(SendEmailActivity.this, "申请单的当前状态无法发送打印单据", Toast.LENGTH_SHORT).show();
                                    }
                                    actionHandler.sendEmptyMessage(1001);
                                    break;
                                default:
                                    super.onLogicError(state, message, jsonElement);
                                    break;
                            }
                            // Runs after every logic error, including those passed to super, so on
                            // this path the screen always closes and reports an unsent state.
                            EventBus.getDefault().post(new EmailEvent(false));//通知更新发送状态
                            finish();
                        }
                    }));
        } else {
            // Mails only the reimbursement, with the addresses passed as an array rather than a
            // joined string.
            subscriptions.add(NetUtils.getInstance(this).expenseEmail(new NetHandleSubscriber(actionHandler, this) {
                @Override
                protected void onSuccess(JsonElement jsonElement) {
                    Toast.makeText(SendEmailActivity.this, "发送邮件成功", Toast.LENGTH_SHORT).show();
                    EventBus.getDefault().post(new EmailEvent(false));//通知更新发送状态
                    finish();
                }

                @Override
                protected void onFatalError(int state, String message, JsonElement jsonElement, String request) {
                    Toast.makeText(SendEmailActivity.this, message, Toast.LENGTH_SHORT).show();
                    actionHandler.sendEmptyMessage(1001);
                }

                @Override
                protected void onLogicError(int state, String message, JsonElement jsonElement) {
                    switch (state) {
                        case 2007:
                            Toast.makeText(SendEmailActivity.this, R.string.expense_not_found, Toast.LENGTH_SHORT).show();
                            actionHandler.sendEmptyMessage(1001);
                            break;
                        case 2017:
                            Toast.makeText(SendEmailActivity.this, R.string.expense_can_not_email_with_state, Toast.LENGTH_SHORT).show();
                            actionHandler.sendEmptyMessage(1001);
                            break;
                        default:
                            super.onLogicError(state, message, jsonElement);
                            break;
                    }
                }
            }, reimburse, addr.toArray(new String[0])));
        }
    }

    /**
     * Runs between the two chained requests. A non-zero rc from the reimbursement mail shows a
     * failure toast, signals actionHandler with 1001 and sets isErr. The apply-form mail is still
     * requested in either case.
     */
    private Observable<CommonBean> emailAfterPrintCheck(String join, CommonBean commonBean) {

        if (commonBean.getRc() != 0) {
            // This step runs on the IO thread, so the toast is shown from the main thread.
            runOnUiThread(() -> Toast.makeText(SendEmailActivity.this, "报销单打印失败",
                    Toast.LENGTH_SHORT).show());
            actionHandler.sendEmptyMessage(1001);
            isErr=true;
        }
        return NetUtils.getInstance(SendEmailActivity.this).getRetrofit().create
                (ApplyForService.class).email(reimburse
                .getApplyId(), join.substring(1, join.length() - 1));
    }

    /**
     * Parses the stored value as a JSON array and reads companyId and message from its first
     * element. If the first element has no companyId or message, get returns null and getAsString
     * throws. Whatever those values are, the view is hidden whenever a non-null view is passed.
     */
    private void keyValueParser(KeyValue keyValue, TextView textView) {

        if(keyValue!=null) {
            Gson gson = new Gson();
            JsonArray array = gson.fromJson(keyValue.getValue(), JsonArray.class);
            if (array.size() > 0 && array.get(0) != null) {
                JsonObject jo = array.get(0).getAsJsonObject();
                String companyId = jo.get("companyId").getAsString();
                jo.get("message").getAsString();
                Company company = PreferenceUtils.getInstance(this).getCurrentCompany();
                if (company != null && !TextUtils.isEmpty(company.getCompanyId()) && ! TextUtils.isEmpty
                        (companyId)) {
                    company.getCompanyId().equals(companyId);
                }
            }
        }
        //  隐藏发送提示
        if (textView != null) {
            textView.setVisibility(View.GONE);
        }
    }

    private void addCompanyEmail(String companyId){
        // Each contact reply is parsed from JSON into a list of CompanyContact.
        subscriptions.add(NetUtils.getInstance(this).companyContact(companyId, new NetHandleSubscriber(actionHandler,this,false,true) {
            @Override
            protected void onSuccess(JsonElement jsonElement) {
                ArrayList<CompanyContact> list = gson.fromJson(jsonElement, new TypeToken<ArrayList<CompanyContact>>() {}.getType());
                if(!CommonUtils.INSTANCE.isListEmpty(list)){
                    for(CompanyContact c:list){
                        // Every contact titled "统一收单邮箱" calls setDefaultAddress, so when several
                        // match, the last one in the list is the one applied.
                        if("统一收单邮箱".equals(c.getInfoTitle())){
                            adapter.setDefaultAddress(c.getContactEmail());
                        }
                    }
                }
            }
        }));
    }
}
