/*
 * Drives the edit-or-detail screen for one account record, where initUiAction wires listeners onto
 * views and state that must already be stored in the fields (account, company, the views,
 * accountAttachmentAdapter, currencyResultCache). The inEdit flag picks the behaviour. In edit
 * mode, touches on picker-style fields go to this fragment's onTouch, and text watchers keep the
 * derived amounts current along two chains: amount to second currency (via cached CurrencyResult)
 * to third currency (via company exchange rate), and amount × norm rate to norm sum, then × CNY
 * rate to CNY sum. In detail mode SimpleEatTouch swallows touches and field decoration is
 * stripped. Records tied to an invoice get their amount, currency, pay and date fields locked, and
 * attachment callbacks manage photos through the TakePhotoFragment2 base.
 */
package com.obdevo.chailv.account.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import com.obdevo.chailv.R;
import com.obdevo.chailv.account.BackPressedHandler;
import com.obdevo.chailv.account.adapter.AccountAttachmentAdapter;
import com.obdevo.chailv.account.entity.Account;
import com.obdevo.chailv.account.entity.CurrencyResult;
import com.obdevo.chailv.account.entity.PayAccount;
import com.obdevo.chailv.company.entity.Company;
import com.obdevo.chailv.company.entity.ExchangeRate;
import com.obdevo.chailv.photo.PhotoViewActivity;
import com.obdevo.chailv.photo.TakePhotoFragment2;
import com.obdevo.chailv.reimburse.entity.FileRepertory;
import com.obdevo.chailv.utils.AccountUtils;
import com.obdevo.chailv.utils.CommonUtils;
import com.obdevo.chailv.utils.CurrencyUtils;
import com.obdevo.chailv.utils.MoneyUtils;
import com.obdevo.chailv.utils.PopMenuUtil;
import com.obdevo.chailv.utils.PreferenceUtils;
import com.obdevo.chailv.view.MoneyEditText;
import com.obdevo.chailv.view.PercentDoubeChangeListener;

import java.io.File;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashSet;

/**
 * Description:编辑or详细Fragment
 */

public class AccountEditFragment extends TakePhotoFragment2 implements View.OnTouchListener, BackPressedHandler {

    /**
     * Read throughout initUiAction for type, tax rate, tax deduct, invoice ids and company id, so
     * it must be set before that method runs.
     */
    private Account account;
    /**
     * Only used for the attachment limit when picking from the gallery; when null, the limit is
     * taken as 0.
     */
    private Company company;

    // 编辑or详细
    private boolean inEdit;

    /**
     * In edit mode its right-hand icon shows the clear drawable while it has text and the
     * drop-down drawable while it is empty.
     */
    private EditText etExceed;
    private EditText etPay;
    private EditText etPayAccount;
    private EditText etDate;
    private EditText etRateDate;
    private EditText etDept;
    private EditText etArrive;
    private EditText etSeats;
    private EditText etCurrency;
    private EditText etAllowanceName;
    private EditText etHotelName;

    private EditText etMile;
    /**
     * Source amount for every derived money field; its watcher recomputes etMoney2,
     * etNormCurrencySum and etCNYCurrencySum on each change.
     */
    private MoneyEditText moneyEditText;
    private EditText etRemark;
    /**
     * CNY rate; applied to the norm sum when a norm rate exists, otherwise to the raw amount when
     * isNormCurrency is set.
     */
    private EditText etCNYCurrencyRate;
    private EditText etCNYCurrencySum;
    /**
     * Norm rate; amount × this rate gives etNormCurrencySum.
     */
    private EditText etNormRate;
    private EditText etNormCurrencySum;

    private EditText etRoad;
    private EditText etOil;
    private EditText etTravelType;
    private EditText etCity;
    private EditText etStartDate;
    private EditText etEndDate;
    private EditText etAllowanceType;
    private EditText etOwner;
    private TextView tvAllowanceCommitment;
    private EditText etCompanyCar;

    private EditText et_train_ticket;

    private EditText etReason;
    private EditText etTravelInformation;
    private EditText etHotelCity;
    private CheckBox cbAllowanceCommitment;

    private EditText etInvoiceType;
    private EditText etInvoiceTax;
    /**
     * etCurrency2/etMoney2 and etCurrency3/etMoney3 form the second and third currency chain:
     * etMoney2 is filled from the amount, and its own watcher fills etMoney3.
     */
    private EditText etCurrency2;
    private EditText etMoney2;
    private EditText etCurrency3;
    private EditText etMoney3;
    /**
     * tilNormRate and tilCNYCurrencyRate visibility gates whether the amount watcher recomputes
     * the matching sums; the sum layouts' hints prefix the "cannot edit" toasts.
     */
    private TextInputLayout tilCNYCurrencyRate, tilCNYCurrencySum, tilNormRate, tilNormCurrencySum, tilInvoiceType, tilInvoiceTax;

    /**
     * Tax deduct yes/no choice; clickability is switched by tax rate, detail mode and invoice
     * linkage below.
     */
    private RadioGroup layout_tax_deduct;
    private RadioButton cb_tax_deduct_yes;
    private RadioButton cb_tax_deduct_no;

    /**
     * All three lists are hidden in detail mode.
     */
    private RecyclerView recyclerViewReason, recyclerViewHotel, recyclerViewTraffic;

    //添加照片
    private AccountAttachmentAdapter accountAttachmentAdapter;
    /**
     * Attachment list: delete removes by adapter position, its size is subtracted from the gallery
     * pick limit, and items are handed to PhotoViewActivity as Serializable.
     */
    private ArrayList<FileRepertory> fileRepertories = new ArrayList<>();
    /**
     * Set to the current time in milliseconds plus ".jpg" just before a camera capture, naming the
     * file under the external storage "/sscl/" folder.
     */
    private String currentPhotoName = "";

    //货币汇率缓存CurrencyResult集合
    private HashSet<CurrencyResult> currencyResultCache;
    /**
     * When true and no norm rate is entered, the amount itself counts as the norm sum, so CNY sum
     * = amount × CNY rate.
     */
    private boolean isNormCurrency = false;
    /**
     * When true and the currency field reads exactly "CNY", the CNY sum is the amount unchanged
     * and the CNY rate is ignored.
     */
    private boolean isCNYCurrency = false;

    /**
     * Single setup pass that must run after views and account are bound; listeners added here stay
     * attached, so calling it twice stacks duplicate watchers on the same fields.
     */
    private void initUiAction() {
        if (inEdit) {

            // Only account types 10 and 11 route touches on the amount field to onTouch; other
            // types keep normal text entry on it.
            if (account.getAccountsType() == 10 || account.getAccountsType() == 11) {
                moneyEditText.setOnTouchListener(AccountEditFragment.this);
            }
            // These fields act as pickers: their touches go to this fragment's onTouch rather than
            // being handled only by the EditText itself.
            etTravelType.setOnTouchListener(AccountEditFragment.this);
            etCity.setOnTouchListener(AccountEditFragment.this);
            etHotelCity.setOnTouchListener(AccountEditFragment.this);
            etPay.setOnTouchListener(AccountEditFragment.this);
            etDate.setOnTouchListener(AccountEditFragment.this);
            etRateDate.setOnTouchListener(AccountEditFragment.this);
            etStartDate.setOnTouchListener(AccountEditFragment.this);
            etEndDate.setOnTouchListener(AccountEditFragment.this);
            etAllowanceType.setOnTouchListener(AccountEditFragment.this);
            etSeats.setOnTouchListener(AccountEditFragment.this);
            etOwner.setOnTouchListener(AccountEditFragment.this);
            etPayAccount.setOnTouchListener(AccountEditFragment.this);
            etCurrency.setOnTouchListener(AccountEditFragment.this);
            etExceed.setOnTouchListener(AccountEditFragment.this);

            etInvoiceType.setOnTouchListener(AccountEditFragment.this);
            // Sets the starting icon from whatever text is already present; the watcher added next
            // keeps it in step afterwards.
            if (!TextUtils.isEmpty(etExceed.getText().toString().trim()))
                etExceed.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.input_clean, 0);
            else
                etExceed.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.drop_down, 0);


            etExceed.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // inEdit is read again at callback time, so icon swapping stops if the flag is
                    // later cleared.
                    if (inEdit) {
                        if (TextUtils.isEmpty(s)) {
                            etExceed.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.drop_down, 0);
                        } else {
                            etExceed.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.input_clean, 0);
                        }
                    }
                }
            });

            // Norm rate changed: norm sum = amount × rate, then, if a CNY rate exists, CNY sum =
            // norm sum × CNY rate. Example: amount 100, norm rate 6.5, CNY rate 1.2 gives norm sum
            // 650 and CNY sum 780.
            etNormRate.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    double money;
                    if (!TextUtils.isEmpty(s.toString())) {
                        money = moneyEditText.getMoney();
                        double normRate = AccountUtils.INSTANCE.parseFormatRateMoney(s.toString());
                        // Written before the CNY step because that step reads the norm sum back
                        // from this field's text rather than from a local value.
                        etNormCurrencySum.setText(MoneyUtils.formateBigDecimal(new BigDecimal(money * normRate)));
                        if (!TextUtils.isEmpty(etCNYCurrencyRate.getText())) {
                            // Parses the just-formatted norm sum text, so the CNY sum is based on
                            // the rounded display value.
                            double normMoney = MoneyUtils.formate(new Double(etNormCurrencySum.getText().toString()));
                            double cnyRate = AccountUtils.INSTANCE.parseFormatRateMoney(etCNYCurrencyRate.getText().toString());
                            etCNYCurrencySum.setText(MoneyUtils.formateBigDecimal(new BigDecimal(cnyRate * normMoney)));
                        }
                    } else {
                        // Empty rate: norm sum drops to "0", and the CNY sum falls back to amount
                        // × CNY rate only when isNormCurrency is set; otherwise it is zeroed too.
                        etNormCurrencySum.setText("0");
                        if (isNormCurrency) {
                            if (!TextUtils.isEmpty(etCNYCurrencyRate.getText())) {
                                money = moneyEditText.getMoney();
                                double cnyRate = AccountUtils.INSTANCE.parseFormatRateMoney(etCNYCurrencyRate.getText().toString());
                                etCNYCurrencySum.setText(MoneyUtils.formateBigDecimal(new BigDecimal(money * cnyRate)));
                            }
                        } else {
                            etCNYCurrencySum.setText("0");
                        }
                    }
                }
            });
            // CNY rate changed: recomputes only the CNY sum, choosing the base in order of CNY
            // shortcut, existing norm rate, then isNormCurrency.
            etCNYCurrencyRate.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The CNY shortcut wins even when the rate text is empty, copying the amount
                    // straight into the CNY sum.
                    if (isCNYCurrency && etCurrency.getText().toString().equals("CNY")) {
                        etCNYCurrencySum.setText(MoneyUtils.formateBigDecimal(new BigDecimal(moneyEditText.getMoney())));
                    } else if (!TextUtils.isEmpty(s.toString())) {
                        double cnyRate = AccountUtils.INSTANCE.parseFormatRateMoney(s.toString());
                        if (!TextUtils.isEmpty(etNormRate.getText())) {
                            // Reads the norm sum field, so it needs that field to hold text Double
                            // can parse; the other watchers keep it at "0" or a formatted number.
                            double normCurrencySum = new Double(etNormCurrencySum.getText().toString());
                            etCNYCurrencySum.setText(MoneyUtils.formateBigDecimal(new BigDecimal(normCurrencySum * cnyRate)));
                        } else if (isNormCurrency) {
                            double normMoney = moneyEditText.getMoney();
                            etCNYCurrencySum.setText(MoneyUtils.formateBigDecimal(new BigDecimal(normMoney * cnyRate)));
                        } else {
                            etCNYCurrencySum.setText("0");
                        }
                    } else {
                        etCNYCurrencySum.setText("0");
                    }
                }
            });
            // Both sum fields are derived only; clicking them shows the layout hint followed by a
            // message that the value is calculated automatically and cannot be changed.
            etCNYCurrencySum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(getContext(), tilCNYCurrencySum.getHint().toString() + "自动计算，不允许修改", Toast.LENGTH_SHORT).show();
                }
            });
            etNormCurrencySum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(getContext(), tilNormCurrencySum.getHint().toString() + "自动计算，不允许修改", Toast.LENGTH_SHORT).show();
                }
            });

            // A non-zero tax rate enables the deduct choice; with rate 0 the buttons keep whatever
            // clickability the layout gave them.
            if (account.getTaxRate() != 0) {
                //进行配置
                cb_tax_deduct_yes.setClickable(true);
                cb_tax_deduct_no.setClickable(true);
                layout_tax_deduct.setClickable(true);
            }

            // No start data clears both choices; otherwise a non-null getTaxDeduct selects yes or
            // no, and null leaves the buttons as they are.
            if(account.getAccountsStartData() == null ) {
                cb_tax_deduct_yes.setChecked(false);
                cb_tax_deduct_no.setChecked(false);
            }else if(account.getTaxDeduct() != null){
                if(account.getTaxDeduct()){
                    cb_tax_deduct_no.setChecked(false);
                    cb_tax_deduct_yes.setChecked(true);
                }else{
                    cb_tax_deduct_yes.setChecked(false);
                    cb_tax_deduct_no.setChecked(true);
                }
            }
        } else {
            //详细
            TextView.OnTouchListener simpleEatTouch = new SimpleEatTouch();
            // Detail mode: SimpleEatTouch consumes every touch, so these fields cannot be focused,
            // edited or opened as pickers.
            etDept.setOnTouchListener(simpleEatTouch);
            etArrive.setOnTouchListener(simpleEatTouch);
            etSeats.setOnTouchListener(simpleEatTouch);
            etCurrency.setOnTouchListener(simpleEatTouch);
            etAllowanceName.setOnTouchListener(simpleEatTouch);
            etHotelName.setOnTouchListener(simpleEatTouch);
            etMile.setOnTouchListener(simpleEatTouch);
            etPay.setOnTouchListener(simpleEatTouch);
            etPayAccount.setOnTouchListener(simpleEatTouch);
            etRemark.setOnTouchListener(simpleEatTouch);
            etDate.setOnTouchListener(simpleEatTouch);
            etRateDate.setOnTouchListener(simpleEatTouch);


            etCNYCurrencyRate.setOnTouchListener(simpleEatTouch);
            etNormRate.setOnTouchListener(simpleEatTouch);
            etCNYCurrencySum.setOnTouchListener(simpleEatTouch);
            etNormCurrencySum.setOnTouchListener(simpleEatTouch);


            etRoad.setOnTouchListener(simpleEatTouch);
            etOil.setOnTouchListener(simpleEatTouch);
            etTravelType.setOnTouchListener(simpleEatTouch);
            etCity.setOnTouchListener(simpleEatTouch);
            etStartDate.setOnTouchListener(simpleEatTouch);
            etEndDate.setOnTouchListener(simpleEatTouch);
            etAllowanceType.setOnTouchListener(simpleEatTouch);
            etOwner.setOnTouchListener(simpleEatTouch);

            etReason.setOnTouchListener(simpleEatTouch);
            etHotelCity.setOnTouchListener(simpleEatTouch);
            etExceed.setOnTouchListener(simpleEatTouch);
            etCurrency.setOnTouchListener(simpleEatTouch);


            // 火车票
            et_train_ticket.setOnTouchListener(simpleEatTouch);

            etInvoiceType.setOnTouchListener(simpleEatTouch);
            etInvoiceTax.setOnTouchListener(simpleEatTouch);

            //详细状态
            etExceed.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

            // The selection lists are only for editing, so they are removed from the layout
            // entirely.
            recyclerViewReason.setVisibility(View.GONE);
            recyclerViewHotel.setVisibility(View.GONE);
            recyclerViewTraffic.setVisibility(View.GONE);


            etTravelInformation.setOnTouchListener(simpleEatTouch);
            // Removing backgrounds makes the fields look like plain read-only text.
            etTravelInformation.setBackgroundDrawable(null);
            etCompanyCar.setOnTouchListener(simpleEatTouch);
            etCompanyCar.setBackgroundDrawable(null);

            etDept.setBackgroundDrawable(null);
            etArrive.setBackgroundDrawable(null);
            etSeats.setBackgroundDrawable(null);
            etCurrency.setBackgroundDrawable(null);
            etAllowanceName.setBackgroundDrawable(null);
            etHotelName.setBackgroundDrawable(null);
            etMile.setBackgroundDrawable(null);
            etPay.setBackgroundDrawable(null);
            etPayAccount.setBackgroundDrawable(null);
            etRemark.setBackgroundDrawable(null);
            etDate.setBackgroundDrawable(null);
            etRateDate.setBackgroundDrawable(null);


            etCNYCurrencyRate.setBackgroundDrawable(null);
            etNormRate.setBackgroundDrawable(null);
            etCNYCurrencySum.setBackgroundDrawable(null);
            etNormCurrencySum.setBackgroundDrawable(null);


            etRoad.setBackgroundDrawable(null);
            etOil.setBackgroundDrawable(null);
            etTravelType.setBackgroundDrawable(null);
            etCity.setBackgroundDrawable(null);
            etStartDate.setBackgroundDrawable(null);
            etEndDate.setBackgroundDrawable(null);
            etAllowanceType.setBackgroundDrawable(null);

            etInvoiceType.setBackgroundDrawable(null);
            etInvoiceTax.setBackgroundDrawable(null);
            etOwner.setBackgroundDrawable(null);

            etReason.setBackgroundDrawable(null);
            etHotelCity.setBackgroundDrawable(null);
            etExceed.setBackgroundDrawable(null);
            etMoney2.setBackgroundDrawable(null);
            etMoney3.setBackgroundDrawable(null);
            etCurrency2.setBackgroundDrawable(null);
            etCurrency3.setBackgroundDrawable(null);


            // Drop-down icons are cleared because the fields no longer open pickers.
            etPay.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            etPayAccount.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            etSeats.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            etTravelType.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            etAllowanceType.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

            etInvoiceType.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            etInvoiceTax.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

            // 火车票
            et_train_ticket.setBackgroundDrawable(null);


            // The commitment checkbox and the tax deduct buttons are made non-clickable so their
            // shown state cannot change in detail mode.
            cbAllowanceCommitment.setClickable(false);

            cb_tax_deduct_yes.setClickable(false);
            cb_tax_deduct_no.setClickable(false);
        }

        // One watcher instance is shared by all fields below; its afterTextChanged returns early
        // when the fragment has no activity.
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (getActivity() == null)
                    return;
            }
        };
        etDept.addTextChangedListener(watcher);
        etArrive.addTextChangedListener(watcher);
        etSeats.addTextChangedListener(watcher);
        etCurrency.addTextChangedListener(watcher);
        etAllowanceName.addTextChangedListener(watcher);
        etHotelName.addTextChangedListener(watcher);
        etMile.addTextChangedListener(watcher);
        etPay.addTextChangedListener(watcher);
        etPayAccount.addTextChangedListener(watcher);
        etRemark.addTextChangedListener(watcher);
        etDate.addTextChangedListener(watcher);
        etRateDate.addTextChangedListener(watcher);

        etCNYCurrencyRate.addTextChangedListener(watcher);
        etNormRate.addTextChangedListener(watcher);
        etCNYCurrencySum.addTextChangedListener(watcher);
        etNormCurrencySum.addTextChangedListener(watcher);

        //火车票
        et_train_ticket.addTextChangedListener(watcher);


        etRoad.addTextChangedListener(watcher);
        etOil.addTextChangedListener(watcher);
        etTravelType.addTextChangedListener(watcher);
        etCity.addTextChangedListener(watcher);
        etStartDate.addTextChangedListener(watcher);
        etEndDate.addTextChangedListener(watcher);
        etAllowanceType.addTextChangedListener(watcher);
        etOwner.addTextChangedListener(watcher);
        etReason.addTextChangedListener(watcher);
        etHotelCity.addTextChangedListener(watcher);
        etCompanyCar.addTextChangedListener(watcher);
        etInvoiceType.addTextChangedListener(watcher);
        etInvoiceTax.addTextChangedListener(watcher);

        // Amount changed: an empty amount zeroes the second currency, norm and CNY sums; otherwise
        // it recomputes all three in a fixed order.
        moneyEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s)) {
                    etMoney2.setText("0");
                    etNormCurrencySum.setText("0");
                    etCNYCurrencySum.setText("0");
                } else {
                    //换算为第二币种金额
                    double trueMoney = AccountUtils.INSTANCE.parseFormatMoney(s.toString());
                    // Converts only when the two currency codes differ and the cache exists; the
                    // first entry whose from/to pair matches is used. Example: amount 100 with
                    // exchange "7" gives 700, and with no match 100 is copied unconverted.
                    if (!etCurrency.getText().toString().equals(etCurrency2.getText().toString()) && currencyResultCache != null) {
                        for (CurrencyResult currencyResult : currencyResultCache) {
                            if (currencyResult.getCurrencyF().equals(etCurrency.getText().toString()) && currencyResult.getCurrencyT().equals(etCurrency2.getText().toString())) {
                                trueMoney = CurrencyUtils.multiply(trueMoney, Double.valueOf(currencyResult.getExchange()));
                                break;
                            }
                        }
                    }
                    // Setting this text fires etMoney2's watcher, which fills etMoney3 in turn.
                    etMoney2.setText(String.valueOf(trueMoney));

                    double money = AccountUtils.INSTANCE.parseFormatMoney(s.toString());
                    double normRate;
                    //本位币计算
                    if (tilNormRate.getVisibility() == View.VISIBLE) {
                        String rate = etNormRate.getText().toString();
                        if (!TextUtils.isEmpty(rate)) {
                            normRate = AccountUtils.INSTANCE.parseFormatRateMoney(rate);
                            etNormCurrencySum.setText(MoneyUtils.formateBigDecimal(new BigDecimal(normRate * money)));
                        } else {
                            etNormCurrencySum.setText("0");
                        }
                    }
                    double cnyRate;
                    //集团基准货币
                    if (tilCNYCurrencyRate.getVisibility() == View.VISIBLE) {
                        if (isCNYCurrency && etCurrency.getText().toString().equals("CNY")) {
                            etCNYCurrencySum.setText(MoneyUtils.formateBigDecimal(new BigDecimal(money)));
                        } else {
                            if (!TextUtils.isEmpty(etCNYCurrencyRate.getText())) {
                                cnyRate = AccountUtils.INSTANCE.parseFormatRateMoney(etCNYCurrencyRate.getText().toString());
                                if (!TextUtils.isEmpty(etNormRate.getText())) {
                                    // Reuses the norm sum produced a few lines earlier; amount 100
                                    // with norm rate 6.5 and CNY rate 1.2 gives 780.
                                    double normCurrencySum = new Double(etNormCurrencySum.getText().toString());
                                    etCNYCurrencySum.setText(MoneyUtils.formateBigDecimal(new BigDecimal(normCurrencySum * cnyRate)));
                                } else if (isNormCurrency) {
                                    double normMoney = moneyEditText.getMoney();
                                    etCNYCurrencySum.setText(MoneyUtils.formateBigDecimal(new BigDecimal(normMoney * cnyRate)));
                                } else {
                                    etCNYCurrencySum.setText("0");
                                }
                            } else {
                                etCNYCurrencySum.setText("0");
                            }
                        }
                    }
                }
            }
        });

        //税率百分数输入监听
        etInvoiceTax.addTextChangedListener(new PercentDoubeChangeListener(etInvoiceTax, getActivity()));

        // Second amount changed: multiplies by the company exchange rate stored in preferences for
        // etCurrency2 and the account's company. With no stored rate the value is copied
        // unchanged, and an empty field sets the third amount to "0". Example: 700 at rate 0.5
        // gives 350.
        etMoney2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s)) {
                    etMoney3.setText("0");
                } else {
                    double money = AccountUtils.INSTANCE.parseFormatMoney(s.toString());
                    ExchangeRate exchangeRate = PreferenceUtils.getInstance(getActivity()).getCompanyExchangeRate(etCurrency2.getText().toString(), account.getCompanyId());
                    if (exchangeRate != null) {
                        money = CurrencyUtils.multiply(money, exchangeRate.getRate());
                    }
                    etMoney3.setText(String.valueOf(money));
                }
            }
        });

        // For records with a V2 invoice id, etSeats shows the audit info, or is cleared when there
        // is none.
        if (!TextUtils.isEmpty(account.getInvoiceIdV2())) {
            account.setInvoiceIdV2(account.getInvoiceIdV2());
            if (!TextUtils.isEmpty(account.getDepartDepthPath()))
                account.setDepartDepthPath(account.getDepartDepthPath());
            if (!TextUtils.isEmpty(account.getDepthPath()))
                account.setDepthPath(account.getDepthPath());
            if (!TextUtils.isEmpty(account.getAuditInfo()))
                etSeats.setText(account.getAuditInfo());
            else
                etSeats.setText("");
        }
        //发票
        if (!TextUtils.isEmpty(account.getOid()) || !TextUtils.isEmpty(account.getInvoiceId())) {
            // Invoice-linked records: pay, pay account and date pickers swallow touches, and
            // amount, currency and tax deduct are locked. This runs after the mode branch, so it
            // overrides the edit-mode listeners.
            etPay.setOnTouchListener(new SimpleEatTouch());
            etPayAccount.setOnTouchListener(new SimpleEatTouch());
            etDate.setOnTouchListener(new SimpleEatTouch());
            etRateDate.setOnTouchListener(new SimpleEatTouch());
            moneyEditText.setEnabled(false);
            etCurrency.setEnabled(false);
            etMoney2.setEnabled(false);
            etCurrency2.setEnabled(false);
            layout_tax_deduct.setClickable(false);
            // The invoice type field is always hidden here; the tax field is shown only for
            // account type 16.
            tilInvoiceType.setVisibility(View.GONE);
            if (account.getAccountsType() == 16) {
                tilInvoiceTax.setVisibility(View.VISIBLE);
                if (account.getTaxRate() != 0.0) {
                    // Stored rate is a fraction shown as a whole percent, and the cast drops any
                    // decimal part, so 0.065 shows as "6%".
                    int rate = (int) (100 * account.getTaxRate());
                    etInvoiceTax.setText(rate + "%");
                }
            } else {
                tilInvoiceTax.setVisibility(View.GONE);
            }

            // Shows the name of the company pay account whose package id matches the record; there
            // is no break, so the last match in the list wins.
            ArrayList<PayAccount> payAccounts = PreferenceUtils.getInstance(getActivity()).getPayAccount(account.getCompanyId());
            if (!CommonUtils.INSTANCE.isListEmpty(payAccounts)) {
                for (PayAccount pa : payAccounts) {
                    if (pa.getPackageId().equals(account.getPackageId())) {
                        etPayAccount.setText(pa.getName());
                    }
                }
            }
        }

        // The commitment label turns black when checked and red when unchecked; the colour only
        // changes on later check events, not at setup.
        cbAllowanceCommitment.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    tvAllowanceCommitment.setTextColor(Color.BLACK);
                } else {
                    tvAllowanceCommitment.setTextColor(Color.RED);
                }
            }
        });

        // Adapter callbacks for the attachment grid: add opens a chooser, delete removes by
        // position, and click opens a preview.
        accountAttachmentAdapter.setOperationListener(new AccountAttachmentAdapter.ItemOperationListener() {
            @Override
            public void addMoreImage() {
                PopMenuUtil.showPopMenu(getActivity(), R.layout.dialog_comment_choose_attachment, rootView, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        switch (view.getId()) {
                            // Camera: the file name is fixed in currentPhotoName before capture,
                            // and a missing parent folder is created first so the capture has
                            // somewhere to write.
                            case R.id.tv_dialog_choose_photograph:

                                PopMenuUtil.dismissPopMenu();
                                currentPhotoName = System.currentTimeMillis() + ".jpg";
                                File file = new File(Environment.getExternalStorageDirectory(), "/sscl/" + currentPhotoName);
                                if (!file.getParentFile().exists()) {
                                    file.getParentFile().mkdirs();
                                }
                                Uri imageUri = Uri.fromFile(file);
                                getTakePhoto().onPickFromCapture(imageUri);

                                break;
                            // Gallery: asks for the company limit minus current attachments; with
                            // a limit of 9 and 3 attached, up to 6 can be picked.
                            case R.id.tv_dialog_choose_gallery:

                                PopMenuUtil.dismissPopMenu();
                                int accountMaxAccachments = company != null ? company.getAccountMaxAttachments() : 0;
                                getTakePhoto().onPickMultiple(accountMaxAccachments - fileRepertories.size());

                                break;
                            case R.id.tv_dialog_choose_cancell:

                                PopMenuUtil.dismissPopMenu();
                                break;
                        }
                    }
                }, new int[]{R.id.tv_dialog_choose_photograph, R.id.tv_dialog_choose_gallery, R.id.tv_dialog_choose_cancell});
            }

            @Override
            public void delete(int position) {
                // Removes by adapter position and refreshes the whole list so that later positions
                // shift down.
                fileRepertories.remove(position);
                accountAttachmentAdapter.notifyDataSetChanged();
            }

            @Override
            public void onItemClick(int position) {
                // Opens the preview with start type 0 and the chosen attachment passed as
                // Serializable extra "simple_data".
                Intent intent = new Intent(getActivity(), PhotoViewActivity.class);
                intent.putExtra("start_type", 0);
                intent.putExtra("simple_data", (Serializable) fileRepertories.get(position));
                startActivity(intent);
            }
        });
    }


    /**
     * Touch listener that returns true for every event, consuming it so the view never acts on
     * touches; used to make fields read-only.
     */
    private class SimpleEatTouch implements TextView.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return true;
        }
    }
}
