/*
 * Lets the user build a list of toll and road-bridge fee entries for a car expense claim and
 * returns that list to the caller. The list arrives and leaves under the intent extra "sms_tag".
 * onCreate builds the views first and then loads the list, because initData writes into the list
 * view and the total label. Each entry is typed into a route field, an amount label filled by a
 * keypad popup and an invoice-count label, and addRoadContent appends it; tapping a row moves it
 * back into these fields and removes it. After every change sum recomputes the running total from
 * the whole list.
 */
package com.obdevo.chailv.account.car;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.account.adapter.RoadAdapter;
import com.obdevo.chailv.account.entity.RoadContent;
import com.obdevo.chailv.account.view.SelectAccountInvoicePopWindow;
import com.obdevo.chailv.account.view.keyboard.KeyBoardPopupWindow;
import com.obdevo.chailv.account.view.keyboard.MathUtils;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.utils.CheckUtil;
import com.obdevo.chailv.utils.ToastUtils;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 过路费用报账界面
 */
public class TollCharge extends BaseActivity implements View.OnClickListener {

    /**
     * Route text for the entry being edited; addRoadContent refuses to add an entry while it is
     * blank.
     */
    private EditText et_self_drive;
    /**
     * tv_invoices holds the count as text, such as the "0张" set in initView. addRoadContent reads
     * the number back out of the part before "张", so anything written here must keep that suffix
     * for the count to be stored.
     */
    private TextView tv_invoices, tv_road_bridge_money, tv_sum;
    private ListView lv;
    private RoadAdapter adapter;
    /**
     * Entries of the claim. The same list is passed to the adapter, summed for the total and put
     * in the result intent, and initData replaces it when the caller passes a non-empty list.
     */
    private ArrayList<RoadContent> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.toll_charge_account_layout);
        PushAgent.getInstance(this).onAppStart();
        initView();
        initData();
    }

    @Override
    protected void initView() {
        ImageView iv_close = (ImageView) findViewById(R.id.iv_back);
        iv_close.setOnClickListener(this);
        TextView tv_title = (TextView) findViewById(R.id.tv_title_name);
        tv_title.setText(R.string.account_je_road);
        ImageView iv_save = (ImageView) findViewById(R.id.iv_save);
        iv_save.setOnClickListener(this);
        et_self_drive = (EditText) findViewById(R.id.et_account_car_self_drive_road);
        tv_road_bridge_money = (TextView) findViewById(R.id.tv_account_car_road_bridge_money);
        RelativeLayout rl_money = (RelativeLayout) findViewById(R.id.rl_account_car_road_bridge_money);
        rl_money.setOnClickListener(this);
        tv_invoices = (TextView) findViewById(R.id.tv_account_car_invoices);
        tv_invoices.setOnClickListener(this);
        ImageView iv_add = (ImageView) findViewById(R.id.iv_ticket_add);
        iv_add.setOnClickListener(this);
        ImageView iv_subtract = (ImageView) findViewById(R.id.iv_ticket_subtract);
        iv_subtract.setOnClickListener(this);
        RelativeLayout rl_add = (RelativeLayout) findViewById(R.id.rl_toll_charge_add);
        rl_add.setOnClickListener(this);
        lv = (ListView) findViewById(R.id.lv_toll_charge);
        tv_sum = (TextView) findViewById(R.id.tv_toll_charge_sum_num);

        // Starting values for the entry fields. addRoadContent resets them after each add, taking
        // the invoice label there from a string resource rather than from this literal.
        tv_road_bridge_money.setText(R.string.money_defult);
        tv_invoices.setText("0张");
    }

    @Override
    protected void initData() {
        // An empty list is the default, so a missing intent, a missing extra or an empty list all
        // open the screen with nothing entered.
        list = new ArrayList<>();
        Intent intent = getIntent();
        if (intent != null) {
            // Entries passed in by the caller, under the same key that this screen uses to return
            // them on save.
            ArrayList<RoadContent> arrayList = (ArrayList<RoadContent>) intent.getSerializableExtra("sms_tag");
            if (arrayList != null && arrayList.size() > 0) {
                list = arrayList;
            }
        }
        adapter = new RoadAdapter(list, this);
        // Shows the total of the loaded entries straight away; for example, 12.5 and 30 give the
        // string "42.5" before CheckUtil formats it.
        tv_sum.setText(CheckUtil.returnMoneyNum(sum(list)));

        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a row pulls it back for editing. Its invoice count, amount and route are
                // copied into the entry fields and the row is deleted, so adding it again after
                // changes puts it at the end of the list.
                RoadContent roadContent = list.get(position);
                tv_invoices.setText(getString(R.string.invoices_value, String.valueOf(roadContent.getInvoiceImgNum())));
                tv_road_bridge_money.setText(getString(R.string.allowance_money_symbol, String.valueOf(roadContent.getRoadBridgeMoney())));
                et_self_drive.setText(roadContent.getRoadContent());

                list.remove(position);
                adapter.notifyDataSetChanged();
                // Recomputes the total so it no longer includes the row that was taken out.
                tv_sum.setText(CheckUtil.returnMoneyNum(sum(list)));
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                super.onBackPressed();
                break;
            case R.id.iv_ticket_add:
                // The plus and minus icons step the count that is held in the label text;
                // MathUtils works out the new text.
                tv_invoices.setText(MathUtils.accountAdd(tv_invoices.getText().toString().trim()));
                break;
            case R.id.iv_ticket_subtract:
                tv_invoices.setText(MathUtils.accountMinus(tv_invoices.getText().toString().trim()));
                break;
            case R.id.tv_account_car_invoices:
                onPause();
                // The picker is handed the invoice label itself and the invoicenumber array as its
                // choices.
                SelectAccountInvoicePopWindow invoicePopWindow = new SelectAccountInvoicePopWindow(
                        TollCharge.this, tv_invoices, Arrays.asList(getResources().getStringArray(R.array.invoicenumber)));
                invoicePopWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.rl_toll_charge_add:
                onPause();
                addRoadContent();
                break;
            case R.id.iv_save:
                Intent intent = new Intent();
                // Returns the whole list, including entries loaded at start, under the same key
                // that initData reads.
                intent.putExtra("sms_tag", list);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.rl_account_car_road_bridge_money:
                onPause();
                // The keypad popup is given the amount label, which addRoadContent later reads as
                // the entry's money text.
                KeyBoardPopupWindow mileagePopupWindow = new KeyBoardPopupWindow(this, tv_road_bridge_money);
                mileagePopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            default:
                break;
        }
    }


    /**
     * Validates the entry fields and appends one RoadContent built from them. The checks run in
     * order: blank route, blank amount, then an amount that parses to zero after
     * CheckUtil.deleteIcon. Each failure shows its own toast and adds nothing.
     */
    private void addRoadContent() {
        String self_drive_road = et_self_drive.getText().toString().trim();
        if (TextUtils.isEmpty(self_drive_road)) {
            ToastUtils.showToast(this, R.string.self_drive_road_error);
        } else {
            String road_bridge_money = tv_road_bridge_money.getText().toString().trim();
            if (TextUtils.isEmpty(road_bridge_money)) {
                ToastUtils.showToast(this, R.string.road_bridge_money_error);
            } else {
                String tickets = tv_invoices.getText().toString().trim();
                RoadContent rc = new RoadContent();
                // 判断金额是否合法
                if (!TextUtils.isEmpty(road_bridge_money)) {
                    // deleteIcon is applied before parsing so the displayed label can be read as a
                    // number; an amount equal to 0.0 is refused here.
                    if (0.0 == Double.parseDouble(CheckUtil.deleteIcon(road_bridge_money))) {
                        ToastUtils.showToast(this, R.string.road_bridge_money_error2);
                        return;
                    }
                    rc.setRoadBridgeMoney(Double.parseDouble(CheckUtil.deleteIcon(road_bridge_money)));
                }
                // 解析发票张数
                int index = tickets.indexOf("张");
                // The count is the text before the first "张", so "3张" stores 3. Text with no "张"
                // leaves the count unset on the new entry.
                if (index != -1) {
                    String result = tickets.substring(0, index);
                    rc.setInvoiceImgNum(Integer.parseInt(result));
                }
                rc.setRoadContent(self_drive_road);
                list.add(rc);
                // The total is rebuilt from the full list, so it includes the entry just appended.
                tv_sum.setText(CheckUtil.returnMoneyNum(sum(list)));

                adapter.setData(list);

                // Clearing the fields means a second tap on add fails the blank-route check
                // instead of adding a duplicate entry.
                et_self_drive.setText("");
                tv_invoices.setText(R.string.invoices_default);
                tv_road_bridge_money.setText(R.string.money_defult);
            }
        }
    }

    /**
     * Adds up getRoadBridgeMoney over the list as a double and returns Java's default double text.
     * For example, 10 and 5.5 give "15.5", and an empty list gives "0.0".
     */
    private String sum(List<RoadContent> list) {
        double sum = 0;
        for (int i = 0; i < list.size(); i++) {
            sum += list.get(i).getRoadBridgeMoney();
        }
        return sum + "";
    }

}
