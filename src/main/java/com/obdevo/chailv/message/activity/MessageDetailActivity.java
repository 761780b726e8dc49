/*
 * Shows one message. It picks an icon from the type prefix and read state, marks the message read
 * in the cache, and shows either plain title/subtitle/text or markdown rendered to HTML in a
 * WebView. The URL decides the buttons: a staff-join invite URL shows accept and reject, which
 * send the answer through NetUtils.join using the staffPreId cut from the URL, and any other URL
 * shows a single see button. onClick routes that button by substrings of the type. REPLY or SUBMIT
 * combined with APPLY or REIM opens the matching screen after posting the type as a sticky
 * EventBus event, and any other type with an http URL opens a web page.
 */
package com.obdevo.chailv.message.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obdevo.chailv.R;
import com.obdevo.chailv.applyFor.activity.ApplyForListActivity;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.check.activitiy.CheckActivity;
import com.obdevo.chailv.dataMigrate.DataMigrateActivity;
import com.obdevo.chailv.db.CacheDB;
import com.obdevo.chailv.message.entity.UserMessage;
import com.obdevo.chailv.message.event.CompanyJoinEvent;
import com.obdevo.chailv.net.NetUtils;
import com.obdevo.chailv.net.subscriber.NetHandleSubscriber;
import com.obdevo.chailv.reimburse.activity.ReimburseViewPageFragmentActivity;
import com.obdevo.chailv.utils.PreferenceUtils;
import com.obdevo.chailv.utils.RepeatedlyClickUtils;
import com.obdevo.chailv.web.SimpleWebPageActivity;

import org.commonmark.node.Node;
import org.commonmark.parser.Parser;
import org.commonmark.renderer.html.HtmlRenderer;

import org.greenrobot.eventbus.EventBus;

public class MessageDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set in onCreate from the intent and read again in onClick; getType() is dereferenced
     * directly, so a message without an extra or type fails here.
     */
    private UserMessage message;
    /**
     * Assigned only when the URL is a join invite, and then used by response() as the invite id.
     */
    private String staffId;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //声明布局文件
        setContentView(R.layout.activity_message_detail);

        message = (UserMessage) getIntent().getSerializableExtra("delivery_entity");

        WebView markdownView = (WebView) findViewById(R.id.markdown);
        View layoutContent = findViewById(R.id.layout_message_content);
        ImageView iv = (ImageView) findViewById(R.id.iv_message);
        TextView third = (TextView) findViewById(R.id.tv_message_third);
        Button btnAccept = (Button) findViewById(R.id.btn_message_accept);
        Button btnReject = (Button) findViewById(R.id.btn_message_reject);
        Button btnSee = (Button) findViewById(R.id.btn_message_see);
        btnAccept.setOnClickListener(this);
        btnReject.setOnClickListener(this);
        btnSee.setOnClickListener(this);

        // TEXT_AUTOSIZING exists only from KitKat on, which is why it sits behind the version
        // check.
        markdownView.getSettings().setLoadWithOverviewMode(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            markdownView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        }
        markdownView.getSettings().setBuiltInZoomControls(false);
        markdownView.getSettings().setDisplayZoomControls(false);
        markdownView.getSettings().setSupportZoom(false);

        // The icon is chosen before the read flag is flipped below, so a first view shows the
        // unread icon. A type like "BC_X" gets the adv icons, "SYS_X" the system icons, and
        // anything else the plain ones.
        if (message.getType().startsWith("BC_")) {
            iv.setImageResource(message.isRead() ? R.drawable.adv_message_read : R.drawable.adv_message_unread);
        } else if (message.getType().startsWith("SYS_")) {
            iv.setImageResource(message.isRead() ? R.drawable.system_message_read : R.drawable.system_message_unread);
        } else {
            iv.setImageResource(message.isRead() ? R.drawable.message_read : R.drawable.message_unread);
        }

        // The cache is written only when the state changes, so reopening an already-read message
        // does no write.
        if (!message.isRead()) {
            message.setRead(true);
            //保存数据至本地
            CacheDB.getInstance(this).addMessage(message);
        }

        String markdown = message.getMarkdown();
        // Null and empty markdown both take the plain layout, because TextUtils.isEmpty covers
        // both.
        if (TextUtils.isEmpty(markdown)) {
            layoutContent.setVisibility(View.VISIBLE);
            markdownView.setVisibility(View.GONE);

            setTitle(message.getTitle());
            toolbar.setSubtitle(message.getCreateTime());
            //noinspection deprecation
            toolbar.setTitleTextAppearance(this, R.style.TextAppearance_Title_Sub);

            // Gson returns null for a null push string, so a missing push, or one without "text",
            // falls back to getText().
            JsonObject pushObject = gson.fromJson(message.getPush(), JsonObject.class);
            if (pushObject != null && pushObject.has("text")) {
                third.setText(pushObject.get("text").getAsString());
            } else {
                third.setText(message.getText());
            }

        } else {
            layoutContent.setVisibility(View.GONE);
            markdownView.setVisibility(View.VISIBLE);

            // 解析Markdown文本并渲染为HTML
            Node document = Parser.builder()
                    .build()
                    .parse(markdown);

            HtmlRenderer.Builder builder = HtmlRenderer.builder();
            builder.escapeHtml(false);

            HtmlRenderer renderer = builder.build();
            String content = renderer.render(document);
            // The MIME type declares UTF-8 so that non-ASCII text in the rendered HTML is decoded
            // as UTF-8.
            markdownView.loadDataWithBaseURL(null, content, "text/html; charset=UTF-8", "utf-8", null);
        }

        if (!TextUtils.isEmpty(message.getUrl())) {
            // For a URL of the form prefix + "abc", the replace below leaves staffId "abc".
            if (message.getUrl().startsWith("activity://staff.join.invite?staffPreId=")) {
                //同意与拒绝
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(btnAccept.getLayoutParams());
                param.setMargins(getResources().getDimensionPixelOffset(R.dimen.common_padding), 0, getResources().getDimensionPixelOffset(R.dimen.common_padding_small), 0);
                param.weight = 1.0f;
                btnAccept.setLayoutParams(param);
                btnAccept.setVisibility(View.VISIBLE);

                param = new LinearLayout.LayoutParams(btnReject.getLayoutParams());
                param.setMargins(getResources().getDimensionPixelOffset(R.dimen.common_padding_small), 0, getResources().getDimensionPixelOffset(R.dimen.common_padding), 0);
                param.weight = 1.0f;
                btnReject.setLayoutParams(param);
                btnReject.setVisibility(View.VISIBLE);

                btnSee.setVisibility(View.GONE);

                staffId = message.getUrl().replace("activity://staff.join.invite?staffPreId=", "");
            } else {
                //查看
                btnAccept.setVisibility(View.GONE);
                btnReject.setVisibility(View.GONE);

                // The single button fills the row with equal common_padding on both sides.
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(btnSee.getLayoutParams());
                param.weight = 1.0f;
                param.setMargins(getResources().getDimensionPixelOffset(R.dimen.common_padding), 0, getResources().getDimensionPixelOffset(R.dimen.common_padding), 0);
                btnSee.setLayoutParams(param);

                btnSee.setVisibility(View.VISIBLE);
            }
        } else {
            // Without a URL there is nothing to act on, so all three buttons are hidden.
            btnAccept.setVisibility(View.GONE);
            btnReject.setVisibility(View.GONE);
            btnSee.setVisibility(View.GONE);
        }

        // A type containing both words gets the REPLY label, and a type containing neither keeps
        // the layout's default text.
        if (message.getType() != null) {
            if (message.getType().contains("REPLY")) {
                btnSee.setText("去看看");
            } else if (message.getType().contains("SUBMIT")) {
                btnSee.setText("去处理");
            }
        }
    }

    /**
     * Sends the accept or reject answer for staffId; the outcome is handled only in the subscriber
     * callbacks below.
     */
    private void response(final boolean accept) {
        subscriptions.add(NetUtils.getInstance(this)
                .join(staffId, accept, new NetHandleSubscriber(actionHandler, this) {
                    @Override
                    protected void onLogicError(int code, String msg, JsonElement data) {
                        // 2007: 邀请已不存在
                        if (code == 2007) {
                            // Code 2007 sends message 1001 to actionHandler and shows a not-found
                            // toast in place of the base error handling.
                            actionHandler.sendEmptyMessage(1001);
                            Toast.makeText(MessageDetailActivity.this, R.string.join_company_request_not_found, Toast.LENGTH_SHORT).show();
                        } else {
                            super.onLogicError(code, msg, data);
                        }
                    }

                    @Override
                    protected void onSuccess(JsonElement data) {
                        if (accept) {
                            Toast.makeText(MessageDetailActivity.this, R.string.join_company_success, Toast.LENGTH_SHORT).show();

                            // With no current company the app restarts into DataMigrateActivity,
                            // and CLEAR_TASK empties the back stack. Otherwise CompanyJoinEvent is
                            // posted for other screens, and this screen stays open.
                            if (PreferenceUtils.getInstance(MessageDetailActivity.this).getCurrentCompany() == null) {
                                Intent intent = new Intent(MessageDetailActivity.this, DataMigrateActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                            } else {
                                EventBus.getDefault().post(new CompanyJoinEvent());
                            }
                        } else {
                            // A successful reject simply closes the detail screen.
                            finish();
                        }
                    }
                })
        );
    }

    @Override
    public void onClick(View v) {
        // Ignores rapid repeat taps so a request or navigation is not sent twice.
        if (RepeatedlyClickUtils.isNotFastClick()) {
            switch (v.getId()) {
                case R.id.btn_message_accept://同意
                    response(true);
                    break;
                case R.id.btn_message_reject://拒绝
                    response(false);
                    break;
                case R.id.btn_message_see:
                    Intent intent = new Intent();
                    // REPLY is tested before SUBMIT, so a type containing both takes this branch.
                    // REPLY targets do not finish this screen, so Back returns here, while the
                    // SUBMIT and web branches close it.
                    if (message.getType().contains("REPLY")) {//消息回复给员工
                        //申请
                        if (message.getType().contains("APPLY")) {
                            intent.setClass(this, ApplyForListActivity.class);
                            // The type is posted sticky so the target activity can still receive
                            // it after it starts.
                            EventBus.getDefault().postSticky(message.getType());
                            startActivity(intent);
                        } else if (message.getType().contains("REIM")) {//报销
                            intent.setClass(this, ReimburseViewPageFragmentActivity.class);
                            EventBus.getDefault().postSticky(message.getType());
                            startActivity(intent);
                        }
                    } else if (message.getType().contains("SUBMIT")) {//提交申请通知给主管
                        if (message.getType().contains("APPLY")) {
                            intent.setClass(this, CheckActivity.class);
                            EventBus.getDefault().postSticky(message.getType());
                            startActivity(intent);
                            finish();
                        } else if (message.getType().contains("REIM")) {
                            intent.setClass(this, CheckActivity.class);
                            EventBus.getDefault().postSticky(message.getType());
                            startActivity(intent);
                            finish();
                        }
                    } else {
                        // Only URLs starting with "http" open a page; any other non-invite URL
                        // makes the button do nothing.
                        if (!TextUtils.isEmpty(message.getUrl()) && message.getUrl().startsWith("http")) {
                            intent.setClass(this, SimpleWebPageActivity.class);
                            intent.putExtra("simple_data", message.getUrl());
                            startActivity(intent);
                            finish();
                        }
                    }
                    break;
            }
        }
    }
}
