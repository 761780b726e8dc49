/*
 * Home screen that sizes its three vertical bands from the screen height, routes taps to the
 * feature screens, and keeps the header and unread dots in step with the stored user and with
 * broadcasts. initData registers two receivers, checks for an app update, starts AutoSyncService,
 * and may open the message list when the launch intent carries a tag. onResume checks the login
 * cookies, logging out when they expired or are missing, reports online status while the
 * application's sent flag is unset, and then redraws the header from spManager. The user field set
 * in onResume is what onClick uses to decide which entries need a login, and onDestroy closes the
 * database and unregisters the receivers.
 */
package com.obdevo.chailv.main;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.account.AccountCalendarActivity;
import com.obdevo.chailv.account.view.SelectAccountSort;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.base.BaseApplication;
import com.obdevo.chailv.check.CheckList;
import com.obdevo.chailv.company.CompanyList;
import com.obdevo.chailv.database.DBOpenHelper;
import com.obdevo.chailv.expense.ExpensesList;
import com.obdevo.chailv.expenseplan.PlanList;
import com.obdevo.chailv.main.center.PersonalCenterMain;
import com.obdevo.chailv.main.order.OrderMainActivity;
import com.obdevo.chailv.main.ticket.MainTicket;
import com.obdevo.chailv.main.workbox.WorkBoxMain;
import com.obdevo.chailv.message.MessageMainActivity;
import com.obdevo.chailv.setting.activity.SettingActivity;
import com.obdevo.chailv.user.User;
import com.obdevo.chailv.user.login.LoginActivity;
import com.obdevo.chailv.utils.ToastUtils;
import com.obdevo.chailv.utils.phone.DisplayUtils;
import com.obdevo.chailv.utils.phone.PhoneNetUtils;
import com.obdevo.chailv.utils.sync.AutoSyncService;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.PreferencesCookieStore;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;
import com.umeng.update.UmengUpdateAgent;

import java.util.Date;
import java.util.List;

import org.apache.http.cookie.Cookie;

public class Main extends BaseActivity implements View.OnClickListener {
    /**
     * Holds this activity once initData runs; it serves as the Context for receivers, intents and
     * toasts.
     */
    private Activity context;

    private ImageView iv_main_head;
    private TextView tv_main_account;
    private BaseApplication baseApplication;
    /**
     * Time of the last Back press that showed the exit hint; it is 0 until the first press.
     */
    private long exitTime;
    /**
     * User read from spManager on each resume. onClick gates several screens on it, so it reflects
     * the state at the most recent resume.
     */
    private User user;
    private TextView tv_main_username;
    private TextView tv_main_qianming;
    private TextView tv_check_text;
    private TextView tv_apply_text;
    private ImageView dingding;

    /**
     * 用于接收短信标记的广播
     */
    private BroadcastReceiver accountsReceiver;
    /**
     * Both receivers are MainReceiver instances. Each is registered with its own filter and
     * unregistered separately in onDestroy.
     */
    private BroadcastReceiver pushReceiver;


    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_content_layout);
        MobclickAgent.onEvent(this, "main");

        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.onAppStart();

        initView();
        initData();
    }

    @Override
    protected void initView() {
        ImageView setting = (ImageView) findViewById(R.id.iv_main_setting);
        dingding = (ImageView) findViewById(R.id.iv_main_dingding);
        iv_main_head = (ImageView) findViewById(R.id.iv_main_head);
        tv_main_username = (TextView) findViewById(R.id.tv_main_username);
        TextView tv_main_book_ticket = (TextView) findViewById(R.id.tv_book_ticket);
        tv_main_account = (TextView) findViewById(R.id.tv_main_account);
        TextView tv_main_invoice = (TextView) findViewById(R.id.tv_main_sale);
        tv_main_qianming = (TextView) findViewById(R.id.tv_main_persional_signature);
        View in_main_account = findViewById(R.id.in_main_account);
        View in_main_expense_account = findViewById(R.id.in_main_expense_account);
        View in_main_check = findViewById(R.id.in_main_check);
        tv_check_text = (TextView) findViewById(R.id.tv_check_text);
        tv_apply_text = (TextView) findViewById(R.id.tv_apply_text);
        LinearLayout dingding_Layout = (LinearLayout) findViewById(R.id.account_calendar);
        LinearLayout workbox_Layout = (LinearLayout) findViewById(R.id.work_box);
        LinearLayout team_Layout = (LinearLayout) findViewById(R.id.team);

        setting.setOnClickListener(this);
        dingding.setOnClickListener(this);
        iv_main_head.setOnClickListener(this);
        tv_main_username.setOnClickListener(this);
        tv_main_book_ticket.setOnClickListener(this);
        tv_main_account.setOnClickListener(this);
        tv_main_invoice.setOnClickListener(this);
        in_main_account.setOnClickListener(this);
        in_main_expense_account.setOnClickListener(this);
        in_main_check.setOnClickListener(this);
        dingding_Layout.setOnClickListener(this);
        workbox_Layout.setOnClickListener(this);
        team_Layout.setOnClickListener(this);

        //应用View屏幕长度自适应技术
        RelativeLayout rl_top = (RelativeLayout) findViewById(R.id.ll_main_top);
        LinearLayout ll_middle = (LinearLayout) findViewById(R.id.ll_main_middle);
        RelativeLayout ll_bottom = (RelativeLayout) findViewById(R.id.ll_main_bottom);

        // The real display height in pixels is split into top, middle and bottom bands of 29.5%,
        // 47.7% and 19% (96.2% in total). For a 1920-pixel screen the int casts truncate to 566,
        // 915 and 364 pixels.
        int screenHeight = DisplayUtils.getDisplayRealHeight(this);

        rl_top.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, (int) (screenHeight * 0.295)));

        ll_middle.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, (int) (screenHeight * 0.477)));

        ll_bottom.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, (int) (screenHeight * 0.19)));
    }

    @Override
    protected void initData() {
        // The receivers registered below use this field.
        context = this;
        // Application object whose online-sent flag sendOnLineMessage reads.
        baseApplication = (BaseApplication) getApplication();

        //初始化广播接受者
        accountsReceiver = new MainReceiver();
        pushReceiver = new MainReceiver();
        //注册短信广播
        IntentFilter filter = new IntentFilter();
        // Broadcasts with the action sms_tag make MainReceiver click the charge-up entry, which
        // opens SelectAccountSort.
        filter.addAction("sms_tag");
        // Registered once here and unregistered in onDestroy, so the account list's broadcast
        // still reaches this screen while it is stopped behind that list.
        context.registerReceiver(accountsReceiver, filter);

        //注册友盟推送广播
        IntentFilter filter_push = new IntentFilter();
        // PUSH_MESSAGE broadcasts switch the message icon to its dotted image.
        filter_push.addAction("PUSH_MESSAGE");
        context.registerReceiver(pushReceiver, filter_push);

        versionUpdate();

        // Starts the sync service each time this screen is created; if the service is already
        // running, Android only delivers another start command to it.
        Intent intentService = new Intent();
        intentService.setClass(this, AutoSyncService.class);
        startService(intentService);

        //获取点击信息，跳转界面
        String tag = getIntent().getStringExtra("sms_tag");
        // A launch whose sms_tag extra equals DingActivity clears the message dot. When user info
        // is stored, it also opens the message list on top of this screen. TextUtils.isEmpty rules
        // out a null extra before equals is called.
        if (!TextUtils.isEmpty(tag) && tag.equals("DingActivity")) {
            spManager.setDotDingDing(false);
            if (spManager.getUserInfo() != null) {
                //登陆成功的情况下跳转
                Intent intent = new Intent(Main.this, MessageMainActivity.class);
                startActivity(intent);
            }
        }

    }

    /**
     * The login checks run before the header is redrawn. When logOut manages to clear the stored
     * user, the later getUserInfo returns null and the screen shows the logged-out state at once.
     */
    @Override
    public void onResume() {
        super.onResume();

        //完成Cookie过期检查，不过期则在线发送客户端状态，过期则删除个人信息，并重新登陆
        if (new PreferencesCookieStore(this).clearExpired(new Date())) {
            //当前登录Cookie过期了，重新登陆
            logOut();
            ToastUtils.showToast(this, R.string.login_error_restart);

        } else {
            //在Cookie没过期的情况下，还要分为是否手机登陆不成功了这种情况
            List<Cookie> list = new PreferencesCookieStore(this).getCookies();
            // An empty cookie store with nothing expired also runs the same logout, but without
            // the toast.
            if (list == null || list.size() == 0) {
                //说明没有Cookie，即该手机的用户登陆失败了
                logOut();
            }


            //若存在网络则发送在线状态
            if (PhoneNetUtils.isNetConnecting(this)) {
                // Reporting online status needs a stored user with a non-empty id, so this step is
                // skipped after a logout above that cleared the user.
                User user = spManager.getUserInfo();
                if (user != null && !TextUtils.isEmpty(user.getUserId())) {
                    //配置Cookie，让服务器知道用户是已经登陆的
                    httpUtils.configCookieStore(new PreferencesCookieStore(this));
                    sendOnLineMessage();
                }
            }

        }

        // A stored user fills in name, signature, head image and message dot. Otherwise the fields
        // are blanked, the head shows the no-login image with an empty tag, and the approval,
        // application and message dots are removed.
        user = spManager.getUserInfo();
        if (user != null) {
            tv_main_username.setText(user.getUserName());
            tv_main_qianming.setText(user.getUserMoodSignature());
            DisplayUtils.showHeadImage(user, bitmapUtils, iv_main_head, this);
            showDot();
        } else {
            tv_main_username.setText("");
            tv_main_qianming.setText("");
            iv_main_head.setImageResource(R.drawable.user_no_login);
            iv_main_head.setTag("");
            //清空审批的显示状态
            tv_check_text.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            tv_apply_text.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

            //清空消息栏的显示
            dingding.setImageResource(R.drawable.main_dingding);
        }
    }

    /**
     * Posts type 0 and the push registration id to the online endpoint, but only when the push SDK
     * already has an id and the application's online-sent flag is unset. The cookie store is
     * attached so the request carries the login session. The returned handler is kept in
     * httpHandler, and OnlineCallback is given the application object.
     */
    private void sendOnLineMessage() {

        //已经获得了友盟推送的token口令 且 未发送在线信息
        if (!TextUtils.isEmpty(UmengRegistrar.getRegistrationId(this))
                && !baseApplication.isOnLineSend()) {

            //封装用户上线的post请求，type: 0-android,1-ios
            RequestParams params = new RequestParams("utf-8");
            params.addBodyParameter("type", "0");
            params.addBodyParameter("token", UmengRegistrar.getRegistrationId(this));
            //配置Cookie存储，从而让服务器知道用户已经登陆
            httpUtils.configCookieStore(new PreferencesCookieStore(this));
            httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST,
                    "https://api.travel-app.example/user/basic/online2.do",
                    params, new OnlineCallback(baseApplication, this));
        }
    }

    /**
     * Routes each tap by view id. The team and message entries need both a network and a user id,
     * the approval list needs only a user, and the head opens the personal centre or login.
     * Opening messages, applications or approvals first clears the matching stored dot and cancels
     * the notification with id 103.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.account_calendar:
                MobclickAgent.onEvent(this, "account_list_history");
                Intent intentHistory = new Intent(this, AccountCalendarActivity.class);
                startActivity(intentHistory);
                break;
            case R.id.work_box:
                MobclickAgent.onEvent(context, "main_work_box");
                Intent workBox = new Intent(context, WorkBoxMain.class);
                startActivity(workBox);
                break;
            case R.id.iv_main_head:
                MobclickAgent.onEvent(context, "main_personalcenter");
                Intent intent = new Intent();
                // Opening the personal centre needs both a user and a non-null user id; otherwise
                // login opens.
                if (user != null && user.getUserId() != null) {
                    intent.setClass(context, PersonalCenterMain.class);
                } else {
                    intent.setClass(context, LoginActivity.class);
                }
                startActivity(intent);
                break;
            case R.id.team:
                // The network is checked before the login, so an offline user sees the network
                // toast even when not logged in.
                if (!PhoneNetUtils.isNetConnecting(context)) {
                    ToastUtils.showToast(context, R.string.network_unavailable);
                } else if (user == null || user.getUserId() == null) {
                    ToastUtils.showToast(context, R.string.sms_parse_login_error);
                } else {
                    Intent intentCircle = new Intent(context, CompanyList.class);
                    startActivity(intentCircle);
                }
                break;
            case R.id.iv_main_setting:
                MobclickAgent.onEvent(context, "main_setting");
                Intent intentSetting = new Intent(this, SettingActivity.class);
                startActivity(intentSetting);
                break;
            case R.id.iv_main_dingding:
                MobclickAgent.onEvent(context, "main_dingding");
                //判断网络连接
                if (!PhoneNetUtils.isNetConnecting(context)) {
                    ToastUtils.showToast(context, R.string.network_unavailable);
                } else if (user == null || user.getUserId() == null) {
                    ToastUtils.showToast(context, R.string.sms_parse_login_error);
                } else {
                    //每次跳转，将消息数设为无通知
                    NotificationManager notificationManager = (NotificationManager)
                            context.getSystemService(Context.NOTIFICATION_SERVICE);
                    // Cancels notification 103, the same id the application and approval entries
                    // cancel, and then clears the stored message dot flag.
                    notificationManager.cancel(103);
                    spManager.setDotDingDing(false);
                    Intent intent_dingding = new Intent(context, MessageMainActivity.class);
                    startActivity(intent_dingding);
                }
                break;
            case R.id.tv_book_ticket:
                Intent intentTicket = new Intent(context, MainTicket.class);
                startActivity(intentTicket);
                break;
            case R.id.tv_main_account:
                MobclickAgent.onEvent(context, "main_charge_up");
                Intent intentSort = new Intent(this, SelectAccountSort.class);
                startActivity(intentSort);
                break;
            case R.id.tv_main_sale:
                Intent intentInvoice = new Intent(context, OrderMainActivity.class);
                startActivity(intentInvoice);
                break;
            // Clears the application dot flag, cancels the notification and removes the dot drawn
            // beside tv_apply_text, then opens PlanList.
            case R.id.in_main_account:
                MobclickAgent.onEvent(context, "main_trip_plan");
                spManager.setDotApply(false);
                NotificationManager notificationManagerApply = (NotificationManager)
                        context.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManagerApply.cancel(103);
                tv_apply_text.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                Intent intentAccounts = new Intent(context, PlanList.class);
                startActivity(intentAccounts);
                break;
            case R.id.in_main_expense_account:
                MobclickAgent.onEvent(context, "main_expense_account_list");
                Intent intentExpenses = new Intent(context, ExpensesList.class);
                startActivity(intentExpenses);
                break;
            case R.id.in_main_check:
                MobclickAgent.onEvent(context, "main_check_account_list");
                // Only a null user blocks this entry; unlike the team and message entries, the
                // user id itself is not checked.
                if (user == null) {
                    ToastUtils.showToast(this, R.string.not_logged_in);
                } else {
                    spManager.setDotCheck(false);
                    NotificationManager notificationManagerCheck = (NotificationManager)
                            context.getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManagerCheck.cancel(103);
                    tv_check_text.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    Intent intentCheck = new Intent(context, CheckList.class);
                    startActivity(intentCheck);
                }
                break;
        }
    }

    /**
     * On each resume the icon follows the stored message-dot flag, replacing whatever image
     * MainReceiver set before.
     */
    private void showDot() {
        if (spManager.isDotDingDing()) {
            dingding.setImageResource(R.drawable.main_dingding_dot);
        } else {
            dingding.setImageResource(R.drawable.main_dingding);
        }

    }

    @Override
    public void onBackPressed() {
        // exitTime starts at 0, so the first press always shows the hint and records the time. A
        // second press within 2000 ms ends the whole process with System.exit instead of finishing
        // the activity. Example: presses at t and t+1500 exit, while presses at t and t+2500 show
        // the hint again.
        if (System.currentTimeMillis() - exitTime > 2000) {
            ToastUtils.showToast(this, R.string.about_exit_hint);
            exitTime = System.currentTimeMillis();
        } else {
            System.exit(0);
        }
    }

    /**
     * Runs only with a network connection. It asks the update SDK to check on any network type,
     * not just Wi-Fi, and then sets the update listener to null.
     */
    private void versionUpdate() {
        if (PhoneNetUtils.isNetConnecting(this)) {
            UmengUpdateAgent.setUpdateOnlyWifi(false);
            UmengUpdateAgent.update(this);
            UmengUpdateAgent.setUpdateListener(null);
        }
    }

    /**
     * Does nothing unless user info is stored. For an account that is not a third-party login, the
     * account name is saved first, so it remains after the user info is cleared, and CRC32_MESSAGE
     * is reset to -1. The database, helper and cookies are cleared only if both info clears
     * succeed. Because of &&, a failed user clear leaves the ticket info untouched.
     */
    private void logOut() {
        User user = spManager.getUserInfo();
        if (user != null) {
            String thirdUserId = user.getThirdUserId();
            if (TextUtils.isEmpty(thirdUserId)) {
                //非第三方登录时，将账号保存至SP
                spManager.setUserAccount(user.getUserAccount());
            }

            spManager.getEditor().putLong("CRC32_MESSAGE", -1).commit();
            if (spManager.setUserInfo(null) && spManager.setTicketInfo(null)) {
                deleteDatabase("chailv");
                DBOpenHelper.getInstance(getApplicationContext()).close();
                new PreferencesCookieStore(this).clear();
            }
        }
    }

    /**
     * Closes the shared database helper, then unregisters both receivers. An
     * IllegalArgumentException from unregistering is caught and printed, so destruction still
     * completes.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        //关闭数据库
        DBOpenHelper.getInstance(getApplicationContext()).close();
        try {
            //注销广播
            if (accountsReceiver != null)
                context.unregisterReceiver(accountsReceiver);
            if (pushReceiver != null)
                context.unregisterReceiver(pushReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

    }

    /**
     * 主页的广播接受者
     */
    class MainReceiver extends BroadcastReceiver {

        /**
         * Dispatches on the broadcast action. sms_tag clicks the charge-up entry, PUSH_MESSAGE
         * shows the message dot, and CHECK_MESSAGE or APPLY_MESSAGE draw a dot at the right of the
         * approval or application label. Any other action is ignored.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "sms_tag":
                    // performClick runs the tv_main_account case of onClick, so the analytics
                    // event and the SelectAccountSort launch happen just as for a real tap.
                    tv_main_account.performClick();
                    break;
                case "PUSH_MESSAGE":
                    dingding.setImageResource(R.drawable.main_dingding_dot);
                    break;
                case "CHECK_MESSAGE":
                    tv_check_text.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_dot, 0);
                    break;
                case "APPLY_MESSAGE":
                    tv_apply_text.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_dot, 0);
                    break;
            }

        }
    }
}
