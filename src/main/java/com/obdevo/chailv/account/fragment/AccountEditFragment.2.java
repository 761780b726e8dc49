/*
 * Fills an expense-editing form from an Account and the company settings, and writes defaults back
 * into the account. initData reads the account, keeps only the input layouts that apply, chooses
 * which fields stay editable or locked, and stores dates, company id and the tax-deduct flag into
 * the account so they exist even if the user changes nothing. Whether a layout was visible before
 * the call decides whether it gets filled; when action is 2, a field with no value is hidden
 * instead. It then starts the matching policy query, builds the exceed-reason popup from the
 * current company, and appends attachments to the list shared with the attachment adapter.
 * initData dereferences account, company, every bound view and accountAttachmentAdapter, so all of
 * them must be assigned first.
 */
package com.obdevo.chailv.account.fragment;

import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.ListPopupWindow;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;
import com.obdevo.chailv.R;
import com.obdevo.chailv.account.BackPressedHandler;
import com.obdevo.chailv.account.adapter.AccountAttachmentAdapter;
import com.obdevo.chailv.account.adapter.ExceedReasonAdapter;
import com.obdevo.chailv.account.entity.Account;
import com.obdevo.chailv.account.entity.PayAccount;
import com.obdevo.chailv.city.CityListReplace2;
import com.obdevo.chailv.company.entity.Company;
import com.obdevo.chailv.company.entity.ExceedReason;
import com.obdevo.chailv.photo.TakePhotoFragment2;
import com.obdevo.chailv.reimburse.entity.FileRepertory;
import com.obdevo.chailv.utils.AccountUtils;
import com.obdevo.chailv.utils.CommonUtils;
import com.obdevo.chailv.utils.DateUtils;
import com.obdevo.chailv.utils.PreferenceUtils;
import com.obdevo.chailv.view.MoneyEditText;

import java.util.ArrayList;
import java.util.List;

public class AccountEditFragment extends TakePhotoFragment2 implements View.OnTouchListener, BackPressedHandler {

    /**
     * Compared with 2 throughout initData: when it equals 2, an optional field whose account value
     * is empty is hidden rather than left blank.
     */
    private int action;
    private TextInputLayout tilOwner, tilPay, tilStartDate, tilEndDate, tilCity, tilPayAccount, tilHotelName, tilTravelType, tilAllowanceName, tilHotelCity, tilInvoiceType, tilInvoiceTax, tilCompanyCar, tilSeats, tilRoad, tilTravelInformation, tilDate, tilMile, tilOil, tilReason, tilRemark, tilAllowanceType, tilExceed, tilCNYCurrencySum, tilNormRate, tilNormCurrencySum, tilCNYCurrencyRate, tilRateDate;
    private EditText etPay, etTravelInformation, etStartDate, etEndDate, etDate, etDept, etArrive, etCity, etPayAccount, etHotelName, etTravelType, etAllowanceName, etHotelCity, etInvoiceType, etInvoiceTax, etSeats, etCompanyCar, etRoad, etMile, etOil, etReason, etRemark, etAllowanceType, etExceed, etCurrency2, etCurrency3, etMoney2, etMoney3, etRateDate;
    private RecyclerView recyclerViewHotel;
    private TextInputLayout layout_train_ticket;
    private RadioGroup layout_tax_deduct;
    private EditText et_train_ticket;
    private RadioButton cb_tax_deduct_yes, cb_tax_deduct_no;
    private View layoutCurrency;
    private Account account;
    private Company company;
    /**
     * hasMultiCurrency decides whether the second and third currency and amount fields are filled
     * from the account; isNormCurrency has no use in initData.
     */
    private boolean hasMultiCurrency = false, isNormCurrency = false;
    /**
     * inEdit decides whether the main amount and etMoney2 can be typed into; initData sets
     * personalMode to true when no current company is stored in preferences.
     */
    private boolean inEdit, personalMode;
    private MoneyEditText moneyEditText;
    private EditText etCurrency;
    /**
     * Shared with accountAttachmentAdapter. initData appends the account's attachments to it and
     * then notifies the adapter.
     */
    private ArrayList<FileRepertory> fileRepertories = new ArrayList<>();
    private AccountAttachmentAdapter accountAttachmentAdapter;
    private ExceedReasonAdapter exceedReasonAdapter;
    private ListPopupWindow exceedWindow;
    private CheckBox cbAllowanceCommitment;
    /**
     * When it has entries, its first entry becomes the default seat text for account type 11 if
     * the account has no audit info.
     */
    private List<String> pairList = new ArrayList<>();

    /**
     * Set on fields that must stay visible but not respond to taps. It replaces any touch listener
     * the field had before.
     */
    private class SimpleEatTouch implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning true means no other handler, focus change or click ever receives the
            // gesture.
            return true;  // 消费触摸事件
        }
    }

    /**
     * Work runs in a fixed order: invoice fields, amount editability, company id, dates,
     * type-specific fields, type 16 tax and currency, company-dependent parts, locking for
     * accounts with an oid, policy queries, tax radios, then attachments. Later steps can override
     * earlier ones, for example the oid block disables fields that were enabled above.
     */
    private void initData() {
        // && binds tighter than ||, so types 11, 14 and 16 always show the invoice type, while
        // types 10 and 13 show it only for non-corporate accounts. For example, a corporate
        // type-13 account skips this block and a corporate type-16 account enters it.
        if (!this.account.isCorpAccounts() && (this.account.getAccountsType() == 10 || this.account.getAccountsType() == 13) || this.account.getAccountsType() == 16 || this.account.getAccountsType() == 11 || this.account.getAccountsType() == 14) {
            tilInvoiceType.setVisibility(View.VISIBLE);
            invoiceRelevantData(AccountUtils.INSTANCE.getAccountDictType(this.account.getAccountsType()));
            if (!TextUtils.isEmpty(this.account.getInvoiceType())) {
                etInvoiceType.setText(this.account.getInvoiceType());
                if (this.account.getAccountsType() == 10) {
                    // The two literals select between hiding the tax field and showing it with the
                    // stored rate. Any other invoice type for type 10 leaves the tax field's
                    // visibility as it was.
                    if (this.account.getInvoiceType().equals("机票行程单")) {
                        tilInvoiceTax.setVisibility(View.GONE);
                    } else if (this.account.getInvoiceType().equals("航空电子发票")) {
                        tilInvoiceTax.setVisibility(View.VISIBLE);
                        // The rate is a fraction and is shown as a whole percent. The int cast
                        // drops decimals, so 0.25 becomes 25% and 0.065 becomes 6%. The same
                        // conversion is repeated wherever etInvoiceTax is set below.
                        int tax = (int) (this.account.getTaxRate() * 100.0);
                        etInvoiceTax.setText(tax + "%");
                    }
                } else if (this.account.getAccountsType() == 13) {
                    if (this.account.getInvoiceType().equals("出租车发票") || this.account.getInvoiceType().equals("客运汽车")) {
                        tilInvoiceTax.setVisibility(View.GONE);
                    }
                } else if (this.account.getAccountsType() == 16) {
                    tilInvoiceTax.setVisibility(View.VISIBLE);
                    int tax = (int) (this.account.getTaxRate() * 100.0);
                    etInvoiceTax.setText(tax + "%");
                }
            } else {
                // With no invoice type there is no tax to show, whatever the account type.
                tilInvoiceTax.setVisibility(View.GONE);
            }
        }
        // For allowance types, the company's reduce-subsidy flag decides whether the amount can be
        // edited, and the currency is always locked. If the company has no basic config, neither
        // field is touched here, and the inEdit rule in the else branch does not apply either.
        if (AccountUtils.INSTANCE.isAllowance(this.account.getAccountsType())) {
            if (this.company.getCompanyBasicConfig() != null) {
                moneyEditText.setEnabled(this.company.getCompanyBasicConfig().getEnableReduceSubsidy());
                etCurrency.setEnabled(false);
            }
            // The commitment checkbox is pre-checked whenever the company requires the subsidy
            // promise, and the commitment info is built from the account type and its audit info.
            if (this.company.isReimburseSubsidyPromise()) {
                cbAllowanceCommitment.setChecked(true);
                infoAllowanceCommitment(this.account.getAccountsType(), this.account.getAuditInfo());
            }
        } else {
            moneyEditText.setEnabled(inEdit);
        }
        // The second amount is editable only while editing and only when currency2 differs from
        // the main currency. With equal currencies it would just mirror the main amount.
        etMoney2.setEnabled(!this.account.getCurrency().equals(this.account.getCurrency2()) && inEdit);
        if (TextUtils.isEmpty(this.account.getCompanyId()) && !TextUtils.isEmpty(PreferenceUtils.getInstance(getActivity()).getCurrentCompanyId())) {
            this.account.setCompanyId(PreferenceUtils.getInstance(getActivity()).getCurrentCompanyId());
        }
        if (!TextUtils.isEmpty(this.account.getAccountsStartData())) {
            if (TextUtils.isDigitsOnly(this.account.getAccountsStartData())) {
                etStartDate.setText(DateUtils.getCommonDate(Long.valueOf(this.account.getAccountsStartData())));
            } else {
                etDept.setText(this.account.getAccountsStartData());
            }
        } else {
            // The default is both shown and saved to the account, so a save with no changes still
            // carries a start date. This happens only when the start-date layout is visible.
            if (tilStartDate.getVisibility() == View.VISIBLE) {
                long startMillis = System.currentTimeMillis();
                etStartDate.setText(DateUtils.getCommonDate(startMillis));
                this.account.setAccountsStartData(String.valueOf(startMillis));
            }
        }
        if (!TextUtils.isEmpty(this.account.getAccountsEndData())) {
            if (TextUtils.isDigitsOnly(this.account.getAccountsEndData())) {
                etEndDate.setText(DateUtils.getCommonDate(Long.valueOf(this.account.getAccountsEndData())));
            } else {
                etArrive.setText(this.account.getAccountsEndData());
            }
        } else {
            if (tilEndDate.getVisibility() == View.VISIBLE) {
                // 默认结束日期为一天之后
                long endMillis = System.currentTimeMillis() + 86400000L;
                etEndDate.setText(DateUtils.getCommonDate(endMillis));
                this.account.setAccountsEndData(String.valueOf(endMillis));
            }
        }
        if (tilSeats.getVisibility() == View.VISIBLE) {
            // Audit info is reused as the seat text. The company-car and travel-type fields below
            // read the same value, so only the layouts left visible show it.
            if (!TextUtils.isEmpty(this.account.getAuditInfo())) {
                etSeats.setText(this.account.getAuditInfo());
            } else {
                // Types other than 9, 10, 11 and 13 get no default seat text.
                switch (this.account.getAccountsType()) {
                    case 9:
                        etSeats.setText(R.string.third_class);
                        break;
                    case 10:
                        etSeats.setText(R.string.economy_class);
                        break;
                    case 11:
                        if (pairList.size() > 0) {
                            etSeats.setText(pairList.get(0));
                        } else {
                            etSeats.setText(R.string.train_hard_seat);
                        }
                        break;
                    case 13:
                        etSeats.setText(R.string.travel_type_car);
                        break;
                }
            }

        }
        // The blocks below share one rule: a visible field shows its account value, and when the
        // value is empty and action is 2 the field is hidden. Note that allowance name, hotel name
        // and reason all read the account description.
        if (tilAllowanceName.getVisibility() == View.VISIBLE) {
            if (!TextUtils.isEmpty(this.account.getAccountsDescription())) {
                etAllowanceName.setText(this.account.getAccountsDescription());
            } else if (action == 2) {
                tilAllowanceName.setVisibility(View.GONE);
            }
        }
        if (tilCity.getVisibility() == View.VISIBLE) {
            if (!TextUtils.isEmpty(this.account.getCity())) {
                etCity.setText(this.account.getCity());
            } else if (action == 2) {
                tilCity.setVisibility(View.GONE);
            }
        }
        if (layout_train_ticket.getVisibility() == View.VISIBLE) {
            if (!TextUtils.isEmpty(this.account.getTicket())) {
                et_train_ticket.setText(this.account.getTicket());
            } else if (action == 2) {
                layout_train_ticket.setVisibility(View.GONE);
            }
        }
        if (tilHotelCity.getVisibility() == View.VISIBLE) {
            if (!TextUtils.isEmpty(this.account.getCity())) {
                etHotelCity.setText(this.account.getCity());
            } else {
                // For a type-16 account with no city, oid or invoice id, the user is told to pick
                // a city first and the city list opens with start_type 5. Request code 205
                // identifies the result in onActivityResult. In every other empty-city case, the
                // field is hidden only when action is 2.
                if (TextUtils.isEmpty(this.account.getCity()) && this.account.getAccountsType() == 16 && TextUtils.isEmpty(this.account.getOid()) && TextUtils.isEmpty(this.account.getInvoiceId())) {
                    System.out.println("ddsssssssss");
                    Toast.makeText(getContext(), "请先选择所在城市", Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(getActivity(), CityListReplace2.class);
                    intent.putExtra("start_type", 5);
                    startActivityForResult(intent, 205);
                } else if (action == 2) {
                    tilHotelCity.setVisibility(View.GONE);
                }
            }
        }
        // Here the check is on the EditText's own visibility, not its layout's. A missing currency
        // is shown as the default currency string resource.
        if (etCurrency.getVisibility() == View.VISIBLE) {
            if (!TextUtils.isEmpty(this.account.getCurrency())) {
                etCurrency.setText(this.account.getCurrency());
            } else {
                etCurrency.setText(R.string.default_currency_code_sample);
            }
        }
        if (tilCompanyCar.getVisibility() == View.VISIBLE) {
            if (!TextUtils.isEmpty(this.account.getAuditInfo())) {
                etCompanyCar.setText(this.account.getAuditInfo());
            }
        }
        // Traffic types display the full long-date format; other types display the common date
        // format. Both branches store the long-date string back into the account, so the saved
        // format never depends on the type.
        if (tilDate.getVisibility() == View.VISIBLE) {
            if (AccountUtils.INSTANCE.isTraffic(this.account.getAccountsType())) {
                if (this.account.getAccountDate() != null) {
                    long tmp = DateUtils.getLongTime(this.account.getAccountDate());

                    // A parsed time of 0 or -1 is treated as no usable date and replaced with the
                    // current time, which is then saved.
                    if (DateUtils.getLongTime(this.account.getAccountDate()) == 0 || DateUtils.getLongTime(this.account.getAccountDate()) == -1) {
                        tmp = System.currentTimeMillis();
                    }

                    etDate.setText(DateUtils.getLongDate(tmp));
                    this.account.setAccountDate(DateUtils.getLongDate(tmp));
                } else {
                    long tmp = System.currentTimeMillis();
                    etDate.setText(DateUtils.getLongDate(tmp));
                    this.account.setAccountDate(DateUtils.getLongDate(tmp));
                }
            } else {
                if (this.account.getAccountDate() != null) {
                    long tmp = DateUtils.getLongTime(this.account.getAccountDate());

                    if (DateUtils.getLongTime(this.account.getAccountDate()) == 0 || DateUtils.getLongTime(this.account.getAccountDate()) == -1) {
                        tmp = System.currentTimeMillis();
                    }

                    etDate.setText(DateUtils.getCommonDate(tmp));
                    this.account.setAccountDate(DateUtils.getLongDate(tmp));
                } else {
                    long tmp = System.currentTimeMillis();
                    etDate.setText(DateUtils.getCommonDate(tmp));
                    this.account.setAccountDate(DateUtils.getLongDate(tmp));
                }
            }
        }
        if (tilHotelName.getVisibility() == View.VISIBLE) {
            if (!TextUtils.isEmpty(this.account.getAccountsDescription())) {
                etHotelName.setText(this.account.getAccountsDescription());
            } else if (action == 2) {
                tilHotelName.setVisibility(View.GONE);
            }
        }
        if (tilMile.getVisibility() == View.VISIBLE) {
            // Mileage and oil are always shown as numbers, so a new account shows whatever zero
            // form String.valueOf gives rather than an empty field. The oil field shows the
            // account's money value.
            etMile.setText(String.valueOf(this.account.getAccountsKilometres()));
        }
        if (tilOil.getVisibility() == View.VISIBLE) {
            etOil.setText(String.valueOf(this.account.getAccountsMoney()));
        }
        if (tilPay.getVisibility() == View.VISIBLE) {
            // The pay text only reflects the corporate flag. Which pay account is shown depends on
            // corpAccountsNum below.
            etPay.setText(this.account.isCorpAccounts() ? R.string.pay_type_company : R.string.pay_type_personal);
            if (!TextUtils.isEmpty(this.account.getCorpAccountsNum())) {
                // The pay account's display name is looked up by packageId among the stored pay
                // accounts of the account's company. If the company, its list or a match is
                // missing, the raw account number is shown instead.
                Company tempCompany = PreferenceUtils.getInstance(getActivity()).getCompany(this.account.getCompanyId());
                if (tempCompany != null) {
                    ArrayList<PayAccount> accountLists = PreferenceUtils.getInstance(getActivity()).getPayAccount(tempCompany.getCompanyId());
                    if (!CommonUtils.INSTANCE.isListEmpty(accountLists)) {
                        for (PayAccount payAccount : accountLists) {
                            if (payAccount.getPackageId().equals(this.account.getPackageId())) { // 如果packageId相同，则更换名字
                                etPayAccount.setText(payAccount.getName());
                                break;
                            }
                        }
                        // This is empty only when no packageId matched in the loop above, because
                        // etPayAccount has not been written earlier in this method.
                        if (TextUtils.isEmpty(etPayAccount.getText())) { // 如果都不相同的话，则直接赋值成accountsNum
                            etPayAccount.setText(this.account.getCorpAccountsNum());
                        }
                    } else {
                        etPayAccount.setText(this.account.getCorpAccountsNum());
                    }
                } else {
                    etPayAccount.setText(this.account.getCorpAccountsNum());
                }
                // With no account number, the field is hidden when action is 2; otherwise it stays
                // visible but disabled.
                etPayAccount.setEnabled(true);
            } else if (action == 2) {
                tilPayAccount.setVisibility(View.GONE);
            } else {
                etPayAccount.setEnabled(false);
            }
        }
        if (tilReason.getVisibility() == View.VISIBLE) {
            if (!TextUtils.isEmpty(this.account.getAccountsDescription())) {
                etReason.setText(this.account.getAccountsDescription());
            } else if (action == 2) {
                tilReason.setVisibility(View.GONE);
            }
        }
        if (tilTravelType.getVisibility() == View.VISIBLE) {
            if (!TextUtils.isEmpty(this.account.getAuditInfo())) {
                etTravelType.setText(this.account.getAuditInfo());
            } else if (action == 2) {
                tilTravelType.setVisibility(View.GONE);
            }
        }
        if (tilRoad.getVisibility() == View.VISIBLE) {
            // The road amount is always written when its layout is visible, even when it is zero.
            etRoad.setText(String.valueOf(this.account.getRoadMoney()));
        }
        if (tilRemark.getVisibility() == View.VISIBLE) {
            if (!TextUtils.isEmpty(this.account.getAccountsRemarks())) {
                etRemark.setText(this.account.getAccountsRemarks());
            } else if (action == 2) {
                tilRemark.setVisibility(View.GONE);
            }
        }
        if (tilTravelInformation.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(this.account.getTrafficNo())) {
            etTravelInformation.setText(this.account.getTrafficNo());
        }
        // The second and third amounts go through the same money formatting as the main amount.
        if (hasMultiCurrency) {
            etCurrency2.setText(this.account.getCurrency2());
            etMoney2.setText(AccountUtils.INSTANCE.getFormatMoney(this.account.getAccountsSumMoney2()));
            etCurrency3.setText(this.account.getCurrency3());
            etMoney3.setText(AccountUtils.INSTANCE.getFormatMoney(this.account.getAccountsSumMoney3()));
        }
        if (16 == this.account.getAccountsType()) {
            if (TextUtils.isEmpty(this.account.getOid()) && TextUtils.isEmpty(this.account.getInvoiceId())) {
                moneyEditText.setText(AccountUtils.INSTANCE.getFormatMoney(this.account.getAccountsSumMoney()));
            } else {
                moneyEditText.setText(AccountUtils.INSTANCE.getFormatMoney(this.account.getAccountsSumMoney3()));
            }
            etCurrency.setText(this.account.getCurrency3());
            // When an invoice type code exists it overrides the stored flag: code "01" sets tax
            // deduct to true and shows the rate, and any other code forces it to false. Only when
            // there is no code is the existing flag used to set the radios.
            if (this.account.getInvoiceTypeCode() != null) {
                if (this.account.getInvoiceTypeCode().equals("01")) {
                    cb_tax_deduct_yes.setChecked(true);
                    this.account.setTaxDeduct(true);
                    int tax = (int) (this.account.getTaxRate() * 100.0);
                    etInvoiceTax.setText(tax + "%");
                } else {
                    this.account.setTaxDeduct(false);
                    cb_tax_deduct_no.setChecked(true);
                }
            } else {
                if (this.account.getTaxDeduct() != null) {
                    if (this.account.getTaxDeduct()) {
                        int tax = (int) (this.account.getTaxRate() * 100.0);
                        etInvoiceTax.setText(tax + "%");
                    } else {
                        cb_tax_deduct_no.setChecked(true);
                    }
                }
            }
            // Only a manually entered account, with no oid and no invoice id, and a depth path not
            // starting with "0" gets the base-currency check and the international setup. Every
            // other case shows the currency layout and the hotel list with all five rate and
            // converted-sum fields hidden.
            if (TextUtils.isEmpty(this.account.getOid()) && TextUtils.isEmpty(this.account.getInvoiceId()) && this.account.getDepthPath() != null) {
                if (!this.account.getDepthPath().startsWith("0")) {
                    isNormCurrency(etCurrency.getText().toString(), this.account.getCompanyId());//判断是不是本币
                    initHotelInternational();
                } else {
                    layoutCurrency.setVisibility(View.VISIBLE);
                    recyclerViewHotel.setVisibility(View.VISIBLE);
                    tilRateDate.setVisibility(View.GONE);
                    tilCNYCurrencySum.setVisibility(View.GONE);
                    tilNormRate.setVisibility(View.GONE);
                    tilNormCurrencySum.setVisibility(View.GONE);
                    tilCNYCurrencyRate.setVisibility(View.GONE);
                }
            } else {
                layoutCurrency.setVisibility(View.VISIBLE);
                recyclerViewHotel.setVisibility(View.VISIBLE);
                tilRateDate.setVisibility(View.GONE);
                tilCNYCurrencySum.setVisibility(View.GONE);
                tilNormRate.setVisibility(View.GONE);
                tilNormCurrencySum.setVisibility(View.GONE);
                tilCNYCurrencyRate.setVisibility(View.GONE);
            }
        }
        // This local variable shadows the field of the same name. From here on, company means the
        // current company from preferences, not the one used for the allowance settings above.
        Company company = PreferenceUtils.getInstance(getActivity()).getCurrentCompany();
        personalMode = company == null;
        if (!personalMode) {
            if (!TextUtils.isEmpty(this.account.getDepthPath())) {
                // The city package query runs only for a company user whose account has a depth
                // path.
                getCityPackageQueryOfDepthPath(this.account.getDepthPath());
            }
            initAccountOwner();
            // Only reasons that are enabled and belong to this account's type are offered. If none
            // remain, the exceed field is hidden.
            if (!CommonUtils.INSTANCE.isListEmpty(company.getExceedReasonList())) {
                ArrayList<ExceedReason> tempList = new ArrayList<>();
                for (ExceedReason reason : company.getExceedReasonList()) {
                    if (reason.isEnable() && reason.getAccountsType() == account.getAccountsType()) {
                        tempList.add(reason);
                    }
                }
                if (tempList.size() > 0) {
                    exceedWindow = new ListPopupWindow(getActivity());
                    // The negative offset moves the popup up by the small common layout size so it
                    // sits against etExceed.
                    exceedWindow.setVerticalOffset(-getResources().getDimensionPixelOffset(R.dimen.common_layout_size_small));
                    exceedWindow.setAnchorView(etExceed);
                    exceedReasonAdapter = new ExceedReasonAdapter(getActivity(), tempList);
                    exceedWindow.setAdapter(exceedReasonAdapter);
                    exceedWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                            // Choosing a reason closes the popup, shows its text and marks it
                            // selected in the adapter, so the selection and the field stay in
                            // step.
                            exceedWindow.dismiss();
                            etExceed.setText(exceedReasonAdapter.getStringItem(position));
                            exceedReasonAdapter.setSelected(position);
                        }
                    });
                    // A stored reason id is matched without regard to case against the filtered
                    // list. If nothing matches, the index stays -1 and the field stays empty. The
                    // clear drawable is added only when matched text is actually shown.
                    if (!TextUtils.isEmpty(this.account.getExceedReasonId())) {
                        int index = -1;
                        for (int i = 0; i < tempList.size(); i++) {
                            if (this.account.getExceedReasonId().equalsIgnoreCase(tempList.get(i).getExceedReasonId())) {
                                index = i;
                                break;
                            }
                        }
                        if (index != -1) {
                            ExceedReason exceedReason = tempList.get(index);
                            etExceed.setText(exceedReason.getContent());
                            exceedReasonAdapter.setSelected(index);
                            if (!TextUtils.isEmpty(etExceed.getText().toString().trim())) {
                                etExceed.setCompoundDrawablesWithIntrinsicBounds(null, null, null, getContext().getDrawable(R.drawable.input_clean));
                            }
                        }
                    } else if (action == 2) {
                        tilExceed.setVisibility(View.GONE);
                    }
                } else {
                    tilExceed.setVisibility(View.GONE);
                }
            } else {
                tilExceed.setVisibility(View.GONE);
            }
        } else {
            // Without a company, the owner and exceed fields are hidden and the pay,
            // allowance-type and pay-account inputs are disabled, along with their layouts.
            tilOwner.setVisibility(View.GONE);
            tilExceed.setVisibility(View.GONE);
            tilPay.setEnabled(false);
            etPay.setEnabled(false);
            tilAllowanceType.setEnabled(false);
            etAllowanceType.setEnabled(false);
            tilPayAccount.setEnabled(false);
            etPayAccount.setEnabled(false);
        }

        // An account with an oid is locked: invoice fields are hidden, touch is swallowed on the
        // picker-style fields, and amounts, currencies and dates are disabled. This runs after the
        // enabling steps above, so it overrides them.
        if (!TextUtils.isEmpty(this.account.getOid())) {
            tilInvoiceType.setVisibility(View.GONE);
            tilInvoiceTax.setVisibility(View.GONE);
            etPay.setOnTouchListener(new SimpleEatTouch());
            etPayAccount.setOnTouchListener(new SimpleEatTouch());
            etDate.setOnTouchListener(new SimpleEatTouch());
            etRateDate.setOnTouchListener(new SimpleEatTouch());
            moneyEditText.setEnabled(false);

            etCurrency.setEnabled(false);
            etMoney2.setEnabled(false);
            etCurrency2.setEnabled(false);
            // The tax-deduct radios are locked only when the account also has a change object.
            // Otherwise they stay clickable even for an account with an oid.
            if (this.account.getChange() != null) {
                layout_tax_deduct.setClickable(false);
                cb_tax_deduct_yes.setClickable(false);
                cb_tax_deduct_no.setClickable(false);
            }
            etStartDate.setEnabled(false);
            etEndDate.setEnabled(false);
        }

        // A stored policy id is queried directly. Without one, allowance types query allowance
        // rules and other types query the general policy.
        if (!TextUtils.isEmpty(this.account.getAccountPolicyId())) {
            queryAccountPolicyById(this.account.getAccountPolicyId());
        } else {
            if (AccountUtils.INSTANCE.isAllowance(this.account.getAccountsType())) {
                queryAllowanceAccountPolicies();  // 如果是补助类型，则查询补助规则
            } else {
                queryAccountPolicy();
            }
        }

        if (layout_tax_deduct.getVisibility() == View.VISIBLE) {
            // When both the flag and the code exist, the radios were already set in the type-16
            // block, so only the rate text is refreshed, and only for code "01". When only the
            // flag exists, the two radios are set explicitly as opposites.
            if (this.account.getTaxDeduct() != null && this.account.getInvoiceTypeCode() != null) {
                if (this.account.getInvoiceTypeCode().equals("01")) {
                    int tax = (int) (this.account.getTaxRate() * 100.0);
                    etInvoiceTax.setText(tax + "%");
                }
            } else {
                if (this.account.getTaxDeduct() != null) {
                    if (this.account.getTaxDeduct()) {
                        cb_tax_deduct_no.setChecked(false);
                        cb_tax_deduct_yes.setChecked(true);
                    } else {
                        cb_tax_deduct_yes.setChecked(false);
                        cb_tax_deduct_no.setChecked(true);
                    }
                }
            }
        }
        if (this.account.getAccountsType() == 16 && this.account.getTaxDeduct() != null) {
            // This re-applies the checked state and rate for a personal type-16 account with code
            // "01", after the steps above may have changed the radios.
            if (this.account.getTaxDeduct() && !this.account.isCorpAccounts() && this.account.getInvoiceTypeCode() != null && this.account.getInvoiceTypeCode().equals("01")) {
                cb_tax_deduct_yes.setChecked(true);
                int tax = (int) (this.account.getTaxRate() * 100.0);
                etInvoiceTax.setText(tax + "%");
            }
        }
        if (account != null && account.getFileRepertories() != null) {
            // addAll appends to whatever the shared list already holds. notifyDataSetChanged then
            // makes the attachment adapter redraw from it.
            fileRepertories.addAll(account.getFileRepertories());
            accountAttachmentAdapter.notifyDataSetChanged();
        }
        if (account != null && etTravelInformation.getVisibility() == View.VISIBLE) {
            if (!TextUtils.isEmpty(account.getTrafficNo()) && account.isCorpAccounts()) {
                etTravelInformation.setText(account.getTrafficNo());
            }

        }
    }
}
