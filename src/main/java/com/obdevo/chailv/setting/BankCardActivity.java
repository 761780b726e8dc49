/*
 * Edits one bank card of the staff info page. StaffInfoFragment starts it for result with
 * start_type (2 edits the card at simple_data, 0 adds one), delivery_entity the card,
 * delivery_entity_sub every card of the staff and not_simple_data the staff. Typing the number
 * fills in its bank from the card bin; the bank can also be picked from the list. The save item
 * hands start_type and the card back to the caller, which saves the list with the staff.
 */
package com.obdevo.chailv.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.company.BankCard;
import com.obdevo.chailv.setting.entity.BankEntity;
import com.obdevo.chailv.staff.entity.Staff;
import com.obdevo.chailv.utils.CommonUtils;

import java.util.ArrayList;

public class BankCardActivity extends BaseActivity {

    private EditText etNumber;
    private TextView tvBank;
    private RadioGroup rgType;

    /**
     * Copied back unchanged into the result intent; nothing in this class branches on it.
     */
    private int startType;
    /**
     * Position of the edited card in cards, -1 when adding.
     */
    private int index;
    /**
     * Never null after onCreate. save() writes the edited fields into this same object and returns
     * it.
     */
    private BankCard card;
    /**
     * Used only for the duplicate-number check in save(); when null, that check is skipped.
     */
    private ArrayList<BankCard> cards;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_card);
        setTitle(R.string.bank_card_title);

        startType = getIntent().getIntExtra("start_type", 0);
        // The default of -1 matches no list position, so when adding, save() compares the number
        // against every existing card.
        index = getIntent().getIntExtra("simple_data", -1);
        card = (BankCard) getIntent().getSerializableExtra("delivery_entity");
        cards = (ArrayList<BankCard>) getIntent().getSerializableExtra("delivery_entity_sub");
        Staff staff = (Staff) getIntent().getSerializableExtra("not_simple_data");
        // With no card passed in, a fresh BankCard is filled and returned instead.
        if (card == null) {
            card = new BankCard();
        }

        TextView tvHolder = (TextView) findViewById(R.id.tv_bank_card_holder);
        etNumber = (EditText) findViewById(R.id.et_bank_card_number);
        tvBank = (TextView) findViewById(R.id.tv_bank_card_bank);
        rgType = (RadioGroup) findViewById(R.id.rg_bank_card_type);

        // Without a staff extra, the holder line keeps its layout text.
        if (staff != null) {
            tvHolder.setText(getString(R.string.bank_card_holder, staff.getStaffUserName()));
        }
        // Set before the watcher below is attached, so showing a saved card does not replace its
        // stored bank name with a bin lookup.
        etNumber.setText(card.getNumber());
        tvBank.setText(card.getBankName());
        // Type 0 checks personal and any other stored value checks business. save() writes back
        // only 0 or 1, so a stored 2 comes back as 1.
        rgType.check(card.getType() == 0 ? R.id.rb_bank_card_personal : R.id.rb_bank_card_business);

        //按卡bin带出开户银行
        etNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An emptied field skips the lookup and leaves the bank shown as it was.
                if (s.length() > 0) {
                    String bankName = CommonUtils.INSTANCE.getBankName(s.toString(), BankCardActivity.this);
                    // An unknown bin keeps the current bank, including one picked from the list. A
                    // known bin overwrites a picked bank on the next edit.
                    if (!TextUtils.isEmpty(bankName)) {
                        tvBank.setText(bankName);
                    }
                }
            }
        });
        tvBank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseBank();
            }
        });
    }

    /**
     * Names keep the order getBankList returns. The array is final so the dialog listener can
     * index it by the tapped position.
     */
    private void chooseBank() {
        ArrayList<BankEntity> banks = CommonUtils.INSTANCE.getBankList(this);
        final String[] names = new String[banks.size()];
        for (int i = 0; i < banks.size(); i++) {
            names[i] = banks.get(i).getName();
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.bank_card_bank_hint)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        tvBank.setText(names[which]);
                    }
                })
                .show();
    }

    /**
     * Checks run in order: number, bank, duplicates. The first failure shows a toast and returns
     * before card is changed or a result is set.
     */
    private void save() {
        // Spaces are removed before checking and storing, so "6222 0211" and "62220211" count as
        // the same number.
        String number = etNumber.getText().toString().replace(" ", "");
        // Taken from the displayed text, so it is either a bin lookup result or a picked name.
        String bankName = tvBank.getText().toString();
        if (TextUtils.isEmpty(number)) {
            Toast.makeText(this, R.string.bank_card_number_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(bankName)) {
            Toast.makeText(this, R.string.bank_card_bank_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        // 同一员工的其他卡不能重复
        if (cards != null) {
            for (int i = 0; i < cards.size(); i++) {
                // Skipping i == index lets an edited card keep its own number. Editing index 1
                // unchanged passes, but matching the card at index 0 fails.
                if (i != index && number.equals(cards.get(i).getNumber())) {
                    Toast.makeText(this, R.string.bank_card_repeated, Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        }
        card.setNumber(number);
        card.setBankName(bankName);
        // The business button maps to 1; every other state, including no checked button, maps to
        // 0.
        card.setType(rgType.getCheckedRadioButtonId() == R.id.rb_bank_card_business ? 1 : 0);

        // The result holds only start_type and the card; index is not returned.
        Intent data = new Intent();
        data.putExtra("start_type", startType);
        data.putExtra("delivery_entity", card);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.simple_save, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the save item is handled here; other items go to BaseActivity.
        if (item.getItemId() == R.id.simple_save) {
            save();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
