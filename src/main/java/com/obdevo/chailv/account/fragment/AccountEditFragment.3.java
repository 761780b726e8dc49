/*
 * Prepares an expense account for the edit screen: it shows and prefills currency fields for hotel
 * entries, resolves the account's zone depth path, derives the tax rate and pre-tax total, and
 * loads train seat names. Every method reads or writes the shared account field, so that field
 * must be set before any of them runs. The depth path lookup loads zones on a new thread and posts
 * the matching back through actionHandler. initTaxData reads the depth path at once, so its result
 * depends on whether a path was already on the account or the lookup has finished.
 */
package com.obdevo.chailv.account.fragment;

import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.EditText;
import com.google.gson.JsonArray;
import com.obdevo.chailv.R;
import com.obdevo.chailv.account.BackPressedHandler;
import com.obdevo.chailv.account.entity.Account;
import com.obdevo.chailv.account.entity.AccountsType;
import com.obdevo.chailv.city.CityDBHelper;
import com.obdevo.chailv.city.StateZone;
import com.obdevo.chailv.company.policy.AccountPolicy;
import com.obdevo.chailv.keyValue.KeyValue;
import com.obdevo.chailv.photo.TakePhotoFragment2;
import com.obdevo.chailv.utils.CommonUtils;
import com.obdevo.chailv.utils.DateUtils;
import com.obdevo.chailv.utils.MoneyUtils;
import com.obdevo.chailv.utils.PreferenceUtils;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class AccountEditFragment extends TakePhotoFragment2 implements View.OnTouchListener, BackPressedHandler {

    /**
     * The entry being edited; the depth path lookup and initTaxData write their results back into
     * it, so it must be non-null before they run.
     */
    private Account account;

    /**
     * When non-null, initHotelInternational builds its hints from this policy's currency and
     * leaves the rate and sum fields unfilled; when null, it falls back to the account's own
     * currencies and values.
     */
    private AccountPolicy accountPolicy;

    private EditText etInvoiceTax, etCNYCurrencySum, etCNYCurrencyRate, etRateDate, etNormRate, etNormCurrencySum, etCurrency;

    private TextInputLayout tilInvoiceTax, tilInvoiceType, tilRateDate, tilNormRate, tilNormCurrencySum, tilCNYCurrencyRate, tilCNYCurrencySum;

    private View layoutCurrency;

    private RecyclerView recyclerViewHotel;

    /**
     * 酒店国际化
     */
    private void initHotelInternational() {
        // Hides the invoice tax, currency, invoice type and hotel list views, then shows the rate
        // date and the CNY total relabelled with the CNY sum hint.
        tilInvoiceTax.setVisibility(View.GONE);
        layoutCurrency.setVisibility(View.GONE);
        tilInvoiceType.setVisibility(View.GONE);
        recyclerViewHotel.setVisibility(View.GONE);

        tilRateDate.setVisibility(View.VISIBLE);
        tilCNYCurrencySum.setVisibility(View.VISIBLE);
        tilCNYCurrencySum.setHint(getString(R.string.cny_currency_sum));
        if (accountPolicy != null) {
            tilNormRate.setVisibility(View.VISIBLE);
            tilNormCurrencySum.setVisibility(View.VISIBLE);
            tilCNYCurrencyRate.setVisibility(View.VISIBLE);
            // Hints combine the text already in etCurrency with the policy currency, so etCurrency
            // should hold the source currency before this runs.
            tilNormRate.setHint(getString(R.string.norm_rate, etCurrency.getText(), accountPolicy.getCurrency()));
            tilNormCurrencySum.setHint(getString(R.string.norm_currency_sum, etCurrency.getText(), accountPolicy.getCurrency()));
            tilCNYCurrencyRate.setHint(getString(R.string.cny_currency_rate, accountPolicy.getCurrency()));
        } else {
            if (account != null) {
                tilNormRate.setVisibility(View.VISIBLE);
                tilNormCurrencySum.setVisibility(View.VISIBLE);
                tilCNYCurrencyRate.setVisibility(View.VISIBLE);
                tilNormRate.setHint(getString(R.string.norm_rate, account.getCurrency(), account.getCurrency2()));
                tilNormCurrencySum.setHint(getString(R.string.norm_currency_sum, account.getCurrency(), account.getCurrency2()));
                tilCNYCurrencyRate.setHint(getString(R.string.cny_currency_rate, account.getCurrency2()));
                // Norm fields get exchangeRate and accountsSumMoney2; CNY fields get exchangeRate2
                // and accountsSumMoney3.
                etNormRate.setText(MoneyUtils.formateRate(account.getExchangeRate()));
                etCNYCurrencyRate.setText(MoneyUtils.formateRate(account.getExchangeRate2()));
                etNormCurrencySum.setText(MoneyUtils.formateBigDecimal(new BigDecimal(account.getAccountsSumMoney2())));
                etCNYCurrencySum.setText(MoneyUtils.formateBigDecimal(new BigDecimal(account.getAccountsSumMoney3())));
            }
        }

        // A stored rate time is reformatted for display; without one the field shows the current
        // time, which is only displayed and not written to the account.
        if (!TextUtils.isEmpty(account.getTimeOfExchangeRate())) {
            etRateDate.setText(DateUtils.getRateDateDate(account.getTimeOfExchangeRate()));
        } else {
            long time = System.currentTimeMillis();
            etRateDate.setText(DateUtils.getLongAccountExchangeDate(time));
        }
    }

    /**
     * Zone list filled by initOrderAccountDepthPath; it is created only when null and appended to
     * without clearing, so each call adds every page again.
     */
    private ArrayList<StateZone> stateZones;

    private void initOrderAccountDepthPath() {
        // Collects candidate depth paths; final so the posted Runnable can add to it.
        final ArrayList<String> accountDepthPath = new ArrayList<>();
        if (stateZones == null) {
            stateZones = new ArrayList<>();
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                int offset = 0;
                // Load zones page by page (200 per page) until an empty page is returned
                while (true) {
                    ArrayList<StateZone> tempCities;
                    // Type 11 pages train stations, type 10 airport cities and any other type
                    // plain cities, always passing true and the current offset.
                    if (11 == account.getAccountsType()) {
                        tempCities = CityDBHelper.getInstance(getActivity()).getTrainStation(true, offset);
                    } else if (10 == account.getAccountsType()) {
                        tempCities = CityDBHelper.getInstance(getActivity()).getAirportCities(true, offset);
                    } else {
                        tempCities = CityDBHelper.getInstance(getActivity()).getCities(true, offset);
                    }
                    if (!CommonUtils.INSTANCE.isListEmpty(tempCities)) {
                        stateZones.addAll(tempCities);
                    } else {
                        break;
                    }

                    // Offsets run 0, 200, 400 and so on: with 450 zones the page at 400 holds 50
                    // and the page at 600 is empty, ending the loop.
                    offset += 200;
                }
                // Matching runs in the Runnable posted to actionHandler, only after every page is
                // in stateZones.
                actionHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (StateZone s : stateZones) {
                            // Type 16 matches against the account's city and other types against
                            // getAccountsEndData; a zone matches when that text begins with its
                            // name.
                            if (16 == account.getAccountsType()) {
                                if (account.getCity().startsWith(s.getName())) {
                                    // A depth path already on the account blocks every candidate,
                                    // so an existing value is never overwritten.
                                    if (TextUtils.isEmpty(account.getDepthPath())) {
                                        accountDepthPath.add(s.getDepthPath());
                                    }
                                }
                            } else {
                                if (account.getAccountsEndData().startsWith(s.getName())) {
                                    if (TextUtils.isEmpty(account.getDepthPath())) {
                                        accountDepthPath.add(s.getDepthPath());
                                    }
                                }
                            }
                            if (account.getAccountsEndData().contains(s.getName())) {
                            }
                        }
                        // Only set the depth path when exactly one zone matches
                        if (accountDepthPath.size() == 1) {
                            // Example: if two zone names are both prefixes of the text, the list
                            // holds two paths and the account's depth path stays empty.
                            String s = accountDepthPath.get(0);
                            account.setDepthPath(s);
                        }
                    }
                });

            }
        }).start();
    }

    private void initTaxData() {
        // Tax rates come from the cached account type list, indexed by type in the SparseArray for
        // lookup below.
        List<AccountsType> mAccountTypes = PreferenceUtils.getInstance(getActivity()).getAccountsType();
        final SparseArray<AccountsType> sparseArray = new SparseArray<>();
        for (int i = 0, len = mAccountTypes.size(); i < len; i++) {
            sparseArray.put(mAccountTypes.get(i).getType(), mAccountTypes.get(i));
        }

        if (null != mAccountTypes && mAccountTypes.size() > 0) {
            // Recalculation runs only when the account has no oid and no invoice id, its depth
            // path starts with "0", and its depart depth path is empty or also starts with "0";
            // otherwise its tax values are left unchanged.
            if (!TextUtils.isEmpty(account.getOid()) || !TextUtils.isEmpty(account.getInvoiceId()) ||
                    TextUtils.isEmpty(account.getDepthPath()) || !account.getDepthPath().startsWith("0")) {

            } else if (TextUtils.isEmpty(account.getDepartDepthPath()) ||
                    (!TextUtils.isEmpty(account.getDepartDepthPath()) && account.getDepartDepthPath().startsWith("0"))) {
                if (account.getAccountsType() == 10) {

                    AccountsType mAccountsType = sparseArray.get(10);
                    if (mAccountsType != null && mAccountsType.getTaxRate() != 0) {
                        // For this invoice type the rate already on the account is kept, otherwise
                        // the configured rate is used; the pre-tax formula below divides by the
                        // configured rate in both cases.
                        if (account.getInvoiceType().equals("航空电子发票")) {
                            double taxRate = account.getTaxRate();
                            account.setTaxRate(taxRate);
                        } else {
                            account.setTaxRate(mAccountsType.getTaxRate());
                        }
                        // Net fare, fuel tax and alteration are divided by the rate; flight tax
                        // and other price are added undivided. Example: (1000 + 50 + 0) / 1.09 is
                        // about 963.30, plus 50 flight tax gives about 1013.30 before formatting.
                        double mPreTaxTotal = (account.getNetPrice() + account.getFlightOilTax()
                                + account.getAlteration()) / (1 + mAccountsType.getTaxRate())
                                + account.getFlightTax() + account.getOtherPrice();
                        account.setPreTaxTotal(MoneyUtils.formate(mPreTaxTotal));
                    }
                } else if (account.getAccountsType() == 11) {

                    AccountsType mAccountsType = sparseArray.get(11);
                    if (mAccountsType != null && mAccountsType.getTaxRate() != 0) {
                        account.setTaxRate(mAccountsType.getTaxRate());
                        // Only the net price is divided; service and alteration are added as they
                        // are. Example: 200 / 1.09 is about 183.49, plus 5 service gives 188.49.
                        double mPreTaxTotal = (account.getNetPrice()) / (1 + mAccountsType.getTaxRate())
                                + account.getService() + account.getAlteration();
                        account.setPreTaxTotal(MoneyUtils.formate(mPreTaxTotal));
                    }
                } else if (account.getAccountsType() == 16) {
                    // Corporate accounts of type 16 keep their stored tax values; others take the
                    // rate from the invoice tax field.
                    if (!account.isCorpAccounts()) {
                        String invoiceTax = etInvoiceTax.getText().toString().replaceAll("%", "");

                        if (!TextUtils.isEmpty(invoiceTax)) {
                            // The percent text becomes a fraction with two decimals, rounded half
                            // up: "6%" gives 0.06 and "6.5%" gives 0.065, rounded to 0.07. Text
                            // that is not a number makes the BigDecimal constructor throw
                            // NumberFormatException.
                            double taxRate = new BigDecimal(invoiceTax)
                                    .divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP)
                                    .doubleValue();
                            account.setTaxRate(taxRate);
                        } else {
                            account.setTaxRate(0.0);
                        }

                        // Example: a CNY total of 113 at rate 0.13 gives 113 / 1.13 = 100.
                        double temp = account.getAccountsSumMoney3() / (1 + account.getTaxRate());
                        account.setPreTaxTotal(MoneyUtils.formate(temp));
                    }
                } else if ((account.getAccountsType() == 14 || account.getAccountsType() == 9)
                        && account.getTaxDeduct() != null && !account.getTaxDeduct()) {
                    account.setTaxRate(0.0);
                    // Types 14 and 9 with deduction explicitly off get no tax, so the pre-tax
                    // total is the CNY total unchanged.
                    account.setPreTaxTotal(account.getAccountsSumMoney3());
                } else {
                    AccountsType mAccountsType = sparseArray.get(account.getAccountsType());
                    if (mAccountsType != null && mAccountsType.getTaxRate() != null && mAccountsType.getTaxRate() != 0) {
                        // A null getTaxDeduct is treated as off.
                        if (account.getTaxDeduct() != null && account.getTaxDeduct()) {
                            account.setTaxRate(mAccountsType.getTaxRate());
                            double temp = account.getAccountsSumMoney3() / (1 + mAccountsType.getTaxRate());
                            account.setPreTaxTotal(MoneyUtils.formate(temp));
                        } else {
                            account.setTaxRate(0.0);
                            // With the rate set to 0 the division is by 1, so the pre-tax total is
                            // just the formatted CNY total.
                            double temp = account.getAccountsSumMoney3() / (1 + account.getTaxRate());
                            account.setPreTaxTotal(MoneyUtils.formate(temp));
                        }
                    } else {
                        account.setTaxRate(0.0);
                        double temp = account.getAccountsSumMoney3() / (1 + account.getTaxRate());
                        account.setPreTaxTotal(MoneyUtils.formate(temp));
                    }
                }
            }
        }
    }

    /**
     * Seat names added by initTrainSeatData in JSON array order; each call appends again without
     * clearing.
     */
    private List<String> pairList = new ArrayList<>();

    private void initTrainSeatData() {
        KeyValue keyValue = PreferenceUtils.getInstance(getActivity()).getKeyValue("app-dict-train-seats");
        if (keyValue != null) {
            String value = keyValue.getValue();
            // A missing entry or empty value leaves the list unchanged; otherwise the value must
            // parse as a JSON array whose elements read as strings.
            if (!TextUtils.isEmpty(value)) {
                JsonArray jsonArray = gson.fromJson(value, JsonArray.class);

                for (int i = 0; i < jsonArray.size(); i++) {
                    String seat = jsonArray.get(i).getAsString();
                    pairList.add(seat);
                }
            }
        }
    }

}
