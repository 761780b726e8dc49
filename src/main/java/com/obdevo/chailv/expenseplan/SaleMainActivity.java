/*
 * initData reads a Travel from the Intent and shows its route and start time. The book button maps
 * the travel type to a MainTicket tab and starts BookPage with only that tab tag under "sms_tag".
 * If the extra is missing, travel stays null: the views keep their layout defaults and the button
 * does nothing.
 */
package com.obdevo.chailv.expenseplan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.expenseplan.entity.Travel;
import com.obdevo.chailv.main.ticket.BookPage;
import com.obdevo.chailv.main.ticket.MainTicket;

/**
 * 行程预订: shows the planned travel that ItemDetail hands on and opens the booking page of its
 * kind (plane 10, train 11, hotel 16).
 */
public class SaleMainActivity extends BaseActivity implements View.OnClickListener {

    private Travel travel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sale_main_layout);
        initView();
        initData();
    }

    @Override
    protected void initView() {
        ImageView iv_close = (ImageView) findViewById(R.id.iv_back);
        iv_close.setOnClickListener(this);
        TextView tv_title = (TextView) findViewById(R.id.tv_title_name);
        tv_title.setText(R.string.booking);
        Button btnBook = (Button) findViewById(R.id.btn_book);
        btnBook.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // ItemDetail also sends the apply id ("remark_to"), company id ("sms_tag"), staff id
        // ("order_import") and the international flag ("common_data"); the booking page takes none.
        travel = (Travel) getIntent().getSerializableExtra("train_data");
        // Without a travel, the route and time views keep whatever the layout gives them, and
        // onClick checks the same null.
        if (travel == null) {
            return;
        }
        TextView tvRoute = (TextView) findViewById(R.id.tv_route);
        TextView tvTime = (TextView) findViewById(R.id.tv_time);
        // A hotel (16) shows only its city; every other type shows depart and arrive joined by " -
        // ".
        tvRoute.setText(travel.getType() == 16 ? travel.getCity() : travel.getDepart() + " - " + travel.getArrive());
        tvTime.setText(travel.getStartTime());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                super.onBackPressed();
                break;
            case R.id.btn_book:
                if (travel == null) {
                    // Returns from onClick, so no booking page starts without a travel.
                    return;
                }
                int tag;
                // Any type other than 10, 11 and 16 falls to the bus tab.
                switch (travel.getType()) {
                    case 10:
                        tag = MainTicket.TICKET_PLAN;
                        break;
                    case 11:
                        tag = MainTicket.TICKET_TRAIN;
                        break;
                    case 16:
                        tag = MainTicket.TICKET_HOTEL;
                        break;
                    default:
                        tag = MainTicket.TICKET_BUS;
                        break;
                }
                Intent intent = new Intent(this, BookPage.class);
                // Only the tab tag is passed. Route, date and the ids that ItemDetail sent are not
                // forwarded.
                intent.putExtra("sms_tag", tag);
                startActivity(intent);
                break;
        }
    }
}
