/*
 * Turns touches on an expense form's input fields into pickers: date dialogs, popup lists anchored
 * under a field, and other screens started for a result. Every choice is written straight into the
 * shared account object and, for most fields, into the matching EditText as well, so the form text
 * and the record stay in step. Dialogs and popups held in fields are built on the first touch and
 * reused or toggled after that, while some lists are rebuilt on every touch. Each screen started
 * for a result is told which list to show through a start_type extra chosen from the account type,
 * and each answer comes back under its own request code.
 */
package com.obdevo.chailv.account.fragment;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.ListPopupWindow;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import com.google.gson.reflect.TypeToken;
import com.obdevo.chailv.R;
import com.obdevo.chailv.account.BackPressedHandler;
import com.obdevo.chailv.account.activity.ChooseAccountPolicyActivity;
import com.obdevo.chailv.account.activity.FlightAccountMoneyDetailInputActivity;
import com.obdevo.chailv.account.activity.TrainAccountMoneyDetailInputActivity;
import com.obdevo.chailv.account.adapter.ExceedReasonAdapter;
import com.obdevo.chailv.account.adapter.InvoiceMessageAdapter;
import com.obdevo.chailv.account.entity.Account;
import com.obdevo.chailv.account.entity.Currency;
import com.obdevo.chailv.account.entity.InvoiceMessage;
import com.obdevo.chailv.applyFor.entity.Traveller;
import com.obdevo.chailv.booking.entity.SubsidyType;
import com.obdevo.chailv.city.CityListReplace2;
import com.obdevo.chailv.company.city.CityPackage;
import com.obdevo.chailv.company.entity.BusinessPurposes;
import com.obdevo.chailv.company.policy.AccountPolicy;
import com.obdevo.chailv.photo.TakePhotoFragment2;
import com.obdevo.chailv.staff.activity.StaffListActivity;
import com.obdevo.chailv.utils.AccountUtils;
import com.obdevo.chailv.utils.DateUtils;
import com.obdevo.chailv.utils.FileUtils;
import com.obdevo.chailv.utils.RepeatedlyClickUtils;
import com.obdevo.chailv.view.adapter.CommonRoundAdapter;
import com.obdevo.chailv.view.adapter.RoundAdapter;

import j$.util.DesugarTimeZone;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;

/**
 * Handles touch events on the form's input fields, opening date pickers, popup selection lists
 * and the detail screens.
 */
public class AccountEditFragment extends TakePhotoFragment2 implements View.OnTouchListener, BackPressedHandler{
    /**
     * Form fields that the popups and dialogs anchor to and write their choices into.
     */
    private EditText etStartDate, etEndDate, etSeats, etPay, etCurrency2, etTravelType, etPayAccount,
            etInvoiceType, etCurrency, etExceed, etRateDate;

    /**
     * Record being edited. Almost every branch reads its type or writes a choice directly into it,
     * so it must be set before any touch arrives.
     */
    private Account account;
    /**
     * Hints of these two layouts are rewritten with the chosen currency and the policy's currency
     * after a currency pick.
     */
    private TextInputLayout tilNormRate, tilNormCurrencySum;
    /**
     * Shown or hidden by the invoice type chosen, depending on the account type.
     */
    private TextInputLayout tilInvoiceTax;
    /**
     * When non-null, a picked start or end date must pass checkWorkDay against it before it is
     * saved, and its currency feeds the rate hints.
     */
    private AccountPolicy accountPolicy;
    private ExceedReasonAdapter exceedReasonAdapter;
    /**
     * Each dialog is built on first use. Later touches only move its picker to the date currently
     * in the field.
     */
    private DatePickerDialog startDataDialog, endDataDialog, rateDateDialog;
    /**
     * Pay, pay account and currency popups are kept and toggled. Seat, travel and invoice popups
     * are replaced on every touch.
     */
    private ListPopupWindow currencyWindow, seatWindow, payWindow, invoiceTypeWindow, travelWindow, payAccountWindow, exceedWindow;

    /**
     * These four values are packed into a SubsidyType and posted as a sticky event when the
     * allowance type screen opens.
     */
    private String cityPackageId;
    private ArrayList<CityPackage> cityPackages;
    private BusinessPurposes businessPurpose;
    private ArrayList<AccountPolicy> allowancePolicies;

    /**
     * Only while this is true, and only for account types 10 or 11, does touching the sum field
     * open a detail input screen.
     */
    private boolean inEdit;
    /**
     * Loaded on the first invoice-type touch and kept after that. It stays null while the account
     * is null or its type is 0.
     */
    private ArrayList<InvoiceMessage> invoiceMessageList;
    private InvoiceMessageAdapter invoiceMessageAdapter;

    /**
     * Null sends owner picking to the plain staff list under request 203. Otherwise the travellers
     * and the account go along under request 227.
     */
    private ArrayList<Traveller> travellers = null;
    private boolean isNormCurrency = false;
    /**
     * Seat names offered for account type 11. They are used only when the list is non-empty;
     * otherwise the train_seats resource is shown.
     */
    private List<String> pairList = new ArrayList<>();

    /**
     * Returns true to consume the touch so the EditText's own handling does not run; only the sum
     * field can return false.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only a finger lift that passes the repeat-click guard does anything. Down, move and
        // too-quick repeats are still consumed, so the field never handles them itself.
        if (!(event.getAction() == MotionEvent.ACTION_UP && RepeatedlyClickUtils.isNotFastClick()))
            return true;

        switch (v.getId()) {
            case R.id.et_account_rate_date:
                // The default zone is set to GMT+08 before getInstance, and the calendar's own
                // zone is set too, so the date read from the field and the date picked are both
                // taken in that zone.
                TimeZone.setDefault(DesugarTimeZone.getTimeZone("GMT+08"));
                final Calendar calendar2 = Calendar.getInstance();
                calendar2.setTimeZone(DesugarTimeZone.getTimeZone("GMT+08"));
                // Starts the calendar at the date currently shown in the field, so the dialog
                // opens on it.
                calendar2.setTimeInMillis(DateUtils.getCommonTime(etRateDate.getText().toString()));
                if (rateDateDialog == null) {
                    rateDateDialog = new DatePickerDialog(getActivity(), R.style.DatePickerTheme, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                            calendar2.set(year, month, dayOfMonth);

                            // The account keeps the getLongAccountExchangeDate value of the picked
                            // instant, while the field shows its getCommonDate text.
                            account.setTimeOfExchangeRate(DateUtils.getLongAccountExchangeDate(calendar2.getTimeInMillis()));
                            etRateDate.setText(DateUtils.getCommonDate(calendar2.getTimeInMillis()));
                            rateDateDialog.dismiss();
                        }
                    }, calendar2.get(Calendar.YEAR), calendar2.get(Calendar.MONTH), calendar2.get(Calendar.DAY_OF_MONTH));
                } else {
                    // The dialog already exists, so it is only moved to the date now in the field.
                    rateDateDialog.getDatePicker().updateDate(calendar2.get(Calendar.YEAR), calendar2.get(Calendar.MONTH), calendar2.get(Calendar.DAY_OF_MONTH));
                }
                rateDateDialog.show();
                break;
            // Both city fields share one chooser. The start_type sent follows the account type: 10
            // sends 6, 11 sends 2, and any other type sends 5.
            case R.id.et_account_city:
            case R.id.et_account_hotel_city:
                System.out.println("waaaaaaaa");
                Intent area = new Intent(getActivity(), CityListReplace2.class);

                switch (account.getAccountsType()) {
                    case 10:
                        area.putExtra("start_type", 6);
                        break;
                    case 11:
                        area.putExtra("start_type", 2);
                        break;
                    default:
                        area.putExtra("start_type", 5);
                        break;
                }

                // The current city goes along as simple_data so the chooser can start from it;
                // request code 205 marks the returning result.
                area.putExtra("simple_data", account.getCity());

                startActivityForResult(area, 205);
                break;
            case R.id.et_account_date:
                selectAccountDate();
                break;
            case R.id.et_account_dept:
                // Same type-to-start_type mapping as the city fields. The departure value is
                // passed, and the answer returns under request 208.
                System.out.println("选择出发地...");
                Intent simpleDept = new Intent(getActivity(), CityListReplace2.class);

                switch (account.getAccountsType()) {
                    case 10:
                        simpleDept.putExtra("start_type", 6);
                        break;
                    case 11:
                        simpleDept.putExtra("start_type", 2);
                        break;
                    default:
                        simpleDept.putExtra("start_type", 5);
                        break;
                }

                simpleDept.putExtra("simple_data", account.getAccountsStartData());

                startActivityForResult(simpleDept, 208);
                break;
            case R.id.et_account_arrive:
                System.out.println("eeeeeee");
                // Mirrors the departure branch for the arrival value, with its answer returning
                // under request 209.
                Intent simpleArrive = new Intent(getActivity(), CityListReplace2.class);

                switch (account.getAccountsType()) {
                    case 10:
                        simpleArrive.putExtra("start_type", 6);
                        break;
                    case 11:
                        simpleArrive.putExtra("start_type", 2);
                        break;
                    default:
                        simpleArrive.putExtra("start_type", 5);
                        break;
                }

                simpleArrive.putExtra("simple_data", account.getAccountsEndData());

                startActivityForResult(simpleArrive, 209);
                break;
            case R.id.et_account_owner:
                // Whether travellers were set decides the mode: start_type 3 with travellers and
                // account under 227, or start_type -1 alone under 203.
                Intent intent3 = new Intent(getActivity(), StaffListActivity.class);
                if (travellers != null) {
                    intent3.putExtra("start_type", 3);
                    intent3.putExtra("delivery_entity_sub", travellers);
                    intent3.putExtra("LIMIT_SOURCE_OTHER", account);
                    startActivityForResult(intent3, 227);
                } else {
                    intent3.putExtra("start_type", -1);
                    startActivityForResult(intent3, 203);
                }
                break;
            case R.id.et_account_seats:
                // The popup is rebuilt on each touch from a list picked by account type: 9 uses
                // ship_seats, 11 uses pairList or train_seats when that is empty, 10 uses
                // plane_seats, and other types get a null list.
                seatWindow = new ListPopupWindow(getActivity());
                String[] seats = new String[pairList.size()];
                // An empty pairList yields a zero-length array, which sends type 11 to the
                // train_seats resource.
                seats = pairList.toArray(seats);
                final RoundAdapter adapter2;
                if (account.getAccountsType() == 9) {
                    adapter2 = new RoundAdapter(getActivity(), getResources().getStringArray(R.array.ship_seats));
                } else if (account.getAccountsType() == 11) {
                    if (seats != null && seats.length > 0) {
                        adapter2 = new RoundAdapter(getActivity(), seats);
                    } else {
                        adapter2 = new RoundAdapter(getActivity(), getResources().getStringArray(R.array.train_seats));
                    }
                } else if (account.getAccountsType() == 10) {
                    adapter2 = new RoundAdapter(getActivity(), getResources().getStringArray(R.array.plane_seats));
                } else {
                    adapter2 = new RoundAdapter(getActivity(), null);
                }
                // Shifted up by the small layout size so the popup overlaps the bottom of the
                // field.
                seatWindow.setVerticalOffset(-getResources().getDimensionPixelOffset(R.dimen.common_layout_size_small));
                seatWindow.setBackgroundDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.selector_login, null));
                seatWindow.setAdapter(adapter2);
                seatWindow.setAnchorView(etSeats);
                seatWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        seatWindow.dismiss();
                        // Only the field text is set here; the seat choice is not written into the
                        // account.
                        etSeats.setText(adapter2.getItem(position));
                    }
                });
                if (!seatWindow.isShowing()) {
                    seatWindow.show();
                }else {
                    seatWindow.dismiss();
                }
                break;
            case R.id.et_account_pay:
                // Built once. Choosing position 0 enables the pay account field and opens its
                // popup, building it through showPayAccountWindow the first time. Any other choice
                // clears the corporate account number, package id and field text, and disables the
                // field.
                if (payWindow == null) {
                    payWindow = new ListPopupWindow(getActivity());
                    final RoundAdapter adapter3 = new RoundAdapter(getActivity(), getResources().getStringArray(R.array.pay_types));
                    payWindow.setVerticalOffset(-getResources().getDimensionPixelOffset(R.dimen.common_layout_size_small));
                    payWindow.setBackgroundDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.selector_login, null));
                    payWindow.setAdapter(adapter3);
                    payWindow.setAnchorView(etPay);
                    payWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            etPay.setText(adapter3.getItem(position));
                            payWindow.dismiss();
                            if (position == 0) {
                                etPayAccount.setEnabled(true);

                                if (payAccountWindow != null) {
                                    if (!payAccountWindow.isShowing()) {
                                        payAccountWindow.show();
                                    }
                                } else {
                                    showPayAccountWindow();
                                }
                            } else {
                                account.setCorpAccountsNum("");
                                etPayAccount.setEnabled(false);
                                etPayAccount.setText("");
                                account.setPackageId("");
                            }
                        }
                    });
                }

                // The same touch opens a closed popup or closes an open one.
                if (!payWindow.isShowing()) {
                    payWindow.show();
                } else {
                    payWindow.dismiss();
                }
                break;
            case R.id.et_account_pay_account:
                // The first touch builds and shows the popup through showPayAccountWindow. Later
                // touches toggle it.
                if (payAccountWindow == null) {
                    showPayAccountWindow();
                } else {
                    if (payAccountWindow.isShowing()) {
                        payAccountWindow.dismiss();
                    } else {
                        payAccountWindow.show();
                    }
                }
                break;
            case R.id.et_account_invoice_type:
                // Loaded once, using the dictionary type that AccountUtils maps from the account
                // type. Type 0 leaves the list null.
                if (invoiceMessageList == null) {
                    if (account != null && account.getAccountsType() != 0) {
                        invoiceMessageList = invoiceRelevantData(AccountUtils.INSTANCE.getAccountDictType(account.getAccountsType()));
                    }
                }

                // The adapter and popup are built anew on each touch, so a previous selection mark
                // is not carried over.
                invoiceMessageAdapter = new InvoiceMessageAdapter(getActivity(), invoiceMessageList);

                invoiceTypeWindow = new ListPopupWindow(getActivity());
                invoiceTypeWindow.setAnchorView(etInvoiceType);
                invoiceTypeWindow.setAdapter(invoiceMessageAdapter);
                invoiceTypeWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        invoiceTypeWindow.dismiss();
                        etInvoiceType.setText(invoiceMessageList.get(position).getDictName());
                        // Marks the chosen row in the adapter, so a later touch can find and clear
                        // it.
                        invoiceMessageAdapter.setSelected(position);
                        // For type 10 the tax field is shown only for one named invoice type and
                        // hidden for all others. For 13 it is hidden for two named types and left
                        // as it was otherwise. For 16 it is always shown.
                        if (account.getAccountsType() == 10) {
                            if (invoiceMessageList.get(position).getDictName().equals("航空电子发票")) {
                                tilInvoiceTax.setVisibility(View.VISIBLE);
                            } else
                                tilInvoiceTax.setVisibility(View.GONE);
                        } else if (account.getAccountsType() == 13) {
                            if (invoiceMessageList.get(position).getDictName().equals("出租车发票") ||
                                    invoiceMessageList.get(position).getDictName().equals("客运汽车")) {
                                tilInvoiceTax.setVisibility(View.GONE);
                            }
                        } else if (account.getAccountsType() == 16) {
                            tilInvoiceTax.setVisibility(View.VISIBLE);
                        }
                    }
                });

                if (!invoiceTypeWindow.isShowing()) {
                    invoiceTypeWindow.show();
                } else {
                    invoiceTypeWindow.dismiss();
                }
                break;
            case R.id.et_account_currency:
                // Built once. Currencies are read from the currency.json asset through gson, and
                // the popup width is measured from that list.
                if (currencyWindow == null) {
                    currencyWindow = new ListPopupWindow(getActivity());
                    String jsonString = FileUtils.readAssetsFile(getActivity(), "currency.json");
                    final ArrayList<Currency> list = gson.fromJson(jsonString, new TypeToken<ArrayList<Currency>>() {
                    }.getType());
                    final CommonRoundAdapter<Currency> adapter = new CommonRoundAdapter<Currency>(getActivity(), list) {
                        @Override
                        public String getStringItem(int position) {
                            // Each row reads as name, a slash, then code.
                            return getItem(position).getName() + "/" + getItem(position).getCode();
                        }
                    };
                    currencyWindow.setBackgroundDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.selector_login, null));
                    currencyWindow.setContentWidth(measureCurrencyWidth(list));
                    currencyWindow.setVerticalOffset(-getResources().getDimensionPixelOffset(R.dimen.common_layout_size_small));
                    currencyWindow.setAnchorView(etCurrency);
                    currencyWindow.setAdapter(adapter);
                    currencyWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            currencyWindow.dismiss();
                            etCurrency.setText(adapter.getItem(position).getCode());
                            // Only the code is kept, both in the field and in the account.
                            account.setCurrency(adapter.getItem(position).getCode());
                            // The policy path runs for type 16 with no oid, or when there is no
                            // invoice id and the depth path is set. Every other case goes straight
                            // to changeCurrency.
                            if ((16 == account.getAccountsType() && TextUtils.isEmpty(account.getOid()))
                                    || (TextUtils.isEmpty(account.getInvoiceId()) && account.getDepthPath() != null)) {
                                // A depth path not starting with "0" checks the currency against
                                // the company policy and rewrites the two rate hints. A path
                                // starting with "0" converts instead.
                                if (!account.getDepthPath().startsWith("0")) {
                                    isNormCurrency(etCurrency.getText().toString(), account.getCompanyId());
                                    if (accountPolicy != null) {
                                        //改正额度提示信息中的额度币种
                                        tilNormRate.setHint(getString(R.string.norm_rate, etCurrency.getText(),
                                                accountPolicy.getCurrency()));
                                        tilNormCurrencySum.setHint(getString(R.string.norm_currency_sum, etCurrency.getText(),
                                                accountPolicy.getCurrency()));
                                    }
                                } else {
                                    // The second argument is the other currency field's text, so
                                    // the conversion runs between the chosen code and that value.
                                    changeCurrency(adapter.getItem(position).getCode(),
                                            etCurrency2.getText().toString());
                                }
                            } else {
                                changeCurrency(adapter.getItem(position).getCode(), etCurrency2.getText().toString());
                            }
                        }
                    });
                }
                if (!currencyWindow.isShowing()) {
                    currencyWindow.show();
                } else {
                    currencyWindow.dismiss();
                }
                break;
            case R.id.et_account_allowance_type:
                // The SubsidyType is posted sticky before the screen starts, so a subscriber
                // registering later still receives it. The answer comes back under request 232.
                Intent intent2 = new Intent(getActivity(), ChooseAccountPolicyActivity.class);
                SubsidyType subsidyType = new SubsidyType();
                subsidyType.setAllowancePolicies(allowancePolicies);
                subsidyType.setCityPackageId(cityPackageId);
                subsidyType.setCityPackages(cityPackages);
                subsidyType.setBusinessPurpose(businessPurpose);
                EventBus.getDefault().postSticky(subsidyType);
                startActivityForResult(intent2, 232);
                break;
            case R.id.et_account_start:
                TimeZone.setDefault(DesugarTimeZone.getTimeZone("GMT+08"));
                final Calendar calendar = Calendar.getInstance();
                calendar.setTimeZone(DesugarTimeZone.getTimeZone("GMT+08"));
                // Same zone setup as the rate date. The field's date seeds the dialog.
                calendar.setTimeInMillis(DateUtils.getCommonTime(etStartDate.getText().toString()));
                if (startDataDialog == null) {
                    startDataDialog = new DatePickerDialog(getActivity(), R.style.DatePickerTheme, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                            calendar.set(year, month, dayOfMonth);
                            // The end date is read from its field so the new start is checked
                            // together with it.
                            long endMs = DateUtils.getCommonTime(etEndDate.getText().toString());
                            if (null != accountPolicy) {
                                // A pair that fails checkWorkDay returns early, so neither the
                                // account nor the field is updated.
                                if (!checkWorkDay(accountPolicy, calendar.getTimeInMillis(), endMs)) {
                                    return;
                                }
                            }

                            // Stored as the decimal string of epoch milliseconds.
                            account.setAccountsStartData(String.valueOf(calendar.getTimeInMillis()));
                            // The allowance is recomputed only after the new start has been stored
                            // in the account.
                            autoCountAllowanceMoney();
                            etStartDate.setText(DateUtils.getCommonDate(calendar.getTimeInMillis()));
                            startDataDialog.dismiss();
                        }
                    }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                } else {
                    startDataDialog.getDatePicker().updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                }
                startDataDialog.show();
                break;
            case R.id.et_account_end:
                TimeZone.setDefault(DesugarTimeZone.getTimeZone("GMT+08"));
                final Calendar calendar1 = Calendar.getInstance();
                calendar1.setTimeZone(DesugarTimeZone.getTimeZone("GMT+08"));
                calendar1.setTimeInMillis(DateUtils.getCommonTime(etEndDate.getText().toString()));
                if (endDataDialog == null) {
                    endDataDialog = new DatePickerDialog(getActivity(), R.style.DatePickerTheme, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                            calendar1.set(year, month, dayOfMonth);
                            // Mirrors the start dialog, with the start date read from its field
                            // and checked together with the picked end.
                            long startMs = DateUtils.getCommonTime(etStartDate.getText().toString());
                            if (null != accountPolicy) {
                                if (!checkWorkDay(accountPolicy, startMs, calendar1.getTimeInMillis())) {
                                    return;
                                }
                            }

                            //设置结束时间
                            account.setAccountsEndData(String.valueOf(calendar1.getTimeInMillis()));
                            autoCountAllowanceMoney();
                            etEndDate.setText(DateUtils.getCommonDate(calendar1.getTimeInMillis()));
                            endDataDialog.dismiss();
                            // For allowance types the end date also becomes the account date, in
                            // getLongDate form.
                            if (AccountUtils.INSTANCE.isAllowance(account.getAccountsType())) {
                                account.setAccountDate(DateUtils.getLongDate(calendar1.getTimeInMillis()));
                            }
                        }
                    }, calendar1.get(Calendar.YEAR), calendar1.get(Calendar.MONTH), calendar1.get(Calendar.DAY_OF_MONTH));
                } else {
                    endDataDialog.getDatePicker().updateDate(calendar1.get(Calendar.YEAR), calendar1.get(Calendar.MONTH), calendar1.get(Calendar.DAY_OF_MONTH));
                }
                endDataDialog.show();
                break;
            case R.id.et_account_calculator_sum:
                // Outside edit mode, or for any other type, this returns false and the field
                // handles the touch as usual.
                if (inEdit && (account.getAccountsType() == 10 || account.getAccountsType() == 11)) {
                    Intent intent = new Intent();
                    intent.putExtra("simple_data", account);
                    // A detached fragment has no activity to start from, so nothing opens and the
                    // touch is still consumed.
                    if (null != getActivity()) {
                        // Type 10 opens the flight detail screen under request 235, and type 11
                        // the train one under 236. The whole account is passed as simple_data.
                        switch (account.getAccountsType()) {
                            case 10:
                                intent.setClass(getActivity(), FlightAccountMoneyDetailInputActivity.class);
                                startActivityForResult(intent, 235);
                                break;
                            case 11:
                                intent.setClass(getActivity(), TrainAccountMoneyDetailInputActivity.class);
                                startActivityForResult(intent, 236);
                                break;
                            default:
                                break;
                        }
                    }
                } else {
                    return false;
                }

                break;
            case R.id.et_account_travel_type:
                // Rebuilt on each touch. adapter4 is built from the same local_types array as the
                // displayed adapter, so its items match the rows clicked.
                travelWindow = new ListPopupWindow(getActivity());
                final RoundAdapter adapter4 = new RoundAdapter(getActivity(), getResources().getStringArray(R.array.local_types));
                travelWindow.setVerticalOffset(-getResources().getDimensionPixelOffset(R.dimen.common_layout_size_small));
                travelWindow.setAdapter(new RoundAdapter(getActivity(), getResources().getStringArray(R.array.local_types)));
                travelWindow.setAnchorView(etTravelType);
                travelWindow.setBackgroundDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.selector_login, null));
                travelWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        etTravelType.setText(adapter4.getItem(position));
                        travelWindow.dismiss();
                    }
                });

                if (!travelWindow.isShowing()) {
                    travelWindow.show();
                } else {
                    travelWindow.dismiss();
                }
                break;
            case R.id.et_account_exceed_reason:
                // Nothing happens until the exceed popup has been built.
                if (exceedWindow != null) {
                    // Index 2 is the right-hand drawable, since getCompoundDrawables returns left,
                    // top, right, bottom.
                    final Drawable drawable = etExceed.getCompoundDrawables()[2];
                    //右边没有图片时只切换弹窗
                    if (drawable == null) {
                        if (!exceedWindow.isShowing()) {
                            exceedWindow.show();
                        } else {
                            exceedWindow.dismiss();
                        }
                        return true;
                    }
                    //不为空
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_UP:
                            //判定被点击的位置在EditText内右侧还是左侧
                            if (event.getX() > etExceed.getRight() || event.getX() < etExceed.getRight() - drawable.getIntrinsicWidth() - 20 - etExceed.getCompoundDrawablePadding()) {
                                if (!exceedWindow.isShowing()) {
                                    exceedWindow.show();
                                } else {
                                    exceedWindow.dismiss();
                                }
                            } else {
                                etExceed.setText("");
                                // -1 clears the adapter's selection so no reason stays marked
                                // after the text is wiped.
                                exceedReasonAdapter.setSelected(-1);
                            }
                            break;
                    }
                }
                break;
        }
        // Every handled branch ends here and consumes the touch.
        return true;
    }
}
