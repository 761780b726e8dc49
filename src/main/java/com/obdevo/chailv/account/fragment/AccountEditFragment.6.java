/*
 * Sets up an expense-account editing screen on top of a photo-taking fragment. The account's type
 * decides which input fields appear, and tappable suggestion lists fill the reason, hotel or
 * departure/arrival fields. A multi-currency block is shown only when the company has a stored
 * default exchange rate, and it is seeded with the account's own currency pair. isNormCurrency
 * converts the typed amount, first into the company standard currency and then into CNY, using the
 * rates typed in the rate fields. Other helpers fetch seat dictionary data from the server and
 * measure currency labels. initUiVisiblityByAccount needs account and every view field assigned
 * before it runs.
 */
package com.obdevo.chailv.account.fragment;

import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.obdevo.chailv.R;
import com.obdevo.chailv.account.BackPressedHandler;
import com.obdevo.chailv.account.adapter.AccountOptionAdapter;
import com.obdevo.chailv.account.entity.Account;
import com.obdevo.chailv.account.entity.Currency;
import com.obdevo.chailv.account.entity.CurrencyResult;
import com.obdevo.chailv.account.entity.InvoiceMessage;
import com.obdevo.chailv.base.BaseArrayAdapter;
import com.obdevo.chailv.company.entity.ExchangeRate;
import com.obdevo.chailv.net.NetUtils;
import com.obdevo.chailv.net.subscriber.NetHandleSubscriber;
import com.obdevo.chailv.photo.TakePhotoFragment2;
import com.obdevo.chailv.travel.TravelService;
import com.obdevo.chailv.utils.AccountUtils;
import com.obdevo.chailv.utils.CommonUtils;
import com.obdevo.chailv.utils.MoneyUtils;
import com.obdevo.chailv.utils.PreferenceUtils;
import com.obdevo.chailv.view.MoneyEditText;
import com.obdevo.chailv.view.decoration.SpacingDecoration;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashSet;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Implements OnTouchListener so the departure and arrival fields can route their touches to this
 * fragment, and BackPressedHandler so it can take part in back-press handling.
 */
public class AccountEditFragment extends TakePhotoFragment2 implements View.OnTouchListener, BackPressedHandler {

    private EditText etDept, etArrive, etHotelName, etReason,
            etCurrency, etNormCurrencySum, etNormRate, etCNYCurrencySum, etCNYCurrencyRate;
    //存储能获取到汇率的币种汇总
    private HashSet<CurrencyResult> currencyResultCache;
    /**
     * One radio group shared by several account types; its label text is set per type through
     * tv_tax_deduct_txt.
     */
    private RadioGroup layout_tax_deduct;
    private TextInputLayout tilDate, tilStartDate, tilEndDate, tilTravelInformation,
            tilSeats, tilDept, tilArrive, tilCity, tilHotelCity, tilMile, tilRoad, tilOil, tilHotelName,
            tilInvoiceTax, tilCompanyCar, tilAllowanceName, tilAllowanceType, tilReason, tilTravelType;

    private TextView tv_tax_deduct_txt;
    private TextInputLayout layout_train_ticket;
    /**
     * Public, unlike the other layouts; it is made visible together with the currency field at the
     * start of initUiVisiblityByAccount.
     */
    public TextInputLayout til;
    private RecyclerView recyclerViewTraffic, recyclerViewHotel, recyclerViewReason;
    private AccountOptionAdapter trafficAdapter, hotelAdapter, reasonAdapter;
    /**
     * Filled by the response handler in invoiceRelevantData, parsed from JSON as a list of
     * InvoiceMessage.
     */
    private ArrayList<InvoiceMessage> invoiceMessageList;
    //是否有多币种
    private boolean hasMultiCurrency = false;
    //输入币种是否为公司标准币
    private boolean isNormCurrency = false;
    //是否是人民币
    private boolean isCNYCurrency = false;
    private Account account;
    private View layoutCurrency;
    /**
     * Source of the entered amount that isNormCurrency multiplies by the typed rates.
     */
    private MoneyEditText moneyEditText;

    private void initUiVisiblityByAccount() {

        // The currency field and til are reset to visible and enabled before branching; the
        // currency field is hidden again further down if the company has no default exchange rate.
        etCurrency.setVisibility(View.VISIBLE);
        til.setVisibility(View.VISIBLE);

        etCurrency.setEnabled(true);

        // Only one branch runs per account type, and each branch makes its own set of layouts
        // visible; layouts not named in a branch keep the visibility they already had.
        if (AccountUtils.INSTANCE.isAllowance(account.getAccountsType())) {
            tilAllowanceName.setVisibility(View.VISIBLE);
            tilCity.setVisibility(View.VISIBLE);
            tilAllowanceType.setVisibility(View.VISIBLE);
            tilStartDate.setVisibility(View.VISIBLE);
            tilEndDate.setVisibility(View.VISIBLE);
        } else if (account.getAccountsType() == 17 || account.getAccountsType() == 15) {
            tilReason.setVisibility(View.VISIBLE);
            tilDate.setVisibility(View.VISIBLE);
            recyclerViewReason.setVisibility(View.VISIBLE);
            tilCity.setVisibility(View.VISIBLE);
            // Type 17 takes its suggestions from hint_other_nucleic_testing and type 15 from
            // hint_food; tapping a suggestion replaces the reason text.
            reasonAdapter = new AccountOptionAdapter(getActivity(), CommonUtils.INSTANCE.arrayToList(getResources().getStringArray(account.getAccountsType() == 17 ? R.array.hint_other_nucleic_testing : R.array.hint_food)), account.getAccountsType());
            reasonAdapter.setOnItemClickListener(new BaseArrayAdapter.OnItemClickListener() {
                @Override
                public void onClick(int position) {
                    etReason.setText(reasonAdapter.getItem(position));
                }
            });
            recyclerViewReason.setAdapter(reasonAdapter);
            // Gives each suggestion its small and normal padding offsets.
            recyclerViewReason.addItemDecoration(new SpacingDecoration(0, getResources().getDimensionPixelOffset(R.dimen.common_padding_small), 0, 0, getResources().getDimensionPixelOffset(R.dimen.common_padding)));
        } else if (account.getAccountsType() == 16) {
            // For type 16 the radio group is hidden, and hotel name, hotel city, date range and
            // invoice tax are shown with hotel-name suggestions.
            layout_tax_deduct.setVisibility(View.GONE);
            tilHotelName.setVisibility(View.VISIBLE);
            tilHotelCity.setVisibility(View.VISIBLE);
            tilStartDate.setVisibility(View.VISIBLE);
            tilEndDate.setVisibility(View.VISIBLE);
            tilInvoiceTax.setVisibility(View.VISIBLE);
            recyclerViewHotel.setVisibility(View.VISIBLE);
            hotelAdapter = new AccountOptionAdapter(getActivity(), CommonUtils.INSTANCE.arrayToList(getResources().getStringArray(R.array.hint_hotel)), account.getAccountsType());
            hotelAdapter.setOnItemClickListener(new BaseArrayAdapter.OnItemClickListener() {
                @Override
                public void onClick(int position) {
                    etHotelName.setText(hotelAdapter.getItem(position));
                }
            });
            recyclerViewHotel.setAdapter(hotelAdapter);
            recyclerViewHotel.addItemDecoration(new SpacingDecoration(0, getResources().getDimensionPixelOffset(R.dimen.common_padding_small), 0, 0, getResources().getDimensionPixelOffset(R.dimen.common_padding)));
        } else if (account.getAccountsType() == 13) {
            tilDept.setVisibility(View.VISIBLE);
            tilArrive.setVisibility(View.VISIBLE);
            tilTravelType.setVisibility(View.VISIBLE);
            tilCity.setVisibility(View.VISIBLE);
            tilDate.setVisibility(View.VISIBLE);
            recyclerViewTraffic.setVisibility(View.VISIBLE);
            trafficAdapter = new AccountOptionAdapter(getActivity(), CommonUtils.INSTANCE.arrayToList(getResources().getStringArray(R.array.hint_traffic)), account.getAccountsType());
            trafficAdapter.setOnItemClickListener(new BaseArrayAdapter.OnItemClickListener() {
                @Override
                public void onClick(int position) {
                    // A traffic suggestion goes into whichever of departure or arrival has focus;
                    // if neither has focus the tap does nothing.
                    if (etDept.isFocused()) {
                        etDept.setText(trafficAdapter.getItem(position));
                    } else if (etArrive.isFocused()) {
                        etArrive.setText(trafficAdapter.getItem(position));
                    }
                }
            });
            recyclerViewTraffic.setAdapter(trafficAdapter);
            recyclerViewTraffic.addItemDecoration(new SpacingDecoration(0, getResources().getDimensionPixelOffset(R.dimen.common_padding_small), 0, 0, getResources().getDimensionPixelOffset(R.dimen.common_padding)));
        } else if (account.getAccountsType() == 12) {
            // Touches on departure and arrival go to this fragment's onTouch instead of the
            // suggestion list used for type 13.
            etDept.setOnTouchListener(this);
            etArrive.setOnTouchListener(this);
            tilDept.setVisibility(View.VISIBLE);
            tilArrive.setVisibility(View.VISIBLE);
            tilMile.setVisibility(View.VISIBLE);
            tilRoad.setVisibility(View.VISIBLE);
            tilOil.setVisibility(View.VISIBLE);
            tilDate.setVisibility(View.VISIBLE);
        } else if (account.getAccountsType() == 19 || account.getAccountsType() == 20 || account.getAccountsType() == 21 || account.getAccountsType() == 22) {
            etDept.setOnTouchListener(this);
            etArrive.setOnTouchListener(this);
            tilDept.setVisibility(View.VISIBLE);
            tilArrive.setVisibility(View.VISIBLE);
            tilDate.setVisibility(View.VISIBLE);
            tilCompanyCar.setVisibility(View.VISIBLE);
        } else {
            etDept.setOnTouchListener(this);
            etArrive.setOnTouchListener(this);
            tilDept.setVisibility(View.VISIBLE);
            tilArrive.setVisibility(View.VISIBLE);
            tilSeats.setVisibility(View.VISIBLE);
            tilDate.setVisibility(View.VISIBLE);
            // A non-empty order id or a corporate account takes precedence over the per-type cases
            // below. Types 10 and 11 then show the travel-information field with their own hint,
            // other types hide it, and the train-ticket layout is always hidden here.
            if (!TextUtils.isEmpty(account.getOid()) || account.isCorpAccounts()) {
                if (account.getAccountsType() == 10) {
                    tilTravelInformation.setVisibility(View.VISIBLE);
                    tilTravelInformation.setHint("航班号*");
                } else if (account.getAccountsType() == 11) {
                    tilTravelInformation.setVisibility(View.VISIBLE);
                    tilTravelInformation.setHint("车次*");
                } else {
                    tilTravelInformation.setVisibility(View.GONE);
                }
                layout_train_ticket.setVisibility(View.GONE);
            } else if (account.getAccountsType() == 14) {
                tilSeats.setVisibility(View.GONE);
                layout_tax_deduct.setVisibility(View.VISIBLE);
                tv_tax_deduct_txt.setText("是否实名票*");
                layout_train_ticket.setVisibility(View.VISIBLE);
            } else if (account.getAccountsType() == 9) {
                layout_tax_deduct.setVisibility(View.VISIBLE);
                tv_tax_deduct_txt.setText("是否实名票*");
                layout_train_ticket.setVisibility(View.VISIBLE);
            } else if (account.getAccountsType() == 10) {
                tilTravelInformation.setVisibility(View.VISIBLE);
                tilTravelInformation.setHint("航班号*");
                layout_train_ticket.setVisibility(View.VISIBLE);
            } else if (account.getAccountsType() == 11) {
                tilTravelInformation.setVisibility(View.VISIBLE);
                tilTravelInformation.setHint("车次*");
                layout_train_ticket.setVisibility(View.VISIBLE);
            }
        }

        // Multi-currency needs both a non-empty company id and a stored default exchange rate for
        // that company; otherwise the currency field and the whole currency block are hidden and
        // hasMultiCurrency is false.
        if (!TextUtils.isEmpty(account.getCompanyId()) && PreferenceUtils.getInstance(getActivity()).getDefaultCompanyExchangeRate(account.getCompanyId()) != null) {
            layoutCurrency.setVisibility(View.VISIBLE);
            hasMultiCurrency = true;
            currencyResultCache = new HashSet<>();
            //初始化添加一次原始币种记录
            CurrencyResult currencyResult = new CurrencyResult();
            currencyResult.setCurrencyF(account.getCurrency());
            // When currency2 is empty the pair maps the currency to itself. For example, currency
            // "USD" with no currency2 gives USD→USD, and both result and exchange hold the
            // account's exchangeRate as text.
            currencyResult.setCurrencyT(TextUtils.isEmpty(account.getCurrency2()) ? account.getCurrency() : account.getCurrency2());
            currencyResult.setResult(String.valueOf(account.getExchangeRate()));
            currencyResult.setExchange(String.valueOf(account.getExchangeRate()));
            currencyResultCache.add(currencyResult);
        } else {
            etCurrency.setVisibility(View.GONE);
            layoutCurrency.setVisibility(View.GONE);
            hasMultiCurrency = false;
        }
    }

    private ArrayList invoiceRelevantData(String s) {

        // The seat lookup runs on the IO scheduler and its result is delivered on the main thread,
        // so invoiceMessageList is only assigned once the response arrives.
        NetUtils.getInstance(getActivity()).getRetrofit().create(TravelService.class)
                .getSeatByDict(s)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetHandleSubscriber(actionHandler, this.getActivity()) {

                    @Override
                    protected void onSuccess(@Nullable JsonElement jsonElement) {
                        // A null body leaves invoiceMessageList as it was.
                        if (jsonElement == null)
                            return;

                        invoiceMessageList = gson.fromJson(jsonElement, new TypeToken<ArrayList<InvoiceMessage>>() {
                        }.getType());
                    }

                });
        return invoiceMessageList;
    }

    //判断输入币种是本位币还是标准币
    private void isNormCurrency(String currency, String companyId) {
        // Reads the company exchange rates from preferences; an empty or missing list skips every
        // calculation and leaves both flags unchanged.
        ArrayList<ExchangeRate> companyExchangeRate = PreferenceUtils.getInstance(getActivity()).getCompanyExchangeRate();
        if (!CommonUtils.INSTANCE.isListEmpty(companyExchangeRate)) {
            for (ExchangeRate e : companyExchangeRate) {
                // Entries for other companies are ignored. If no entry matches companyId,
                // isNormCurrency and isCNYCurrency keep the values from the previous call, because
                // they are fields.
                if (e.getCompanyId().equals(companyId)) {
                    //判断输入币种是标准币还是其他币种
                    if (e.getCurrency().equals(currency)) {
                        // The chosen currency equals the company standard currency. If that
                        // currency is CNY, the typed amount is copied straight into the CNY total;
                        // otherwise the two-step conversion below runs.
                        isNormCurrency = true;
                        //所选币种为人民币且与标准币一致
                        if (e.getCurrency().equals("CNY") && currency.equals(e.getCurrency())) {
                            isCNYCurrency = true;
                            //折合标准币
                            etCNYCurrencySum.setText(MoneyUtils.formateBigDecimal(new BigDecimal(moneyEditText.getMoney())));
                        } else {
                            //折合为标准币
                            if (!TextUtils.isEmpty(etNormRate.getText())) {
                                // Standard-currency total is the amount times the standard rate.
                                // For example, an amount of 100 with a rate text of "6.5" gives
                                // 650, which MoneyUtils then formats.
                                double strNormRate = moneyEditText.getMoney();
                                double parseDou = AccountUtils.INSTANCE.parseFormatRateMoney(etNormRate.getText().toString());
                                etNormCurrencySum.setText(MoneyUtils.formateBigDecimal(new BigDecimal(strNormRate * parseDou)));
                            }
                            //转换比例
                            if (!TextUtils.isEmpty(etCNYCurrencyRate.getText())) {
                                TextUtils.isEmpty(etNormRate.getText());
                                double CNYRates = moneyEditText.getMoney();
                                if (isNormCurrency) {
                                    // Parses the standard-currency total just written or left from
                                    // earlier, so that field must hold a number here, or new
                                    // Double throws NumberFormatException. The CNY total is that
                                    // number times the CNY rate, for example 650 × 1.2 = 780.
                                    double number = MoneyUtils.formate(new Double(etNormCurrencySum.getText().toString()));
                                    double rate = AccountUtils.INSTANCE.parseFormatRateMoney(etCNYCurrencyRate.getText().toString());
                                    etCNYCurrencySum.setText(MoneyUtils.formateBigDecimal(new BigDecimal(rate * number)));
                                } else {
                                    double i = MoneyUtils.formate(new Double(etNormCurrencySum.getText().toString()));
                                    double c = AccountUtils.INSTANCE.parseFormatRateMoney(etCNYCurrencyRate.getText().toString());
                                    etCNYCurrencySum.setText(MoneyUtils.formateBigDecimal(new BigDecimal(c * i)));
                                }
                            }
                        }
                        // Stops at the first matching entry so later entries cannot reset the
                        // flags.
                        break;
                    } else if (e.getCurrency().equals("CNY") && currency.equals(e.getCurrency())) {
                        isCNYCurrency = true;
                        isNormCurrency = false;
                        break;
                    } else {
                        // Clears both flags but keeps looping, so a later entry for the same
                        // company can still match.
                        isNormCurrency = false;
                        isCNYCurrency = false;
                    }
                }
            }
            // Neither standard currency nor CNY: the same two-step conversion runs, amount ×
            // standard rate, then that total × CNY rate. Each step is skipped when its rate field
            // is empty.
            if (!isNormCurrency && !isCNYCurrency) {
                if (!TextUtils.isEmpty(etNormRate.getText())) {
                    double strNormRate = moneyEditText.getMoney();
                    double parseDou = AccountUtils.INSTANCE.parseFormatRateMoney(etNormRate.getText().toString());
                    etNormCurrencySum.setText(MoneyUtils.formateBigDecimal(new BigDecimal(strNormRate * parseDou)));
                }
                //转换比例
                if (!TextUtils.isEmpty(etCNYCurrencyRate.getText())) {
                    double strCNYCurrencyRate = MoneyUtils.formate(new Double(etNormCurrencySum.getText().toString()));
                    double CNYRates = AccountUtils.INSTANCE.parseFormatRateMoney(etCNYCurrencyRate.getText().toString());
                    etCNYCurrencySum.setText(MoneyUtils.formateBigDecimal(new BigDecimal(CNYRates * strCNYCurrencyRate)));
                }
            }
        }
    }

    //计算几种币种的名称框的宽度,取最大值
    private int measureCurrencyWidth(ArrayList<Currency> currencies) {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = 0;
        Paint textPaint = new Paint();
        // Text size is in pixels, so 14 is scaled by display density; a density of 3 gives 42 px.
        textPaint.setTextSize(14 * dm.density);//设置文字大小，注意：这里文字单位是像素为单位，要做一下转换

        for (Currency currency : currencies) {
            // Each label is measured as name, slash, code, the same form the currency box shows.
            float textLength = textPaint.measureText(currency.getName() + "/" + currency.getCode());
            // Keeps the largest measured width, truncated to int; an empty list returns 0.
            if (width > textLength) {
                continue;
            } else {
                width = (int) (textLength);
            }

        }

        return width;
    }

}
