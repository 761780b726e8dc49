/*
 * Collects one payment entry for a reimbursement. onCreate reads the extras, builds the payee list
 * from the sender, colleague travellers and the staff list, and fills a fresh Payment, either from
 * the one being edited or as cash for the rest amount paid to the sender. The choose dialogs
 * change payment and redraw it with showPayment; a payee known only by id is fetched with
 * queryStaff so that its cards can be listed. save checks the payee and checks the amount against
 * rest before returning the Payment.
 */
package com.obdevo.chailv.reimburse.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.obdevo.chailv.R;
import com.obdevo.chailv.applyFor.entity.Traveller;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.company.BankCard;
import com.obdevo.chailv.net.NetUtils;
import com.obdevo.chailv.net.subscriber.NetHandleSubscriber;
import com.obdevo.chailv.reimburse.entity.Payment;
import com.obdevo.chailv.reimburse.entity.Reimburse;
import com.obdevo.chailv.staff.entity.Staff;
import com.obdevo.chailv.utils.AccountUtils;
import com.obdevo.chailv.utils.CurrencyUtils;
import com.obdevo.chailv.utils.RepeatedlyClickUtils;

import java.util.ArrayList;

/**
 * 报销单的一条支付信息：选择收款人、支付方式、银行卡，填写金额与备注。
 * start_type 0 为新增（金额默认为剩余金额 simple_data），1 为编辑 just_complex_data 中的支付项；
 * 结果以 delivery_entity 返回支付项，并带回 start_type。
 */
public class ReimbursePayerActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvStaff, tvType, tvBank;
    private EditText etMoney, etRemark;
    private View layoutBank;

    /**
     * 0 adds, 1 edits; it is sent back unchanged with the result.
     */
    private int startType;
    /**
     * 可支付的最大金额
     */
    private double rest;
    /**
     * Used only for its company id in queryStaff; when absent, no staff lookup is made.
     */
    private Reimburse reimburse;
    /**
     * When present, it is the first payee and the default payee of a new entry.
     */
    private Staff sender;
    /**
     * Grows when queryStaff returns, so findStaff and getCards also see staff fetched later.
     */
    private ArrayList<Staff> staffs;
    private Payment payment;

    /**
     * 可选收款人：staffId 与显示名一一对应
     */
    private final ArrayList<String> payeeIds = new ArrayList<>();
    /**
     * Only addPayee writes these two lists, always adding to both together, so their indexes stay
     * aligned.
     */
    private final ArrayList<String> payeeNames = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reimburse_payer);

        Intent intent = getIntent();
        startType = intent.getIntExtra("start_type", 0);
        // Also the upper limit for the amount in save, in edit mode as well.
        rest = intent.getDoubleExtra("simple_data", 0);
        sender = (Staff) intent.getSerializableExtra("delivery_entity");
        staffs = (ArrayList<Staff>) intent.getSerializableExtra("delivery_entity_sub");
        ArrayList<Traveller> travellers = (ArrayList<Traveller>) intent.getSerializableExtra("not_simple_data");
        reimburse = (Reimburse) intent.getSerializableExtra("COMMON_ENTITY_EXPENSE");
        Payment edit = (Payment) intent.getSerializableExtra("just_complex_data");
        // A missing staff list becomes empty, so the loops below and findStaff need no null
        // checks.
        if (staffs == null) {
            staffs = new ArrayList<>();
        }

        // 报销人、同事出行人（按绑定的员工）、已知员工都可作为收款人
        if (sender != null) {
            addPayee(sender.getStaffId(), sender.getStaffUserName());
        }
        if (travellers != null) {
            for (Traveller traveller : travellers) {
                // Only travellers with source 1 are taken, keyed by their bindId.
                if (traveller.getSource() == 1) {
                    addPayee(traveller.getBindId(), traveller.getName());
                }
            }
        }
        for (Staff staff : staffs) {
            addPayee(staff.getStaffId(), staff.getStaffUserName());
        }

        tvStaff = findViewById(R.id.tv_payer_staff);
        tvType = findViewById(R.id.tv_payer_type);
        tvBank = findViewById(R.id.tv_payer_bank);
        layoutBank = findViewById(R.id.layout_payer_bank);
        etMoney = findViewById(R.id.et_payer_money);
        etRemark = findViewById(R.id.et_payer_remark);
        tvStaff.setOnClickListener(this);
        tvType.setOnClickListener(this);
        tvBank.setOnClickListener(this);
        findViewById(R.id.btn_payer_save).setOnClickListener(this);

        payment = new Payment();
        // Editing copies the fields into a new Payment instead of reusing edit; with start_type 1
        // but no edit extra, it falls back to a new cash entry.
        if (startType == 1 && edit != null) {
            payment.setStaffId(edit.getStaffId());
            payment.setType(edit.getType());
            payment.setBankCard(edit.getBankCard());
            payment.setRemark(edit.getRemark());
            payment.setSubtotal(edit.getSubtotal());
            payment.setFinancialMoney(edit.getFinancialMoney());
            payment.setFinancialAdjusted(edit.isFinancialAdjusted());
            etRemark.setText(edit.getRemark());
        } else {
            // A new entry starts as cash for the whole rest amount, paid to the sender when one
            // was passed.
            payment.setType(Payment.TYPE_CASH);
            payment.setSubtotal(rest);
            if (sender != null) {
                payment.setStaffId(sender.getStaffId());
            }
        }
        // Edit mode shows the edited subtotal, while the hint always shows rest as the limit.
        etMoney.setText(AccountUtils.INSTANCE.getFormatMoney(payment.getSubtotal()));
        etMoney.setHint("最多" + AccountUtils.INSTANCE.getFormatMoney(rest));
        setTitle(startType == 1 ? "编辑支付信息" : "添加支付信息");
        showPayment();
    }

    private void addPayee(String staffId, String name) {
        // Empty ids are skipped, and a repeated id keeps its first name; for example, a sender
        // also listed among the staff appears once.
        if (!TextUtils.isEmpty(staffId) && !payeeIds.contains(staffId)) {
            payeeIds.add(staffId);
            payeeNames.add(name == null ? "" : name);
        }
    }

    /**
     * Looks only in sender and staffs, so a traveller payee has no Staff until queryStaff has
     * added it.
     */
    private Staff findStaff(String staffId) {
        if (sender != null && TextUtils.equals(sender.getStaffId(), staffId)) {
            return sender;
        }
        for (Staff staff : staffs) {
            if (TextUtils.equals(staff.getStaffId(), staffId)) {
                return staff;
            }
        }
        return null;
    }

    /**
     * 收款人可用的银行卡：卡的类型与支付方式一致（0 个人卡，1 公务卡），冲借款不用卡
     */
    private ArrayList<BankCard> getCards() {
        ArrayList<BankCard> cards = new ArrayList<>();
        Staff staff = findStaff(payment.getStaffId());
        // The list is empty when the payee is unknown, has no card list, or pays by borrow money;
        // otherwise a card matches when its type equals the payment type.
        if (staff != null && staff.getBankCardList() != null && payment.getType() != Payment.TYPE_BORROW_MONEY) {
            for (BankCard card : staff.getBankCardList()) {
                if (card.getType() == payment.getType()) {
                    cards.add(card);
                }
            }
        }
        return cards;
    }

    private void showPayment() {
        // A staff id not in the payee list leaves the name blank, for example an edited payment
        // whose payee was not passed in.
        int index = payeeIds.indexOf(payment.getStaffId());
        tvStaff.setText(index == -1 ? "" : payeeNames.get(index));
        tvType.setText(getTypeName(payment.getType()));
        // Borrow money hides the bank row, matching getCards, which offers no cards for that type.
        layoutBank.setVisibility(payment.getType() == Payment.TYPE_BORROW_MONEY ? View.GONE : View.VISIBLE);
        BankCard card = payment.getBankCard();
        tvBank.setText(card == null ? "" : card.getBankName() + " " + card.getNumber());
    }

    private String getTypeName(int type) {
        // Any type other than business card or borrow money is shown as cash.
        switch (type) {
            case Payment.TYPE_BUSINESS_CARD:
                return Payment.TYPE_BUSINESS_CARD_NAME;
            case Payment.TYPE_BORROW_MONEY:
                return Payment.TYPE_BORROW_MONEY_NAME;
            default:
                return Payment.TYPE_CASH_NAME;
        }
    }

    private void chooseStaff() {
        new AlertDialog.Builder(this).setTitle("选择收款人")
                .setItems(payeeNames.toArray(new String[0]), (dialog, which) -> {
                    String staffId = payeeIds.get(which);
                    // Changing the payee clears the card, since the cards come from that payee's
                    // own list; choosing the same payee again keeps it.
                    if (!staffId.equals(payment.getStaffId())) {
                        payment.setStaffId(staffId);
                        payment.setBankCard(null);
                    }
                    showPayment();
                    // A payee with no Staff yet is fetched in the background; only staffs is
                    // updated, so the card dialog lists that payee's cards once the reply has
                    // arrived.
                    if (findStaff(staffId) == null) {
                        queryStaff(staffId);
                    }
                }).show();
    }

    private void chooseType() {
        final String[] names = {Payment.TYPE_CASH_NAME, Payment.TYPE_BUSINESS_CARD_NAME, Payment.TYPE_BORROW_MONEY_NAME};
        new AlertDialog.Builder(this).setTitle("选择支付方式")
                .setItems(names, (dialog, which) -> {
                    // The chosen index is stored as the type, so the names order must match the
                    // TYPE_ constant values; changing the type clears the card because card types
                    // follow the payment type.
                    if (payment.getType() != which) {
                        payment.setType(which);
                        payment.setBankCard(null);
                    }
                    showPayment();
                }).show();
    }

    private void chooseCard() {
        final ArrayList<BankCard> cards = getCards();
        // Nothing opens when no card fits, for example before queryStaff has returned for a
        // traveller payee.
        if (cards.isEmpty()) {
            Toast.makeText(this, "收款人没有可用的银行卡", Toast.LENGTH_SHORT).show();
            return;
        }
        String[] names = new String[cards.size()];
        for (int i = 0; i < cards.size(); i++) {
            names[i] = cards.get(i).getBankName() + " " + cards.get(i).getNumber();
        }
        new AlertDialog.Builder(this).setTitle("选择银行卡")
                .setItems(names, (dialog, which) -> {
                    payment.setBankCard(cards.get(which));
                    showPayment();
                }).show();
    }

    /**
     * 同事出行人只知道员工 id 时，取回员工信息以便选择他的银行卡
     */
    private void queryStaff(String staffId) {
        if (reimburse == null) {
            return;
        }
        // The request body is {"select": [staffId]}, asking for this one staff member.
        JsonArray array = new JsonArray();
        array.add(staffId);
        JsonObject json = new JsonObject();
        json.add("select", array);
        subscriptions.add(NetUtils.getInstance(this).getStaffs(reimburse.getCompanyId(), json, new NetHandleSubscriber(actionHandler, this) {
            @Override
            protected void onSuccess(JsonElement data) {
                // The parsed staff are appended to staffs; the view is not redrawn, since the card
                // is picked later through chooseCard.
                ArrayList<Staff> result = gson.fromJson(data, new TypeToken<ArrayList<Staff>>() {
                }.getType());
                if (result != null) {
                    staffs.addAll(result);
                }
            }
        }));
    }

    private void save() {
        // The checks run in order: payee, positive amount, amount not above rest. The first
        // failure shows a toast and keeps the screen open.
        if (TextUtils.isEmpty(payment.getStaffId())) {
            Toast.makeText(this, "请选择收款人", Toast.LENGTH_SHORT).show();
            return;
        }
        double money = CurrencyUtils.parseMoney(etMoney.getText().toString().trim());
        if (money <= 0) {
            Toast.makeText(this, "请输入支付金额", Toast.LENGTH_SHORT).show();
            return;
        }
        // An amount equal to rest passes; only a larger one is rejected.
        if (CurrencyUtils.compareTo(money, rest) > 0) {
            Toast.makeText(this, "支付金额不能超过" + AccountUtils.INSTANCE.getFormatMoney(rest), Toast.LENGTH_SHORT).show();
            return;
        }
        // The stored subtotal is the scaled amount, and the financial money and adjusted flag
        // copied when editing are carried over untouched.
        payment.setSubtotal(CurrencyUtils.scale(money));
        payment.setRemark(etRemark.getText().toString().trim());
        Intent intent = new Intent();
        intent.putExtra("delivery_entity", payment);
        // start_type lets the caller tell an added entry from an edited one.
        intent.putExtra("start_type", startType);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        // Taps that RepeatedlyClickUtils reports as too fast are dropped before any dialog opens
        // or save runs.
        if (!RepeatedlyClickUtils.isNotFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_payer_staff:
                chooseStaff();
                break;
            case R.id.tv_payer_type:
                chooseType();
                break;
            case R.id.tv_payer_bank:
                chooseCard();
                break;
            case R.id.btn_payer_save:
                save();
                break;
        }
    }
}
