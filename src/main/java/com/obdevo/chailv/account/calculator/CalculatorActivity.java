/*
 * Records one expense: the user picks an expense type and a date, then types an amount on an
 * on-screen keypad that allows chained + and −. Keys feed two builders: total holds the whole
 * expression shown in tvMoney, and unit holds only the operand being typed; a digit or dot is kept
 * only if Utils.isDouble accepts unit. sum() pads total, evaluates it through MathUtils.arithmetic
 * and then clears both builders. Confirm builds an Account from the evaluated amount, the type
 * code, the date and the current staff, and hands it to AccountActivity under the
 * "delivery_entity" extra.
 */
package com.obdevo.chailv.account.calculator;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.account.activity.AccountActivity;
import com.obdevo.chailv.account.entity.Account;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.utils.AccountUtils;
import com.obdevo.chailv.utils.PreferenceUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class CalculatorActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvPayType, tvTime, tvType, tvMoney;
    private ImageView ivType, backspace;
    private TextView num0, num1, num2, num3, num4, num5, num6, num7, num8, num9, clear, dot, plus, minus, equal;
    private LinearLayout type_food, type_stay, type_plane, type_train, type_local, type_coach, type_self, type_ship, type_allowance, type_other;

    /**
     * Kept as a field so the date listener can dismiss the same dialog it was created with.
     */
    private DatePickerDialog dialog;

    /**
     * For input "12+3.5", total is "12+3.5" and unit is "3.5", so validation only ever looks at
     * the operand in progress.
     */
    private StringBuilder total, unit;
    /**
     * Expense type code; this screen uses 9 to 18, mapped to labels in setType. It starts at 15,
     * which setType shows as food.
     */
    private int type = 15;//账单类型
    /**
     * Date sent with the account; it starts at the current moment and is replaced only through the
     * date picker.
     */
    private Date date = new Date();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calculator);
        initView();
        total = new StringBuilder();
        unit = new StringBuilder();
    }

    protected void initView() {
        initActionBar();
        initType();
        initContent();
    }

    private void initContent() {
        tvPayType = (TextView) findViewById(R.id.tv_cal_pay_type);
        tvPayType.setOnClickListener(this);

        Calendar calendar = Calendar.getInstance();
        tvTime = (TextView) findViewById(R.id.tv_cal_date);
        // Calendar.MONTH is zero-based, hence the +1: January reads as "1月".
        tvTime.setText(String.format(Locale.getDefault(), "%d月%d日", calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE)));
        tvTime.setOnClickListener(this);

        tvMoney = (TextView) findViewById(R.id.tv_cal_title_money);
        num0 = (TextView) findViewById(R.id.calculator_0);
        num0.setOnClickListener(this);
        num1 = (TextView) findViewById(R.id.calculator_1);
        num1.setOnClickListener(this);
        num2 = (TextView) findViewById(R.id.calculator_2);
        num2.setOnClickListener(this);
        num3 = (TextView) findViewById(R.id.calculator_3);
        num3.setOnClickListener(this);
        num4 = (TextView) findViewById(R.id.calculator_4);
        num4.setOnClickListener(this);
        num5 = (TextView) findViewById(R.id.calculator_5);
        num5.setOnClickListener(this);
        num6 = (TextView) findViewById(R.id.calculator_6);
        num6.setOnClickListener(this);
        num7 = (TextView) findViewById(R.id.calculator_7);
        num7.setOnClickListener(this);
        num8 = (TextView) findViewById(R.id.calculator_8);
        num8.setOnClickListener(this);
        num9 = (TextView) findViewById(R.id.calculator_9);
        num9.setOnClickListener(this);
        clear = (TextView) findViewById(R.id.calculator_clear);
        clear.setOnClickListener(this);
        dot = (TextView) findViewById(R.id.calculator_dot);
        dot.setOnClickListener(this);
        plus = (TextView) findViewById(R.id.calculator_plus);
        plus.setOnClickListener(this);
        minus = (TextView) findViewById(R.id.calculator_minus);
        minus.setOnClickListener(this);
        equal = (TextView) findViewById(R.id.calculator_equal);
        equal.setOnClickListener(this);
        backspace = (ImageView) findViewById(R.id.calculator_backspace);
        backspace.setOnClickListener(this);

        // An incoming account fills the date and amount labels and the date field. Type, total
        // and unit keep their defaults, so the next keypress or confirm works from an empty
        // expression.
        Account delivery = (Account) getIntent().getSerializableExtra("delivery_entity");
        if (delivery != null) {
            calendar.setTimeInMillis(delivery.getAccountsDate());
            date = new Date(delivery.getAccountsDate());
            tvTime.setText(String.format(Locale.getDefault(), "%d月%d日", calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE)));
            tvMoney.setText(String.format(Locale.getDefault(), "%.2f", delivery.getAccountsSumMoney()));
        }
    }

    private void initActionBar() {
        findViewById(R.id.layout_title_left).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title_center)).setText(R.string.label_note_account);
        TextView tvTitleRight = (TextView) findViewById(R.id.tv_title_right);
        tvTitleRight.setVisibility(View.VISIBLE);
        tvTitleRight.setText("确定");
        tvTitleRight.setOnClickListener(this);
    }

    private void initType() {
        type_food = (LinearLayout) findViewById(R.id.calculator_type_food);
        type_stay = (LinearLayout) findViewById(R.id.calculator_type_stay);
        type_plane = (LinearLayout) findViewById(R.id.calculator_type_plane);
        type_train = (LinearLayout) findViewById(R.id.calculator_type_train);
        type_local = (LinearLayout) findViewById(R.id.calculator_type_local_traffic);
        type_coach = (LinearLayout) findViewById(R.id.calculator_type_coach);
        type_self = (LinearLayout) findViewById(R.id.calculator_type_self_driving);
        type_ship = (LinearLayout) findViewById(R.id.calculator_type_ship);
        type_allowance = (LinearLayout) findViewById(R.id.calculator_type_allwoance);
        type_other = (LinearLayout) findViewById(R.id.calculator_type_other);

        tvType = (TextView) findViewById(R.id.tv_cal_title);
        ivType = (ImageView) findViewById(R.id.iv_cal_title);

        type_food.setOnClickListener(this);
        type_stay.setOnClickListener(this);
        type_plane.setOnClickListener(this);
        type_train.setOnClickListener(this);
        type_local.setOnClickListener(this);
        type_coach.setOnClickListener(this);
        type_self.setOnClickListener(this);
        type_ship.setOnClickListener(this);
        type_allowance.setOnClickListener(this);
        type_other.setOnClickListener(this);
    }

    /**
     * One handler serves every view. Type tiles call setType, the date label opens a picker,
     * keypad keys edit total and unit, and the right title button submits.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each tile maps to a fixed type code; setType uses the same codes for the header, and
            // the submit branch uses them for special cases.
            case R.id.calculator_type_food:
                setType(15);
                break;
            case R.id.calculator_type_stay:
                setType(16);
                break;
            case R.id.calculator_type_plane:
                setType(10);
                break;
            case R.id.calculator_type_train:
                setType(11);
                break;
            case R.id.calculator_type_local_traffic:
                setType(13);
                break;
            case R.id.calculator_type_coach:
                setType(14);
                break;
            case R.id.calculator_type_self_driving:
                setType(12);
                break;
            case R.id.calculator_type_ship:
                setType(9);
                break;
            case R.id.calculator_type_allwoance:
                setType(18);
                break;
            case R.id.calculator_type_other:
                setType(17);
                break;
            case R.id.tv_cal_date:
                // The picker opens on the stored date rather than today, so a second edit starts
                // from the previous choice.
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        dialog.dismiss();
                        // The fresh Calendar keeps the current time of day; only year, month and
                        // day come from the picker. monthOfYear is zero-based like Calendar.MONTH,
                        // hence the +1 in the label.
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(year, monthOfYear, dayOfMonth);
                        date = calendar.getTime();
                        tvTime.setText(String.format(Locale.getDefault(), "%d月%d日", monthOfYear + 1, dayOfMonth));
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
                dialog.show();
                break;
            // Every digit key follows this pattern: the digit goes into both builders, and if
            // Utils.isDouble rejects the new unit, backspace removes it from both and redraws.
            // Otherwise the expression is shown.
            case R.id.calculator_7:
                total.append(7);
                unit.append(7);
                if (!Utils.isDouble(unit))
                    backspace();
                tvMoney.setText(total);
                break;
            case R.id.calculator_8:
                total.append(8);
                unit.append(8);
                if (!Utils.isDouble(unit))
                    backspace();
                tvMoney.setText(total);
                break;
            case R.id.calculator_9:
                total.append(9);
                unit.append(9);
                if (!Utils.isDouble(unit))
                    backspace();
                tvMoney.setText(total);
                break;
            case R.id.calculator_backspace:
                backspace();
                break;
            case R.id.calculator_4:
                total.append(4);
                unit.append(4);
                if (!Utils.isDouble(unit))
                    backspace();
                tvMoney.setText(total);
                break;
            case R.id.calculator_5:
                total.append(5);
                unit.append(5);
                if (!Utils.isDouble(unit))
                    backspace();
                tvMoney.setText(total);
                break;
            case R.id.calculator_6:
                total.append(6);
                unit.append(6);
                if (!Utils.isDouble(unit))
                    backspace();
                tvMoney.setText(total);
                break;
            // The operator is added only when Utils.isNumEnd accepts unit. Unit is then emptied so
            // the next operand is checked on its own; for example, "12" followed by + leaves total
            // "12+" and unit "".
            case R.id.calculator_plus:
                if (Utils.isNumEnd(unit)) {
                    total.append("+");
                    unit.setLength(0);
                    tvMoney.setText(total);
                }
                break;
            case R.id.calculator_1:
                total.append(1);
                unit.append(1);
                if (!Utils.isDouble(unit))
                    backspace();
                tvMoney.setText(total);
                break;
            case R.id.calculator_2:
                total.append(2);
                unit.append(2);
                if (!Utils.isDouble(unit))
                    backspace();
                tvMoney.setText(total);
                break;
            case R.id.calculator_3:
                total.append(3);
                unit.append(3);
                if (!Utils.isDouble(unit))
                    backspace();
                tvMoney.setText(total);
                break;
            case R.id.calculator_minus:
                if (Utils.isNumEnd(unit)) {
                    total.append("-");
                    unit.setLength(0);
                    tvMoney.setText(total);
                }
                break;
            // Empties the expression and the display; type and date are not touched.
            case R.id.calculator_clear:
                total.setLength(0);
                unit.setLength(0);
                tvMoney.setText("");
                break;
            case R.id.calculator_0:
                total.append(0);
                unit.append(0);
                if (!Utils.isDouble(unit))
                    backspace();
                tvMoney.setText(total);
                break;
            // The dot is appended first and kept only if Utils.isDouble accepts unit with it;
            // otherwise backspace removes it, which also redraws.
            case R.id.calculator_dot:
                total.append(".");
                unit.append(".");
                if (Utils.isDouble(unit))
                    tvMoney.setText(total);
                else
                    backspace();
                break;
            // Shows the result, but sum() empties total, so the next key starts a new expression
            // instead of extending the result.
            case R.id.calculator_equal:
                sum();
                break;
            case R.id.layout_title_left:
                finish();
                break;
            // sum() runs first so tvMoney holds the evaluated amount. That text is then parsed
            // back into a double, because the builders are already empty.
            case R.id.tv_title_right:
                sum();
                Intent intent = new Intent(this, AccountActivity.class);
                Account account = new Account();
                account.setAccountsSumMoney(Double.valueOf(tvMoney.getText().toString()));
                account.setAccountsCreateDate(System.currentTimeMillis());
                account.setAccountsDate(date.getTime());
                // For codes 18 and 16 (allowance and stay in setType), start and end are both the
                // chosen date, stored as millisecond strings.
                if (type == 18 || type == 16) {
                    account.setAccountsStartData(String.valueOf(date.getTime()));
                    account.setAccountsEndData(String.valueOf(date.getTime()));
                }

                // Code 12 (self-driving) also copies the sum into accountsMoney.
                if (type == 12) {
                    account.setAccountsMoney(account.getAccountsSumMoney());
                }
                account.setAccountsType(type);
                // The staff id comes from the company currently selected in PreferenceUtils.
                account.setStaffId(PreferenceUtils.getInstance(this).getCompany(PreferenceUtils.getInstance(this).getCurrentCompanyId()).getStaff().getStaffId());
                intent.putExtra("delivery_entity", account);
                startActivity(intent);
                // finish() takes the calculator off the back stack, so leaving AccountActivity
                // does not return here.
                finish();
                break;
        }
    }

    /**
     * 改变界面当前账单类型
     *
     * @param selected 消费类型
     */
    private void setType(int selected) {
        // Nothing is redrawn when the code is unchanged. Because type starts at 15, tapping food
        // first leaves the header as the layout set it.
        if (selected != type) {
            type = selected;
            switch (type) {
                case 15:
                    tvType.setText(R.string.type_food);
                    ivType.setImageResource(R.drawable.icon_calculator_food);
                    break;
                case 16:
                    tvType.setText(R.string.type_stay);
                    ivType.setImageResource(R.drawable.icon_calculator_stay);
                    break;
                case 10:
                    tvType.setText(R.string.type_plane);
                    ivType.setImageResource(R.drawable.icon_calculator_plane);
                    break;
                case 11:
                    tvType.setText(R.string.type_train);
                    ivType.setImageResource(R.drawable.icon_calculator_train);
                    break;
                case 13:
                    tvType.setText(R.string.type_local_traffic);
                    ivType.setImageResource(R.drawable.icon_calculator_local_traffic);
                    break;
                case 12:
                    tvType.setText(R.string.type_self_driving);
                    ivType.setImageResource(R.drawable.icon_calculator_self_driving);
                    break;
                case 14:
                    tvType.setText(R.string.type_coach);
                    ivType.setImageResource(R.drawable.icon_calculator_coach);
                    break;
                case 9:
                    tvType.setText(R.string.type_ship);
                    ivType.setImageResource(R.drawable.icon_calculator_ship);
                    break;
                case 18:
                    tvType.setText(R.string.type_allowance);
                    ivType.setImageResource(R.drawable.icon_calculator_allowance);
                    break;
                case 17:
                    tvType.setText(R.string.type_other);
                    ivType.setImageResource(R.drawable.icon_calculator_other);
                    break;
            }
        }
    }

    /**
     * 删除最后一位字符
     */
    private void backspace() {
        // Trims each builder, and the length checks make a press on empty input harmless. After
        // an operator unit is already empty, so deleting back past it restores unit to the
        // earlier operand: "12+" becomes "12" with unit "12".
        if (total.length() > 0)
            total.deleteCharAt(total.length() - 1);
        if (unit.length() > 0)
            unit.deleteCharAt(unit.length() - 1);
        else
            unit.append(total.substring(Math.max(total.lastIndexOf("+"), total.lastIndexOf("-")) + 1));
        tvMoney.setText(total);
    }

    /**
     * 求和
     */
    private void sum() {
        // Empty input shows a formatted zero and skips MathUtils.arithmetic.
        if (!TextUtils.isEmpty(total)) {
            // Before evaluation, one zero suffix ("+0", "0" or "0+0") may be appended, chosen from
            // what Utils.isNumEnd and Utils.isDotEnd report for total and unit. When none of the
            // three tests passes, total is evaluated as typed.
            if (Utils.isNumEnd(total)) {
                total.append("+0");
            } else if (total.length() > 0 && !Utils.isDotEnd(total)) {
                total.append("0");
            } else if (total.length() > 0 && Utils.isDotEnd(unit)) {
                total.append("0+0");
            }
            // The result replaces the display text only; total is not rewritten with it.
            tvMoney.setText(MathUtils.arithmetic(total.toString()));
        } else
            tvMoney.setText(AccountUtils.INSTANCE.getFormatMoney(0.0));
        // Both builders are reset after every evaluation, whether or not total was empty.
        total.setLength(0);
        unit.setLength(0);
    }
}
