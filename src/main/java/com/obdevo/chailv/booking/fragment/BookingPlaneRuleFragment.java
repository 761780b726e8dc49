/*
 * Shows a cabin's refund, change and baggage rules with its price and discount, plus an optional
 * button that continues to booking or to paying for a ticket change. One of the two newInstance
 * factories stores the flight and cabin together with either the Apply or the order and change
 * reason in the arguments, and onCreate reads them back. initView binds the views, sets the
 * button's label and visibility, and then calls initData to fill the texts. The button starts
 * BookingPlaneOrderActivity, or OrderSingChangedPayingActivity when startType equals
 * OrderSingChangeActivity.ChangeType. An optional OnRuleFragmentListener is told when the fragment
 * is created and before its view is destroyed.
 */
package com.obdevo.chailv.booking.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.applyFor.entity.Apply;
import com.obdevo.chailv.base.BaseFragment;
import com.obdevo.chailv.booking.activity.sscl.plane.BookingPlaneOrderActivity;
import com.obdevo.chailv.booking.entity.Flight;
import com.obdevo.chailv.booking.entity.FlightCabin;
import com.obdevo.chailv.order.activity.OrderSingChangedPayingActivity;
import com.obdevo.chailv.order.entity.Order;
import com.obdevo.chailv.order.entity.PlaneOrder;
import com.obdevo.chailv.order.entity.PlaneOrderChangeReason;
import com.obdevo.chailv.order.activity.OrderSingChangeActivity;

/**
 * 显示舱位的退改签规则，可预订时显示预订按钮，点击后进入下单或改签支付页面
 */
public class BookingPlaneRuleFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = BookingPlaneRuleFragment.class.getSimpleName();

    /**
     * Argument keys: both factories write 1 (flight), 2 (cabin) and 4 (enableBook). Only the
     * booking factory writes 3 (apply), and only the change factory writes 5 (order), 6
     * (startType) and 7 (reason).
     */
    private static final String ARG_PARAM1 = "ARG_PARAM1";
    private static final String ARG_PARAM2 = "ARG_PARAM2";
    private static final String ARG_PARAM3 = "ARG_PARAM3";
    private static final String ARG_PARAM4 = "ARG_PARAM4";
    private static final String ARG_PARAM5 = "ARG_PARAM5";
    private static final String ARG_PARAM6 = "ARG_PARAM6";
    private static final String ARG_PARAM7 = "ARG_PARAM7";

    private Order order;
    private Flight flight;
    private FlightCabin flightCabin;
    private Apply apply;
    private boolean enableBook;//是否启用预定按钮
    /**
     * When equal to OrderSingChangeActivity.ChangeType, this switches both the button label and
     * the click target to the change flow. The booking factory never sets it, so it reads as 0
     * there.
     */
    private int startType;
    private PlaneOrderChangeReason reason;

    private double totalPrice;
    private int oilPrice;

    private ImageView ivClose;
    private View viewBook;
    private TextView tvBookingPlane;
    private TextView tvBackContent;
    private TextView tvChangeContent;
    private TextView tvBaggage;
    private RelativeLayout baggageLayout;
    private TextView tvBaggageContent;
    private TextView tvPackingContent;
    private TextView tvSignContent;
    private TextView tvPlanePrice;
    private TextView tvPlaneDiscount;
    private TextView tvPopPack;

    private OnRuleFragmentListener onRuleFragmentListener;

    public BookingPlaneRuleFragment() {

    }

    /**
     * Fills the rule views from flightCabin, and is called at the end of initView so every view it
     * touches is already bound. The five texts are blanked first, so an early return on a null
     * flight or cabin leaves them empty.
     */
    protected void initData() {
        tvBackContent.setText("");
        tvChangeContent.setText("");
        tvBaggageContent.setText("");
        tvPlanePrice.setText("");
        tvPlaneDiscount.setText("");
        if (null == flightCabin || null == flight) {
            return;
        }

        //显示预定的舱位信息
        if (!TextUtils.isEmpty(flightCabin.getBackPolicy())) {
            tvBackContent.setText(flightCabin.getBackPolicy());
        } else {
            tvBackContent.setText("无");
        }
        if (!TextUtils.isEmpty(flightCabin.getChangePolicy())) {
            tvChangeContent.setText(flightCabin.getChangePolicy());
        } else {
            tvChangeContent.setText("无");
        }
        // Without free-baggage info the whole baggage row (label, content and its layout) is
        // hidden, rather than showing 无 as the two policy texts do.
        if (!TextUtils.isEmpty(flightCabin.getFreeBaggage())) {
            tvBaggageContent.setText(flightCabin.getFreeBaggage());
        } else {
            tvBaggageContent.setVisibility(View.GONE);
            tvBaggage.setVisibility(View.GONE);
            baggageLayout.setVisibility(View.GONE);
        }
        // The literal string "null" is treated like an empty price. The int cast cuts the price to
        // whole yuan, so "1234.8" shows as ￥1234 with only the first character, the currency sign,
        // at half size. A non-numeric value makes parseDouble throw.
        if (!TextUtils.isEmpty(flightCabin.getFinallyPrice()) && !"null".equals(flightCabin.getFinallyPrice())) {
            double totalPrice = Double.parseDouble(flightCabin.getFinallyPrice());
            String price = String.format("%d", (int) totalPrice);
            // 价格符号缩小显示
            SpannableString spannableString = new SpannableString("￥" + price);
            RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.5f);
            spannableString.setSpan(sizeSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvPlanePrice.setText(spannableString);
        }
        if (!TextUtils.isEmpty(flightCabin.getDiscount()) && !"null".equals(flightCabin.getDiscount())) {
            //全价
            if ("100".equals(flightCabin.getDiscount())) {
                tvPlaneDiscount.setText(flightCabin.getCabinGrade() + "全价");
            } else {
                //折扣
                double discount = Double.parseDouble(flightCabin.getDiscount());
                tvPlaneDiscount.setText(flightCabin.getCabinGrade() + (discount / 10) + "折");
            }
        }
    }

    public OnRuleFragmentListener getOnRuleFragmentListener() {
        return onRuleFragmentListener;
    }

    /**
     * Factory for the booking flow: it stores flight, cabin, apply and enableBook. startType then
     * reads as 0, so the button opens BookingPlaneOrderActivity.
     */
    public static BookingPlaneRuleFragment newInstance(Flight flight, FlightCabin flightCabin, Apply apply, boolean enableBook) {
        BookingPlaneRuleFragment fragment = new BookingPlaneRuleFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM1, flight);
        args.putSerializable(ARG_PARAM2, flightCabin);
        args.putSerializable(ARG_PARAM3, apply);
        args.putBoolean(ARG_PARAM4, enableBook);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Factory for the change flow: it stores order and reason instead of apply. Pass
     * OrderSingChangeActivity.ChangeType as startType to get the change label and the change
     * payment page.
     */
    public static BookingPlaneRuleFragment newInstance(Flight flight, FlightCabin flightCabin, Order order, boolean enableBook, int startType, PlaneOrderChangeReason reason) {
        BookingPlaneRuleFragment fragment = new BookingPlaneRuleFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM1, flight);
        args.putSerializable(ARG_PARAM2, flightCabin);
        args.putBoolean(ARG_PARAM4, enableBook);
        args.putSerializable(ARG_PARAM5, order);
        args.putInt(ARG_PARAM6, startType);
        args.putSerializable(ARG_PARAM7, reason);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Shows the booking area when enableBook is true and removes it otherwise. It needs viewBook
     * to be bound, so initView calls it right after looking that view up.
     */
    public void hideBook() {
        if (enableBook) {
            viewBook.setVisibility(View.VISIBLE);
        } else {
            viewBook.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_booking_plane_rule, container, false);
        ivClose = (ImageView) rootView.findViewById(R.id.iv_pop_close);
        tvBackContent = (TextView) rootView.findViewById(R.id.tv_plane_ticket_back_content);
        tvChangeContent = (TextView) rootView.findViewById(R.id.tv_plane_ticket_change_content);
        tvBaggage = (TextView) rootView.findViewById(R.id.tv_baggage);
        baggageLayout = (RelativeLayout) rootView.findViewById(R.id.ll_baggage_request);
        tvBaggageContent = (TextView) rootView.findViewById(R.id.tv_baggage_content);
        tvPlanePrice = (TextView) rootView.findViewById(R.id.tv_pop_booking_price);
        tvPlaneDiscount = (TextView) rootView.findViewById(R.id.tv_pop_booking_seat_discount);
        viewBook = rootView.findViewById(R.id.ll_pop_booking);
        hideBook();
        tvBookingPlane = (TextView) rootView.findViewById(R.id.tv_pop_booking);
        // Relies on startType having already been read from the arguments in onCreate.
        if (startType == OrderSingChangeActivity.ChangeType) {
            tvBookingPlane.setText("改签");
        }
        // Tapping the rule content area closes the panel the same way the close icon does.
        rootView.findViewById(R.id.ll_supplier_rule_content).setOnClickListener(this);
        tvBookingPlane.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        initData();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_pop_close:
            case R.id.ll_supplier_rule_content:
                // Both close paths hand off to the host activity's onBackPressed instead of
                // removing the fragment themselves.
                getActivity().onBackPressed();
                break;
            case R.id.tv_pop_booking:
                // 改签流程进入改签支付页面，否则进入下单页面
                if (startType == OrderSingChangeActivity.ChangeType) {
                    // The change payment page receives order, cabin, flight and reason under the
                    // COMMON_* keys, and the receiving activity must read those same keys.
                    Intent intent = new Intent(getActivity(), OrderSingChangedPayingActivity.class);
                    intent.putExtra("COMMON_DATA_SUB", order);
                    intent.putExtra("COMMON_ENTITY", flightCabin);
                    intent.putExtra("COMMON_DATA", flight);
                    intent.putExtra("COMMON_DATA_SUB2", reason);
                    startActivity(intent);
                } else {
                    // The order page gets cabin, apply and flight; apply is null when the change
                    // factory was used.
                    Intent intent = new Intent(getActivity(), BookingPlaneOrderActivity.class);
                    intent.putExtra("COMMON_ENTITY", flightCabin);
                    intent.putExtra("COMMON_ENTITY_SUB", apply);
                    intent.putExtra("COMMON_DATA", flight);
                    startActivity(intent);
                }
                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keys absent from the bundle read as null, false or 0, so each factory leaves the other
        // flow's fields empty.
        if (getArguments() != null) {
            flight = (Flight) getArguments().getSerializable(ARG_PARAM1);
            flightCabin = (FlightCabin) getArguments().getSerializable(ARG_PARAM2);
            apply = (Apply) getArguments().getSerializable(ARG_PARAM3);
            enableBook = getArguments().getBoolean(ARG_PARAM4);
            // The stored order is cast to PlaneOrder, so only a PlaneOrder or null may be passed
            // to the change factory.
            order = (PlaneOrder) getArguments().getSerializable(ARG_PARAM5);
            startType = getArguments().getInt(ARG_PARAM6);
            reason = (PlaneOrderChangeReason) getArguments().getSerializable(ARG_PARAM7);
        }
        // Fires only if setOnRuleFragmentListener was called before this onCreate; a listener set
        // later misses this call.
        if (null != onRuleFragmentListener) {
            onRuleFragmentListener.onCreateListener();
        }
    }

    @Override
    public void onDestroyView() {
        // Notifies the listener before calling super.onDestroyView.
        if (null != onRuleFragmentListener) {
            onRuleFragmentListener.onDestroyListener();
        }
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * The listener is held in a field, not in the arguments, so a fragment recreated from its
     * arguments starts without one.
     */
    public void setOnRuleFragmentListener(OnRuleFragmentListener onRuleFragmentListener) {
        this.onRuleFragmentListener = onRuleFragmentListener;
    }
}
