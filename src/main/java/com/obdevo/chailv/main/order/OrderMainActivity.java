/*
 * Shows the user's orders in a pull-to-refresh list with three tabs: train, plan and hotel, sent
 * to the server as orderType 1, 2 and 3. Each tab keeps its own order list and page counter. A
 * startup message or a tab change posts a delayed refresh. Pulling down resets the checked tab's
 * counter and list and requests page 0, while pulling up requests the next page. CallBack parses
 * the POST response, appends the orders, advances the counter and points the one shared adapter at
 * that tab's list, or shows the no-data text when the first page comes back as rc 2007. Tapping a
 * row opens OrderDetailActivity, and an OK result from that screen closes this one.
 */
package com.obdevo.chailv.main.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.base.BaseRequestCallBack;
import com.obdevo.chailv.main.order.entity.HotelOrder;
import com.obdevo.chailv.main.order.entity.PlanOrder;
import com.obdevo.chailv.main.order.entity.TrainOrder;
import com.obdevo.chailv.utils.ToastUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.PreferencesCookieStore;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查看自己的订单列表
 */
public class OrderMainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Each tab's orders stay in their own list across tab switches; the lists are created in
     * initData and are emptied only by a pull-down refresh.
     */
    private List<TrainOrder> trainOrders;
    private List<PlanOrder> planOrders;
    private List<HotelOrder> hotelOrders;
    /**
     * 计总页数，用于第几页
     */
    private int countTrain, countPlan, countHotel;
    /**
     * 网络请求默认的条目数
     */
    private int pageNum = 10;
    /**
     * 订单列表
     */
    private PullToRefreshListView lvData;
    /**
     * 选择的radioGroup
     */
    private RadioGroup rGroup;
    /**
     * 无数据提示
     */
    private TextView tvNoData;
    /**
     * 显示数据的listview的适配器
     */
    private OrderAdapter adapter;
    /**
     * Posts refreshes to the main thread after a delay, so they run after onCreate has attached
     * the listeners.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 1 is the only message handled; any other what value is ignored.
            switch (msg.what) {
                case 1:
                    // Puts the list into its refreshing state, which through the refresh listener
                    // set in initData starts a pull-down load of the checked tab.
                    lvData.setRefreshing();
                    break;
            }
        }
    };
    
    /**
     * Delay in milliseconds before a posted refresh starts, used at startup and on every tab
     * change.
     */
    private static final long DELAY_TIME = 500;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置根视图
        setContentView(R.layout.order_layout);
        // Reports the app start to the Umeng push agent before the views are set up.
        PushAgent.getInstance(this).onAppStart();
        //实例化控件
        initView();
        //数据加载
        initData();
    }

    /**
     * 实例化控制
     */
    @Override
    protected void initView() {
        // The shared title bar's save icon is not needed on this screen.
        findViewById(R.id.iv_save).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.tv_title_name)).setText(R.string.order_center);

        ImageView dingClose = (ImageView) findViewById(R.id.iv_back);
        dingClose.setOnClickListener(this);

        lvData = (PullToRefreshListView) findViewById(R.id.lv_data);
        rGroup = (RadioGroup) findViewById(R.id.rg_list);
        tvNoData = (TextView) findViewById(R.id.tv_no_data);

        // The delayed post matters because onCreate calls initView before initData. An immediate
        // refresh could fire before the refresh listener is registered and load nothing, whereas
        // after 500 ms the listener is in place.
        handler.sendEmptyMessageDelayed(1, DELAY_TIME);
    }

    /**
     * 实例化数据
     */
    @Override
    protected void initData() {
        /** 三种订单数据集合 */
        trainOrders = new ArrayList<TrainOrder>();
        // These lists must exist before any response arrives, because CallBack appends to them
        // directly.
        planOrders = new ArrayList<PlanOrder>();
        hotelOrders = new ArrayList<HotelOrder>();
        /** 设置监听 */
        rGroup.setOnCheckedChangeListener(new CheckListener());
        lvData.setOnItemClickListener(new ItemClickListener());
        // OnRefreshListener2 gives separate callbacks for pull-down, which reloads from the start,
        // and pull-up, which loads the next page.
        lvData.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Radio ids map to orderType: rb_train is 1, rb_plan is 2, rb_hotel is 3, the same
                // numbering as checkedTag. With no tab checked nothing is requested.
                switch (rGroup.getCheckedRadioButtonId()) {
                    case R.id.rb_plan:
                        /** 刷新填0 */
                        countPlan = 0;
                        planOrders.clear();
                        requestData(2);
                        break;
                    case R.id.rb_train:
                        countTrain = 0;
                        trainOrders.clear();
                        requestData(1);
                        break;
                    case R.id.rb_hotel:
                        hotelOrders.clear();
                        countHotel = 0;
                        requestData(3);
                        break;
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up keeps the list and counter, so the requested page follows the ones
                // already loaded. For example, after pages 0 and 1 the counter is 2 and page 2 is
                // asked for.
                switch (rGroup.getCheckedRadioButtonId()) {
                    case R.id.rb_plan:
                        requestData(2);
                        break;
                    case R.id.rb_train:
                        requestData(1);
                        break;
                    case R.id.rb_hotel:
                        requestData(3);
                        break;
                }
            }
        });

    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back://返回
                finish();
                break;
        }
    }

    /**
     * 请求网络数据
     */
    private void requestData(int tag) {
        // Hides any earlier no-data text; CallBack shows it again only if this request finds the
        // tab empty.
        tvNoData.setVisibility(View.GONE);
        // Body parameters are sent as UTF-8 form fields. The cookie store configured below is
        // backed by shared preferences, so cookies saved there go out with each request.
        RequestParams params = new RequestParams("utf-8");
        /** orderType 1，车 2，机 3，店 */
        params.addBodyParameter("orderType", String.valueOf(tag));
        // The page sent is the tab's counter as it is now. It is 0 after a pull-down and advances
        // by one after each successful page. An unknown tag sends orderType without a page.
        switch (tag) {
            case 1:
                params.addBodyParameter("page", String.valueOf(countTrain));
                break;
            case 2:
                params.addBodyParameter("page", String.valueOf(countPlan));
                break;
            case 3:
                params.addBodyParameter("page", String.valueOf(countHotel));
                break;
        }
        /** 设置存储 */
        httpUtils.configCookieStore(new PreferencesCookieStore(this));
        /** 发送网络请求 */
        httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.orders.example/order/query.do", params, new CallBack(tag, mHandler, this));
    }

    /**
     * 当前选中选项对应的订单类型，1 车 2 机 3 店，未选中为0
     */
    private int checkedTag() {
        // Uses the same 1 to 3 numbering as requestData's tag, so CallBack can check whether its
        // request still matches the visible tab.
        switch (rGroup.getCheckedRadioButtonId()) {
            case R.id.rb_train:
                return 1;
            case R.id.rb_plan:
                return 2;
            case R.id.rb_hotel:
                return 3;
        }
        return 0;
    }

    /**
     * 请求返回的结果
     */
    class CallBack extends BaseRequestCallBack<String> {
        /**
         * 订单类型，对应三种订单
         */
        private int tag;

        /**
         * The tag is fixed for the request's lifetime, so the response updates the list and
         * counter of the tab that asked, even if the user has switched tabs since.
         */
        public CallBack(int tag, Handler mHandler, Context context) {
            super(mHandler, context);
            this.tag = tag;
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            //隐藏正在加载的进度条
            OrderMainActivity.this.mHandler.sendEmptyMessage(1001);
            // Ends the pull indicator on every success, including an empty body, a missing rc or
            // an unknown rc, so the list never stays stuck refreshing.
            lvData.onRefreshComplete();
            String result = responseInfo.result;
            // An empty body gets the network-error toast, and the tab's counter and list stay
            // unchanged.
            if (TextUtils.isEmpty(result)) {
                ToastUtils.showToast(OrderMainActivity.this, R.string.net_error_hint_3);
            } else {
                try {
                    JSONObject object = new JSONObject(result);
                    // A response without rc is dropped silently. Any rc other than 0 or 2007 is
                    // dropped the same way.
                    if (object.has("rc")) {
                        int rc = object.getInt("rc");
                        switch (rc) {
                            case 0://成功
                                // Leaving before the counter is incremented keeps the counter
                                // equal to the number of pages actually added to the list. The
                                // next pull-up therefore asks for this same page again rather than
                                // skipping it.
                                if (tag != checkedTag()) {
                                    break;
                                }
                                JSONArray array = object.getJSONArray("data");
                                //页数增加
                                switch (tag) {
                                    // The counter rises only after the data array was read. If
                                    // data is missing, the JSONException skips both the increment
                                    // and the list update.
                                    case 1:
                                        countTrain++;
                                        break;
                                    case 2:
                                        countPlan++;
                                        break;
                                    case 3:
                                        countHotel++;
                                        break;
                                }
                                switch (tag) {
                                    case 1:
                                        //data为机票、酒店、火车票的信息，分开的
                                        for (int i = 0; i < array.length(); i++) {
                                            String jsonString = array.getString(i);
                                            // Inserting at size() appends, so the orders keep the
                                            // server's order after the pages loaded before.
                                            trainOrders.add(trainOrders.size(), OrderMainActivity.this.gson.fromJson(jsonString, TrainOrder.class));
                                        }
                                        // One adapter is shared by all three tabs. Once it exists,
                                        // it is pointed at the list of the tab that made this
                                        // request instead of being rebuilt. A response that
                                        // arrives after the user has switched tabs is ignored.
                                        if (adapter != null) {
                                            adapter.refresh(trainOrders);
                                        } else {
                                            adapter = new OrderAdapter<TrainOrder>(OrderMainActivity.this, trainOrders);
                                            lvData.setAdapter(adapter);
                                        }
                                        break;
                                    case 2:
                                        for (int i = 0; i < array.length(); i++) {
                                            String jsonString = array.getString(i);
                                            planOrders.add(planOrders.size(), OrderMainActivity.this.gson.fromJson(jsonString, PlanOrder.class));
                                        }
                                        // The adapter is built only on the first successful
                                        // response of any tab. Later responses reuse it through
                                        // refresh with their own list.
                                        if (adapter != null) {
                                            adapter.refresh(planOrders);
                                        } else {
                                            adapter = new OrderAdapter<PlanOrder>(OrderMainActivity.this, planOrders);
                                            lvData.setAdapter(adapter);
                                        }
                                        break;
                                    case 3:
                                        for (int i = 0; i < array.length(); i++) {
                                            String jsonString = array.getString(i);
                                            hotelOrders.add(hotelOrders.size(), OrderMainActivity.this.gson.fromJson(jsonString, HotelOrder.class));
                                        }
                                        if (adapter != null) {
                                            adapter.refresh(hotelOrders);
                                        } else {
                                            adapter = new OrderAdapter<HotelOrder>(OrderMainActivity.this, hotelOrders);
                                            lvData.setAdapter(adapter);
                                        }
                                        break;
                                }
                                break;
                            // rc 2007 marks an order list with nothing more to return. Unlike rc
                            // 0, it is handled even when the user has since switched tabs.
                            case 2007:
                                switch (tag) {
                                    case 1:
                                        // The no-data text shows only when no page has loaded yet.
                                        // On a pull-up past the last page the counter is above 0,
                                        // so the loaded orders stay visible and only the toast
                                        // appears.
                                        if (countTrain == 0) {
                                            tvNoData.setVisibility(View.VISIBLE);
                                        }
                                        break;
                                    case 2:
                                        if (countPlan == 0) {
                                            tvNoData.setVisibility(View.VISIBLE);
                                        }
                                        break;
                                    case 3:
                                        if (countHotel == 0) {
                                            tvNoData.setVisibility(View.VISIBLE);
                                        }
                                        break;
                                }
                                // This toast appears for every 2007 response, whether or not the
                                // no-data text was shown.
                                ToastUtils.showToast(OrderMainActivity.this, R.string.server_code_2007);
                                break;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            // The indicator is stopped first, so it ends even if parsing the error body fails
            // below.
            lvData.onRefreshComplete();
            ToastUtils.showToast(OrderMainActivity.this, R.string.net_error_hint_3);
            if (error != null) {
                try {
                    // 2007，表示订单列表为空，因此没有数据
                    JSONObject object = new JSONObject(error.getExceptionResponse());
                    // The error body may still carry a JSON rc. optInt falls back to -1 when rc is
                    // missing, so only an explicit 2007 can show the no-data text. A body that is
                    // not JSON is caught below and only the toast remains.
                    if (object.optInt("rc", -1) == 2007) {
                        switch (tag) {
                            case 1:
                                if (countTrain == 0) {
                                    tvNoData.setVisibility(View.VISIBLE);
                                }
                                break;
                            case 2:
                                if (countPlan == 0) {
                                    tvNoData.setVisibility(View.VISIBLE);
                                }
                                break;
                            case 3:
                                if (countHotel == 0) {
                                    tvNoData.setVisibility(View.VISIBLE);
                                }
                                break;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The base class's failure handling runs last, after this screen's list and no-data
            // text are updated.
            super.onFailure(error, msg);
        }

        @Override
        public void onCancelled() {
            super.onCancelled();
            // A cancelled request would otherwise leave the pull indicator spinning.
            lvData.onRefreshComplete();
        }
    }

    /**
     * 选项切换
     */
    private class CheckListener implements RadioGroup.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            //清空数据并拉出刷新
            if (adapter != null) {
                // The single adapter still holds the previous tab's list, so clear is called
                // before the new tab's data comes in.
                adapter.clear();
            }
            // All three tabs schedule the same delayed refresh. The pull-down listener then reads
            // the newly checked id and loads from page 0, and an unknown id schedules nothing.
            switch (checkedId) {
                case R.id.rb_plan:
                    handler.sendEmptyMessageDelayed(1, DELAY_TIME);
                    break;
                case R.id.rb_train:
                    handler.sendEmptyMessageDelayed(1, DELAY_TIME);
                    break;
                case R.id.rb_hotel:
                    handler.sendEmptyMessageDelayed(1, DELAY_TIME);
                    break;
            }
        }
    }

    /**
     * 点击条目，打开对应订单的详情
     */
    private class ItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The list reports positions counting its header row as position 0, so position - 1
            // indexes the checked tab's order list.
            switch (rGroup.getCheckedRadioButtonId()) {
                case R.id.rb_plan:
                    PlanOrder planOrder = planOrders.get(position - 1);
                    Intent intentPlan = new Intent(OrderMainActivity.this, OrderDetailActivity.class);
                    intentPlan.putExtra("sms_tag", planOrder);
                    // Each order type opens the same detail screen with the order under the
                    // sms_tag extra. Request code 110 is what onActivityResult checks.
                    startActivityForResult(intentPlan, 110);
                    break;
                case R.id.rb_train:
                    TrainOrder trainOrder = trainOrders.get(position - 1);
                    Intent intentTrain = new Intent(OrderMainActivity.this, OrderDetailActivity.class);
                    intentTrain.putExtra("sms_tag", trainOrder);
                    startActivityForResult(intentTrain, 110);
                    break;
                case R.id.rb_hotel:
                    HotelOrder hotelOrder = hotelOrders.get(position - 1);
                    Intent intentHotel = new Intent(OrderMainActivity.this, OrderDetailActivity.class);
                    intentHotel.putExtra("sms_tag", hotelOrder);
                    startActivityForResult(intentHotel, 110);
                    break;
            }
        }
    }

    /**
     * 详情页返回成功结果时关闭本页
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from a detail screen opened with 110 closes this list. Cancelling or
        // other request codes leave it open with its loaded data.
        if (resultCode == RESULT_OK && requestCode == 110) {
            finish();
        }
    }
}
