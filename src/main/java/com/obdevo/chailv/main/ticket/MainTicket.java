/*
 * Shows the booking menu and turns each tapped entry into a launch of BookPage. The five entries
 * each log their own analytics event through MobclickAgent, then start BookPage with the matching
 * TICKET_ constant in the sms_tag extra, which BookPage switches on to choose the address to load.
 * The back icon simply leaves the screen, and initData has nothing to do here.
 */
package com.obdevo.chailv.main.ticket;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

/**
 * 预订主界面
 * 
 */
public class MainTicket extends BaseActivity implements View.OnClickListener{

    /**
     * 酒店
     */
    public static final int TICKET_HOTEL = 1;
    /**
     * 租车
     */
    public static final int TICKET_CAR = 2;
    /**
     * 飞机
     */
    public static final int TICKET_PLAN = 3;
    /**
     * 火车
     */
    public static final int TICKET_TRAIN = 4;
    /**
     * 汽车
     */
    public static final int TICKET_BUS = 5;

    /**
     * 打开传入的链接
     */
    public static final int URL_MESSAGE = 6;

	/**
	 * initView must run before initData, matching the order BookPage uses.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_ticket_layout);

        PushAgent.getInstance(this).onAppStart();

        initView();
		initData();
	}

    /**
     * No work here; onCreate still calls it after initView.
     */
    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        ImageView iv_close = (ImageView) findViewById(R.id.iv_back);
        iv_close.setOnClickListener(this);
        ImageView iv_save = (ImageView) findViewById(R.id.iv_save);


        TextView tv_title = (TextView) findViewById(R.id.tv_title_name);
        tv_title.setText(R.string.ticket_title_name);
        // Hides the save icon if the layout shows it.
        if (iv_save.getVisibility() == View.VISIBLE){
            iv_save.setVisibility(View.GONE);
        }

        // Hotel and car entries are LinearLayouts while the others are TextViews; onClick tells
        // them apart only by view id.
        LinearLayout ll_ticket_hotel = (LinearLayout) findViewById(R.id.ll_ticket_hotel);
        LinearLayout ll_ticket_car = (LinearLayout) findViewById(R.id.ll_ticket_car);
        TextView tv_ticket_plan = (TextView) findViewById(R.id.tv_ticket_plan);
        TextView tv_ticket_train = (TextView) findViewById(R.id.tv_ticket_train);
        TextView tv_ticket_bus = (TextView) findViewById(R.id.tv_ticket_bus);

        ll_ticket_car.setOnClickListener(this);
        tv_ticket_plan.setOnClickListener(this);
        ll_ticket_hotel.setOnClickListener(this);
        tv_ticket_train.setOnClickListener(this);
        tv_ticket_bus.setOnClickListener(this);
    }

    /**
     * Each booking case logs a distinct event id, then sends its constant to BookPage; adding an
     * entry needs a case here and a matching case in BookPage's switch.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                super.onBackPressed();
                break;
            case R.id.ll_ticket_hotel:
                MobclickAgent.onEvent(MainTicket.this,"ticket_hotel");
                Intent intentHotel = new Intent(this,BookPage.class);
                intentHotel.putExtra("sms_tag",TICKET_HOTEL);
                startActivity(intentHotel);
                break;
            case R.id.ll_ticket_car:
                MobclickAgent.onEvent(MainTicket.this,"ticket_rent_car");
                Intent intentCar = new Intent(this,BookPage.class);
                intentCar.putExtra("sms_tag",TICKET_CAR);
                startActivity(intentCar);
                break;
            case R.id.tv_ticket_plan:
                MobclickAgent.onEvent(MainTicket.this,"ticket_plan");
                Intent intentPlan = new Intent(this,BookPage.class);
                // Sends 3, so BookPage reads the online value under its flight key and falls back
                // to its built-in flight address if that value is empty.
                intentPlan.putExtra("sms_tag",TICKET_PLAN);
                startActivity(intentPlan);
                break;
            case R.id.tv_ticket_train:
                MobclickAgent.onEvent(MainTicket.this,"ticket_train");
                Intent intentTrain = new Intent(this,BookPage.class);
                intentTrain.putExtra("sms_tag",TICKET_TRAIN);
                startActivity(intentTrain);
                break;
            case R.id.tv_ticket_bus:
                MobclickAgent.onEvent(MainTicket.this,"ticket_bus");
                Intent intentBus = new Intent(this,BookPage.class);
                intentBus.putExtra("sms_tag",TICKET_BUS);
                startActivity(intentBus);
                break;
        }
    }

}
