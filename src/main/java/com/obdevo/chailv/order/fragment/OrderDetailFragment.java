/*
 * Shows one travel order's details. initView reads the order and a start-type code from the
 * fragment arguments, finds every display view, then calls initData. initData fills the shared
 * fields (total, id, supplier, remark, booking time), then switches on the order type to cast the
 * order to its plane, train, hotel or car subclass and fill the time label, title, left/right
 * pair, summary line and icon. onPrepareOptionsMenu uses the same start-type code to show or hide
 * the delete and save actions. The casts rely on the order's runtime class matching its order
 * type.
 */
package com.obdevo.chailv.order.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseFragment;
import com.obdevo.chailv.order.entity.CarOrder;
import com.obdevo.chailv.order.entity.HotelOrder;
import com.obdevo.chailv.order.entity.Order;
import com.obdevo.chailv.order.entity.PlaneOrder;
import com.obdevo.chailv.order.entity.TrainOrder;
import com.obdevo.chailv.utils.AccountUtils;
import com.obdevo.chailv.utils.CommonUtils;
import com.obdevo.chailv.utils.DateUtils;

import java.util.Locale;

public class OrderDetailFragment extends BaseFragment {

    private static final String TAG = "OrderDetailFragment";
    // 公共
    private TextView number;// 订单编号
    /**
     * Set once in initView from the "delivery_entity" argument; initData casts it to a subclass
     * chosen by getOrderType().
     */
    private Order order;// 数据传递
    /**
     * Start-type code from the "start_type" argument, read only by onPrepareOptionsMenu to decide
     * menu visibility.
     */
    private int action;
    private TextView supplier;// 供给方式
    private TextView money;// 金额
    private ImageView typeShow;// 类型图片

    // 系列相关
    private TextView timeShow;
    private TextView time;// 特殊时间
    private TextView title;// 标题
    private TextView sub;
    private TextView third;// 补充信息
    /**
     * left and right hold the route endpoints for plane, train and car orders, and room type and
     * nights for hotels; their text size is set again in each branch.
     */
    private TextView left;
    private TextView right;
    private TextView remark;
    private TextView date;//预定时间

    @Override
    protected void initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_order_detail, container, false);
        setHasOptionsMenu(true);
        // getArguments() must carry a Serializable Order under "delivery_entity", because initData
        // dereferences it right away.
        order = (Order) getArguments().getSerializable("delivery_entity");
        // If the "start_type" key is missing, getInt returns 0, which hides both menu items.
        action = getArguments().getInt("start_type");

        // 基础信息
        number = rootView.findViewById(R.id.tv_order_number);
        supplier = rootView.findViewById(R.id.tv_supplier);// 供给方式
        timeShow = rootView.findViewById(R.id.tv_time_show);
        time = rootView.findViewById(R.id.tv_time);
        date = rootView.findViewById(R.id.tv_order_date);
        money = rootView.findViewById(R.id.tv_order_money);
        title = rootView.findViewById(R.id.tv_title);
        sub = rootView.findViewById(R.id.tv_column_1);
        third = rootView.findViewById(R.id.tv_column_2);
        left = rootView.findViewById(R.id.tv_left);
        right = rootView.findViewById(R.id.tv_right);
        remark = rootView.findViewById(R.id.tv_order_remark);
        typeShow = rootView.findViewById(R.id.type_show);
        // Runs last because it writes into every view found above.
        initData();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Both items are looked up by id in the menu the host built; this fragment's
        // onCreateOptionsMenu adds nothing of its own.
        MenuItem item = menu.findItem(R.id.account_delete);
        MenuItem item2 = menu.findItem(R.id.account_save);
        // Net effect: both items are hidden for 0, 1 and 2 and shown for -1 and every other value.
        // For example, action 5 takes the default branch and shows them.
        boolean b = action != 2;
        if (b) {
            switch (action) {
                case -1:
                    item.setVisible(true);
                    item2.setVisible(true);
                    break;
                case 0:
                    item.setVisible(false);
                    item2.setVisible(false);
                    break;
                case 1:
                    item.setVisible(false);
                    item2.setVisible(false);
                    break;
                default:
                    item.setVisible(true);
                    item2.setVisible(true);
                    break;
            }
        } else {
            item2.setVisible(false);
            item.setVisible(false);
        }
    }

    /**
     * 初始化界面信息，根据不同的订单类型
     */
    protected void initData() {
        // 公共信息
        money.setText(AccountUtils.INSTANCE.getFormatMoney(order.getTotal()));
        number.setText(order.getCustomId());
        // The supplier name is looked up from the package id and wrapped in the "provided by"
        // phrase.
        supplier.setText(String.format("由 %s 提供", CommonUtils.INSTANCE.getSupplier(order.getPackageId())));
        remark.setText(order.getRemark());
        date.setText(String.format("预定时间 %s", order.getOrderTime()));

        //对于旧订单的点开时间显示，由于没有depatuetime，可用ordertime
        switch (order.getOrderType()) {
            case 2:// 飞机票
                PlaneOrder planeOrder = (PlaneOrder) order;
                timeShow.setText("起飞时间");
                // Plane time prefers getDepatureTime2, then getDepatureTime, then the booking
                // time. Each candidate is skipped if it is null or empty.
                String peti = TextUtils.isEmpty(planeOrder.getDepatureTime2()) ?
                        TextUtils.isEmpty(planeOrder.getDepatureTime()) ? planeOrder.getOrderTime() : planeOrder.getDepatureTime() : planeOrder.getDepatureTime2();
                // DateUtils parses the chosen string to a long, and getCommonDate formats it back
                // to display text.
                time.setText(DateUtils.getCommonDate(DateUtils.getLongTime(peti)));
                title.setText(planeOrder.getNumber());
                left.setText(planeOrder.getFromPlace());
                // Plane and train use a fixed 20sp size. Car and hotel take their sizes from
                // dimension resources instead.
                left.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                right.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                right.setText(planeOrder.getToPlace());
                typeShow.setImageResource(R.drawable.order_plane);
                sub.setText(String.format("%s,%s", planeOrder.getUserName(), planeOrder.getShippingClassName()));
                // The third line appears only when a ticket number exists; otherwise GONE removes
                // it from the layout.
                if (!TextUtils.isEmpty(planeOrder.getTicketNum())) {
                    third.setVisibility(View.VISIBLE);
                    third.setText(CommonUtils.INSTANCE.getString(planeOrder.getTicketNum()));
                } else {
                    third.setVisibility(View.GONE);
                }
                break;
            // Java matches case labels by value, not by position. So although it sits before cases
            // 4 and 3, this default only catches order types other than 2, 3 and 4, and all of
            // those are cast to TrainOrder.
            default:// 火车票
                TrainOrder trainOrder = (TrainOrder) order;
                timeShow.setText("发车时间");
                // Train orders have a single departure field; if it is empty, the booking time is
                // used instead.
                String deti = TextUtils.isEmpty(trainOrder.getDepatureTime()) ? trainOrder.getOrderTime() : trainOrder.getDepatureTime();
                time.setText(DateUtils.getCommonDate(DateUtils.getLongTime(deti)));
                title.setText(trainOrder.getNumber());
                left.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                right.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                left.setText(trainOrder.getFromPlace());
                right.setText(trainOrder.getToPlace());
                typeShow.setImageResource(R.drawable.order_train);
                sub.setText(String.format("%s,%s", trainOrder.getUserName(), trainOrder.getSeat()));
                third.setVisibility(View.GONE);
                break;
            case 4:// 用车
                CarOrder carOrder = (CarOrder) order;
                timeShow.setText("上车时间");
                String cleti = TextUtils.isEmpty(carOrder.getStartTime()) ? carOrder.getOrderTime() : carOrder.getStartTime();
                time.setText(DateUtils.getCommonDate(DateUtils.getLongTime(cleti)));
                // similarStart compares the pick-up and drop-off addresses. A non-empty result
                // becomes the title and is trimmed from both endpoints below. An empty result
                // leaves the city as the title and shows the full addresses.
                String similar = CommonUtils.INSTANCE.similarStart(carOrder.getFromPlace(), carOrder.getToPlace());
                title.setText(TextUtils.isEmpty(similar) ? carOrder.getCity() : similar);
                // getDimension returns pixels, so the unit is COMPLEX_UNIT_PX to avoid scaling
                // twice.
                left.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.text_size_small));
                right.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.text_size_small));
                // Keeps the first length - 1 - similar.length() characters. For example, a
                // 10-character address with a 3-character match shows its first 6 characters. Each
                // address must be longer than the match, or substring throws.
                left.setText(TextUtils.isEmpty(similar) ? carOrder.getFromPlace() : carOrder.getFromPlace().substring(0, carOrder.getFromPlace().length() - 1 - similar.length()));
                right.setText(TextUtils.isEmpty(similar) ? carOrder.getToPlace() : carOrder.getToPlace().substring(0, carOrder.getToPlace().length() - 1 - similar.length()));
                typeShow.setImageResource(R.drawable.order_taxi);
                sub.setText(carOrder.getUserName());
                third.setVisibility(View.GONE);
                break;
            case 3:// 宾馆
                HotelOrder hotelOrder = (HotelOrder) order;
                timeShow.setText("入住时间");
                String heti = TextUtils.isEmpty(hotelOrder.getStartTime()) ? hotelOrder.getOrderTime() : hotelOrder.getStartTime();
                time.setText(DateUtils.getCommonDate(DateUtils.getLongTime(heti)));
                left.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.text_size_large));
                right.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.text_size_large));
                title.setText(hotelOrder.getHotelName());
                left.setText(CommonUtils.INSTANCE.roomType(hotelOrder.getRoomType()));
                // The right side shows the night count text, computed from the whole hotel order.
                right.setText(CommonUtils.INSTANCE.hotelNights(hotelOrder));
                typeShow.setImageResource(R.drawable.order_hotel);
                // Formats with the default locale, so the room count's digits follow the device
                // settings.
                sub.setText(String.format(Locale.getDefault(), "%s,%d间房", hotelOrder.getUserName(), hotelOrder.getRoomCount()));
                third.setVisibility(View.GONE);
                break;
        }
    }
}
