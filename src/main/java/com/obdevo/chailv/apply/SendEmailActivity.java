/*
 * Collects e-mail addresses and sends either an application or an expense by e-mail. A start_type
 * of -1 (extra absent) sends the application whose id came in "simple_data". Any other type sends
 * the Expense from "delivery_entity", either alone or together with its related application. While
 * the screen is created, the current company's contacts are fetched. A contact titled as the
 * unified receipt mailbox becomes the adapter's default address, and the "more invoices" checkbox
 * is wired to it. On success the screen posts an EmailEvent and closes.
 */
package com.obdevo.chailv.apply;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.obdevo.chailv.R;
import com.obdevo.chailv.apply.adapter.EmailAdapter;
import com.obdevo.chailv.apply.event.EmailEvent;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.company.CompanyContact;
import com.obdevo.chailv.expense.entity.Expense;
import com.obdevo.chailv.net.NetUtils;
import com.obdevo.chailv.net.subscriber.NetHandleSubscriber;
import com.obdevo.chailv.utils.CheckUtils;
import com.obdevo.chailv.utils.CommonUtils;
import com.obdevo.chailv.utils.PreferenceUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * 功能：发送邮件
 */
public class SendEmailActivity extends BaseActivity {

    private EmailAdapter adapter;
    /**
     * Application id from "simple_data"; used only on the type -1 path.
     */
    private String target;
    /**
     * May be null when the screen was started without an expense; only the type -1 path works
     * without it.
     */
    private Expense expense;
    private TextView tvInfo;
    private CheckBox cb, cbRalated;
    /**
     * start_type extra, or -1 when it is absent; -1 selects the application path and hides the
     * invoice checkbox.
     */
    private int type;
    /**
     * Starts from the expense's hasMoreInvoice flag. It sets the checkbox's first state and stops
     * the default address from filling the first slot.
     */
    private boolean hasMore = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_send_email);

        type = getIntent().getIntExtra("start_type", -1);
        target = getIntent().getStringExtra("simple_data");
        expense = (Expense) getIntent().getSerializableExtra("delivery_entity");

        tvInfo = (TextView) findViewById(R.id.tv_send_check);
        cb = (CheckBox) findViewById(R.id.cb_send_email);
        cbRalated = (CheckBox) findViewById(R.id.cb_send_email_related);

        if (expense != null) {
            hasMore = expense.isHasMoreInvoice();
            // The related-application checkbox shows only for an expense that has an applyId, and
            // the expense branch of sendEmail depends on this visibility.
            cbRalated.setVisibility(!CommonUtils.INSTANCE.isTextEmpty(expense.getApplyId()) ? View.VISIBLE : View.GONE);
        } else {
            cbRalated.setVisibility(View.GONE);
        }

        // Set before any listener is attached, which happens only after the contacts load, so this
        // first state never calls changeChecked.
        cb.setChecked(hasMore);
        tvInfo.setVisibility(View.GONE);

        cb.setVisibility(type != -1 ? View.VISIBLE : View.GONE);

        RecyclerView rv = (RecyclerView) findViewById(R.id.rv_email);
        rv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new EmailAdapter(this);
        rv.setAdapter(adapter);

        // Without a current company no contacts are fetched, so the adapter gets no default
        // address and the checkbox gets no listener.
        if (PreferenceUtils.getInstance(this).getCurrentCompany() != null) {
            addCompanyEmail(PreferenceUtils.getInstance(this).getCurrentCompany().getCompanyId());
        }

    }

    /**
     * 功能：获取公司的邮箱地址
     */
    private void addCompanyEmail(String id) {
        subscriptions.add(
                NetUtils.getInstance(this)
                        .companyContact(
                                id,
                                new NetHandleSubscriber(actionHandler, SendEmailActivity.this, false, true) {
                                    @Override
                                    protected void onSuccess(JsonElement data) {
                                        // The response data is a bare array of contacts; the
                                        // TypeToken keeps its generic element type.
                                        ArrayList<CompanyContact> contacts =
                                                gson.fromJson(
                                                        data,
                                                        new TypeToken<ArrayList<CompanyContact>>() {
                                                        }.getType()
                                                );

                                        // An empty or missing contact list leaves the screen with
                                        // no default address.
                                        if (CommonUtils.INSTANCE.isListEmpty(contacts)) {
                                            return;
                                        }

                                        // 获取公司联系方式
                                        for (CompanyContact contact : contacts) {
                                            // Every contact with this title attaches the listener
                                            // and sets the default, so when several match, the
                                            // last one wins.
                                            if ("统一收单邮箱"
                                                    .equals(contact.getInfoTitle())) {
                                                cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                                    @Override
                                                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                                        changeChecked(isChecked);
                                                    }
                                                });
                                                adapter.setDefaultAddress(contact.getContactEmail());
                                                // The default goes into the first slot only when the
                                                // expense is not marked as having more invoices;
                                                // otherwise the checkbox controls it through
                                                // changeChecked.
                                                if (!hasMore) adapter.set(0, contact.getContactEmail());
                                            }
                                        }
                                    }
                                }));
    }

    /**
     * Passes the checkbox state to the adapter, which switches to or from the default address.
     */
    private void changeChecked(boolean b) {
        adapter.replaceWithDefault(b);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.send_email, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.send_email_send:
                sendEmail();
                break;
            default:
                break;
        }
        // The base result is returned even after a send starts.
        return super.onOptionsItemSelected(item);
    }

    private void sendEmail() {
        ArrayList<String> addr = adapter.getAddr();

        if (addr.size() != 0) {
            // 邮箱格式校验
            boolean check = true;
            for (String str : addr) {
                if (!CheckUtils.isEmail(str)) {
                    check = false;
                    break;
                }
            }
            if (check) {
                // The checked list goes back to the adapter before any request starts.
                adapter.addAll(addr);

                // The type -1 path sends the application; the other types send the expense.
                if (type == -1) {
                    subscriptions.add(
                            NetUtils.getInstance(this)
                                    .applyEmail(
                                            new NetHandleSubscriber(actionHandler, this) {
                                                @Override
                                                protected String getRequestString() {
                                                    return SendEmailActivity.this.getString(R.string.message_sending);
                                                }

                                                @Override
                                                protected void onSuccess(JsonElement data) {
                                                    Toast.makeText(SendEmailActivity.this, "发送邮件成功", Toast.LENGTH_SHORT).show();
                                                    // true marks the application path; both expense
                                                    // paths post false.
                                                    EventBus.getDefault().post(new EmailEvent(true));
                                                    finish();
                                                }

                                                @Override
                                                protected void onLogicError(int rc, String msg, JsonElement data) {
                                                    // Codes 2007 and 1001 show their own toast and send
                                                    // message 1001. Unlike the expense paths, this one
                                                    // still passes every code, including those two, to
                                                    // the base handler afterwards.
                                                    switch (rc) {
                                                        case 2007:
                                                            Toast.makeText(SendEmailActivity.this, R.string.apply_not_found, Toast.LENGTH_SHORT).show();
                                                            actionHandler.sendEmptyMessage(1001);
                                                            break;
                                                        case 1001:
                                                            Toast.makeText(SendEmailActivity.this, R.string.no_permission_send_email, Toast.LENGTH_SHORT).show();
                                                            actionHandler.sendEmptyMessage(1001);
                                                            break;
                                                        default:
                                                            break;
                                                    }
                                                    super.onLogicError(rc, msg, data);
                                                }
                                            }, target, addr.toArray(new String[addr.size()])));
                } else {
                    // 这里判断关联申请不仅要是一个申请而且需要选中邮件
                    if (cbRalated.getVisibility() == View.VISIBLE && cbRalated.isChecked()) {
                        // Copies the checkbox state into the expense before it is sent, so the
                        // request carries the current invoice flag.
                        expense.setHasMoreInvoice(cb.isChecked());
                        subscriptions.add(
                                NetUtils.getInstance(this)
                                        .emaillAll(
                                                new NetHandleSubscriber(actionHandler, this) {
                                                    @Override
                                                    protected void onSuccess(JsonElement data) {
                                                        Toast.makeText(SendEmailActivity.this, "发送邮件成功", Toast.LENGTH_SHORT).show();
                                                        EventBus.getDefault().post(new EmailEvent(false));
                                                        finish();
                                                    }

                                                    @Override
                                                    protected void onLogicError(int rc, String msg, JsonElement data) {
                                                        // The two known codes are handled here and skip the
                                                        // base handler; any other code goes to the base
                                                        // handler.
                                                        switch (rc) {
                                                            case 2007:
                                                                Toast.makeText(SendEmailActivity.this, R.string.expense_not_found, Toast.LENGTH_SHORT).show();
                                                                actionHandler.sendEmptyMessage(1001);
                                                                break;
                                                            case 2017:
                                                                Toast.makeText(SendEmailActivity.this, R.string.expense_can_not_email_with_state, Toast.LENGTH_SHORT).show();
                                                                actionHandler.sendEmptyMessage(1001);
                                                                break;
                                                            default:
                                                                super.onLogicError(rc, msg, data);
                                                                break;
                                                        }

                                                    }
                                                }, expense, addr.toArray(new String[addr.size()])));
                    } else {

                        // Same invoice-flag copy as the combined path, for the expense-only
                        // request.
                        expense.setHasMoreInvoice(cb.isChecked());
                        subscriptions.add(
                                NetUtils.getInstance(this)
                                        .expenseEmail(
                                                new NetHandleSubscriber(actionHandler, this) {
                                                    @Override
                                                    protected void onSuccess(JsonElement data) {
                                                        Toast.makeText(SendEmailActivity.this, "发送邮件成功", Toast.LENGTH_SHORT).show();
                                                        EventBus.getDefault().post(new EmailEvent(false));
                                                        finish();
                                                    }

                                                    @Override
                                                    protected void onLogicError(int rc, String msg, JsonElement data) {
                                                        // Same error handling as the combined path: 2007 and
                                                        // 2017 show their own toast, and the rest go to the
                                                        // base handler.
                                                        switch (rc) {
                                                            case 2007:
                                                                Toast.makeText(SendEmailActivity.this, R.string.expense_not_found, Toast.LENGTH_SHORT).show();
                                                                actionHandler.sendEmptyMessage(1001);
                                                                break;
                                                            case 2017:
                                                                Toast.makeText(SendEmailActivity.this, R.string.expense_can_not_email_with_state, Toast.LENGTH_SHORT).show();
                                                                actionHandler.sendEmptyMessage(1001);
                                                                break;
                                                            default:
                                                                super.onLogicError(rc, msg, data);
                                                                break;
                                                        }

                                                    }
                                                }, expense, addr.toArray(new String[addr.size()])));

                    }
                }

            } else {
                Toast.makeText(this, "邮箱格式不正确", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "至少填写一个邮件地址", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the soft keyboard through the decor view's window token, so it does not stay open
        // after the screen loses focus.
        InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        im.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }
}
