/*
 * Runs the home tab: a company title with a switcher, a notice banner that pages itself, booking
 * shortcuts, a to-do list of CheckForm items, and a list of the user's Apply and Reimburse
 * records. Each onResume calls queryCompanyInfoWithPolicy, which stores the company list and then
 * calls loadData to start the dashboard queries; pull-to-refresh and a RESULT_OK activity result
 * take the same path. Network results fill the adapters and PreferenceUtils entries that the views
 * and click handlers later read. The auto-scroll runnable is created at the end of onViewCreated.
 * onResume, onPause, touches on the pager and initNotice post it to actionHandler or remove it.
 * The host must be a MainReplaceActivity, because the toolbar and the name view are reached
 * through a cast to it.
 */
package com.obdevo.chailv.main.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.obdevo.chailv.R;
import com.obdevo.chailv.account.activity.AccountCalculatorActivityReplace;
import com.obdevo.chailv.account.entity.AccountsType;
import com.obdevo.chailv.account.entity.PayAccount;
import com.obdevo.chailv.appFuntionConfig.AppFunctionConfig;
import com.obdevo.chailv.applyFor.ApplyForActivityReplace;
import com.obdevo.chailv.applyFor.activity.ApplyForDetailActivity;
import com.obdevo.chailv.applyFor.entity.Apply;
import com.obdevo.chailv.applyFor.entity.CheckForm;
import com.obdevo.chailv.base.BaseArrayAdapter;
import com.obdevo.chailv.base.BaseFragment;
import com.obdevo.chailv.booking.activity.BookingActivity;
import com.obdevo.chailv.check.activitiy.CheckActivity;
import com.obdevo.chailv.company.CompanyService;
import com.obdevo.chailv.company.entity.Company;
import com.obdevo.chailv.companyNotice.CompanyNotice;
import com.obdevo.chailv.companyProject.activity.ProjectSearchActivity;
import com.obdevo.chailv.db.CacheDB;
import com.obdevo.chailv.keyValue.KeyValue;
import com.obdevo.chailv.keyValue.OnlineKeyService;
import com.obdevo.chailv.main.EnterGaodeCarActivity;
import com.obdevo.chailv.main.HomeService;
import com.obdevo.chailv.main.activity.MainReplaceActivity;
import com.obdevo.chailv.main.adapter.AppConfigAdapter;
import com.obdevo.chailv.main.adapter.BannerAdapter;
import com.obdevo.chailv.main.adapter.MainCheckTodoAdapter;
import com.obdevo.chailv.main.adapter.MainTodoAdapter;
import com.obdevo.chailv.message.MessageService;
import com.obdevo.chailv.message.activity.MessageCenterActivity;
import com.obdevo.chailv.message.entity.UserMessage;
import com.obdevo.chailv.message.event.CompanyJoinEvent;
import com.obdevo.chailv.net.CommonBean;
import com.obdevo.chailv.net.NetUtils;
import com.obdevo.chailv.net.RestErrorResume;
import com.obdevo.chailv.net.subscriber.NetHandleSubscriber;
import com.obdevo.chailv.net.subscriber.NetSubscriber;
import com.obdevo.chailv.order.TimeoutOrderActivity;
import com.obdevo.chailv.order.entity.Order;
import com.obdevo.chailv.reimburse.activity.ReimburseDetailActivityReplace;
import com.obdevo.chailv.reimburse.entity.Reimburse;
import com.obdevo.chailv.service.UpdateService;
import com.obdevo.chailv.setting.event.ForceEvent;
import com.obdevo.chailv.toolkit.activity.ToolkitActivity;
import com.obdevo.chailv.utils.CommonUtils;
import com.obdevo.chailv.utils.DialogUtil;
import com.obdevo.chailv.utils.OrderDeserialize;
import com.obdevo.chailv.utils.PreferenceUtils;
import com.obdevo.chailv.utils.RepeatedlyClickUtils;
import com.obdevo.chailv.utils.pop.PopCommon;
import com.obdevo.chailv.view.ColoredSwipe;
import com.obdevo.chailv.view.DotLineIndicator;
import com.obdevo.chailv.view.adapter.RoundAdapter;
import com.obdevo.chailv.view.decoration.CustomDividerDecoration;
import com.obdevo.chailv.view.decoration.CustomSpacingDecoration;
import com.obdevo.chailv.web.JsWebPagerActivity;

import com.alibaba.fastjson.JSONObject;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.TimeZone;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.a.a_2;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.a.c_2;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.a.d_2;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.d.b_2;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.HttpException;

import rx.schedulers.Schedulers;

public class HomeFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Each card wraps one list. It is hidden whenever its adapter ends up with no rows after a
     * query, and shown again once a later query returns rows.
     */
    private CardView cvMainToDo, cvMainCheck;
    private Toolbar toolbar;
    /**
     * tvTitle shows the current company name and opens the company switcher.
     * queryAppFuntionsConfig makes the four booking views visible when the company's config lists
     * them.
     */
    private TextView tvTitle, tvMainAddExpense, tvMainAddApply, tvMainAddAccount, tvMainToolkit, tvPlaneBooking, tvTrainBooking, tvCarBooking, tvHotelBooking, tvGaodecar;
    private ImageView ivMessageCenter;
    private RecyclerView rvMainToDo, rvMainCheck;
    private MainCheckTodoAdapter todoAdapter;
    private MainTodoAdapter checkAdapter;
    private ColoredSwipe srMain;
    private FrameLayout layoutMainNotice;
    private ViewPager vpNotice;
    private MagicIndicator indicatorNotice;
    private CardView layoutBookMain;
    private GridView gvBookingConfig;

    private AppConfigAdapter bookingConfigAdapter;
    /**
     * bannerAdapter is created in onViewCreated and read by onResume, initNotice and the pager
     * listeners. Its getRealCount is the modulus that turns pager positions into dot indices.
     */
    private BannerAdapter bannerAdapter;

    private Runnable runnable;
    /**
     * checkInRequest is true only while queryApplyForOrReimburseList is in flight. onEndRequest
     * and onNoMore stop the swipe spinner only when both flags are false.
     */
    private boolean normalInRequest = false, checkInRequest = false;
    /**
     * Delay in milliseconds before each automatic banner advance, and before auto-scroll resumes
     * after the user lifts a finger from the pager.
     */
    private long TIME_DELAYED = 4000;

    /**
     * The dot icon shows while either the stored notify flag is set or CacheDB holds an unread
     * message; the plain icon needs both to be clear. queryMessage can set the flag, and nothing
     * in this fragment clears it.
     */
    private void changeMessageState() {
        if (PreferenceUtils.getInstance(getActivity()).isMessageNotify() || CacheDB.getInstance(getActivity()).hasUnReadMessage()) {
            ivMessageCenter.setImageResource(R.drawable.icon_main_message_dot_collapsed);
        } else {
            ivMessageCenter.setImageResource(R.drawable.icon_main_message);
        }
    }

    /**
     * Fills the title and the host's name view from the cached company list. With companies, the
     * title gets a drop-down arrow and a click handler that opens a PopCommon list of company
     * names. Without companies, the title falls back to the app name and is not clickable. It runs
     * from onViewCreated when companies are cached, and again after queryCompany returns a
     * non-empty list.
     */
    private void initDropDown() {
        final ArrayList<String> companyNames;
        ArrayList<Company> companies = PreferenceUtils.getInstance(getActivity()).getCompanies();
        TextView tv = tvTitle;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(displayMetrics);
        }
        // Leaves 120 dp of the screen width for the toolbar's other views. For example, a 1080 px
        // wide screen at density 3 gives 1080 - 360 = 720 px for the title.
        tv.setMaxWidth((int) (displayMetrics.widthPixels - 120 * displayMetrics.density));
        tv.setVisibility(View.VISIBLE);
        // The cast needs the host to be MainReplaceActivity. tvName belongs to the activity, not
        // to this fragment's layout, so it keeps its text when this fragment is replaced.
        TextView tvName = ((MainReplaceActivity) getActivity()).tvTitle;
        if (companies != null && companies.size() > 0) {
            tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_drop_down_white_18dp, 0);
            // companyNames is built in the same order as companies, so a popup position indexes
            // both lists.
            companyNames = new ArrayList<>();
            Paint paint = tv.getPaint();
            float textWidth = 0;
            for (Company company : companies) {
                companyNames.add(company.getCompanyName());
                float temp = paint.measureText(company.getCompanyName());
                if (!(textWidth > temp)) {
                    textWidth = temp;
                }
            }
            // When no current company is stored, the first cached company is shown, but nothing is
            // written back to preferences here.
            Company company = PreferenceUtils.getInstance(getActivity()).getCurrentCompany();
            if (company == null) {
                company = companies.get(0);
            }
            tv.setText(company.getCompanyName());
            tvName.setText(company.getStaff().getStaffUserName());
            company.getStaff().getStaffImage();

            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup adapter is rebuilt on each click, but from the names captured when
                    // initDropDown last ran. A change to the cached list appears only after
                    // initDropDown runs again.
                    final RoundAdapter adapter = new RoundAdapter(getActivity(), companyNames.toArray(new String[companyNames.size()]));
                    new PopCommon(getActivity(), companyNames, new PopCommon.OnPopCommonListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            tv.setText(adapter.getItem(position));
                            // The new id is stored first, so getCurrentCompany on the next line
                            // already returns the chosen company. The position is valid for
                            // companies because the names came from that list in the same order.
                            PreferenceUtils.getInstance(getActivity()).setCurrentCompanyId(companies.get(position).getCompanyId());
                            tvName.setText(PreferenceUtils.getInstance(getActivity()).getCurrentCompany().getStaff().getStaffUserName());
                            // Hands a new HomeFragment to replace in layout_replace_home. Its own
                            // lifecycle then re-runs every query with the newly stored company id.
                            replace(new HomeFragment(), R.id.layout_replace_home);
                        }

                        @Override
                        public void onDismiss() {

                        }
                    }).adapter(adapter).showPop(v);
                }
            });
        } else {
            // Shows the user's nickname when one is set, otherwise the literal label string.
            // getUserinfo is read from PreferenceUtils up to three times on this line.
            tvName.setText(TextUtils.isEmpty((PreferenceUtils.getInstance(getActivity()).getUserinfo() == null ? "" : PreferenceUtils.getInstance(getActivity()).getUserinfo().getNickname())) ? "随身差旅" : PreferenceUtils.getInstance(getActivity()).getUserinfo().getNickname());
            tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            // Clears any listener left from an earlier call that had companies, so the title stops
            // opening the switcher.
            tv.setOnClickListener(null);
            tv.setText(R.string.app_name);
        }
    }

    /**
     * Connects the banner pager to the magic indicator. The navigator count and every pager
     * callback use bannerAdapter.getRealCount(), so a large pager position still maps to a valid
     * dot by modulo. queryNotice calls this each time it gets notices, so listeners and timers are
     * reset, not added again.
     */
    private void initNotice() {
        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        commonNavigator.setAdapter(new a_2() {
            @Override
            public int getCount() {
                return bannerAdapter.getRealCount();
            }

            @Override
            public c_2 getIndicator(Context context) {
                // Builds the dot-and-line indicator used under the banner in mode 2, with one
                // colour. Each size passes through b_2.a with the activity.
                DotLineIndicator indicator = new DotLineIndicator(getActivity());
                indicator.setMode(2);
                indicator.setLineHeight(b_2.a(getActivity(), 4));
                indicator.setLineWidth(b_2.a(getActivity(), 12));
                indicator.setRoundRadius(b_2.a(getActivity(), 2));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(Color.parseColor("#5fb2f4"));
                indicator.setDotRadius(b_2.a(getActivity(), 2));
                indicator.setDotWidth(b_2.a(getActivity(), 6));
                indicator.setDotHeight(b_2.a(getActivity(), 4));
                return indicator;
            }

            @Override
            public d_2 getTitleView(Context context, final int index) {
                // Only padding is set on the title views and no text, so the navigator draws no
                // labels.
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(getActivity());
                int padding = b_2.a(getActivity(), 6);
                colorTransitionPagerTitleView.setPadding(padding, 0, padding, 0);
                return colorTransitionPagerTitleView;
            }
        });

        // Without this clear, each initNotice call would add one more listener, and every page
        // change would update the indicator several times.
        vpNotice.clearOnPageChangeListeners();
        vpNotice.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                // Positions are reduced modulo the real count. For example, with 3 notices, pager
                // item 301 maps to dot 1.
                indicatorNotice.b(i % bannerAdapter.getRealCount(), v % bannerAdapter.getRealCount(), i1);
            }

            @Override
            public void onPageSelected(int i) {
                indicatorNotice.c(i % bannerAdapter.getRealCount());
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                indicatorNotice.a(i);
            }
        });

        indicatorNotice.setNavigator(commonNavigator);
        vpNotice.setAdapter(bannerAdapter);
        // Starts at a multiple of the real count so the first dot is selected: 3 notices give item
        // 300, and 300 % 3 = 0. Passing false jumps there without animation.
        vpNotice.setCurrentItem(bannerAdapter.getRealCount() * 100, false);
        if (bannerAdapter.getRealCount() > 1) {
            // Any touch action other than release stops the timer, and release re-arms it, so the
            // banner does not advance under the user's finger. Returning false leaves the event
            // for the pager's own swiping.
            vpNotice.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        //事件为Touch UP，自动滚动开启
                        case MotionEvent.ACTION_UP:
                            actionHandler.postDelayed(runnable, TIME_DELAYED);
                            break;
                        //其他事件，自动滚动关闭
                        default:
                            actionHandler.removeCallbacks(runnable);
                            break;
                    }
                    return false;
                }
            });
            // Removing before posting keeps at most one pending copy of runnable, even if onResume
            // already posted one.
            actionHandler.removeCallbacks(runnable);
            actionHandler.postDelayed(runnable, TIME_DELAYED);
        }
    }

    /**
     * Must run before the first post of runnable. onViewCreated calls it last, which is still
     * ahead of onResume.
     */
    private void initRunnable() {
        // Each run advances one page and re-posts itself, giving a self-repeating 4000 ms loop. It
        // stops only when removeCallbacks is called, in onPause, on touch, or before re-posting in
        // onResume or initNotice.
        runnable = new Runnable() {
            @Override
            public void run() {
                vpNotice.setCurrentItem(vpNotice.getCurrentItem() + 1);
                actionHandler.postDelayed(runnable, TIME_DELAYED);
            }
        };
    }

    /**
     * Starts six independent requests whose subscriptions go into subscriptions. They may finish
     * in any order, and each one touches only its own views or preferences. Called from
     * queryCompanyInfoWithPolicy on success and on most logic errors.
     */
    private void loadData() {
        queryMessage();
        queryAppFuntionsConfig();
        queryTodoListRecord();
        queryApplyForOrReimburseList();
        queryPayAccount();
        queryAccountTypeData();
    }

    /**
     * Stores the parsed account types in preferences; this fragment never reads them back. A null
     * parse leaves the stored list as it was.
     */
    private void queryAccountTypeData() {
        subscriptions.add(NetUtils.getInstance(getActivity()).accountsType(new NetHandleSubscriber(actionHandler, getActivity(), false) {
            @Override
            protected void onSuccess(JsonElement data) {
                ArrayList<AccountsType> accountsTypes = gson.fromJson(data.getAsJsonArray(), new TypeToken<ArrayList<AccountsType>>(){}.getType());
                if (accountsTypes != null)
                    PreferenceUtils.getInstance(getActivity()).setAccountsType(accountsTypes);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        }));
    }

    /**
     * Shows the booking shortcuts named in the current company's app function config. This code
     * only ever sets VISIBLE, so a shortcut that is not listed keeps whatever visibility it
     * already had. Identifiers other than the four are ignored.
     */
    private void queryAppFuntionsConfig() {
        Retrofit retrofit = NetUtils.getInstance(getActivity()).getRetrofit();
        subscriptions.add(retrofit.create(CompanyService.class).queryAppConfigs(PreferenceUtils.getInstance(getActivity()).getCurrentCompanyId()).onErrorResumeNext(new RestErrorResume()).subscribeOn(Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new NetHandleSubscriber(actionHandler, getActivity()) {
            @Override
            protected void onSuccess(@Nullable JsonElement data) {
                if (data != null) {
                    ArrayList<AppFunctionConfig> list = gson.fromJson(data, new TypeToken<ArrayList<AppFunctionConfig>>(){}.getType());
                    if (list != null) {
                        for (AppFunctionConfig appFunctionConfig : list) {
                            if ("orderFlight".equals(appFunctionConfig.getFunctionIdentify())) {
                                tvPlaneBooking.setVisibility(View.VISIBLE);
                            } else if ("orderTrain".equals(appFunctionConfig.getFunctionIdentify())) {
                                tvTrainBooking.setVisibility(View.VISIBLE);
                            } else if ("orderHotel".equals(appFunctionConfig.getFunctionIdentify())) {
                                tvHotelBooking.setVisibility(View.VISIBLE);
                            } else if ("orderCar".equals(appFunctionConfig.getFunctionIdentify())) {
                                tvCarBooking.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            }
        }));
    }

    /**
     * Loads the user's applications and reimbursements into checkAdapter. It passes two status
     * filter strings, the current company id, 0, 10 and the sort string updatedAt,desc.
     * checkInRequest stays true from onStart until onNext or an error handler runs, which holds
     * off the spinner stop in onEndRequest.
     */
    private void queryApplyForOrReimburseList() {
        subscriptions.add(NetUtils.getInstance(getActivity()).getRetrofit().create(HomeService.class).recordList("-1,0,2", "-1,0,1,2,3", PreferenceUtils.getInstance(getActivity()).getCurrentCompanyId(), 0, 10, "updatedAt,desc").observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new NetHandleSubscriber(actionHandler, getActivity()) {
            @Override
            public void onStart() {
                // The flag is set before delegating, so it is already true when the base start
                // hook continues.
                checkInRequest = true;
                super.onStart();
            }

            @Override
            protected void onSuccess(@Nullable JsonElement data) {
                JsonObject jsonObject = (JsonObject) data;
                ArrayList<Serializable> returnedData = new ArrayList<>();
                // A page is used only when it exists, has totalElements and that value is above
                // zero. When totalElements is 0, the page's content is not parsed at all.
                if (jsonObject != null && jsonObject.has("applyForPage") && jsonObject.get("applyForPage").getAsJsonObject().has("totalElements") && jsonObject.get("applyForPage").getAsJsonObject().get("totalElements").getAsInt() > 0) {
                    ArrayList<Apply> returnedApply = gson.fromJson(jsonObject.get("applyForPage").getAsJsonObject().get("content"), new TypeToken<ArrayList<Apply>>() {}.getType());
                    // Each type is sorted in descending Comparable order on its own, and applies
                    // are added before reimbursements, so the two are not merged into one
                    // ordering. For example, two applies and one reimbursement give [apply, apply,
                    // reimburse] whatever their dates.
                    CollectionsKt.sortDescending(returnedApply);
                    returnedData.addAll(returnedApply);
                }
                if (jsonObject != null && jsonObject.has("reimbursePage") && jsonObject.get("reimbursePage").getAsJsonObject().has("totalElements") && jsonObject.get("reimbursePage").getAsJsonObject().get("totalElements").getAsInt() > 0) {
                    ArrayList<Reimburse> returnedReimburse = gson.fromJson(jsonObject.get("reimbursePage").getAsJsonObject().get("content"), new TypeToken<ArrayList<Reimburse>>() {}.getType());
                    CollectionsKt.sortDescending(returnedReimburse);
                    returnedData.addAll(returnedReimburse);
                }
                // setData replaces earlier rows. When both pages are missing or empty, the list is
                // empty and the card is hidden.
                checkAdapter.setData(returnedData);
                checkAdapter.notifyDataSetChanged();
                if (checkAdapter.getData() == null || checkAdapter.getData().size() <= 0) {
                    cvMainCheck.setVisibility(View.GONE);
                } else {
                    cvMainCheck.setVisibility(View.VISIBLE);
                }
            }

            @Override
            protected void onLogicError(int errorCode, String errorMsg, JsonElement data) {
                checkInRequest = false;
                // Code 2007 clears the rows and hides the card without passing anything to the
                // base error handler. Every other code goes to super.
                if (errorCode == 2007) {
                    checkAdapter.setData(null);
                    cvMainCheck.setVisibility(View.GONE);
                } else {
                    super.onLogicError(errorCode, errorMsg, data);
                }
            }

            @Override
            protected void onNetworkError(Throwable e) {
                checkInRequest = false;
                super.onNetworkError(e);
            }

            @Override
            public void onNext(CommonBean commonBean) {
                // Cleared before super.onNext, so the flag is already false while the base handler
                // goes on with the response.
                checkInRequest = false;
                super.onNext(commonBean);
            }
        }));
    }

    /**
     * Refreshes the cached company list, storing it even when the result is empty or null. It
     * rebuilds the title only for a non-empty list, so an empty result leaves the title as it was.
     * Triggered from onViewCreated when nothing is cached, and by CompanyJoinEvent.
     */
    private void queryCompany() {
        subscriptions.add(NetUtils.getInstance(getActivity()).getCompanies(new NetHandleSubscriber(actionHandler, getActivity(), false) {
            @Override
            protected void onSuccess(@Nullable JsonElement data) {
                ArrayList<Company> returnedData = gson.fromJson(data, new TypeToken<ArrayList<Company>>(){}.getType());
                PreferenceUtils.getInstance(getActivity()).setCompanies(returnedData);
                if (returnedData != null && returnedData.size() > 0) {
                    initDropDown();
                }
            }
        }));
    }

    /**
     * 获取可用的公司权限
     */
    private void queryCompanyInfoWithPolicy() {
        // This is the main refresh entry, run by onResume, pull-to-refresh and a RESULT_OK
        // activity result. On success it stores the companies, adds the staff emails to CacheDB,
        // and then starts loadData.
        subscriptions.add(NetUtils.getInstance(getActivity()).getRetrofit().create(CompanyService.class).getCompanyInfo().subscribeOn(Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new NetHandleSubscriber(actionHandler, getActivity(), false) {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            protected void onSuccess(@Nullable JsonElement data) {
                ArrayList<Company> returnedData = gson.fromJson(data, new TypeToken<ArrayList<Company>>(){}.getType());
                PreferenceUtils.getInstance(getActivity()).setCompanies(returnedData);
                ArrayList<String> emails = new ArrayList<>();
                // Only non-empty staff emails are collected, and CacheDB is not called when there
                // are none.
                for (Company returnedDatum : returnedData) {
                    if (!TextUtils.isEmpty(returnedDatum.getStaff().getStaffUserEmail())) {
                        emails.add(returnedDatum.getStaff().getStaffUserEmail());
                    }
                }

                if (emails.size() > 0) {
                    CacheDB.getInstance(getActivity()).addEmails(emails);
                }

                loadData();
            }

            @Override
            protected void onNetworkError(Throwable e) {
                // HTTP 400 goes to onSessionExpired. Other network errors go to the base handler
                // and message 600 is sent to actionHandler. loadData is not called on a network
                // error, so the lists keep their previous rows.
                if (e instanceof HttpException && ((HttpException) e).code() == 400) {
                    onSessionExpired();
                } else {
                    super.onNetworkError(e);
                    actionHandler.sendEmptyMessage(600);
                }
            }

            @Override
            protected void onLogicError(int errorCode, String errorMsg, JsonElement data) {
                // Logic errors other than 2007 still load the dashboard after the base handler
                // reports them. Code 2007 on first login shows a dialog instead of loading, and
                // both of its buttons close the host activity. Code 2007 after the first login
                // just loads the dashboard.
                if (errorCode != 2007) {
                    super.onLogicError(errorCode, errorMsg, data);
                    loadData();
                } else if (PreferenceUtils.getInstance(getActivity()).isFirstLogin()) {
                    DialogUtil.showTip(getActivity(), "没有找到该公司，请联系客服人员 ", getString(R.string.zyrf_customer_service_tel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // ACTION_DIAL with the customer service tel resource opens the dialer
                            // with the number filled in, without placing the call, and the
                            // activity then finishes.
                            Intent it = new Intent();
                            it.setAction(Intent.ACTION_DIAL);
                            it.setData(Uri.parse(getString(R.string.zyrf_customer_service_tel)));
                            startActivity(it);
                            dialog.dismiss();
                            getActivity().finish();
                        }
                    }, true, "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            getActivity().finish();
                        }
                    });
                } else {
                    loadData();
                }
            }
        }));
    }

    /**
     * 查询消息
     */
    private void queryMessage() {
        // Message results are handled on an io thread. The icon update is posted to the handler
        // because changeMessageState touches a view; it is skipped when the user has already left
        // the home tab. All errors are ignored.
        subscriptions.add(NetUtils.getInstance(getActivity()).getRetrofit().create(MessageService.class).getMessage().subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(new NetSubscriber(getActivity()) {
            @Override
            protected void onSuccess(@Nullable JsonElement data) {
                ArrayList<UserMessage> returnedData = gson.fromJson(data, new TypeToken<ArrayList<UserMessage>>(){}.getType());
                // The parsed list goes to CacheDB even when it is null or empty. Only a non-empty
                // list turns the notify flag on.
                CacheDB.getInstance(getActivity()).addMessages(returnedData);
                if (!CommonUtils.INSTANCE.isListEmpty(returnedData)) {
                    PreferenceUtils.getInstance(getActivity()).setMessageNotify(true);
                }
                actionHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null) {
                            changeMessageState();
                        }
                    }
                });
            }

            @Override
            protected void onFatalError(int errorCode, String errorMsg, JsonElement data, String statusCode) {

            }

            @Override
            protected void onNetworkError(Throwable e) {

            }

            @Override
            protected void onLogicError(int errorCode, String errorMsg, @Nullable JsonElement data) {

            }
        }));
    }

    /**
     * Loads banner notices from the online key notice_v2. The one-item placeholder gallery, of
     * type image, is used only when the response carries no data.
     */
    private void queryNotice() {
        Retrofit retrofit = NetUtils.getInstance(getActivity()).getRetrofit();
        final ArrayList<CompanyNotice> defaultGalary = new ArrayList<>();
        final CompanyNotice companyNotice = new CompanyNotice();
        companyNotice.setType("image");
        defaultGalary.add(companyNotice);
        subscriptions.add(retrofit.create(OnlineKeyService.class).getSingleKeyValue("notice_v2").onErrorResumeNext(new RestErrorResume()).subscribeOn(Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new NetHandleSubscriber(actionHandler, getActivity()) {
            @Override
            protected void onSuccess(@Nullable JsonElement data) {
                if (data != null) {
                    KeyValue keyValue = gson.fromJson(data, KeyValue.class);
                    // A disabled key changes nothing, so the banner keeps whatever it showed
                    // before.
                    if (keyValue.isEnable()) {
                        String value = keyValue.getValue();
                        // The value is a JSON array string parsed with fastjson, and each element
                        // becomes a CompanyNotice. An empty array still replaces the adapter data
                        // but skips initNotice, so the pager and indicator keep their previous
                        // setup.
                        com.alibaba.fastjson.JSONArray noticeArray = com.alibaba.fastjson.JSON.parseArray(value);
                        ArrayList<CompanyNotice> notices = new ArrayList<>(noticeArray.size());
                        for (int i = 0; i < noticeArray.size(); i++) {
                            JSONObject noticeJson = (JSONObject) noticeArray.get(i);
                            CompanyNotice notice = com.alibaba.fastjson.JSON.toJavaObject(noticeJson, CompanyNotice.class);
                            notices.add(notice);
                        }

                        bannerAdapter.setData(notices);
                        if (notices.size() > 0) {
                            initNotice();
                        }
                    }
                } else {
                    // The placeholder's url is empty and its type is not order, so the banner
                    // click listener opens nothing for it.
                    companyNotice.setUrl("");
                    defaultGalary.set(0, companyNotice);
                    bannerAdapter.setData(defaultGalary);
                    initNotice();
                }
            }
        }));
    }

    private void queryPayAccount() {
        // With no current company id stored, no request is made and the stored pay accounts stay
        // as they were.
        String companyId = PreferenceUtils.getInstance(getActivity()).getCurrentCompanyId();
        if (!CommonUtils.INSTANCE.isTextEmpty(companyId)) {
            subscriptions.add(NetUtils.getInstance(getActivity()).getPayAccount(companyId, new NetHandleSubscriber(actionHandler, getActivity(), false) {
                @Override
                protected void onSuccess(@Nullable JsonElement data) {
                    ArrayList<PayAccount> payAccounts = gson.fromJson(data, new TypeToken<ArrayList<PayAccount>>(){}.getType());
                    // The pay accounts are stored under the first entry's company id. An empty
                    // list is not stored.
                    if (payAccounts != null && !payAccounts.isEmpty())
                        PreferenceUtils.getInstance(getActivity()).setPayAccount(payAccounts.get(0).getCompanyId(), payAccounts);
                }
            }));
        }
    }

    private void queryTodoListRecord() {
        String companyId = PreferenceUtils.getInstance(getActivity()).getCurrentCompanyId();
        if (!CommonUtils.INSTANCE.isTextEmpty(companyId)) {
            subscriptions.add(NetUtils.getInstance(getActivity()).getRetrofit().create(HomeService.class).getTodo(companyId, 10, 0).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new NetHandleSubscriber(actionHandler, getActivity(), false) {
                @Override
                protected void onSuccess(@Nullable JsonElement data) {
                    // Message 1001 is sent on success and on code 2007, before the list is built.
                    actionHandler.sendEmptyMessage(1001);
                    ArrayList<CheckForm> returnedData = new ArrayList<>();
                    JsonObject jsonObject = null;
                    if (data != null) {
                        jsonObject = data.getAsJsonObject();
                    }
                    // Either key may be absent. Reimburse entries are added before applyForm
                    // entries, and both are parsed as CheckForm, so the click handler later tells
                    // them apart by document type.
                    boolean hasReimburse = jsonObject != null && jsonObject.has("reimburse");
                    boolean hasApply = jsonObject != null && jsonObject.has("applyForm");
                    if (hasReimburse) {
                        returnedData.addAll((ArrayList<? extends CheckForm>) gson.fromJson(jsonObject.get("reimburse"), new TypeToken<ArrayList<CheckForm>>(){}.getType()));
                    }

                    if (hasApply) {
                        returnedData.addAll((ArrayList<? extends CheckForm>) gson.fromJson(jsonObject.get("applyForm"), new TypeToken<ArrayList<CheckForm>>(){}.getType()));
                    }

                    // The set holds only the current company's staff, so addStaffs receives one
                    // entry. getCurrentCompany must be non-null here.
                    HashSet staffHashSet = new HashSet<>();
                    staffHashSet.add(PreferenceUtils.getInstance(getActivity()).getCurrentCompany().getStaff());
                    todoAdapter.setData(returnedData);
                    todoAdapter.addStaffs(new ArrayList<>(staffHashSet));
                    if (todoAdapter.getData() == null || todoAdapter.getData().size() <= 0) {
                        cvMainToDo.setVisibility(View.GONE);
                    } else {
                        cvMainToDo.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                protected void onLogicError(int errorCode, String errorMsg, JsonElement data) {
                    if (errorCode == 2007) {
                        actionHandler.sendEmptyMessage(1001);
                        todoAdapter.setData(null);
                        cvMainToDo.setVisibility(View.GONE);
                    } else {
                        super.onLogicError(errorCode, errorMsg, data);
                    }
                }
            }));
        }
    }

    /**
     * Puts the four booking identifiers into fixed front slots: flight 0, train 1, car 2, hotel 3.
     * For example, [A, orderHotel, B, orderFlight] is reversed to [orderFlight, B, orderHotel, A],
     * and the two matches are removed. That leaves slots [flight, null, null, hotel] and remainder
     * [B, A], giving [flight, null, null, hotel, B, A].
     */
    private void sortAppFuntionsConfig(ArrayList<AppFunctionConfig> functionConfigs) {
        Collections.reverse(functionConfigs);
        AppFunctionConfig[] configs = new AppFunctionConfig[4];
        Iterator it = functionConfigs.iterator();
        while (it.hasNext()) {
            // With duplicate identifiers, the later match in the reversed list overwrites the
            // slot. So the match that came first in the original list is kept, and both copies are
            // removed.
            AppFunctionConfig config = (AppFunctionConfig) it.next();
            if ("orderFlight".equals(config.getFunctionIdentify())) {
                configs[0] = config;
                it.remove();
            } else if ("orderTrain".equals(config.getFunctionIdentify())) {
                configs[1] = config;
                it.remove();
            } else if ("orderHotel".equals(config.getFunctionIdentify())) {
                configs[3] = config;
                it.remove();
            } else if ("orderCar".equals(config.getFunctionIdentify())) {
                configs[2] = config;
                it.remove();
            }
        }

        // All four slots are inserted, including null for each missing identifier. The list length
        // becomes the original size minus the matches plus four.
        functionConfigs.addAll(0, new ArrayList<>(Arrays.asList(configs)));
    }

    /**
     * Builds fresh adapters and click handlers for both lists, with null data until the queries
     * fill them. Called from onViewCreated and after a RESULT_OK activity result.
     */
    private void toListView() {
        todoAdapter = new MainCheckTodoAdapter(getActivity(), null);
        todoAdapter.setOnNotCheckClickListener(new Function1<View, Unit>() {
            @Override
            public Unit invoke(View view) {
                // The check filter preference is stored before CheckActivity starts. Returning
                // null satisfies the Function1 signature.
                PreferenceUtils.getInstance(getActivity()).setCheckFilter(true);
                startActivity(new Intent(getActivity(), CheckActivity.class));
                return null;
            }
        });
        todoAdapter.setOnItemClickListener(new BaseArrayAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                if (RepeatedlyClickUtils.isNotFastClick()) {
                    CheckForm item = todoAdapter.getItem(position);
                    if (item == null) {
                        return;
                    }
                    boolean isApply;
                    // A null document type, or one containing REIMBURSE_TRAVEL, opens the
                    // reimbursement detail; any other type opens the application detail. For
                    // example, APPLY_TRAVEL leads to ApplyForDetailActivity.
                    if (item.getDocumentType() == null || item.getDocumentType().contains("REIMBURSE_TRAVEL")) {
                        isApply = false;
                    } else {
                        isApply = true;
                    }
                    Class<?> clazz = isApply ? ApplyForDetailActivity.class : ReimburseDetailActivityReplace.class;
                    Intent intent = new Intent(getActivity(), clazz);
                    // Opens the detail with history false, agree true and start_type 5. The
                    // history-check preference is cleared to match. Request code 207 returns to
                    // onActivityResult, where only RESULT_OK matters.
                    intent.putExtra("delivery_entity_check_history", false);
                    intent.putExtra("delivery_entity_check_agree", true);
                    PreferenceUtils.getInstance(getActivity()).setHistoryCheck(false);
                    intent.putExtra("delivery_entity_check", item);
                    intent.putExtra("start_type", 5);
                    startActivityForResult(intent, 207);
                }
            }
        });

        todoAdapter.setInTodo(true);
        rvMainToDo.setAdapter(todoAdapter);
        rvMainToDo.setLayoutManager(new LinearLayoutManager(getActivity()));
        CustomDividerDecoration dividerDecoration = new CustomDividerDecoration(1);
        CustomSpacingDecoration spacingDecoration = new CustomSpacingDecoration();
        spacingDecoration.setExtraBottom(getResources().getDimensionPixelSize(R.dimen.common_padding));
        spacingDecoration.setExtraPosition(-1);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The divider is 1 dp in pixels, cut to an int: density 2.75 gives 2 px.
        dividerDecoration.setSize((int) displayMetrics.density);
        dividerDecoration.setStart(getResources().getDimensionPixelSize(R.dimen.common_padding));
        dividerDecoration.setEnd(getResources().getDimensionPixelSize(R.dimen.common_padding));
        dividerDecoration.setEnableFirst(false);
        dividerDecoration.setEnableLast(false);
        // The same dividerDecoration instance is attached to both lists, and only rvMainCheck gets
        // the spacing. The zero-count checks stop repeated toListView calls from stacking
        // decorations, so a list that already has any decoration receives none of these.
        if (rvMainCheck.getItemDecorationCount() == 0) {
            rvMainCheck.addItemDecoration(dividerDecoration);
            rvMainCheck.addItemDecoration(spacingDecoration);
        }
        if (rvMainToDo.getItemDecorationCount() == 0) {
            rvMainToDo.addItemDecoration(dividerDecoration);
        }
        ViewCompat.setNestedScrollingEnabled(rvMainToDo, false);

        checkAdapter = new MainTodoAdapter(getActivity(), null);
        checkAdapter.setInTodo(false);
        checkAdapter.setOnItemClickListener(new BaseArrayAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                if (RepeatedlyClickUtils.isNotFastClick()) {
                    Serializable item = checkAdapter.getItem(position);
                    if (item == null) {
                        return;
                    }
                    boolean isApply = false;
                    String companyId;
                    // queryApplyForOrReimburseList fills this adapter only with Apply and
                    // Reimburse records, so the Reimburse cast in the else branch matches that
                    // data.
                    if (item instanceof Apply) {
                        isApply = true;
                        companyId = ((Apply) item).getCompanyId();
                    } else {
                        companyId = ((Reimburse) item).getCompanyId();
                    }
                    String companyIdServer = PreferenceUtils.getInstance(getActivity()).getCurrentCompanyId();
                    // A record from another company is blocked only when both ids are known and
                    // differ. If either id is empty, the detail opens.
                    if (!TextUtils.isEmpty(companyId) && !TextUtils.isEmpty(companyIdServer) && !companyId.equals(companyIdServer)) {
                        Toast.makeText(getActivity(), isApply ? "不是当前公司的出差申请" : "不是当前公司的报销单", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Intent intent = new Intent(getActivity(), isApply ? ApplyForDetailActivity.class : ReimburseDetailActivityReplace.class);
                    intent.putExtra("delivery_entity_check_agree", false);
                    intent.putExtra("delivery_entity", item);
                    intent.putExtra("start_type", 2);
                    // Request code 213 is used for applies and 224 for reimbursements.
                    // onActivityResult ignores the request code.
                    startActivityForResult(intent, isApply ? 213 : 224);
                }
            }
        });
        rvMainCheck.setAdapter(checkAdapter);
        rvMainCheck.setLayoutManager(new LinearLayoutManager(getActivity()));
        ViewCompat.setNestedScrollingEnabled(rvMainCheck, false);
    }

    @Override
    protected void initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.d(TAG, "自定义选择器::" + getClass().getSimpleName() + "---initView----");
        setUserEventLister("-------" + getClass().getSimpleName() + "-----initView----");
        rootView = inflater.inflate(R.layout.fragment_home, container, false);
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        toolbar.setTitle("");
        ((MainReplaceActivity)getActivity()).setSupportActionBar(toolbar);
        ((MainReplaceActivity)getActivity()).appBarLayout.setPadding(0, 0, 0, 0);
        tvTitle = rootView.findViewById(R.id.tv_title);
        tvTitle.setText("");
        ivMessageCenter = (ImageView) rootView.findViewById(R.id.iv_message_center);
        tvMainAddApply = (TextView) rootView.findViewById(R.id.tv_top_apply_fragment_main);
        tvMainAddAccount = rootView.findViewById(R.id.tv_top_account_fragment_main);
        tvMainAddExpense = rootView.findViewById(R.id.tv_top_expense_fragment_main);
        tvMainToolkit = rootView.findViewById(R.id.tv_top_toolkit_fragment_main);
        layoutMainNotice = (FrameLayout) rootView.findViewById(R.id.layout_main_notice);
        vpNotice = (ViewPager) rootView.findViewById(R.id.vp_notice);
        indicatorNotice = (MagicIndicator) rootView.findViewById(R.id.indicator_notice);
        srMain = (ColoredSwipe) rootView.findViewById(R.id.sr_main);
        tvPlaneBooking = (TextView) rootView.findViewById(R.id.tv_plane_booking);
        tvTrainBooking = (TextView) rootView.findViewById(R.id.tv_train_booking);
        tvCarBooking = (TextView) rootView.findViewById(R.id.tv_car_booking);
        tvHotelBooking = (TextView) rootView.findViewById(R.id.tv_hotel_booking);
        cvMainToDo = (CardView) rootView.findViewById(R.id.card_todo_fragment_main);
        rvMainToDo = (RecyclerView) rootView.findViewById(R.id.rv_todo_fragment_main);
        cvMainCheck = (CardView) rootView.findViewById(R.id.card_check_fragment_main);
        rvMainCheck = (RecyclerView) rootView.findViewById(R.id.rv_check_fragment_main);
        tvGaodecar = rootView.findViewById(R.id.tv_gaodecar);
        // tvGaodecar gets its own listener and does not go through onClick. The fast-click check
        // drops rapid repeat taps.
        tvGaodecar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (RepeatedlyClickUtils.isNotFastClick()) {
                    startActivity(new Intent(getActivity(), EnterGaodeCarActivity.class));
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code counts. Only RESULT_OK rebuilds the lists and runs a full refresh
        // through queryCompanyInfoWithPolicy.
        if (resultCode == Activity.RESULT_OK) {
            // toListView builds new adapters on each successful result; decorations are added only once per view.
            toListView();
            queryCompanyInfoWithPolicy();
        }
    }

    @Subscribe
    public void onEvent(final CompanyJoinEvent event) {
        // A company-join event refreshes the company list; the title is rebuilt only when the
        // result is non-empty.
        queryCompany();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registered here and unregistered in onDetach, so both @Subscribe handlers receive events
        // only while the fragment is attached.
        EventBus.getDefault().register(this);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public void onClick(View v) {
        if (RepeatedlyClickUtils.isNotFastClick()) {
            Intent intent;
            Company currentCompany;
            switch (v.getId()) {
                case R.id.iv_message_center:
                    intent = new Intent(getActivity(), MessageCenterActivity.class);
                    startActivity(intent);
                    break;

                case R.id.tv_plane_booking:
                    intent = new Intent(getActivity(), BookingActivity.class);
                    intent.putExtra("BOOKING_TYPE", Order.Companion.getTYPE_PLANE());
                    startActivity(intent);
                    break;

                case R.id.tv_train_booking:
                    // Inside the time window, the booking screen is not started, and the
                    // maintenance message is passed to that call instead.
                    if (timeRange()) {
                        com.coder.zzq.smartshow.a.c_2.i("北京时间23:30-06:00为12306系统维护时间，在此期间，如需办理购票、改签、或退票，请到铁路车站窗口办理，谢谢！");
                    } else {
                        intent = new Intent(getActivity(), BookingActivity.class);
                        intent.putExtra("BOOKING_TYPE", Order.Companion.getTYPE_TRAIN());
                        startActivity(intent);
                    }
                    break;

                case R.id.tv_car_booking:
                    intent = new Intent(getActivity(), BookingActivity.class);
                    intent.putExtra("BOOKING_TYPE", Order.Companion.getTYPE_CAR());
                    startActivity(intent);
                    break;

                case R.id.tv_hotel_booking:
                    intent = new Intent(getActivity(), BookingActivity.class);
                    intent.putExtra("BOOKING_TYPE", Order.Companion.getTYPE_HOTEL());
                    startActivity(intent);
                    break;

                case R.id.tv_top_account_fragment_main:
                    intent = new Intent(getActivity(), AccountCalculatorActivityReplace.class);
                    startActivity(intent);
                    break;

                case R.id.tv_top_expense_fragment_main:
                    intent = new Intent(getActivity(), ProjectSearchActivity.class);
                    intent.putExtra("start_type", 1);
                    startActivity(intent);
                    break;

                case R.id.tv_top_apply_fragment_main:
                    currentCompany = PreferenceUtils.getInstance(getActivity()).getCurrentCompany();
                    // When the staff record is locked, a tip is shown and no screen opens. A
                    // company without a staff record skips this check.
                    if (currentCompany.getStaff() != null && currentCompany.getStaff().isAuthLocked()) {
                        showTip(getResources().getString(R.string.system_tips), "账户被锁定，无法创建出差申请", "我知道了", null, false, null, null);
                        return;
                    }

                    final String[] title = {"因公出行", "因私出行"};
                    final Company finalCurrentCompany = currentCompany;
                    // When the company allows personal applications, a two-option dialog picks the
                    // trip type. Otherwise ProjectSearchActivity opens at once with document type
                    // APPLY_TRAVEL, start_type 0 and not_simple_data true.
                    if (currentCompany.getCompanyBasicConfig().getUsePersonalApply()) {
                        com.kongzue.dialog.c.b_2 builder = com.kongzue.dialog.c.b_2.C((AppCompatActivity) getActivity(), "请选择出差类型", null, title[0], title[1]);
                        builder.z(1);
                        builder.y(R.drawable.shape_white_corner_16);
                        builder.B(new com.kongzue.dialog.a.c_2() {
                            @Override
                            public boolean onClick(com.kongzue.dialog.b.a_2 baseDialog, View v) {
                                baseDialog.g();
                                if (title.length == 1) {
                                    Apply apply = new Apply();
                                    if (finalCurrentCompany != null) {
                                        apply.setCompanyId(finalCurrentCompany.getCompanyId());
                                        apply.setStaffId(finalCurrentCompany.getStaff().getStaffId());
                                    }
                                    // TimeZone.setDefault changes the default zone for the whole
                                    // process, not just this calendar, so later date code anywhere
                                    // in the app also uses GMT+08.
                                    TimeZone.setDefault(TimeZone.getTimeZone("GMT+08")); //设置默认时区，重要！！！
                                    Calendar calendar = Calendar.getInstance();
                                    calendar.setTimeZone(TimeZone.getTimeZone("GMT+08"));
                                    // Only hour, minute and second are set; the day and the
                                    // milliseconds come from the current time. Start becomes today
                                    // at 00:00:00 and end today at 23:59:00, both in GMT+08.
                                    calendar.set(Calendar.HOUR_OF_DAY, 0);
                                    calendar.set(Calendar.MINUTE, 0);
                                    calendar.set(Calendar.SECOND, 0);
                                    apply.setApplyStartDate(calendar.getTimeInMillis());
                                    calendar.set(Calendar.HOUR_OF_DAY, 23);
                                    calendar.set(Calendar.MINUTE, 59);
                                    calendar.set(Calendar.SECOND, 0);
                                    apply.setApplyEndDate(calendar.getTimeInMillis());
                                    Intent intent = new Intent(getActivity(), ApplyForActivityReplace.class);
                                    intent.putExtra("document_type", "APPLY_PERSONAL_TRAVEL");
                                    intent.putExtra("delivery_entity", apply);
                                    startActivity(intent);
                                } else {
                                    Intent intent = new Intent(getActivity(), ProjectSearchActivity.class);
                                    intent.putExtra("document_type", "APPLY_TRAVEL");
                                    intent.putExtra("start_type", 0);
                                    intent.putExtra("not_simple_data", true);
                                    startActivity(intent);
                                }
                                return false;
                            }
                        });
                        builder.A(new com.kongzue.dialog.a.c_2() {
                            @Override
                            public boolean onClick(com.kongzue.dialog.b.a_2 baseDialog, View v) {
                                baseDialog.g();
                                // This handler always builds a personal apply for the current
                                // company and staff, dated today, and opens
                                // ApplyForActivityReplace with type APPLY_PERSONAL_TRAVEL.
                                Apply apply = new Apply();
                                if (finalCurrentCompany != null) {
                                    apply.setCompanyId(finalCurrentCompany.getCompanyId());
                                    apply.setStaffId(finalCurrentCompany.getStaff().getStaffId());
                                }
                                TimeZone.setDefault(TimeZone.getTimeZone("GMT+08")); //设置默认时区，重要！！！
                                Calendar calendar = Calendar.getInstance();
                                calendar.setTimeZone(TimeZone.getTimeZone("GMT+08"));
                                calendar.set(Calendar.HOUR_OF_DAY, 0);
                                calendar.set(Calendar.MINUTE, 0);
                                calendar.set(Calendar.SECOND, 0);
                                apply.setApplyStartDate(calendar.getTimeInMillis());
                                calendar.set(Calendar.HOUR_OF_DAY, 23);
                                calendar.set(Calendar.MINUTE, 59);
                                calendar.set(Calendar.SECOND, 0);
                                apply.setApplyEndDate(calendar.getTimeInMillis());
                                Intent intent = new Intent(getActivity(), ApplyForActivityReplace.class);
                                intent.putExtra("document_type", "APPLY_PERSONAL_TRAVEL");
                                intent.putExtra("delivery_entity", apply);
                                startActivity(intent);
                                return false;
                            }
                        });
                    } else {
                        intent = new Intent(getActivity(), ProjectSearchActivity.class);
                        intent.putExtra("document_type", "APPLY_TRAVEL");
                        intent.putExtra("start_type", 0);
                        intent.putExtra("not_simple_data", true);
                        startActivity(intent);
                    }
                    break;

                case R.id.tv_top_toolkit_fragment_main:
                    startActivity(new Intent(getActivity(), ToolkitActivity.class));
                    break;
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // gson is set here, before any view or query exists, with OrderDeserialize registered for
        // Order values.
        gson = new GsonBuilder()
                .registerTypeAdapter(Order.class, new OrderDeserialize())
                .create();
        // setRetainInstance(true) keeps this instance across configuration changes, so fields such
        // as runnable, the adapters and the flags persist while the views are inflated again.
        setRetainInstance(true);
    }

    @Override
    public void onDetach() {
        EventBus.getDefault().unregister(this);
        onPrepareOptionsMenu(null);
        super.onDetach();
    }

    @Override
    protected void onEndRequest() {
        // Identical to onNoMore: the spinner is stopped only when it is showing and neither
        // request flag is set.
        if (srMain != null && srMain.isRefreshing() && !normalInRequest && !checkInRequest) {
            srMain.setRefreshing(false);
        }
    }

    @Subscribe
    public void onEvent(ForceEvent event) {
        // Finishes the host activity. When no activity is attached, it tries once more after 2000
        // ms.
        if (getActivity() != null) {
            getActivity().finish();
        } else {
            actionHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getActivity().finish();
                }
            }, 2000);
        }
    }

    @Override
    protected void onNoMore() {
        if (srMain != null && srMain.isRefreshing() && !normalInRequest && !checkInRequest) {
            srMain.setRefreshing(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the spinner on pause. Auto-scroll is cancelled only when the notice layout is
        // visible.
        if (srMain != null) {
            srMain.setRefreshing(false);
            srMain.destroyDrawingCache();
            srMain.clearAnimation();
        }
        if (layoutMainNotice.getVisibility() == View.VISIBLE) {
            actionHandler.removeCallbacks(runnable);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume starts the full refresh chain and reloads the banner notices. The message
        // icon is updated at once from stored state, before queryMessage reports.
        queryCompanyInfoWithPolicy();
        queryNotice();
        changeMessageState();
        // Re-arms auto-scroll only for more than one notice, using the count held from earlier
        // data, since queryNotice has not answered yet.
        if (bannerAdapter.getRealCount() > 1) {
            actionHandler.removeCallbacks(runnable);
            actionHandler.postDelayed(runnable, TIME_DELAYED);
        }
    }

    @Override
    protected void onStartRequest(String msg) {
        // Shows the spinner only when it is not already showing and the to-do list has rows. Every
        // other case forces it off.
        if (srMain != null && !srMain.isRefreshing() && todoAdapter.getItemCount() > 0) {
            srMain.setRefreshing(true);
        } else {
            srMain.setRefreshing(false);
            srMain.destroyDrawingCache();
            srMain.clearAnimation();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ivMessageCenter.setOnClickListener(this);
        tvMainAddApply.setOnClickListener(this);
        tvMainAddAccount.setOnClickListener(this);
        tvMainAddExpense.setOnClickListener(this);
        tvMainToolkit.setOnClickListener(this);
        tvPlaneBooking.setOnClickListener(this);
        tvTrainBooking.setOnClickListener(this);
        tvCarBooking.setOnClickListener(this);
        tvHotelBooking.setOnClickListener(this);
        // Created here, so onResume can call getRealCount before any notice has loaded.
        bannerAdapter = new BannerAdapter(getActivity());
        bannerAdapter.setOnItemClickListener(new BannerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(CompanyNotice companyNotice) {
                if (RepeatedlyClickUtils.isNotFastClick()) {
                    // A notice of type order, in any letter case, opens TimeoutOrderActivity. Any
                    // other type opens its url in JsWebPagerActivity, and an empty url is ignored.
                    if ("order".equalsIgnoreCase(companyNotice.getType())) {
                        Intent intent = new Intent(getActivity(), TimeoutOrderActivity.class);
                        startActivity(intent);
                    } else {
                        if (!TextUtils.isEmpty(companyNotice.getUrl())) {
                            Intent intent = new Intent(getActivity(), JsWebPagerActivity.class);
                            intent.putExtra("COMMON_URL", companyNotice.getUrl());
                            startActivity(intent);
                        }
                    }
                }
            }
        });
        srMain.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh takes the same path as onResume, so the whole dashboard reloads
                // after company info.
                queryCompanyInfoWithPolicy();
            }
        });
        toListView();
        // UpdateService is started once. The stored flag makes later view creations skip it.
        if (!PreferenceUtils.getInstance(getActivity()).isUpdateShowed()) {
            getActivity().startService(new Intent(getActivity(), UpdateService.class));
            PreferenceUtils.getInstance(getActivity()).setUpdateShowed(true);
        }
        // Cached companies fill the title at once. Otherwise the list is fetched first, and the
        // title is filled when it returns non-empty.
        ArrayList<Company> companies = PreferenceUtils.getInstance(getActivity()).getCompanies();
        if (companies != null && companies.size() > 0) {
            initDropDown();
        } else {
            queryCompany();
        }
        // runnable is created here, which is before onResume or initNotice post it.
        initRunnable();
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public boolean timeRange() {
        TimeZone tz = TimeZone.getTimeZone("Asia/Shanghai");
        GregorianCalendar calendar = new GregorianCalendar(tz);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int mm = calendar.get(Calendar.MINUTE);
        if (hour == 23 && mm > 30) {
            return true;
        } else if (hour < 6) {
            return true;
        } else {
            return false;
        }
    }
}
