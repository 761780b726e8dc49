/*
 * Shows the details of one order passed in the intent under "sms_tag" and lets the user send it to
 * accounting. onCreate sets the layout; initView then finds every view and wires the clicks;
 * initData then fills the views according to the order's type and keeps the order in a field for
 * onClick. The account button is hidden when the order already has an accounts id. Otherwise it
 * opens the traffic or hotel accounting screen with the order attached, reports RESULT_OK and
 * closes this screen. Hotel orders hide the start place and show the work city row.
 */
package com.obdevo.chailv.main.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.account.hotel.Hotel;
import com.obdevo.chailv.account.traffic.Traffic;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.main.order.entity.HotelOrder;
import com.obdevo.chailv.main.order.entity.PlanOrder;
import com.obdevo.chailv.main.order.entity.TrainOrder;
import com.obdevo.chailv.utils.CheckUtil;
import com.umeng.message.PushAgent;

public class OrderDetailActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvStart;
    private TextView tvEnd;
    private TextView tvMoney;
    private TextView tvAbout;
    private TextView tvDiscount;
    private TextView tvTime;
    private TextView tvCustomId;
    private TextView tvApplyId;
    private TextView tvCompanyId;
    private TextView tvWorkCity;  //出差城市
    private TextView tvUserName;
    private TextView tvDepartment;
    private TextView tvRemark;
    private TextView tvUserNameTitle;//出行人/入住人
    private ImageView ivLabel;
    private Button btnAccount;
    private LinearLayout llCity; //工作城市布局
    /**
     * Holds the order read in initData and is used again by onClick. If it is null or of another
     * type, every view keeps its layout default and the account button does nothing.
     */
    private Object object;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_detail_layout);
        PushAgent mPushAgent = PushAgent.getInstance(this);
        // The Umeng push agent's onAppStart runs on every creation of this screen.
        mPushAgent.onAppStart();
        // initView must run after setContentView, because findViewById only finds views in the set
        // layout. It must run before initData, which writes into the fields initView fills.
        initView();
        initData();
    }

    @Override
    protected void initView() {
        // The shared title bar's save icon is not used on this screen.
        findViewById(R.id.iv_save).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.tv_title_name)).setText(R.string.order_detail);
        ImageView dingClose = (ImageView) findViewById(R.id.iv_back);//返回
        dingClose.setOnClickListener(OrderDetailActivity.this);
        tvStart = (TextView) findViewById(R.id.tvStart);
        tvEnd = (TextView) findViewById(R.id.tvEnd);
        tvMoney = (TextView) findViewById(R.id.tvMoney);
        tvAbout = (TextView) findViewById(R.id.tvAbout);
        tvDiscount = (TextView) findViewById(R.id.tvDiscount);
        tvTime = (TextView) findViewById(R.id.tvTime);
        tvCustomId = (TextView) findViewById(R.id.tvCustomId);
        tvApplyId = (TextView) findViewById(R.id.tvApplyId);
        tvCompanyId = (TextView) findViewById(R.id.tvCompanyId);
        tvWorkCity = (TextView) findViewById(R.id.tvWorkCity);
        tvUserName = (TextView) findViewById(R.id.tvUserName);
        tvUserNameTitle = (TextView) findViewById(R.id.tv_user_name);
        tvDepartment = (TextView) findViewById(R.id.tvDepartment);
        tvRemark = (TextView) findViewById(R.id.tvRemark);
        ivLabel = (ImageView) findViewById(R.id.ivLabel);
        btnAccount = (Button) findViewById(R.id.btn_account);
        // The account button and the back arrow share the activity as listener; onClick tells them
        // apart by view id.
        btnAccount.setOnClickListener(OrderDetailActivity.this);
        llCity = (LinearLayout) findViewById(R.id.ll_city);
    }

    @Override
    protected void initData() {
        if (getIntent() != null) {
            // The key "sms_tag" carries the Serializable order here, but onClick puts an int under
            // the same key when it forwards to the accounting screens.
            object = getIntent().getSerializableExtra("sms_tag");
            if (object instanceof PlanOrder) {
                tvUserNameTitle.setText("乘机人");
                PlanOrder planOrder = (PlanOrder) object;
                tvStart.setText(planOrder.getFromPlace());
                ivLabel.setImageResource(R.drawable.label_plane);
                tvEnd.setText(planOrder.getToPlace());
                tvMoney.setText(CheckUtil.returnMoneyNum(String.valueOf(planOrder.getTotal())));
                tvAbout.setText(planOrder.getDepatureTime() + "" + "    " + planOrder.getNumber());
                float discount = planOrder.getDiscount();
                // The discount is a fraction, and multiplying by 100 and casting to int truncates
                // rather than rounds. For example, 0.5 gives 50 and the 折扣 suffix, while exactly
                // 1.0 gives 100 and the 全价 suffix.
                int v = (int) (discount * 100);
                String disCount;
                if (v == 100) {
                    disCount = v + "%全价";
                } else {
                    disCount = v + "%折扣";
                }
                tvDiscount.setText(planOrder.getShippingClassName() + disCount);
                tvTime.setText(planOrder.getOrderTime());
                tvCustomId.setText(planOrder.getCustomId());
                tvApplyId.setText(planOrder.getCode());
                tvCompanyId.setText(planOrder.getCompanyId());
                tvUserName.setText(planOrder.getUserName());
                tvDepartment.setText(planOrder.getDepartment());
                tvRemark.setText(planOrder.getRemark());
                // An order that already has an accounts id has been accounted, so its account
                // button is hidden. The train and hotel branches follow the same rule.
                if (!TextUtils.isEmpty(planOrder.getAccountsId())) {
                    btnAccount.setVisibility(View.GONE);
                }
            } else if (object instanceof TrainOrder) {
                tvUserNameTitle.setText("乘车人");
                TrainOrder trainOrder = (TrainOrder) object;
                tvStart.setText(trainOrder.getFromPlace());
                ivLabel.setImageResource(R.drawable.label_train);
                tvEnd.setText(trainOrder.getToPlace());
                tvMoney.setText(CheckUtil.returnMoneyNum(String.valueOf(trainOrder.getTotal())));
                tvAbout.setText(trainOrder.getDepatureTime());
                // For trains, the discount slot shows the train number and seat instead.
                tvDiscount.setText(trainOrder.getNumber() + "    " + trainOrder.getSeat());
                tvTime.setText(trainOrder.getOrderTime());
                tvCustomId.setText(trainOrder.getCustomId());
                tvApplyId.setText(trainOrder.getCode());
                tvCompanyId.setText(trainOrder.getCompanyId());
                tvUserName.setText(trainOrder.getUserName());
                tvDepartment.setText(trainOrder.getDepartment());
                tvRemark.setText(trainOrder.getRemark());
                if (!TextUtils.isEmpty(trainOrder.getAccountsId())) {
                    btnAccount.setVisibility(View.GONE);
                }
            } else if (object instanceof HotelOrder) {
                tvUserNameTitle.setText("入住人");
                // Hotels have no departure place, so the start text is hidden and the hotel name
                // goes into the end slot.
                tvStart.setVisibility(View.GONE);
                HotelOrder hotelOrder = (HotelOrder) object;
                ivLabel.setImageResource(R.drawable.label_hotel);
                tvEnd.setText(hotelOrder.getHotelName());
                tvMoney.setText(CheckUtil.returnMoneyNum(String.valueOf(hotelOrder.getTotal())));
                String startTime = hotelOrder.getStartTime();
                String endTime = hotelOrder.getEndTime();
                // split(" ")[0] keeps the text before the first space, so a value of the form "D
                // T" shows as "D". A value without a space is shown whole.
                tvAbout.setText("入住:" + startTime.split(" ")[0] + "  " + "离店:" + endTime.split(" ")[0]);
                tvDiscount.setText(hotelOrder.getRoomCount() + "间" + hotelOrder.getRoomType());
                tvTime.setText(hotelOrder.getOrderTime());
                tvCustomId.setText(hotelOrder.getCustomId());
                tvApplyId.setText(hotelOrder.getCode());
                tvCompanyId.setText(hotelOrder.getCompanyId());
                tvWorkCity.setText(hotelOrder.getHotelCity());
                tvUserName.setText(hotelOrder.getUserName());
                tvDepartment.setText(hotelOrder.getDepartment());
                tvRemark.setText(hotelOrder.getRemark());
                // Only this hotel branch makes the work city row visible, and only it sets
                // tvWorkCity.
                llCity.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(hotelOrder.getAccountsId())) {
                    btnAccount.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_account:
                // If initData found no order, tapping the button does nothing and the screen stays
                // open.
                if (object != null) {
                    if (object instanceof PlanOrder) {
                        PlanOrder planOrder = (PlanOrder) object;
                        Intent planIntent = new Intent(OrderDetailActivity.this, Traffic.class);
                        planIntent.putExtra("order_import", planOrder);
                        // Each type sends its own int under "sms_tag": 10 here, 11 for trains and
                        // 16 for hotels. The order goes alongside it under "order_import", or
                        // "hotel_import" for hotels.
                        planIntent.putExtra("sms_tag", 10);
                        startActivity(planIntent);
                        // RESULT_OK is set before finish, so an activity that started this one for
                        // a result sees that the order went on to accounting. The back arrow
                        // finishes without setting a result.
                        setResult(RESULT_OK);
                        finish();
                    } else if (object instanceof TrainOrder) {
                        TrainOrder trainOrder = (TrainOrder) object;
                        Intent planIntent = new Intent(OrderDetailActivity.this, Traffic.class);
                        planIntent.putExtra("order_import", trainOrder);
                        planIntent.putExtra("sms_tag", 11);
                        startActivity(planIntent);
                        setResult(RESULT_OK);
                        finish();
                    } else if (object instanceof HotelOrder) {
                        HotelOrder hotelOrder = (HotelOrder) object;
                        Intent intent = new Intent(OrderDetailActivity.this, Hotel.class);
                        intent.putExtra("hotel_import", hotelOrder);
                        intent.putExtra("sms_tag", 16);
                        startActivity(intent);
                        setResult(RESULT_OK);
                        finish();
                    }
                }
                break;
            // The back arrow only closes the screen and does not touch the order.
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
