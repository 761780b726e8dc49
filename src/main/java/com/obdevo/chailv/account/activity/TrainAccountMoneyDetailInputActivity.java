/*
 * Collects the breakdown of a train ticket's cost: net price, service fee and alteration fee. It
 * is prefilled from an optional Account passed as "simple_data", and on save the three getMoney()
 * values are packed into an AccountTrainPriceDetail. That object is returned under IntentData with
 * RESULT_OK before the activity closes. The caller must start it for a result.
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
import com.obdevo.chailv.account.entity.AccountTrainPriceDetail;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.view.MoneyEditText;

/**
 * 火车票详细金额输入
 */
public class TrainAccountMoneyDetailInputActivity extends BaseActivity {
    /**
     * Each field maps to one AccountTrainPriceDetail setter in onOptionsItemSelected.
     */
    private MoneyEditText et_price, et_service, et_alteration;
    /**
     * Same key string as the flight screen, so a caller can read either result with one constant
     * value.
     */
    public static final String IntentData = "priceDetail";
    private Account account;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_train_money_detail);
        setTitle(getString(R.string.label_money_detail));
        et_price = (MoneyEditText) findViewById(R.id.et_price);
        // Only the price field is switched to decimal number input; the service and alteration
        // fields rely on the layout.
        et_price.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        et_service = (MoneyEditText) findViewById(R.id.et_service);
        et_alteration = (MoneyEditText) findViewById(R.id.et_alteration);
        // When the Account is absent the fields are left as inflated and save returns the typed
        // values only.
        account = (Account) getIntent().getSerializableExtra("simple_data");
        if (account != null) {
            et_price.setText("" + account.getNetPrice());
            et_service.setText("" + account.getService());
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
        // Any menu item other than save falls straight through to the superclass.
        if (i == R.id.save) {
            AccountTrainPriceDetail priceDetail = new AccountTrainPriceDetail();
            priceDetail.setNetPrice(et_price.getMoney());
            priceDetail.setService(et_service.getMoney());
            priceDetail.setAlteration(et_alteration.getMoney());
            Intent intent = new Intent();
            intent.putExtra(IntentData, priceDetail);
            setResult(Activity.RESULT_OK, intent);
            // The keyboard was forced visible in onCreate, so it is hidden before the activity
            // finishes.
            closeSoftInput();
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
