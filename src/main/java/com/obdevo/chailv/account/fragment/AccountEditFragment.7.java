/*
 * Validates the expense-entry form and copies its values into the Account being edited, then
 * decides whether the entry may be saved. prepared(check) works through every input layout and
 * acts only on those that are currently visible. An empty required field makes the result false
 * and, when check is true, puts a blank error on its layout; a filled field writes its value onto
 * account. After the fields it derives the second and third currency amounts, the tax deduction
 * and pre-tax total, the attachment rule and the over-limit warning, then hands the account to
 * checkProxy. Several account setters are written by more than one field, so the order of the
 * blocks decides which value wins.
 */
package com.obdevo.chailv.account.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;
import com.coder.zzq.smartshow.a.c_2;
import com.obdevo.chailv.R;
import com.obdevo.chailv.account.BackPressedHandler;
import com.obdevo.chailv.account.adapter.ExceedReasonAdapter;
import com.obdevo.chailv.account.entity.Account;
import com.obdevo.chailv.account.entity.AccountsType;
import com.obdevo.chailv.account.entity.StaffInfo;
import com.obdevo.chailv.account.entity.TrafficNoInfo;
import com.obdevo.chailv.account.proxy.AccountProxy;
import com.obdevo.chailv.account.proxy.DefaultAccountProxy;
import com.obdevo.chailv.base.CheckProxy;
import com.obdevo.chailv.company.entity.Company;
import com.obdevo.chailv.company.entity.ExchangeRate;
import com.obdevo.chailv.company.policy.AccountPolicy;
import com.obdevo.chailv.photo.TakePhotoFragment2;
import com.obdevo.chailv.reimburse.entity.FileRepertory;
import com.obdevo.chailv.staff.entity.Staff;
import com.obdevo.chailv.utils.AccountUtils;
import com.obdevo.chailv.utils.CurrencyUtils;
import com.obdevo.chailv.utils.DateUtils;
import com.obdevo.chailv.utils.MoneyUtils;
import com.obdevo.chailv.utils.PreferenceUtils;
import com.obdevo.chailv.view.MoneyEditText;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 费用信息填写
 */
public class AccountEditFragment extends TakePhotoFragment2 implements View.OnTouchListener, BackPressedHandler {

    /**
     * The entity being edited. prepared reads and overwrites many of its fields on every call, so
     * it must be set before validation runs.
     */
    private Account account;
    /**
     * When its isAuthBoss is true, prepared accepts the entry even if checkProxy reports an error;
     * null gives no such override.
     */
    private Staff owner;

    /**
     * Attachments for this entry. An empty list fails the company's must-attach rule near the end
     * of prepared.
     */
    private ArrayList<FileRepertory> fileRepertories = new ArrayList<>();
    /**
     * Runs the final rule check; prepared compares its result against
     * CheckProxy.Companion.getERROR().
     */
    private AccountProxy checkProxy = new DefaultAccountProxy();
    private Company company;
    /**
     * Policy applied to this entry. When set, prepared stamps its id on the account, may copy its
     * allowance type, and uses it for the over-limit test and checkWith.
     */
    private AccountPolicy accountPolicy;
    /**
     * Supplies the chosen exceed reason; getSelected returning RecyclerView.NO_POSITION means
     * nothing is chosen.
     */
    private ExceedReasonAdapter exceedReasonAdapter;
    /**
     * Filled by prepared for type 11 entries and passed to trafficNoValidate when the over-limit
     * dialog is confirmed. It must be non-null once a complete type 11 entry reaches prepared.
     */
    private TrafficNoInfo trafficNoInfo;
    /**
     * When true, an empty allowance type no longer blocks saving.
     */
    private boolean personalMode;
    /**
     * Together with cb_tax_deduct_no, forms the yes/no choice required for types 9 and 14; leaving
     * both unchecked blocks saving.
     */
    private RadioButton cb_tax_deduct_yes;
    private RadioButton cb_tax_deduct_no;

    /**
     * A layout's visibility decides whether prepared applies its rule. A hidden layout is skipped
     * entirely and leaves its account value unchanged.
     */
    private TextInputLayout tilMile, tilOil, tilOwner, tilCompanyCar, tilTravelType,
            tilReason, tilAllowanceType, tilAllowanceName, tilArrive,
            tilTravelInformation, tilDate, tilDept, tilCity, tilPayAccount,
            tilPay, tilExceed, tilRemark, tilStartDate, tilEndDate,
            tilInvoiceType, tilInvoiceTax, tilRoad, tilHotelName, tilHotelCity;

    /**
     * Explicit rate, amount and rate-date fields, read only for type 16, where they replace the
     * amounts from the currency step.
     */
    private TextInputLayout tilNormRate, tilNormCurrencySum, tilCNYCurrencyRate, tilCNYCurrencySum,tilRateDate;

    private EditText etRoad, etOwner, etRemark,
            etCompanyCar, etStartDate, etEndDate, etInvoiceType, etInvoiceTax,
            etMoney2, etMoney3;
    private EditText etNormRate, etNormCurrencySum, etCNYCurrencyRate, etCNYCurrencySum,etRateDate;

    private EditText etCity, etReason, etMile;

    private EditText etCurrency;

    private EditText etTravelType, etDate, etDept, etArrive,
            etHotelName, etHotelCity, etSeats, et_train_ticket, etAllowanceType, etAllowanceName, etTravelInformation, etOil;

    private TextInputLayout layout_train_ticket, tilSeats;

    private EditText etCurrency2, etCurrency3;
    private EditText etPay, etPayAccount;
    /**
     * Source of the base amount. prepared copies getMoney into account before anything else, so
     * the zero-amount rule and all currency math use it.
     */
    private MoneyEditText moneyEditText;
    /**
     * When layoutAllowanceCommitment is visible, an unchecked box blocks saving and turns
     * tvAllowanceCommitment red whatever check is.
     */
    private CheckBox cbAllowanceCommitment;
    private LinearLayout layoutAllowanceCommitment;
    private TextView tvAllowanceCommitment;
    /**
     * When true, the second and third currencies and amounts come from etCurrency2/3 and
     * etMoney2/3. When false, all three equal the base amount at rate 1.
     */
    private boolean hasMultiCurrency = false;
    /**
     * When true, the type 16 rate and normalized-sum fields may stay empty without blocking
     * saving.
     */
    private boolean isNormCurrency = false;

    /**
     * Returns true only when every visible rule passes, no over-limit dialog was raised, and
     * checkProxy accepts the entry or owner is an auth boss. Most field errors and prompts appear
     * only when check is true. The over-limit dialog also needs check, so with check false an
     * over-limit entry can still return true. Values are written into account as they are read, so
     * a false result can leave the entity partly updated.
     */
    private boolean prepared(boolean check) {
        boolean canAccount;

        // Cleared by any failing rule, but later blocks still run, so every invalid field is
        // marked in one pass.
        boolean isSubmit = true;

        // Runs first because the zero-amount rule below and the currency step read the base amount
        // back from account.
        account.setAccountsSumMoney(moneyEditText.getMoney());

        // Types 15 to 18 are exempt. For other types, a zero amount needs a remark, and this error
        // is raised whatever check is.
        if (account.getAccountsType() != 15 && account.getAccountsType() != 16
                && account.getAccountsType() != 17 && account.getAccountsType() != 18
                && tilRemark.getVisibility() == View.VISIBLE) {
            if (moneyEditText.getMoney() == 0) {
                if (TextUtils.isEmpty(etRemark.getText())) {
                    isSubmit = false;
                    c_2.i("请在备注栏填写金额为0的原因");
                    tilRemark.setError(" ");
                }
            } else {
                tilRemark.setErrorEnabled(false);
                tilRemark.setError("");
            }
        }

        // A cleared remark is stored as an empty string, so the old text does not survive.
        if (tilRemark.getVisibility() == View.VISIBLE) {
            if (!TextUtils.isEmpty(etRemark.getText())) {
                account.setAccountsRemarks(etRemark.getText().toString());
            } else {
                account.setAccountsRemarks("");
            }
        }

        // The road amount must be text that Double.valueOf can parse.
        if (tilRoad.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(etRoad.getText())) {
                isSubmit = false;
                if (check) {
                    tilRoad.setError(" ");
                }
            } else {
                tilRoad.setError("");
                account.setRoadMoney(Double.valueOf(etRoad.getText().toString()));
            }
        }


        // Travel type, company car and seats all write setAuditInfo. When more than one is
        // visible, the last one written (seats) wins.
        if (tilTravelType.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(etTravelType.getText())) {
                isSubmit = false;
                if (check) {
                    tilTravelType.setError(" ");
                }
            } else {
                tilTravelType.setError("");
                System.out.println("eeees");
                account.setAuditInfo(etTravelType.getText().toString());

            }
        }

        // Reason, allowance name and hotel name all write setAccountsDescription; the hotel name,
        // written last, wins when it is visible.
        if (tilReason.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(etReason.getText())) {
                isSubmit = false;
                if (check) {
                    tilReason.setError(" ");
                }
            } else {
                tilReason.setError("");
                account.setAccountsDescription(etReason.getText().toString());
            }
        }

        if (tilAllowanceName.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(etAllowanceName.getText())) {
                isSubmit = false;
                if (check) {
                    tilAllowanceName.setError(" ");
                }
            } else {
                tilAllowanceName.setError("");
                account.setAccountsDescription(etAllowanceName.getText().toString());
            }
        }

        if (tilAllowanceType.getVisibility() == View.VISIBLE) {
            // In personal mode an empty allowance type passes, and on a pass the error display is
            // switched off.
            if (TextUtils.isEmpty(etAllowanceType.getText()) && !personalMode) {
                isSubmit = false;
                if (check) {
                    tilAllowanceType.setErrorEnabled(true);
                    tilAllowanceType.setError(" ");
                }
            } else {
                tilAllowanceType.setErrorEnabled(false);
            }
        }

        if (layoutAllowanceCommitment.getVisibility() == View.VISIBLE) {
            if (!cbAllowanceCommitment.isChecked()) {
                isSubmit = false;
                tvAllowanceCommitment.setTextColor(Color.RED);
            } else {
                tvAllowanceCommitment.setTextColor(Color.BLACK);
            }
        }

        // Fails on empty text. For types 9, 10 and 11 it also fails when the account has no depth
        // path while its stored end value is non-empty and not all digits. For example, type 10
        // with end value "X" and no depth path fails even though the field has text. On a pass the
        // text becomes the end value and, except for type 22, the city.
        if (tilArrive.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(etArrive.getText()) ||
                    (TextUtils.isEmpty(account.getDepthPath()) && !TextUtils.isEmpty(account.getAccountsEndData()) && !TextUtils.isDigitsOnly(account.getAccountsEndData()) &&
                            (account.getAccountsType() == 10 || account.getAccountsType() == 11 || account.getAccountsType() == 9))) {
                isSubmit = false;
                if (check) {
                    tilArrive.setError(" ");
                }
            } else {
                tilArrive.setError("");
                account.setAccountsEndData(etArrive.getText().toString());
                if (account.getAccountsType() != 22) {
                    account.setCity(etArrive.getText().toString());
                }
            }
        }

        // Copied before the currency step because that step compares account currencies.
        account.setCurrency(etCurrency.getText().toString());

        // Unlike the other fields, an empty company car also clears the audit info before failing.
        if (tilCompanyCar.getVisibility() == View.VISIBLE) {
            if (!TextUtils.isEmpty(etCompanyCar.getText())) {
                System.out.println("adeeeeeeeeessssss");

                account.setAuditInfo(etCompanyCar.getText().toString());
                tilCompanyCar.setError("");
            } else {
                account.setAuditInfo("");
                if (check) {
                    tilCompanyCar.setError(" ");
                }
                isSubmit = false;
            }
        }

        // The account date defaults to now when the date field is hidden or empty. Traffic types
        // keep the typed text; other types are converted from yy/MM/dd to yyyy-MM-dd HH:mm:ss. The
        // start and end date blocks below may replace it.
        if (tilDate.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(etDate.getText())) {
                account.setAccountDate(DateUtils.getLongDate(System.currentTimeMillis()));
            } else {
                if (AccountUtils.INSTANCE.isTraffic(account.getAccountsType())) {
                    account.setAccountDate(etDate.getText().toString());
                } else {
                    account.setAccountDate(DateUtils.getShortDate(etDate.getText().toString(), "yy/MM/dd", "yyyy-MM-dd HH:mm:ss"));
                }
            }
        } else {
            account.setAccountDate(DateUtils.getLongDate(System.currentTimeMillis()));
        }

        // Same rule as the arrival field, applied to the departure depth path and the start value.
        if (tilDept.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(etDept.getText()) ||
                    (TextUtils.isEmpty(account.getDepartDepthPath()) && !TextUtils.isEmpty(account.getAccountsStartData()) && !TextUtils.isDigitsOnly(account.getAccountsStartData()) &&
                            (account.getAccountsType() == 10 || account.getAccountsType() == 11 || account.getAccountsType() == 9))) {
                isSubmit = false;
                if (check) {
                    tilDept.setError(" ");
                }
            } else {
                tilDept.setError("");
                account.setAccountsStartData(etDept.getText().toString());
            }
        }

        // A train number is required only for types 10 and 11.
        if (tilTravelInformation.getVisibility() == View.VISIBLE && (account.getAccountsType() == 10 || account.getAccountsType() == 11)) {
            if (TextUtils.isEmpty(etTravelInformation.getText())) {
                isSubmit = false;
                if (check) {
                    tilTravelInformation.setError(" ");
                }
            } else {
                tilTravelInformation.setError(null);
                account.setTrafficNo(etTravelInformation.getText().toString());
            }

            // For a personally paid type 11 entry with date, both stations, train number, first
            // customer staff id and owner name all present, these values are copied into
            // trafficNoInfo. It runs after the date block, so getAccountDate is already filled,
            // and it reads customer 0, so the customer list must have an entry.
            if (tilTravelInformation.getVisibility() == View.VISIBLE && account.getAccountsType() == 11 && !account.isCorpAccounts()
                    && account.getAccountDate() != null && !TextUtils.isEmpty(account.getAccountDate()) && !TextUtils.isEmpty(account.getAccountsStartData()) && !TextUtils.isEmpty(account.getAccountsEndData())
                    && !TextUtils.isEmpty(etTravelInformation.getText().toString()) && !TextUtils.isEmpty(account.getCustomerList().get(0).getStaffId()) && !TextUtils.isEmpty(etOwner.getText().toString())) {
                trafficNoInfo.setAccountsId(account.getAccountsId());
                trafficNoInfo.setDepartureTime(DateUtils.getLongTime(account.getAccountDate()));
                trafficNoInfo.setFromStation(account.getAccountsStartData());
                trafficNoInfo.setToStation(account.getAccountsEndData());
                trafficNoInfo.setTrainNo(etTravelInformation.getText().toString());
                StaffInfo tempStaffInfo = new StaffInfo();
                tempStaffInfo.setStaffId(account.getCustomerList().get(0).getStaffId());
                tempStaffInfo.setStaffUserName(etOwner.getText().toString());
                trafficNoInfo.setStaff(tempStaffInfo);
            }
        }

        // City and hotel city also need a depth path on the account, so typed text alone fails.
        // Both write setCity and override the city set from the arrival field.
        if (tilCity.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(etCity.getText()) || TextUtils.isEmpty(account.getDepthPath())) {
                isSubmit = false;
                if (check) {
                    tilCity.setError(" ");
                }
            } else {
                tilCity.setError("");
                account.setCity(etCity.getText().toString());
            }
        }

        if (tilHotelCity.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(etHotelCity.getText()) || TextUtils.isEmpty(account.getDepthPath())) {
                isSubmit = false;
                if (check) {
                    tilHotelCity.setErrorEnabled(true);
                    tilHotelCity.setError(" ");
                }
            } else {
                tilHotelCity.setError("");
                account.setCity(etHotelCity.getText().toString());
            }
        }

        // The start is stored as the getCommonTime number turned into a string, so later code can
        // compare it with Long.valueOf. A result of 1 from DateUtils.before(end, start) marks the
        // start field whatever check is. Allowance types take their account date from the start
        // text.
        if (tilStartDate.getVisibility() == View.VISIBLE) {
            if (!TextUtils.isEmpty(etStartDate.getText())) {
                account.setAccountsStartData(String.valueOf(DateUtils.getCommonTime(etStartDate.getText().toString())));
                if (!TextUtils.isEmpty(account.getAccountsEndData())
                        && DateUtils.before(Long.valueOf(account.getAccountsEndData()), Long.valueOf(account.getAccountsStartData())) == 1) {
                    tilStartDate.setError(" ");
                    isSubmit = false;
                } else {
                    tilStartDate.setError("");
                }
            }

            if (AccountUtils.INSTANCE.isAllowance(account.getAccountsType())) {
                account.setAccountDate(DateUtils.getShortDate(etStartDate.getText().toString(), "yy/MM/dd", "yyyy-MM-dd HH:mm:ss"));
            }
        }
        // The end is compared with the start stored just above, so this block must follow the
        // start block, and Long.valueOf needs a numeric start value. Type 16 takes its account
        // date from the end text.
        if (tilEndDate.getVisibility() == View.VISIBLE) {
            if (!TextUtils.isEmpty(etEndDate.getText())) {
                account.setAccountsEndData(String.valueOf(DateUtils.getCommonTime(etEndDate.getText().toString())));
                if (1 == DateUtils.before(Long.valueOf(account.getAccountsEndData()), Long.valueOf(account.getAccountsStartData()))) {
                    tilEndDate.setError(" ");
                    isSubmit = false;
                } else {
                    tilEndDate.setError("");
                }
                if (account.getAccountsType() == 16) {
                    account.setAccountDate(DateUtils.getShortDate(etEndDate.getText().toString(), "yy/MM/dd", "yyyy-MM-dd HH:mm:ss"));
                }
            } else {
                tilEndDate.setError(" ");
            }
        }
        // Kilometres and oil are parsed as doubles. The oil value goes to setAccountsMoney, not to
        // the sum amount.
        if (tilMile.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(etMile.getText())) {
                isSubmit = false;
                if (check) {
                    tilMile.setError(" ");
                }
            } else {
                tilMile.setError("");
                account.setAccountsKilometres(Double.valueOf(etMile.getText().toString()));
            }
        }
        if (tilOil.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(etOil.getText())) {
                isSubmit = false;
                if (check) {
                    tilOil.setError(" ");
                }
            } else {
                tilOil.setError("");
                account.setAccountsMoney(Double.valueOf(etOil.getText().toString()));
            }
        }
        // The owner is required only when preferences hold a current company.
        if (tilOwner.getVisibility() == View.VISIBLE) {
            if (!TextUtils.isEmpty(etOwner.getText()) || PreferenceUtils.getInstance(getActivity()).getCurrentCompany() == null) {
                tilOwner.setError("");
            } else {
                isSubmit = false;
                if (check) {
                    tilOwner.setError(" ");
                }
            }
        }
        if (tilHotelName.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(etHotelName.getText())) {
                isSubmit = false;
                if (check) {
                    tilHotelName.setError(" ");
                }
            } else {
                tilHotelName.setError("");
                account.setAccountsDescription(etHotelName.getText().toString());
            }
        }
        // The ticket is trimmed and upper-cased before it is stored; for example, " g123 " becomes
        // "G123".
        if (layout_train_ticket.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(et_train_ticket.getText())) {
                isSubmit = false;
                if (check) {
                    layout_train_ticket.setError(" ");
                }
            } else {
                layout_train_ticket.setError("");
                account.setTicket(et_train_ticket.getText().toString().trim().toUpperCase());
            }
        }
        if (tilSeats.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(etSeats.getText())) {
                isSubmit = false;
                if (check) {
                    tilSeats.setError(" ");
                }
            } else {
                tilSeats.setError("");
                System.out.println("wqqqqqqq");

                account.setAuditInfo(etSeats.getText().toString());
            }
        }
        if (tilInvoiceType.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(etInvoiceType.getText())) {
                isSubmit = false;
                if (check) {
                    tilInvoiceType.setError(" ");
                }
            } else {
                tilInvoiceType.setError("");
                account.setInvoiceType(etInvoiceType.getText().toString());
            }
        }
        // Fails when nothing is left after removing "%". Otherwise it rejects text longer than
        // three characters or a number above 40, so "13%" passes while "5.5%" (four characters)
        // and "41" fail.
        if (tilInvoiceTax.getVisibility() == View.VISIBLE) {
            if (etInvoiceTax.getText().toString().replaceAll("%", "").equals("") || etInvoiceTax.getText().toString().equals("%")) {
                isSubmit = false;
                if (check) {
                    tilInvoiceTax.setError(" ");
                }
            } else {
                if (etInvoiceTax.getText().toString().length() > 3 || etInvoiceTax.getText().toString().length() < 0 || Double.valueOf(etInvoiceTax.getText().toString().replaceAll("%", "")) > 40) {
                    isSubmit = false;
                    if (check) {
                        tilInvoiceTax.setError(" ");
                    }
                    Toast.makeText(getContext(), "发票税率请输入在1-40之间的整数", Toast.LENGTH_SHORT).show();
                } else {
                    // percent value to rate, two decimals
                    String temp = etInvoiceTax.getText().toString().replaceAll("%", "");
                    // For example, "13%" gives 13 / 100 = 0.13 and "7" gives 0.07. Text that is
                    // not a number makes the BigDecimal constructor throw.
                    BigDecimal bg = new BigDecimal(temp);
                    double doubletemp = bg.divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP).doubleValue();
                    tilInvoiceTax.setError("");
                    account.setTaxRate(doubletemp);
                }
            }
        }

        // If base and second currency match, the second amount equals the base at rate 1, and the
        // third uses the company rate for the second currency: 100 at 6.5 gives 650. With no
        // stored rate, the third equals the second. If the currencies differ, the typed amounts
        // are parsed and the base rate is second over base: 720 / 100 = 7.2. A zero base amount
        // skips the division and keeps the previous rate.
        if (hasMultiCurrency) {
            account.setCurrency2(etCurrency2.getText().toString());
            account.setCurrency3(etCurrency3.getText().toString());
            if (account.getCurrency().equals(account.getCurrency2())) {
                account.setAccountsSumMoney2(account.getAccountsSumMoney());
                account.setExchangeRate(1d);
                ExchangeRate exchangeRate = PreferenceUtils.getInstance(getActivity()).
                        getCompanyExchangeRate(account.getCurrency2(), account.getCompanyId());
                if (exchangeRate != null) {
                    account.setExchangeRate2(exchangeRate.getRate());
                    account.setAccountsSumMoney3(CurrencyUtils.multiply(
                            account.getAccountsSumMoney2(), account.getExchangeRate2()));
                } else {
                    account.setExchangeRate2(1.0);
                    account.setAccountsSumMoney3(account.getAccountsSumMoney2());
                }
            } else {
                account.setAccountsSumMoney2(AccountUtils.INSTANCE.parseFormatMoney(etMoney2.getText().toString()));
                if (account.getAccountsSumMoney() != 0)
                    account.setExchangeRate(CurrencyUtils.divide(account.getAccountsSumMoney2(), account.getAccountsSumMoney()));
                account.setAccountsSumMoney3(AccountUtils.INSTANCE.parseFormatMoney(etMoney3.getText().toString()));
            }
        } else {
            // Single currency: all three currencies and amounts equal the base, and both rates are
            // 1.
            account.setCurrency2(account.getCurrency());
            account.setAccountsSumMoney2(account.getAccountsSumMoney());
            account.setExchangeRate(1d);
            account.setCurrency3(account.getCurrency());
            account.setAccountsSumMoney3(account.getAccountsSumMoney());
            account.setExchangeRate2(1d);
        }

        // An allowance policy's type replaces the account type; any other policy only contributes
        // its id.
        if (accountPolicy != null) {
            if (AccountUtils.INSTANCE.isAllowance(accountPolicy.getAccountsType())) {
                account.setAccountsType(accountPolicy.getAccountsType());
            }
            account.setAccountPolicyId(accountPolicy.getAccountsPolicyId());
        }
        // When no reason is selected, the exceed reason is cleared to null.
        if (tilExceed.getVisibility() == View.VISIBLE && exceedReasonAdapter != null) {
            if (exceedReasonAdapter.getSelected() != RecyclerView.NO_POSITION) {
                account.setExceedReasonId(exceedReasonAdapter.getItem(exceedReasonAdapter.getSelected()).getExceedReasonId());
            } else {
                account.setExceedReasonId(null);
            }
        }
        if (tilPay.getVisibility() == View.VISIBLE) {
            // Company payment only when the text equals the pay_type_company string. The
            // attachment rule below reads this flag.
            account.setCorpAccounts(getString(R.string.pay_type_company).equals(etPay.getText().toString()));

        }

        // The pay account is required whenever its field is enabled, whatever its visibility or
        // check.
        if (etPayAccount.isEnabled() && TextUtils.isEmpty(etPayAccount.getText())) {
            isSubmit = false;
            tilPayAccount.setError(" ");
        } else {
            tilPayAccount.setError("");
        }

        // Types 9 and 14 require a yes/no choice; every other type is marked tax-deductible.
        if (account.getAccountsType() == 14 || account.getAccountsType() == 9) {
            if (!cb_tax_deduct_yes.isChecked() && !cb_tax_deduct_no.isChecked()) {
                if (check) {
                    String tishi = "";
                    if (account.getAccountsType() == 16) {
                        tishi = "请选择是否增值税专票";
                    } else if (account.getAccountsType() == 14 || account.getAccountsType() == 9) {
                        tishi = "请选择是否实名票";
                    }
                    Toast.makeText(getContext(), tishi, Toast.LENGTH_SHORT).show();
                }
                isSubmit = false;
            } else {
                if (cb_tax_deduct_no.isChecked()) {
                    account.setTaxDeduct(false);
                } else {
                    account.setTaxDeduct(true);
                    // Looks up the account type's tax rate in the stored type list, indexed by
                    // type in a SparseArray; with duplicate types the last entry wins.
                    List<AccountsType> accountsTypes = PreferenceUtils.getInstance(getActivity()).getAccountsType();
                    SparseArray<AccountsType> accountsTypeSparseArray = new SparseArray<>();
                    int size = accountsTypes.size();
                    for (int i = 0; i < size; i++) {
                        accountsTypeSparseArray.put(accountsTypes.get(i).getType(), accountsTypes.get(i));
                    }
                    AccountsType accountsType = accountsTypeSparseArray.get(account.getAccountsType());
                    // Without a usable rate, the tax rate becomes 0 and the pre-tax total equals
                    // the third amount. Otherwise the pre-tax total is the third amount / (1 +
                    // rate): 113 at 0.13 gives 100, formatted by MoneyUtils.formate.
                    if (accountsType == null || accountsType.getTaxRate() == null || accountsType.getTaxRate().doubleValue() == 0 || account.getTaxDeduct() == null || !account.getTaxDeduct()) {
                        account.setTaxRate(0.0);
                        double preTaxTotal = account.getAccountsSumMoney3() / (account.getTaxRate() + 1);
                        account.setPreTaxTotal(MoneyUtils.formate(preTaxTotal));
                    } else {
                        account.setTaxRate(accountsType.getTaxRate());
                        double preTaxTotal = account.getAccountsSumMoney3() / (accountsType.getTaxRate() + 1);
                        account.setPreTaxTotal(MoneyUtils.formate(preTaxTotal));
                    }
                }
            }
        } else {
            account.setTaxDeduct(true);
        }
        // Type 16 reads explicit rates and sums and replaces the values from the currency step. An
        // empty or "0" rate becomes 1, and an empty or "0" normalized sum becomes 0; leaving them
        // empty is allowed only when isNormCurrency is true. The CNY rate and sum are always
        // required when visible.
        if (account.getAccountsType() == 16) {
            if (tilNormRate.getVisibility() == View.VISIBLE) {
                if (TextUtils.isEmpty(etNormRate.getText()) && !isNormCurrency) {
                    isSubmit = false;
                    if (check) {
                        tilNormRate.setError("  ");
                    }
                } else {
                    tilNormRate.setError("");
                    if (TextUtils.isEmpty(etNormRate.getText()) || etNormRate.getText().toString().equals("0")) {
                        account.setExchangeRate(1d);
                    } else {
                        account.setExchangeRate(MoneyUtils.formateExchangeRate(Double.valueOf(etNormRate.getText().toString())));
                    }
                }
            }
            if (tilNormCurrencySum.getVisibility() == View.VISIBLE) {
                if (TextUtils.isEmpty(etNormCurrencySum.getText()) && !isNormCurrency) {
                    isSubmit = false;
                    if (check) {
                        tilNormCurrencySum.setError("  ");
                    }
                } else {
                    tilNormCurrencySum.setError("");
                    if (TextUtils.isEmpty(etNormCurrencySum.getText()) || etNormCurrencySum.getText().toString().equals("0")) {
                        account.setAccountsSumMoney2(0d);
                    } else {
                        account.setAccountsSumMoney2(MoneyUtils.formate(new Double(etNormCurrencySum.getText().toString())));
                    }

                }
            }
            if (tilCNYCurrencyRate.getVisibility() == View.VISIBLE) {
                if (TextUtils.isEmpty(etCNYCurrencyRate.getText())) {
                    isSubmit = false;
                    if (check) {
                        tilCNYCurrencyRate.setError("  ");
                    }
                } else {
                    tilCNYCurrencyRate.setError("");
                    if (TextUtils.isEmpty(etCNYCurrencyRate.getText()) || etCNYCurrencyRate.getText().toString().equals("0")) {
                        account.setExchangeRate2(1d);
                    } else {
                        account.setExchangeRate2(MoneyUtils.formateExchangeRate(new Double(etCNYCurrencyRate.getText().toString())));
                    }

                }
            }
            if (tilCNYCurrencySum.getVisibility() == View.VISIBLE) {
                if (TextUtils.isEmpty(etCNYCurrencySum.getText())) {
                    isSubmit = false;
                    if (check) {
                        tilCNYCurrencySum.setError("  ");
                    }
                } else {
                    tilCNYCurrencySum.setError("");
                    account.setAccountsSumMoney3(MoneyUtils.formate(new Double(etCNYCurrencySum.getText().toString())));
                }
            }

            // record the time the exchange rate applies to
            if (tilRateDate.getVisibility() == View.VISIBLE) {
                // An empty rate date uses the current time through getLongAccountExchangeDate;
                // otherwise the typed text goes through getAccountExchangeDate.
                if (TextUtils.isEmpty(etRateDate.getText())) {
                    account.setTimeOfExchangeRate(DateUtils.getLongAccountExchangeDate(System.currentTimeMillis()));
                } else {
                    account.setTimeOfExchangeRate(DateUtils.getAccountExchangeDate(etRateDate.getText().toString()));
                }
            }


        }


        // A company with a positive attachment limit and the must-attach flag needs at least one
        // attachment. This applies to personally paid, non-allowance entries that have no invoice
        // id v2.
        if (company != null && company.getAccountMaxAttachments() != null && company.getAccountMaxAttachments() > 0
                && fileRepertories.size() == 0 && !account.isCorpAccounts() && company.getCompanyBasicConfig().getSetAccessoryMustExceptSubsidy() && TextUtils.isEmpty(this.account.getInvoiceIdV2()) && !AccountUtils.INSTANCE.isAllowance(account.getAccountsType())) {
            isSubmit = false;
            if (check) {
                Toast.makeText(getContext(), getString(R.string.explain_account_not_annex), Toast.LENGTH_SHORT).show();
            }
        }
        // Tax data is initialised only after every field rule has passed.
        if (isSubmit) {
            initTaxData();
        }

        // An over-limit, non-allowance entry, when check is set, shows a confirm dialog and makes
        // this call return false. Confirming only dismisses the dialog and calls trafficNoValidate
        // with trafficNoInfo.
        if (accountPolicy != null && check && isSubmit && AccountUtils.INSTANCE.isExceed(accountPolicy, account) && !AccountUtils.INSTANCE.isAllowance(account.getAccountsType())) {

            new AlertDialog.Builder(getActivity(), R.style.DialogStyle)
                    .setTitle(R.string.account_is_exceed)
                    .setMessage(R.string.account_is_exceed_continue_submit)
                    .setNegativeButton(R.string.cancel, null)
                    .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            trafficNoValidate(trafficNoInfo);
                        }
                    }).create().show();
            isSubmit = false;
        }
        if (isSubmit) {
            // && binds tighter than ||, so an auth-boss owner passes even when checkWith reaches
            // the error level. checkWith still runs in that case and receives check.
            canAccount = checkProxy.checkWith(account, getActivity(), check, accountPolicy) < CheckProxy.Companion.getERROR() || owner != null && owner.isAuthBoss();
        } else {
            canAccount = isSubmit;
        }

        return canAccount;

    }


}
