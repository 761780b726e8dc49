/*
 * Shows one category of orders, chosen by the type byte in the arguments, in a paged
 * pull-to-refresh list and opens a detail screen when an item is tapped. Loading is lazy: the
 * first page is fetched only once the view exists, the page is visible and the list is empty, and
 * later pages are fetched when the list reaches its end. Every request goes through loadData,
 * which tracks currentPage, replaces the list on page 0 and appends on later pages. FilterEvent
 * and SourceEvent messages from EventBus flip the two filter flags and reload from page 0, and
 * registration lasts from onAttach to onDetach.
 */
package com.obdevo.chailv.order.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.ViewGroup;

import com.coder.zzq.smartshow.a.c_2;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseArrayAdapter;
import com.obdevo.chailv.base.BaseFragment;
import com.obdevo.chailv.net.NetUtils;
import com.obdevo.chailv.net.subscriber.NetHandleSubscriber;
import com.obdevo.chailv.order.OrderDetailActivity;
import com.obdevo.chailv.order.activity.OrderDetailReplaceActivity;
import com.obdevo.chailv.order.adapter.OrderListItem2Adapter;
import com.obdevo.chailv.order.entity.CarOrder;
import com.obdevo.chailv.order.entity.HotelOrder;
import com.obdevo.chailv.order.entity.Order;
import com.obdevo.chailv.order.entity.PlaneOrder;
import com.obdevo.chailv.order.entity.TrainOrder;
import com.obdevo.chailv.order.event.FilterEvent;
import com.obdevo.chailv.order.event.SourceEvent;
import com.obdevo.chailv.utils.RepeatedlyClickUtils;
import com.obdevo.chailv.view.LoadMoreRecyclerView;
import com.obdevo.chailv.view.decoration.CustomSpacingDecoration;
import com.obdevo.chailv.view.layoutmanager.FullyLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class OrderBaseFragment extends BaseFragment {

    private static final String TAG = "OrderBaseFragment";

    private byte type;//按照types分类

    private LoadMoreRecyclerView rv;

    private OrderListItem2Adapter adapter;

    private SwipeRefreshLayout sr;

    private boolean isInit = false;//标志视图是否已初始化
    private boolean visible;//是否可见

    private int currentPage = 0; //当前显示的页数

    private boolean isFiltered = false;//是否被过滤
    private boolean onlyComplete = false;//是否展示已完成的订单

    /**
     * Argument keys must match the ones read in onCreate; "simple_data" carries the filter flag
     * and "not_simple_data" the completed-only flag.
     */
    public static OrderBaseFragment newInstance(byte type, boolean filter, boolean onlyComplete) {

        OrderBaseFragment orderBaseFragment = new OrderBaseFragment();
        Bundle args = new Bundle();
        args.putByte("start_type", type);
        args.putBoolean("simple_data", filter);
        args.putBoolean("not_simple_data", onlyComplete);
        orderBaseFragment.setArguments(args);
        return orderBaseFragment;
    }

    private void searchCTrip() {
        loadData(0);
    }

    /**
     * setUserVisibleHint can run before the view exists, so the isInit guard keeps it from
     * touching the adapter early; the same check runs again at the end of initView.
     */
    private void shouldLoadData() {
        if (!isInit) {
            return;
        }

        // Requiring an empty list stops repeated swipes between pages from refetching data that is
        // already shown.
        if (visible && isEmpty()) {
            searchCTrip();
        }
    }

    /**
     * Maps the event's cur index to this fragment's type, so a SourceEvent reloads only the
     * matching tab; for example, cur 2 applies only to the hotel fragment.
     */
    private boolean typeEnable(int cur) {
        return (cur == 0 && type == Order.Companion.getTYPE_PLANE())
                || (cur == 1 && type == Order.Companion.getTYPE_TRAIN())
                || (cur == 2 && type == Order.Companion.getTYPE_HOTEL())
                || (cur == 3 && type == Order.Companion.getTYPE_CAR());
    }

    @Override
    protected void initView(LayoutInflater mInflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        rootView = mInflater.inflate(R.layout.layout_refresh_common, container, false);

        setHasOptionsMenu(true);

        //标志已经初始化了
        isInit = true;

        sr = rootView.findViewById(R.id.srl);
        sr.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh() {
                loadData(0);
            }
        });

        rv = rootView.findViewById(R.id.pulllist);

        //设置LayoutManager
        rv.setLayoutManager(new FullyLinearLayoutManager(getActivity()));

        //设置ItemDecoration
        CustomSpacingDecoration spacingDecoration = new CustomSpacingDecoration();

        // 设置间隔
        spacingDecoration.setTop(getResources().getDimensionPixelOffset(R.dimen.common_padding_small));
        spacingDecoration.setLeft(getResources().getDimensionPixelOffset(R.dimen.common_padding_middle));
        spacingDecoration.setRight(getResources().getDimensionPixelOffset(R.dimen.common_padding_middle));
        spacingDecoration.setExtraBottom(getResources().getDimensionPixelOffset(R.dimen.common_padding_small));

        // A value of -1 selects no position for the extra bottom spacing, assuming the decoration
        // compares it against adapter positions.
        spacingDecoration.setExtraPosition(-1);

        rv.addItemDecoration(spacingDecoration);

        rv.setOnLoadingListener(new LoadMoreRecyclerView.onLoadingMoreListener() {
            @Override
            public void onLoading() {
                // Advances the page only when something has already loaded: if the first request
                // returned nothing, currentPage stays 0 and page 0 is requested again; after page
                // 0 filled the list, the page becomes 1.
                if (currentPage != 0 || adapter.getItemCount() != 0) {
                    currentPage++;
                }

                loadData(currentPage);
            }
        });

        adapter = new OrderListItem2Adapter(getActivity(), null);
        adapter.setOnItemClickListener(new BaseArrayAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                if (RepeatedlyClickUtils.isNotFastClick()) {
                    Order order = adapter.getItem(position);
                    // Platform plane and train orders open the replacement detail screen with the
                    // type and the order; every other order opens the standard detail screen under
                    // "delivery_entity". All three use request code 0xd4, which onActivityResult
                    // checks.
                    if (order.getOrderPlatform() && (order.getOrderType() == Order.Companion.getTYPE_PLANE())) {
                        PlaneOrder planeOrder = (PlaneOrder) order;
                        Intent intent1 = new Intent(getActivity(), OrderDetailReplaceActivity.class);
                        intent1.putExtra("START_TYPE", Order.Companion.getTYPE_PLANE());
                        intent1.putExtra("COMMON_ENTITY", order);
                        startActivityForResult(intent1, 0xd4);
                    } else if (order.getOrderPlatform() && (order.getOrderType() == Order.Companion.getTYPE_TRAIN())) {
                        Intent intent1 = new Intent(getActivity(), OrderDetailReplaceActivity.class);
                        intent1.putExtra("START_TYPE", Order.Companion.getTYPE_TRAIN());
                        intent1.putExtra("COMMON_ENTITY", order);
                        startActivityForResult(intent1, 0xd4);
                    } else {
                        Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
                        //投递实体
                        intent.putExtra("delivery_entity", order);
                        startActivityForResult(intent, 0xd4);
                    }
                }
            }
        });
        rv.setAdapter(adapter);
        rv.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.background_check_in, null));
        shouldLoadData();
    }

    /**
     * A null adapter counts as empty, so shouldLoadData still loads if it runs before initView.
     */
    protected boolean isEmpty() {
        return (adapter == null || adapter.getItemCount() == 0);
    }

    protected void loadData(final int page) {
        // A request for page 0 resets the counter, so a refresh, a filter change or an activity
        // result restarts paging from the first page.
        if (page == 0) {
            currentPage = 0;
        }

        // The second flag is true whenever filtering is on, even if onlyComplete is false. The
        // subscription is added to subscriptions so its lifetime is tied to the fragment's
        // subscription handling.
        subscriptions.add(NetUtils.getInstance(getActivity()).orderList(isFiltered, isFiltered || onlyComplete, page, type, new NetHandleSubscriber(actionHandler, getActivity()) {
            @Override
            protected void onLogicError(int errorCode, String msg, JsonElement data) {
                // 2007: 没有相关订单
                if (errorCode == 2007) {
                    if (page == 0) {
                        adapter.clear();
                    }
                    actionHandler.sendEmptyMessage(1002);
                } else {
                    super.onLogicError(errorCode, msg, data);
                }
            }

            @Override
            protected void onSuccess(JsonElement data) {

                // Cases use literal byte values: 2 parses plane orders, 3 hotel, 4 car, and any
                // other type, including the default branch, parses train orders. Page 0 replaces
                // the adapter data and later pages append to it.
                switch (type) {
                    case 2:
                        ArrayList<PlaneOrder> planeCTripOrderList = gson.fromJson(data.getAsJsonObject().get("content"), new TypeToken<ArrayList<PlaneOrder>>() {
                        }.getType());
                        if (page == 0) {
                            adapter.setData(planeCTripOrderList);
                        } else {
                            adapter.addData(planeCTripOrderList);
                        }
                        break;
                    case 3:
                        ArrayList<HotelOrder> hotelCTripOrderList = gson.fromJson(data.getAsJsonObject().get("content"), new TypeToken<ArrayList<HotelOrder>>() {
                        }.getType());
                        if (page == 0) {
                            adapter.setData(hotelCTripOrderList);
                        } else {
                            adapter.addData(hotelCTripOrderList);
                        }
                        break;

                    case 4:
                        ArrayList<CarOrder> carCTripOrderList = gson.fromJson(data.getAsJsonObject().get("content"), new TypeToken<ArrayList<CarOrder>>() {
                        }.getType());
                        if (page == 0) {
                            adapter.setData(carCTripOrderList);
                        } else {
                            adapter.addData(carCTripOrderList);
                        }

                        break;
                    default:
                        ArrayList<TrainOrder> trainCTripOrderList = gson.fromJson(data.getAsJsonObject().get("content"), new TypeToken<ArrayList<TrainOrder>>() {
                        }.getType());
                        if (page == 0) {
                            adapter.setData(trainCTripOrderList);
                        } else {
                            adapter.addData(trainCTripOrderList);
                        }

                        break;
                }


                //更新UI
                actionHandler.sendEmptyMessage(1001);
            }
        }));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Reloads page 0 after every returned result, whatever the request code. Because the
        // reload is asynchronous, the removal below acts on the list that is still shown.
        searchCTrip();

        // A successful detail screen hands back its order under "delivery_entity", and that order
        // is removed from the list at once.
        if (requestCode == 0xd4 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                Order order = (Order) data.getSerializableExtra("delivery_entity");
                adapter.remove(order);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Paired with the unregister in onDetach, so events reach this fragment only while it is
        // attached.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Without arguments the fields keep their defaults (type 0, both flags false); with
            // arguments but no type key, the type falls back to 0x02.
            type = args.getByte("start_type", (byte) 0x02);
            isFiltered = args.getBoolean("simple_data");
            onlyComplete = args.getBoolean("not_simple_data");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that visibility changes after the view is gone do not start a load on
        // destroyed views.
        isInit = false;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onEndRequest() {

        rv.loadSuccess();

        if (sr.isRefreshing()) {
            sr.setRefreshing(false);
        }

    }

    @Subscribe
    public void onEvent(FilterEvent filterEvent) {
        // Reacts only to an actual change and applies to every instance whatever its type; the
        // list is cleared first so old rows don't show while page 0 loads.
        if (isFiltered != filterEvent.isFilter()) {
            isFiltered = filterEvent.isFilter();
            adapter.clear();
            loadData(0);
        }
    }

    @Override
    protected void onNoMore() {

        // The refresh spinner is stopped here as well, because this path can end a request without
        // passing through onEndRequest.
        rv.loadNomore();

        //更新界面
        if (sr.isRefreshing()) {
            sr.setRefreshing(false);
        }

        // getString needs the fragment to be attached, so the message is skipped once it has lost
        // its activity.
        if (getActivity() != null) {
            c_2.i(getString(R.string.related_order_not_found));
        }
    }

    @Override
    protected void onStartRequest(String hint) {
        sr.setRefreshing(true);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        //本fragment的可视状态改变
        visible = isVisibleToUser;
        shouldLoadData();
    }

    @Subscribe
    public void onEvent(SourceEvent sourceEvent) {
        // Both checks must pass: the completed-only flag must differ and cur must match this
        // fragment's type through typeEnable.
        if (onlyComplete != sourceEvent.isFilter()) {
            if (typeEnable(sourceEvent.getCur())) {
                onlyComplete = sourceEvent.isFilter();
                adapter.clear();
                loadData(0);
            }
        }
    }
}
