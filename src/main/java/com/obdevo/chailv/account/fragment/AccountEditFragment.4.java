/*
 * Binds the account-editing form for one expense entry. The form's widgets come from the
 * fragment's rootView, and the amount, currency and their layout come from the hosting
 * AccountCalculatorActivityReplace. initUi casts the host to that activity and reads the shared
 * amount and currency widgets from it, then looks up every travel, hotel, invoice, allowance,
 * rate, payment and attachment field by id. It fetches the current company from preferences and
 * uses the company's settings and the account's type to decide whether the attachment grid is
 * shown. The account and inEdit fields must already hold their values when initUi runs, because
 * both are read while it builds the form.
 */
package com.obdevo.chailv.account.fragment;

import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import com.obdevo.chailv.R;
import com.obdevo.chailv.account.BackPressedHandler;
import com.obdevo.chailv.account.activity.AccountCalculatorActivityReplace;
import com.obdevo.chailv.account.adapter.AccountAttachmentAdapter;
import com.obdevo.chailv.account.entity.Account;
import com.obdevo.chailv.company.entity.Company;
import com.obdevo.chailv.photo.TakePhotoFragment2;
import com.obdevo.chailv.reimburse.entity.FileRepertory;
import com.obdevo.chailv.utils.AccountUtils;
import com.obdevo.chailv.utils.PreferenceUtils;
import com.obdevo.chailv.view.AllCapTransformationMethod;
import com.obdevo.chailv.view.DecimalDigitsInputFilter;
import com.obdevo.chailv.view.MoneyEditText;
import java.util.ArrayList;

public class AccountEditFragment extends TakePhotoFragment2 implements View.OnTouchListener, BackPressedHandler {
    /**
     * Entry being edited; initUi reads its type only when the company allows attachments, so it
     * must be non-null by then in that case.
     */
    private Account account;
    private EditText etDept, etArrive;
    private EditText etStartDate, etEndDate;
    private EditText etTravelType, etCity, etRoad, etMile, etOil;
    private EditText etCurrency;
    private EditText etCurrency2, etCurrency3, etMoney2, etMoney3;
    private EditText etSeats;
    private EditText etAllowanceType, etAllowanceName;
    private EditText etRemark;
    private EditText etPay, etPayAccount;
    private EditText etOwner;
    private EditText etRateDate, etDate;
    private EditText etReason;
    private EditText etCNYCurrencyRate, etCNYCurrencySum, etNormRate, etNormCurrencySum;
    private EditText etCompanyCar;
    private EditText etTravelInformation;
    private EditText etExceed;
    private View layoutCurrency;
    private MoneyEditText moneyEditText;
    /**
     * Public, and set in initUi from the host activity's own field rather than from this
     * fragment's layout.
     */
    public TextInputLayout til;
    /**
     * Read once, when the attachment adapter is built in initUi; changing it afterwards does not
     * reach that adapter.
     */
    private boolean inEdit;

    private EditText et_train_ticket;
    private TextInputLayout layout_train_ticket;

    private EditText etInvoiceTax;
    private EditText etInvoiceType;

    private EditText etHotelCity;
    private EditText etHotelName;

    private RadioGroup layout_tax_deduct;
    private RadioButton cb_tax_deduct_yes;
    private RadioButton cb_tax_deduct_no;
    private TextView tv_tax_deduct_txt;

    private RecyclerView recyclerViewReason;

    private RecyclerView recyclerViewHotel;

    private RecyclerView recyclerViewTraffic;

    private RecyclerView rv_account_attachment;
    private AccountAttachmentAdapter accountAttachmentAdapter;
    /**
     * Starts as an empty list, so the adapter built in initUi is never handed null.
     */
    private ArrayList<FileRepertory> fileRepertories = new ArrayList<>();

    private TextInputLayout tilOwner, tilRemark, tilPay, tilPayAccount, tilDept, tilExceed, tilArrive;
    private TextInputLayout tilStartDate, tilEndDate;
    private TextInputLayout tilTravelType, tilMile, tilRoad, tilOil, tilCity;
    private TextInputLayout tilMoney2, tilMoney3, tilCurrency2, tilCurrency3;
    private TextInputLayout tilSeats;
    private TextInputLayout tilAllowanceType, tilAllowanceName;
    private TextInputLayout tilReason, tilCNYCurrencyRate, tilNormRate, tilNormCurrencySum, tilCNYCurrencySum, tilCompanyCar;
    private TextInputLayout tilTravelInformation;
    private TextInputLayout tilDate, tilRateDate, tilHotelName, tilHotelCity, tilInvoiceType, tilInvoiceTax;
    private CheckBox cbAllowanceCommitment;
    private TextView tvAllowanceCommitment;

    private LinearLayout layoutAllowanceCommitment;

    private View layout_account_attachment;

    /**
     * Null when preferences hold no current company; initUi then hides attachments and passes a
     * limit of 0.
     */
    private Company company;

    /**
     * Every lookup below goes through rootView, so it must already be inflated before this runs.
     */
    private void initUi(){
        //金额、币种
        moneyEditText = ((AccountCalculatorActivityReplace) getActivity()).moneyEditText;
        etCurrency = ((AccountCalculatorActivityReplace) getActivity()).etCurrency;
        til = ((AccountCalculatorActivityReplace) getActivity()).til;
        // The currency widget belongs to the host activity, so this fragment forces it visible
        // whenever it builds its form.
        etCurrency.setVisibility(View.VISIBLE);

        //出发地点，到达地点
        tilDept = (TextInputLayout) rootView.findViewById(R.id.til_account_dept);
        etDept = (EditText) rootView.findViewById(R.id.et_account_dept);
        tilArrive = (TextInputLayout) rootView.findViewById(R.id.til_account_arrive);
        etArrive = (EditText) rootView.findViewById(R.id.et_account_arrive);

        //交通工具
        recyclerViewTraffic = (RecyclerView) rootView.findViewById(R.id.rv_account_traffic);
        // Traffic choices scroll sideways in one row; the hotel and reason lists below use the
        // same horizontal setup.
        recyclerViewTraffic.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));

        layout_train_ticket = (TextInputLayout) rootView.findViewById(R.id.layout_train_ticket);
        et_train_ticket = (EditText) rootView.findViewById(R.id.et_train_ticket);
        // A TransformationMethod changes only how the ticket text is displayed, not the text the
        // EditText stores.
        et_train_ticket.setTransformationMethod(new AllCapTransformationMethod());

        //发票类
        tilInvoiceType = (TextInputLayout) rootView.findViewById(R.id.til_account_invoice_type);
        etInvoiceType = (EditText)rootView.findViewById(R.id.et_account_invoice_type);
        tilInvoiceTax = (TextInputLayout) rootView.findViewById(R.id.til_account_invoice_tax);
        etInvoiceTax = (EditText)rootView.findViewById(R.id.et_account_invoice_tax);

        //酒店信息
        tilHotelName = (TextInputLayout) rootView.findViewById(R.id.til_account_hotel_name);
        etHotelName = (EditText) rootView.findViewById(R.id.et_account_hotel_name);
        recyclerViewHotel = (RecyclerView) rootView.findViewById(R.id.rv_account_hotel);
        recyclerViewHotel.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));

        //酒店税控
        layout_tax_deduct = (RadioGroup) rootView.findViewById(R.id.layout_tax_deduct);
        cb_tax_deduct_yes = (RadioButton)rootView.findViewById(R.id.cb_tax_deduct_yes);
        cb_tax_deduct_no = (RadioButton)rootView.findViewById(R.id.cb_tax_deduct_no);
        tv_tax_deduct_txt = (TextView)rootView.findViewById(R.id.tv_tax_deduct_txt);

        //餐饮
        tilAllowanceName  = (TextInputLayout) rootView.findViewById(R.id.til_account_allowance_name);
        etAllowanceName   = (EditText) rootView.findViewById(R.id.et_account_allowance_name);

        tilSeats = (TextInputLayout) rootView.findViewById(R.id.til_account_seats);
        etSeats = (EditText) rootView.findViewById(R.id.et_account_seats);

        //住宿
        tilHotelCity = (TextInputLayout) rootView.findViewById(R.id.til_account_hotel_city);
        etHotelCity = (EditText) rootView.findViewById(R.id.et_account_hotel_city);

        //适用于市内交通、住宿
        tilTravelType = (TextInputLayout) rootView.findViewById(R.id.til_account_travel_type);
        etTravelType = (EditText) rootView.findViewById(R.id.et_account_travel_type);

        //市内交通
        tilMile = (TextInputLayout) rootView.findViewById(R.id.til_account_mile);
        etMile = (EditText) rootView.findViewById(R.id.et_account_mile);
        tilRoad = (TextInputLayout) rootView.findViewById(R.id.til_account_road);
        etRoad = (EditText) rootView.findViewById(R.id.et_account_road);
        tilOil = (TextInputLayout) rootView.findViewById(R.id.til_account_oil);
        etOil = (EditText) rootView.findViewById(R.id.et_account_oil);

        //住宿
        tilCity = (TextInputLayout) rootView.findViewById(R.id.til_account_city);
        etCity = (EditText) rootView.findViewById(R.id.et_account_city);

        //补助
        tilAllowanceType = (TextInputLayout) rootView.findViewById(R.id.til_account_allowance_type);
        etAllowanceType = (EditText) rootView.findViewById(R.id.et_account_allowance_type);


        //开始日期、返回日期
        tilStartDate = (TextInputLayout) rootView.findViewById(R.id.til_account_start);
        etStartDate = (EditText) rootView.findViewById(R.id.et_account_start);
        tilEndDate = (TextInputLayout) rootView.findViewById(R.id.til_account_end);
        etEndDate = (EditText) rootView.findViewById(R.id.et_account_end);

        //补助申报承诺
        layoutAllowanceCommitment = (LinearLayout)rootView.findViewById(R.id.layout_allowance_commitment);
        cbAllowanceCommitment = (CheckBox)rootView.findViewById(R.id.cb_allowance_commitment);
        tvAllowanceCommitment = (TextView)rootView.findViewById(R.id.et_allowance_commitment);

        //出差事由
        tilReason = (TextInputLayout) rootView.findViewById(R.id.til_account_reason);
        etReason = (EditText) rootView.findViewById(R.id.et_account_reason);
        recyclerViewReason = (RecyclerView) rootView.findViewById(R.id.rv_account_reason);
        recyclerViewReason.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));

        //报销时公司用车
        tilCompanyCar = (TextInputLayout) rootView.findViewById(R.id.til_account_company_car);
        etCompanyCar = (EditText) rootView.findViewById(R.id.et_account_company_car);

        //其它交通需要填的行程
        tilTravelInformation = (TextInputLayout) rootView.findViewById(R.id.til_travel_information);
        etTravelInformation = (EditText) rootView.findViewById(R.id.et_travel_information);

        //日期
        tilDate = (TextInputLayout) rootView.findViewById(R.id.til_account_date);
        etDate = (EditText) rootView.findViewById(R.id.et_account_date);
        //汇率日期
        tilRateDate = (TextInputLayout) rootView.findViewById(R.id.til_account_rate_date);
        etRateDate = (EditText) rootView.findViewById(R.id.et_account_rate_date);
        //币种
        tilNormRate = (TextInputLayout) rootView.findViewById(R.id.til_account_norm_rate);
        etNormRate = (EditText) rootView.findViewById(R.id.et_account_norm_rate);
        // setFilters replaces the whole filter array, so any filters set in the layout for this
        // field are dropped.
        etNormRate.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(4)});
        tilNormCurrencySum = (TextInputLayout) rootView.findViewById(R.id.til_account_norm_currency_sum);
        // The sum field is looked up by et_account_currency_sum, which does not follow the
        // til_account_norm_… naming of its layout.
        etNormCurrencySum = (EditText) rootView.findViewById(R.id.et_account_currency_sum);
        tilCNYCurrencyRate = (TextInputLayout) rootView.findViewById(R.id.til_account_cny_currency_rate);
        etCNYCurrencyRate = (EditText) rootView.findViewById(R.id.et_account_cny_currency_rate);
        // Gets the same filter setup as the norm rate field, again replacing the field's existing
        // filters.
        etCNYCurrencyRate.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(4)});
        tilCNYCurrencySum = (TextInputLayout) rootView.findViewById(R.id.til_account_cny_currency_sum);
        etCNYCurrencySum = (EditText) rootView.findViewById(R.id.et_account_cny_currency_sum);

        //消费人
        tilOwner = (TextInputLayout) rootView.findViewById(R.id.til_account_owner);
        etOwner = (EditText) rootView.findViewById(R.id.et_account_owner);

        //备注
        tilRemark = (TextInputLayout) rootView.findViewById(R.id.til_account_remark);
        etRemark = (EditText) rootView.findViewById(R.id.et_account_remark);

        //支付方式
        tilPay = (TextInputLayout) rootView.findViewById(R.id.til_account_pay);
        etPay = (EditText) rootView.findViewById(R.id.et_account_pay);
        //收款账号
        tilPayAccount = (TextInputLayout) rootView.findViewById(R.id.til_account_pay_account);
        etPayAccount = (EditText) rootView.findViewById(R.id.et_account_pay_account);
        //超标理由
        tilExceed = (TextInputLayout) rootView.findViewById(R.id.til_account_exceed_reason);
        etExceed = (EditText) rootView.findViewById(R.id.et_account_exceed_reason);

        //其他币种
        layoutCurrency = rootView.findViewById(R.id.layout_account_currency);
        tilMoney2 = (TextInputLayout) rootView.findViewById(R.id.til_account_money2);
        etMoney2 = (EditText) rootView.findViewById(R.id.et_account_money2);
        tilCurrency2 = (TextInputLayout) rootView.findViewById(R.id.til_account_currency2);
        etCurrency2 = (EditText) rootView.findViewById(R.id.et_account_currency2);

        tilMoney3 = (TextInputLayout) rootView.findViewById(R.id.til_account_money3);
        etMoney3 = (EditText) rootView.findViewById(R.id.et_account_money3);
        tilCurrency3 = (TextInputLayout) rootView.findViewById(R.id.til_account_currency3);
        etCurrency3 = (EditText) rootView.findViewById(R.id.et_account_currency3);

        //附件
        layout_account_attachment = rootView.findViewById(R.id.layout_account_attachment);

        rv_account_attachment = (RecyclerView) rootView.findViewById(R.id.rv_account_attachment);
        // Attachments are laid out three per row, filling downward.
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 3, LinearLayoutManager.VERTICAL, false);
        rv_account_attachment.setLayoutManager(manager);

        // Fetched here, so the attachment rules below use the company that is current when the
        // form is built.
        company = PreferenceUtils.getInstance(getActivity()).getCurrentCompany();

        // The checks run left to right and stop at the first false one, so the account is read
        // only after the company is known to be non-null, to allow at least one attachment and to
        // have the config flag on. That means getCompanyBasicConfig must be non-null whenever the
        // limit is positive. For example, a limit of 3 with the flag on and a non-allowance type
        // shows the grid; a limit of 0 hides it without touching the account.
        if (company != null && company.getAccountMaxAttachments() > 0 && company.getCompanyBasicConfig().getSetAccessoryMustExceptSubsidy() && !AccountUtils.INSTANCE.isAllowance(account.getAccountsType())) {
            layout_account_attachment.setVisibility(View.VISIBLE);

        } else {
            // Any failed check removes the grid from the layout entirely; GONE also takes back its
            // space.
            layout_account_attachment.setVisibility(View.GONE);
        }

        // The adapter is built even when the grid is hidden. It gets the company's attachment
        // limit, or 0 when there is no company, and the inEdit value as it stands at this moment.
        accountAttachmentAdapter = new AccountAttachmentAdapter(getActivity(), fileRepertories, company != null ? company.getAccountMaxAttachments() : 0, inEdit);
        rv_account_attachment.setAdapter(accountAttachmentAdapter);
    }
}
