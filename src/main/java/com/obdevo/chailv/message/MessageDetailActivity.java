/*
 * Shows one UserMessage received in the "delivery_entity" extra, marks it read in CacheDB, and
 * renders it as plain title and text or as Markdown converted to HTML in a WebView. The message
 * URL decides the buttons: a staff-join invite URL shows accept and reject and stores the invite
 * id in staffId; any other URL shows a single "see" button; no URL hides all three. onClick sends
 * accept or reject to response(), which posts the join answer through NetUtils, while "see" routes
 * to MainActivity or a web page depending on the message type and URL.
 */
package com.obdevo.chailv.message;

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
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.web.SimpleWebPageActivity;
import com.obdevo.chailv.db.CacheDB;
import com.obdevo.chailv.guide.DataMigrateActivity;
import com.obdevo.chailv.main.MainActivity;
import com.obdevo.chailv.message.entity.UserMessage;
import com.obdevo.chailv.message.event.CompanyJoinEvent;
import com.obdevo.chailv.net.NetUtils;
import com.obdevo.chailv.net.subscriber.NetHandleSubscriber;
import com.obdevo.chailv.utils.PreferenceUtils;

import org.commonmark.node.Node;
import org.commonmark.parser.Parser;
import org.commonmark.renderer.html.HtmlRenderer;
import org.greenrobot.eventbus.EventBus;

public class MessageDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set once in onCreate from the intent extra; every later step reads from it.
     */
    private UserMessage message;
    /**
     * Filled only for invite URLs, which are also the only case where accept and reject are
     * visible, so it is set whenever response() runs.
     */
    private String staffId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_message_detail);

        message = (UserMessage) getIntent().getSerializableExtra("delivery_entity");

        WebView markdown = (WebView) findViewById(R.id.markdown);

        View content = findViewById(R.id.layout_message_content);
        ImageView iv = (ImageView) findViewById(R.id.iv_message);
        TextView third = (TextView) findViewById(R.id.tv_message_third);

        Button accept = (Button) findViewById(R.id.btn_message_accept);
        Button reject = (Button) findViewById(R.id.btn_message_reject);
        Button see = (Button) findViewById(R.id.btn_message_see);

        accept.setOnClickListener(this);
        reject.setOnClickListener(this);
        see.setOnClickListener(this);

        //自适应屏幕大小
        markdown.getSettings().setLoadWithOverviewMode(true);
        // TEXT_AUTOSIZING exists only from API 19, so older devices keep the default layout
        // algorithm.
        if (Build.VERSION.SDK_INT >= 19) {
            markdown.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        }

        markdown.getSettings().setBuiltInZoomControls(false);
        markdown.getSettings().setDisplayZoomControls(false);
        markdown.getSettings().setSupportZoom(false);

        //设置图标
        if (message.getType().startsWith("BC_")) {
            // The icon family comes from the type prefix (BC_, SYS_ or other), and the read or
            // unread variant is chosen before the flag is flipped below, so a first opening still
            // shows the unread icon.
            iv.setImageResource(message.isRead() ? R.drawable.adv_message_read : R.drawable.adv_message_unread);
        } else if (message.getType().startsWith("SYS_")) {
            iv.setImageResource(message.isRead() ? R.drawable.system_message_read : R.drawable.system_message_unread);
        } else {
            iv.setImageResource(message.isRead() ? R.drawable.message_read : R.drawable.message_unread);
        }

        // The cache is only rewritten when the state actually changes; MessageCenterActivity
        // updates its own list entry separately.
        if (!message.isRead()) {
            message.setRead(true);
            CacheDB.getInstance(this).addMessage(message);
        }

        String markdownStr = message.getMarkdown();

        // With no Markdown, the native layout shows the title with the creation time as subtitle,
        // and the body text taken from the push payload when it has one.
        if (TextUtils.isEmpty(markdownStr)) {
            content.setVisibility(View.VISIBLE);
            markdown.setVisibility(View.GONE);
            setTitle(message.getTitle());
            toolbar.setSubtitle(message.getCreateTime());
            toolbar.setTitleTextAppearance(this, R.style.TextAppearance_Title_Sub);

            // Gson yields null for a null or empty push string, and a payload without a "text" key
            // also falls back to getText().
            JsonObject jsonObject = gson.fromJson(message.getPush(), JsonObject.class);
            if (jsonObject != null && jsonObject.has("text")) {
                third.setText(jsonObject.get("text").getAsString());
            } else {
                third.setText(message.getText());
            }

        } else {
            content.setVisibility(View.GONE);
            markdown.setVisibility(View.VISIBLE);

            // commonmark parses the text into a node tree and renders it to HTML;
            // escapeHtml(false) passes raw HTML blocks in the Markdown through unchanged instead
            // of escaping them.
            Parser parser = Parser.builder().build();
            Node node = parser.parse(markdownStr);
            HtmlRenderer.Builder builder = HtmlRenderer.builder();
            builder.escapeHtml(false);
            HtmlRenderer renderer = builder.build();
            String rs = renderer.render(node);
            // The charset is given in the MIME type as well as the encoding argument so non-ASCII
            // text renders correctly.
            markdown.loadDataWithBaseURL(null, rs, "text/html; charset=UTF-8", "utf-8", null);

        }

        //设置按钮
        if (!TextUtils.isEmpty(message.getUrl())) {
            // For invites, accept and reject each get weight 1, with the full outer padding and a
            // small inner gap, so together they split the row; "see" is hidden.
            if (message.getUrl().startsWith("activity://staff.join.invite?staffPreId=")) {
                LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(accept.getLayoutParams());
                params1.setMargins(getResources().getDimensionPixelOffset(R.dimen.common_padding), 0, getResources().getDimensionPixelOffset(R.dimen.common_padding_small), 0);
                params1.weight = 1;
                accept.setLayoutParams(params1);
                accept.setVisibility(View.VISIBLE);

                LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(reject.getLayoutParams());
                params2.setMargins(getResources().getDimensionPixelOffset(R.dimen.common_padding_small), 0, getResources().getDimensionPixelOffset(R.dimen.common_padding), 0);
                params2.weight = 1;
                reject.setLayoutParams(params2);
                reject.setVisibility(View.VISIBLE);

                see.setVisibility(View.GONE);

                staffId = message.getUrl().replace("activity://staff.join.invite?staffPreId=", "");
            } else {
                accept.setVisibility(View.GONE);
                reject.setVisibility(View.GONE);

                // With only "see" shown, weight 1 and equal side padding let it fill the row.
                LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(see.getLayoutParams());
                params1.weight = 1;
                params1.setMargins(getResources().getDimensionPixelOffset(R.dimen.common_padding), 0, getResources().getDimensionPixelOffset(R.dimen.common_padding), 0);
                see.setLayoutParams(params1);
                see.setVisibility(View.VISIBLE);
            }
        } else {
            // A message with no URL offers no action at all.
            accept.setVisibility(View.GONE);
            reject.setVisibility(View.GONE);
            see.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_message_accept://接受
                response(true);
                break;
            case R.id.btn_message_reject://拒绝
                response(false);
                break;
            case R.id.btn_message_see://点击查看
                Intent intent = new Intent();
                // APPLY is tested before REIM, so a type containing both goes to the APPLY route;
                // both routes restart MainActivity in a cleared task with a different start_type.
                if (message.getType().contains("APPLY")) {
                    intent.setClass(this, MainActivity.class);
                    intent.putExtra("start_type", 100);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    finish();
                    startActivity(intent);
                } else if (message.getType().contains("REIM")) {
                    intent.setClass(this, MainActivity.class);
                    intent.putExtra("start_type", 73);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    finish();
                    startActivity(intent);
                } else {
                    // startsWith("http") also matches https; any other non-empty URL makes this
                    // button do nothing.
                    if (!TextUtils.isEmpty(message.getUrl()) && message.getUrl().startsWith("http")) {
                        intent.setClass(this, SimpleWebPageActivity.class);
                        intent.putExtra("simple_data", message.getUrl());
                        finish();
                        startActivity(intent);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sends the user's answer for the invite in staffId; the result is handled in the callbacks
     * below.
     */
    private void response(final boolean accept) {

        subscriptions.add(NetUtils.getInstance(this).join(staffId, accept, new NetHandleSubscriber(actionHandler, this) {
            @Override
            protected void onSuccess(JsonElement data) {
                // On accept with no current company, DataMigrateActivity starts as a new task that
                // clears the stack; otherwise a CompanyJoinEvent is posted for subscribers and
                // this screen stays open. A reject only closes the screen.
                if (accept) {
                    Toast.makeText(MessageDetailActivity.this, R.string.join_company_success, Toast.LENGTH_SHORT).show();
                    if (PreferenceUtils.getInstance(MessageDetailActivity.this).getCurrentCompany() == null) {
                        Intent intent = new Intent(MessageDetailActivity.this, DataMigrateActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    } else {
                        EventBus.getDefault().post(new CompanyJoinEvent());
                    }
                } else {
                    finish();
                }
            }

            @Override
            protected void onLogicError(int rc, String msg, JsonElement data) {
                switch (rc) {
                    // Code 2007 sends message 1001 to actionHandler and shows the
                    // request-not-found toast; every other code falls through to the base handler.
                    case 2007:
                        actionHandler.sendEmptyMessage(1001);
                        Toast.makeText(MessageDetailActivity.this, R.string.join_company_request_not_found, Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        super.onLogicError(rc, msg, data);
                        break;
                }
            }
        }));

    }
}
