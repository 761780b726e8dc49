/*
 * Collects the breakdown of a flight ticket's cost and sends it back to the screen that opened
 * this one. onCreate reads an optional Account from the "simple_data" extra and fills five
 * MoneyEditText fields from it. When the user taps save, each field's getMoney() value goes into a
 * new AccountFlightPriceDetail. That object is returned under IntentData with RESULT_OK, and the
 * activity then closes. The caller must start this activity for a result and read the
 * "priceDetail" extra from the returned Intent.
 */
package com.obdevo.chailv.account.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;

import com.obdevo.chailv.R;
import com.obdevo.chailv.account.entity.Account;
import com.obdevo.chailv.account.entity.AccountFlightPriceDetail;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.view.MoneyEditText;

/**
 * 机票详细金额输入
 */
public class FlightAccountMoneyDetailInputActivity extends BaseActivity {
    /**
     * Each field feeds exactly one AccountFlightPriceDetail setter on save: price, oil tax, tax,
     * other and alteration.
     */
    private MoneyEditText et_price, et_oid_tax, et_tax, et_other, et_alteration;
    private Account account;
    /**
     * Public so the caller can read the result with the same key this activity writes it under.
     */
    public static final String IntentData = "priceDetail";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flight_money_detail);
        setTitle(getString(R.string.label_money_detail));
        et_price = (MoneyEditText) findViewById(R.id.et_price);
        // Only the price field gets decimal number input here; the other fields keep whatever
        // input type the layout gives them.
        et_price.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // The keyboard is forced visible on open, which is why closeSoftInput is called before
        // finishing.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        et_oid_tax = (MoneyEditText) findViewById(R.id.et_oid_tax);
        et_tax = (MoneyEditText) findViewById(R.id.et_tax);
        et_other = (MoneyEditText) findViewById(R.id.et_other);
        et_alteration = (MoneyEditText) findViewById(R.id.et_alteration);
        // The Account is optional; without it every field keeps its layout default and save still
        // returns whatever the user typed.
        account = (Account) getIntent().getSerializableExtra("simple_data");
        if (account != null) {
            et_price.setText("" + account.getNetPrice());
            et_oid_tax.setText("" + account.getFlightOilTax());
            et_tax.setText("" + account.getFlightTax());
            et_other.setText("" + account.getOtherPrice());
            et_alteration.setText("" + account.getAlteration());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_save, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        // Only the save item is handled here; any other item, and save itself after finish(),
        // still goes through the superclass handling.
        if (i == R.id.save) {
            AccountFlightPriceDetail priceDetail = new AccountFlightPriceDetail();
            priceDetail.setNetPrice(et_price.getMoney());
            priceDetail.setFlightOilTax(et_oid_tax.getMoney());
            priceDetail.setFlightTax(et_tax.getMoney());
            priceDetail.setOtherPrice(et_other.getMoney());
            priceDetail.setAlteration(et_alteration.getMoney());
            Intent intent = new Intent();
            intent.putExtra(IntentData, priceDetail);
            setResult(Activity.RESULT_OK, intent);
            // Hide the keyboard before finish() so it does not stay open over the calling screen.
            closeSoftInput();
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
