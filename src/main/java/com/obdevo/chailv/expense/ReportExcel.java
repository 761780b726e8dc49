/*
 * Lets a logged-in user email an exported expense document to up to three recipients and three
 * copy addresses, typed into autocomplete fields. initData reads a document id, a company id and
 * an optional Expense from the intent, and loads saved addresses from the history_email table into
 * listEmails. If a company id is given, it merges that company's contact emails before attaching
 * the adapters. On send, the addresses are validated and saved to the history, and an Expense
 * first has its invoice flag saved to the server. emailRequest then posts the address lists to an
 * endpoint chosen by the id's prefix.
 */
package com.obdevo.chailv.expense;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.base.BaseRequestCallBack;
import com.obdevo.chailv.database.DBManager;
import com.obdevo.chailv.database.DBOpenHelper;
import com.obdevo.chailv.expense.adapter.EmailCompleteAdapter;
import com.obdevo.chailv.expense.entity.Expense;
import com.obdevo.chailv.utils.CheckUtil;
import com.obdevo.chailv.utils.RegexUtils;
import com.obdevo.chailv.utils.ToastUtils;
import com.obdevo.chailv.utils.phone.PhoneNetUtils;
import com.obdevo.chailv.view.TouchAutoCompleteTextView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.PreferencesCookieStore;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 发送邮件报销单
 */

public class ReportExcel extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener {
    /**
     * Both come from intent extras and may be null. expenseId picks the email endpoint by its
     * prefix in emailRequest, and a non-empty companyId triggers the contact lookup in
     * getCompanyEmail.
     */
    private String expenseId, companyId;
    /**
     * Set from the intent and replaced by the server's reply after the save request. When it is
     * null the screen hides the checkbox and skips the save step.
     */
    private Expense expense;
    /**
     * Joined address strings built in sendEmail and read by emailRequest, which may run later from
     * the save request's callback, so they are kept as fields rather than locals.
     */
    private String toEmails, csMails;
    private CheckBox checkBox;
    /**
     * The second and third rows of each address group are shown by the group's first icon and
     * hidden by their own icons in onClick.
     */
    private LinearLayout ll_address_2, ll_address_3, ll_copy_2, ll_copy_3;
    private TouchAutoCompleteTextView et_address_1, et_address_2, et_address_3, et_copy_1, et_copy_2, et_copy_3;
    private Button btnSend;
    /**
     * In-memory mirror of the history_email table, used for autocomplete and to skip duplicate
     * inserts. insertDB and cacheEmail both add to it after writing the table.
     */
    private ArrayList<String> listEmails;

    /**
     * Views must be bound before initData runs, because initData sets the checkbox, relabels the
     * button and may attach adapters to the fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_excel);
        // Reports the app start to the push service; the email flow does not depend on it.
        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.onAppStart();

        initView();
        initData();
    }

    /**
     * Binds every input and icon. The first icon of each group adds rows and the other two remove
     * their own row, all handled in onClick, while every field reports focus to onFocusChange.
     */
    @Override
    protected void initView() {
        ImageView iv_close = (ImageView) findViewById(R.id.iv_back);
        iv_close.setOnClickListener(this);

        TextView tv_title = (TextView) findViewById(R.id.tv_title_name);
        tv_title.setText(R.string.send_email);

        // The shared title bar's save icon has no use on this screen.
        findViewById(R.id.iv_save).setVisibility(View.GONE);

        ll_address_2 = (LinearLayout) findViewById(R.id.ll_address_2);
        ll_address_3 = (LinearLayout) findViewById(R.id.ll_address_3);
        ll_copy_2 = (LinearLayout) findViewById(R.id.ll_copy_2);
        ll_copy_3 = (LinearLayout) findViewById(R.id.ll_copy_3);

        et_address_1 = (TouchAutoCompleteTextView) findViewById(R.id.et_address_1);
        et_address_1.setOnFocusChangeListener(this);
        et_address_2 = (TouchAutoCompleteTextView) findViewById(R.id.et_address_2);
        et_address_2.setOnFocusChangeListener(this);
        et_address_3 = (TouchAutoCompleteTextView) findViewById(R.id.et_address_3);
        et_address_3.setOnFocusChangeListener(this);
        et_copy_1 = (TouchAutoCompleteTextView) findViewById(R.id.et_copy_1);
        et_copy_1.setOnFocusChangeListener(this);
        et_copy_2 = (TouchAutoCompleteTextView) findViewById(R.id.et_copy_2);
        et_copy_2.setOnFocusChangeListener(this);
        et_copy_3 = (TouchAutoCompleteTextView) findViewById(R.id.et_copy_3);
        et_copy_3.setOnFocusChangeListener(this);

        checkBox = (CheckBox) findViewById(R.id.cb_send);

        ImageView iv_address_1 = (ImageView) findViewById(R.id.iv_address_1);
        iv_address_1.setOnClickListener(this);
        ImageView iv_address_2 = (ImageView) findViewById(R.id.iv_address_2);
        iv_address_2.setOnClickListener(this);
        ImageView iv_address_3 = (ImageView) findViewById(R.id.iv_address_3);
        iv_address_3.setOnClickListener(this);
        ImageView iv_copy_1 = (ImageView) findViewById(R.id.iv_copy_1);
        iv_copy_1.setOnClickListener(this);
        ImageView iv_copy_2 = (ImageView) findViewById(R.id.iv_copy_2);
        iv_copy_2.setOnClickListener(this);
        ImageView iv_copy_3 = (ImageView) findViewById(R.id.iv_copy_3);
        iv_copy_3.setOnClickListener(this);

        btnSend = (Button) findViewById(R.id.btn_r_send);
        btnSend.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            // The document id, the company id and the optional Expense are read from these three
            // extras.
            expenseId = intent.getStringExtra("sms_tag");
            companyId = intent.getStringExtra("train_data");
            expense = (Expense) intent.getSerializableExtra("common_data");
            if (expense != null) {
                // Pre-fills the checkbox with the expense's current hasMoreInvoice value, which
                // sendEmail writes back from the checkbox before saving.
                checkBox.setChecked(expense.isHasMoreInvoice());
            } else {
                // Without an Expense there is no invoice flag to edit, so the checkbox is hidden
                // and the button gets the application label.
                checkBox.setVisibility(View.GONE);
                btnSend.setText(R.string.apply_tell_finance);
            }
        }
        // Every saved address is loaded before getCompanyEmail runs, so company emails that are
        // already stored are recognised as duplicates there.
        DBManager manager = new DBManager(this);
        listEmails = new ArrayList<>();
        List<Map<String, String>> list = manager.getAllDataFromDBEmail("history_email", null, null);
        for (int i = 0; i < list.size(); i++) {
            listEmails.add(list.get(i).get("content"));
        }
        // Adapters are attached either here at once or when the company request finishes, in both
        // cases over listEmails.
        getCompanyEmail();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_address_1:
                // The add icon reveals the second row first, then the third. Once both are
                // visible, further taps do nothing.
                if (ll_address_2.getVisibility() == View.GONE) {
                    ll_address_2.setVisibility(View.VISIBLE);
                } else {
                    if (ll_address_3.getVisibility() == View.GONE) {
                        ll_address_3.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case R.id.iv_address_2:
                if (ll_address_2.getVisibility() == View.VISIBLE) {
                    ll_address_2.setVisibility(View.GONE);
                    // Clearing the hidden field keeps a removed address out of the next send,
                    // because sendEmail reads all six fields whether or not their rows are
                    // visible.
                    et_address_2.setText("");
                }
                break;
            case R.id.iv_address_3:
                if (ll_address_3.getVisibility() == View.VISIBLE) {
                    ll_address_3.setVisibility(View.GONE);
                    et_address_3.setText("");
                }
                break;
            case R.id.iv_copy_1:
                if (ll_copy_2.getVisibility() == View.GONE) {
                    ll_copy_2.setVisibility(View.VISIBLE);
                } else {
                    if (ll_copy_3.getVisibility() == View.GONE) {
                        ll_copy_3.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case R.id.iv_copy_2:
                if (ll_copy_2.getVisibility() == View.VISIBLE) {
                    ll_copy_2.setVisibility(View.GONE);
                    et_copy_2.setText("");
                }
                break;
            case R.id.iv_copy_3:
                if (ll_copy_3.getVisibility() == View.VISIBLE) {
                    ll_copy_3.setVisibility(View.GONE);
                    et_copy_3.setText("");
                }
                break;
            case R.id.btn_r_send:
                sendEmail();
                break;
            case R.id.iv_back:
                super.onBackPressed();
                break;
        }
    }

    private void sendEmail() {
        // Nothing is sent without a logged-in user, and login is checked before network
        // connectivity.
        if (spManager.getUserInfo() == null) {
            ToastUtils.showToast(this, R.string.not_logged_in);
            return;
        }
        if (!PhoneNetUtils.isNetConnecting(this)) {
            ToastUtils.showToast(this, R.string.network_unavailable);
        } else {
            String address1 = et_address_1.getText().toString().trim();
            String address2 = et_address_2.getText().toString().trim();
            String address3 = et_address_3.getText().toString().trim();
            String copy1 = et_copy_1.getText().toString().trim();
            String copy2 = et_copy_2.getText().toString().trim();
            String copy3 = et_copy_3.getText().toString().trim();
            // At least one recipient address is required, while all three copy fields may be
            // empty.
            if (TextUtils.isEmpty(address1) && TextUtils.isEmpty(address2) && TextUtils.isEmpty(address3)) {
                //判断收件人地址是否都为空
                ToastUtils.showToast(this, R.string.send_email_address_error);
                return;
            }
            /**
             * 判断邮箱地址是否合法
             */
            if (!TextUtils.isEmpty(address1) && !RegexUtils.regularEmail(address1)) {
                ToastUtils.showToast(this, R.string.send_email_address_regex_error);
                return;
            }
            // Each non-empty field is checked in turn, and the first invalid one stops the send.
            // Every field shows the same toast, so the message does not say which one failed.
            if (!TextUtils.isEmpty(address2) && !RegexUtils.regularEmail(address2)) {
                ToastUtils.showToast(this, R.string.send_email_address_regex_error);
                return;
            }
            if (!TextUtils.isEmpty(address3) && !RegexUtils.regularEmail(address3)) {
                ToastUtils.showToast(this, R.string.send_email_address_regex_error);
                return;
            }
            if (!TextUtils.isEmpty(copy1) && !RegexUtils.regularEmail(copy1)) {
                ToastUtils.showToast(this, R.string.send_email_address_regex_error);
                return;
            }
            if (!TextUtils.isEmpty(copy2) && !RegexUtils.regularEmail(copy2)) {
                ToastUtils.showToast(this, R.string.send_email_address_regex_error);
                return;
            }
            if (!TextUtils.isEmpty(copy3) && !RegexUtils.regularEmail(copy3)) {
                ToastUtils.showToast(this, R.string.send_email_address_regex_error);
                return;
            }
            // All six addresses are cached in one transaction. If cacheEmail throws, the exception
            // is only logged, endTransaction rolls back the inserts, and the send still goes
            // ahead.
            SQLiteDatabase database = DBOpenHelper.getInstance(this).getWritableDatabase();
            try {
                database.beginTransaction();
                cacheEmail(address1, database);
                cacheEmail(address2, database);
                cacheEmail(address3, database);
                cacheEmail(copy1, database);
                cacheEmail(copy2, database);
                cacheEmail(copy3, database);
                database.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                database.endTransaction();
            }
            // Empty fields are passed as empty strings; CheckUtil.appendEmail decides how the
            // three values are joined.
            toEmails = CheckUtil.appendEmail(address1, address2, address3);
            csMails = CheckUtil.appendEmail(copy1, copy2, copy3);
            // With an Expense, the checkbox value is saved to the server first. The email request
            // is started only from that request's success callback shown here.
            if (expense != null) {
                expense.setHasMoreInvoice(checkBox.isChecked());
                RequestParams params = new RequestParams("utf-8");
                params.setContentType("application/x-www-form-urlencoded; charset=UTF-8");
                params.addBodyParameter("reimburseId", expense.getReimburseId());
                params.addBodyParameter("hasMoreInvoice", String.valueOf(expense.isHasMoreInvoice()));
                // Uses the cookie store kept in preferences, as every request on this screen does.
                httpUtils.configCookieStore(new PreferencesCookieStore(this));
                httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.chailv.example/reimburse/save.do", params, new BaseRequestCallBack<String>(mHandler, this) {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // The server's reply replaces the local Expense and is written as JSON
                        // into the cached row whose cl_id matches its reimburse id, so the local
                        // copy follows the server.
                        expense = gson.fromJson(responseInfo.result, Expense.class);
                        DBManager dbManager = new DBManager(ReportExcel.this);
                        ContentValues values = new ContentValues();
                        values.put("cl_values", gson.toJson(expense));
                        dbManager.updateSQLite(values, "cl_id=?", new String[]{expense.getReimburseId()});
                        emailRequest();
                    }
                });
            } else {
                emailRequest();
            }
        }
    }

    /**
     * The first two characters of expenseId choose the target. "20" posts reimburseId to the
     * reimbursement endpoint and "22" posts applyId to the application endpoint, and both carry
     * toEmails and csEmails. For example, an id starting with 22 goes the application way. An
     * empty id or any other prefix sends nothing and shows no message.
     */
    private void emailRequest() {
        RequestParams params = new RequestParams("utf-8");
        params.setContentType("application/x-www-form-urlencoded; charset=UTF-8");
        if (!TextUtils.isEmpty(expenseId) && expenseId.startsWith("20")) {
            //表明是报销
            params.addBodyParameter("reimburseId", expenseId);
            params.addBodyParameter("toEmails", toEmails);
            params.addBodyParameter("csEmails", csMails);
            sendEmail("https://api.chailv.example/excel/reimburse/email.do", params);
        } else if (!TextUtils.isEmpty(expenseId) && expenseId.startsWith("22")) {
            //表明是申请
            params.addBodyParameter("applyId", expenseId);
            params.addBodyParameter("toEmails", toEmails);
            params.addBodyParameter("csEmails", csMails);
            sendEmail("https://api.chailv.example/excel/applyfor/email.do", params);
        }
    }

    private void cacheEmail(String address, SQLiteDatabase db) {
        // Stores only a non-empty, valid address that is not already in listEmails, then adds it
        // to the list so a value typed into two fields is stored once. For example, if the same
        // address is in a recipient and a copy field, the first call inserts it and the second
        // finds it in the list and does nothing.
        if (!listEmails.contains(address) && !TextUtils.isEmpty(address) && RegexUtils.regularEmail(address)) {
            ContentValues values = new ContentValues();
            values.put("content", address);
            db.insert("history_email", null, values);
            listEmails.add(address);
        }
    }

    /**
     * @param url
     * @param params
     * @description 发送邮件请求
     */
    private void sendEmail(String url, RequestParams params) {
        // The returned handler is kept in httpHandler, as in getCompanyEmail.
        httpUtils.configCookieStore(new PreferencesCookieStore(this));
        httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new BaseRequestCallBack<String>(mHandler, this) {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Message 1001 goes to the handler for every successful response, before the body
                // is parsed.
                mHandler.sendEmptyMessage(1001);
                if (!TextUtils.isEmpty(responseInfo.result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseInfo.result);
                        if (jsonObject.has("rc")) {
                            int rc = jsonObject.getInt("rc");
                            // rc 0 shows success and closes the screen, and rc 2007 shows the
                            // not-found message. Any other rc returns with no message. Only an
                            // empty body, a body without rc, or JSON that fails to parse reaches
                            // the generic failure toast below.
                            switch (rc) {
                                case 0:
                                    ToastUtils.showToast(ReportExcel.this, R.string.send_email_success);
                                    ReportExcel.this.finish();
                                    return;
                                case 2007:
                                    ToastUtils.showToast(ReportExcel.this, R.string.not_found_documents);
                                    return;
                                default:
                                    return;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                ToastUtils.showToast(ReportExcel.this, R.string.state_send_failure);
            }
        });
    }

    private void setAutoListener(ArrayList<String> listEmail) {
        // Each field gets its own adapter built over the same listEmails object. When the list is
        // null or empty no adapter is attached, and the fields stay without suggestions.
        if (listEmail != null && listEmail.size() > 0) {
            EmailCompleteAdapter autoAdapter_address_1 = new EmailCompleteAdapter(this, listEmail, et_address_1);
            EmailCompleteAdapter autoAdapter_address_2 = new EmailCompleteAdapter(this, listEmail, et_address_2);
            EmailCompleteAdapter autoAdapter_address_3 = new EmailCompleteAdapter(this, listEmail, et_address_3);
            EmailCompleteAdapter autoAdapter_copy_1 = new EmailCompleteAdapter(this, listEmail, et_copy_1);
            EmailCompleteAdapter autoAdapter_copy_2 = new EmailCompleteAdapter(this, listEmail, et_copy_2);
            EmailCompleteAdapter autoAdapter_copy_3 = new EmailCompleteAdapter(this, listEmail, et_copy_3);

            et_address_1.setAdapter(autoAdapter_address_1);
            et_address_2.setAdapter(autoAdapter_address_2);
            et_address_3.setAdapter(autoAdapter_address_3);
            et_copy_1.setAdapter(autoAdapter_copy_1);
            et_copy_2.setAdapter(autoAdapter_copy_2);
            et_copy_3.setAdapter(autoAdapter_copy_3);
        }
    }

    private void getCompanyEmail() {
        // Without a company id, the saved history is used as it is.
        if (TextUtils.isEmpty(companyId)) {
            setAutoListener(listEmails);
        } else {
            String url = "https://api.chailv.example/company/definedSel.do?companyId=" + companyId;
            httpUtils.configCookieStore(new PreferencesCookieStore(this));
            // On success, adapters are attached after dealResult has merged the company contacts.
            // On failure they are attached over the history alone, so the fields get adapters
            // either way.
            httpHandler = httpUtils.send(HttpRequest.HttpMethod.GET, url, new BaseRequestCallBack<String>(mHandler, this) {
                @Override
                public void onFailure(HttpException error, String detailedMessage) {
                    super.onFailure(error, detailedMessage);
                    setAutoListener(listEmails);
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    mHandler.sendEmptyMessage(1001);
                    dealResult(responseInfo);
                    setAutoListener(listEmails);
                }
            });
        }
    }

    /**
     * Only rc 0 changes anything; other codes, an empty body or malformed JSON leave the history
     * unchanged. The data array is written back to a string and parsed again before each entry's
     * contactEmail is read.
     */
    private void dealResult(ResponseInfo<String> responseInfo) {
        String result = responseInfo.result;
        if (!TextUtils.isEmpty(result)) {
            try {
                // getInt throws JSONException when rc is missing or not a number, which the outer
                // catch logs.
                int rc = new JSONObject(result).getInt("rc");
                switch (rc) {
                    case 0:
                        String data = new JSONObject(result).getJSONArray("data").toString();
                        if (!TextUtils.isEmpty(data)) {
                            JSONArray jsonArray = new JSONArray(data);
                            // New, non-empty emails are inserted in one transaction. If an entry
                            // fails, the loop stops, the exception is logged, and endTransaction
                            // rolls back every insert from this response.
                            SQLiteDatabase database = DBOpenHelper.getInstance(this).getWritableDatabase();
                            try {
                                database.beginTransaction();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    // getString throws when an entry has no contactEmail, so the
                                    // transaction is never marked successful.
                                    String email = object.getString("contactEmail");
                                    // Unlike cacheEmail, no format check is made here. Company
                                    // emails are filtered only for emptiness and duplicates.
                                    if (!TextUtils.isEmpty(email) && !listEmails.contains(email)) {
                                        insertDB(email, database);
                                    }
                                }
                                database.setTransactionSuccessful();
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                database.endTransaction();
                            }
                        }
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Like cacheEmail, this also updates listEmails, so later items in the same response are
     * recognised as duplicates.
     */
    private void insertDB(String email, SQLiteDatabase db) {
        // The caller has already ruled out empty values and duplicates, so the row is written
        // unconditionally.
        ContentValues values = new ContentValues();
        values.put("content", email);
        db.insert("history_email", null, values);
        listEmails.add(email);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Opens the suggestion list as soon as a field gains focus, before anything is typed, so a
        // saved address can be picked directly. Losing focus does nothing.
        switch (v.getId()) {
            case R.id.et_address_1:
                if (hasFocus) {
                    et_address_1.showDropDown();
                }
                break;
            case R.id.et_address_2:
                if (hasFocus) {
                    et_address_2.showDropDown();
                }
                break;
            case R.id.et_address_3:
                if (hasFocus) {
                    et_address_3.showDropDown();
                }
                break;
            case R.id.et_copy_1:
                if (hasFocus) {
                    et_copy_1.showDropDown();
                }
                break;
            case R.id.et_copy_2:
                if (hasFocus) {
                    et_copy_2.showDropDown();
                }
                break;
            case R.id.et_copy_3:
                if (hasFocus) {
                    et_copy_3.showDropDown();
                }
                break;
        }
    }
}
