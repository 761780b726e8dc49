/*
 * Supports editing one expense account. It fills the owner field from the account's first customer
 * or from the logged-in staff member. It loads the department's city packages and checks that the
 * chosen spending policy belongs to one of them. It computes allowance amounts from that policy
 * and the date range, and looks up exchange rates in an in-memory cache or from a remote service.
 * Results are written back into the shared account object and the money fields. Finishing returns
 * the account to the calling activity with a start_type code of 4 or 1, and posts an
 * AccountFinishEvent with the same code.
 */
package com.obdevo.chailv.account.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.ListPopupWindow;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import com.bigkoo.pickerview.view.b_2;
import com.github.clans.fab.FloatingActionButton;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.obdevo.chailv.R;
import com.obdevo.chailv.account.AccountService;
import com.obdevo.chailv.account.BackPressedHandler;
import com.obdevo.chailv.account.adapter.AccountAttachmentAdapter;
import com.obdevo.chailv.account.adapter.AccountOptionAdapter;
import com.obdevo.chailv.account.adapter.ExceedReasonAdapter;
import com.obdevo.chailv.account.adapter.InvoiceMessageAdapter;
import com.obdevo.chailv.account.entity.Account;
import com.obdevo.chailv.account.entity.CurrencyResult;
import com.obdevo.chailv.account.entity.Customer;
import com.obdevo.chailv.account.entity.InvoiceMessage;
import com.obdevo.chailv.account.entity.TrafficNoInfo;
import com.obdevo.chailv.account.event.AccountFinishEvent;
import com.obdevo.chailv.account.proxy.AccountProxy;
import com.obdevo.chailv.account.proxy.DefaultAccountProxy;
import com.obdevo.chailv.applyFor.entity.Traveller;
import com.obdevo.chailv.city.CityDBHelper;
import com.obdevo.chailv.city.StateZone;
import com.obdevo.chailv.company.city.CityPackage;
import com.obdevo.chailv.company.entity.BusinessPurposes;
import com.obdevo.chailv.company.entity.Company;
import com.obdevo.chailv.company.policy.AccountPolicy;
import com.obdevo.chailv.db.CacheDB;
import com.obdevo.chailv.net.NetUtils;
import com.obdevo.chailv.net.subscriber.CommonSubscriber;
import com.obdevo.chailv.net.subscriber.NetHandleSubscriber;
import com.obdevo.chailv.photo.TakePhotoFragment2;
import com.obdevo.chailv.reimburse.entity.FileRepertory;
import com.obdevo.chailv.staff.entity.Staff;
import com.obdevo.chailv.thirdPart.ThirdPartService;
import com.obdevo.chailv.utils.AccountUtils;
import com.obdevo.chailv.utils.CommonUtils;
import com.obdevo.chailv.utils.CurrencyUtils;
import com.obdevo.chailv.utils.DateUtils;
import com.obdevo.chailv.utils.PreferenceUtils;
import com.obdevo.chailv.view.MoneyEditText;

import i.l;
import i.m.b.a_2;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.schedulers.Schedulers;

/**
 * The methods below read account, accountPolicy and the view fields without null checks, so these
 * must be assigned before any of them runs.
 */
public class AccountEditFragment extends TakePhotoFragment2 implements View.OnTouchListener, BackPressedHandler {

    private boolean inEdit;
    private boolean personalMode;

    /**
     * 类型
     */
    private int reimburseType;

    public TextInputLayout til;

    /**
     * 附件
     */
    private ArrayList<FileRepertory> fileRepertories = new ArrayList<>();

    private Company company;
    private Staff owner;
    private String currentPhotoName = "";

    private MoneyEditText moneyEditText;
    private EditText etCity, etHotelCity, etDate, etEndDate, etArrive, etPay, etPayAccount, etInvoiceType, etInvoiceTax, etTravelInformation, etTravelType,
            etStartDate, etOwner, etDept, etOil, etMile, etRoad, etCompanyCar, etSeats, etReason, etHotelName, etRemark, etAllowanceType,
            etAllowanceName, et_train_ticket, etMoney2, etMoney3, etCurrency, etCurrency2, etCurrency3, etCNYCurrencyRate, etCNYCurrencySum, etNormRate, etNormCurrencySum, etRateDate;
    private TextInputLayout tilCity, tilHotelCity, tilDate, tilEndDate, tilArrive, tilPay, tilPayAccount, tilInvoiceType, tilInvoiceTax, tilTravelInformation, tilTravelType,
            tilStartDate, tilOwner, tilDept, tilOil, tilMile, tilRoad, tilCompanyCar, tilSeats, tilReason, tilHotelName, tilRemark, tilAllowanceType,
            tilAllowanceName, layout_train_ticket, tilMoney2, tilMoney3, tilCurrency2, tilCurrency3, tilCNYCurrencyRate, tilCNYCurrencySum, tilNormRate, tilNormCurrencySum, tilRateDate;
    private RecyclerView recyclerViewTraffic, recyclerViewHotel, recyclerViewReason;
    private RecyclerView rv_account_attachment;
    private AccountOptionAdapter reasonAdapter, trafficAdapter, hotelAdapter;
    private ExceedReasonAdapter exceedReasonAdapter;

    private FloatingActionButton floatingActionButton;

    private TextInputLayout tilExceed;
    private EditText etExceed;

    private CheckBox cbAllowanceCommitment;
    private TextView tvAllowanceCommitment;
    private LinearLayout layoutAllowanceCommitment;
    private View layout_account_attachment;
    private InvoiceMessageAdapter invoiceMessageAdapter;
    private RadioButton cb_tax_deduct_yes, cb_tax_deduct_no;
    private RadioGroup layout_tax_deduct;
    private TextView tv_tax_deduct_txt;
    private AccountAttachmentAdapter accountAttachmentAdapter;

    /**
     * 城市列表
     */
    private ArrayList<StateZone> stateZones;

    /**
     * 城市包
     */
    private String cityPackageId;
    /**
     * Filled by getCityPackageQueryOfDepthPath for one department path; when it is null or empty,
     * checkAccountPolicy skips its check and accepts the policy.
     */
    private ArrayList<CityPackage> cityPackages;

    /**
     * 费控
     */
    private AccountPolicy accountPolicy;

    /**
     * 公务事由
     */
    private BusinessPurposes businessPurpose;

    /**
     * 模式
     */
    private int action;

    /**
     * 账单
     */
    private Account account;

    /**
     * 交通
     */
    private TrafficNoInfo trafficNoInfo;

    private DatePickerDialog startDataDialog, endDataDialog;
    private DatePickerDialog dateDialog;
    private DatePickerDialog rateDateDialog;

    private b_2 timeDateDialog;

    private ListPopupWindow seatWindow;
    private ListPopupWindow exceedWindow;

    private ListPopupWindow travelWindow;
    private ListPopupWindow invoiceTypeWindow;
    private ListPopupWindow payWindow;
    private ListPopupWindow currencyWindow;
    private ListPopupWindow payAccountWindow;


    /**
     * 补助费控列表
     */
    private ArrayList<AccountPolicy> allowancePolicies;

    /**
     * 关联的出行人
     */
    private ArrayList<Traveller> travellers = null;

    private AccountProxy checkProxy = new DefaultAccountProxy();

    private View layoutCurrency;
    private boolean hasMultiCurrency = false;
    private boolean isNormCurrency = false;
    private boolean isCNYCurrency = false;
    /**
     * Exchange rates fetched so far. getCacheCurrency scans it for an exact from/to pair, and
     * changeCurrency adds every result it reads from a successful reply.
     */
    private HashSet<CurrencyResult> currencyResultCache;
    private List<String> pairList = new ArrayList<>();

    private ArrayList<InvoiceMessage> invoiceMessageList;


    /**
     * 自动计算补助报销金额
     */
    private void autoCountAllowanceMoney() {
        // Only allowance account types are priced here; for any other type the account and the
        // money fields are left untouched.
        if (!AccountUtils.INSTANCE.isAllowance(account.getAccountsType())) {
            return;
        }
        // Without a policy there is nothing to price, so the current amounts stay as they are.
        if (accountPolicy == null) {
            return;
        }
        String unitType = accountPolicy.getUnitType();
        // unitType must not be null, because a switch on a null String throws
        // NullPointerException.
        switch (unitType) {
            // A one-off allowance takes the policy value as it is, whatever the date range.
            case "ONCE":
                account.setAccountsSumMoney(accountPolicy.getValue());
                break;
            // Any other unit is charged per calendar day. For example, a value of 100 over a range
            // for which getCalendarDay returns 3 gives 300.
            default:
                long start;
                // A date stored on the account is preferred and read with Long.valueOf; the text
                // field is parsed only when the account has no stored date. The same rule applies
                // to the end date.
                if (TextUtils.isEmpty(account.getAccountsStartData())) {
                    start = DateUtils.getShortTime(etStartDate.getText().toString());
                } else {
                    start = Long.valueOf(account.getAccountsStartData());
                }
                long end;
                if (TextUtils.isEmpty(account.getAccountsEndData())) {
                    end = DateUtils.getShortTime(etEndDate.getText().toString());
                } else {
                    end = Long.valueOf(account.getAccountsEndData());
                }
                // When end is before start, the sum keeps its previous value instead of being
                // recomputed.
                if (end >= start) {
                    int length = DateUtils.getCalendarDay(start, end);
                    account.setAccountsSumMoney(CurrencyUtils.multiply(length, accountPolicy.getValue()));
                }
                break;
        }
        // A null or zero maxStandard means no cap. Otherwise a sum above the cap is shown as the
        // cap, so a computed 300 with a cap of 200 displays 200 in moneyEditText.
        if (accountPolicy.getMaxStandard() != null && 0 != accountPolicy.getMaxStandard() && account.getAccountsSumMoney() > accountPolicy.getMaxStandard()) {
            moneyEditText.setText(AccountUtils.INSTANCE.getFormatMoney(accountPolicy.getMaxStandard()));
        } else {
            moneyEditText.setText(AccountUtils.INSTANCE.getFormatMoney(account.getAccountsSumMoney()));
        }
        // The second and third amounts are chained from the account's sum, each passed through
        // CurrencyUtils.multiply: money2 = sum × exchangeRate, then money3 = money2 ×
        // exchangeRate2. For example, 300 × 0.5 = 150, and 150 × 2 = 300.
        account.setAccountsSumMoney2(CurrencyUtils.multiply(account.getAccountsSumMoney() * account.getExchangeRate()));
        etMoney2.setText(AccountUtils.INSTANCE.getFormatMoney(account.getAccountsSumMoney2()));
        account.setAccountsSumMoney3(CurrencyUtils.multiply(account.getAccountsSumMoney2() * account.getExchangeRate2()));
        etMoney3.setText(AccountUtils.INSTANCE.getFormatMoney(account.getAccountsSumMoney3()));
    }


    /**
     * 查询汇率: 同币种为1, 否则先查缓存, 再联网查询
     */
    private void changeCurrency(final String f, final String t) {
        // If either currency code is missing, no lookup is made and no rate changes.
        if (TextUtils.isEmpty(f) || TextUtils.isEmpty(t)) {
            return;
        }

        // The cache is scanned before the equality test, so a same-currency pair is scanned too,
        // but the cached entry is used only when f and t differ.
        CurrencyResult resultCache = getCacheCurrency(f, t);

        if (f.equals(t)) {
            setCurrency("1", f, t);
        } else if (resultCache != null) {
            setCurrency(resultCache.getExchange(), f, t);
        } else {
            // On a cache miss, the rate for the two codes is requested from ThirdPartService. The
            // subscription is added to subscriptions together with the fragment's other requests.
            l subscription = NetUtils.getInstance(getActivity()).getRetrofit().create(ThirdPartService.class).getCurrency("YOUR_CURRENCY_API_KEY", f, t).F(Schedulers.io()).r(a_2.b()).C(new CommonSubscriber(getActivity(), actionHandler) {

                @Override
                protected void onSuccess(JsonObject jsonObject) {
                    // An error_code of 0 means success. Any other value shows the reply's reason
                    // text in a toast and leaves the rate unchanged.
                    int error = jsonObject.get("error_code").getAsInt();
                    if (error == 0) {
                        // Each result is cached as the loop goes, but the loop stops at the first
                        // one whose from-currency equals f. That entry's rate is applied, and any
                        // entries after it are neither cached nor applied.
                        ArrayList<CurrencyResult> list = gson.fromJson(jsonObject.get("result"), new TypeToken<ArrayList<CurrencyResult>>() {
                        }.getType());
                        for (CurrencyResult result : list) {
                            currencyResultCache.add(result);
                            if (f.equals(result.getCurrencyF())) {
                                setCurrency(result.getExchange(), f, t);
                                break;
                            }
                        }
                    } else {
                        String reason = jsonObject.get("reason").getAsString();
                        Toast.makeText(getActivity(), reason, Toast.LENGTH_SHORT).show();
                    }
                }
            });
            subscriptions.a(subscription);
        }
    }

    /**
     * 检查当前费控是否属于对应账单类型的城市包
     */
    private boolean checkAccountPolicy() {
        // With no city packages loaded, the policy is accepted.
        if (!CommonUtils.INSTANCE.isListEmpty(cityPackages)) {
            // Collects the ids of packages that list the policy's account type. A package listing
            // the type more than once is added once per match, which does not change the contains
            // test below.
            List<String> cityList = new ArrayList<>(7);
            for (CityPackage cp : cityPackages) {
                if (accountPolicy != null && !TextUtils.isEmpty(cp.getCityPackageId()) && (cp.getAccountTypes() != null)) {
                    for (int type : cp.getAccountTypes()) {
                        if (type == (accountPolicy.getAccountsType())) {
                            cityList.add(cp.getCityPackageId());
                        }
                    }
                }
            }
            // A null policy passes. Otherwise the policy must name one of the collected packages:
            // with package A for type 1801 and B for 1802, a 1801 policy pointing at B fails.
            if (accountPolicy != null && !cityList.contains(accountPolicy.getCityPackageId())) {
                return false;
            }
        }
        // Reached when there are no packages, no policy, or a matching package.
        return true;
    }

    /**
     * Returns true while either date field is still empty, so the work-day rule applies only once
     * both fields are filled. The counts below still use the start and target arguments.
     */
    private boolean checkWorkDay(AccountPolicy accountPolicy, long start, long target) {
        if (TextUtils.isEmpty(etStartDate.getText().toString()) || TextUtils.isEmpty(etEndDate.getText().toString())) {
            return true;
        }

        // Both counts come from CacheDB for the same range. Comparing them shows whether the range
        // contains non-work days or any work days.
        int dayBetween = CacheDB.getInstance(getActivity()).getBetweenDays(start, target);
        int workDays = CacheDB.getInstance(getActivity()).getWorkDays(start, target);

        //非工作日 选择工作日补助
        if (1 == accountPolicy.getApplyState() && workDays < dayBetween) {
            // applyState 1 requires every day to be a work day. For example, 5 days between with 4
            // work days fails.
            Toast.makeText(getActivity(), "非工作日不能选择该补助", Toast.LENGTH_SHORT).show();
            return false;
            //工作日选择非工作日
        } else if (2 == accountPolicy.getApplyState() && workDays > 0) {
            // applyState 2 requires that there are no work days at all.
            Toast.makeText(getActivity(), "工作日不能选择该补助", Toast.LENGTH_SHORT).show();
            return false;
        }
        // Any other applyState, or a range that meets its rule, passes.
        return true;
    }

    /**
     * Sends a delete request for the account's id. Success returns the account to the activity
     * with start_type 4 and closes it.
     */
    private void deleteAccount() {
        l subscription = NetUtils.getInstance(getActivity())
                .getRetrofit()
                .create(AccountService.class)
                .delete(account.getAccountsId())
                .F(Schedulers.io())
                .r(a_2.b())
                .C(new NetHandleSubscriber(actionHandler, getActivity()) {

                    @Override
                    protected String getRequestString() {
                        return getString(R.string.message_deleting);
                    }

                    @Override
                    protected void onLogicError(int code, String msg, JsonElement content) {
                        // Code 2007 means the server has no such account. Message 1001 is sent to
                        // actionHandler and a not-found toast is shown; every other code gets the
                        // default handling.
                        if (code == 2007) {
                            actionHandler.sendEmptyMessage(1001);
                            Toast.makeText(getActivity(), R.string.account_not_found, Toast.LENGTH_SHORT).show();
                        } else {
                            super.onLogicError(code, msg, content);
                        }
                    }

                    @Override
                    protected void onSuccess(JsonElement jsonElement) {
                        // setResult must come before finish so the caller receives the intent. The
                        // event is posted afterwards for any other subscribers.
                        Intent intent = new Intent();
                        intent.putExtra("delivery_entity", account);
                        intent.putExtra("start_type", 4);
                        getActivity().setResult(Activity.RESULT_OK, intent);
                        getActivity().finish();
                        EventBus.getDefault().post(new AccountFinishEvent(account, 4));
                    }
                });
        subscriptions.a(subscription);
    }

    /**
     * Does the same result, finish and event steps as a successful delete, but without any network
     * request.
     */
    @Deprecated
    private void fakeDeleteAccount() {
        Intent intent = new Intent();
        intent.putExtra("delivery_entity", account);
        intent.putExtra("start_type", 4);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
        EventBus.getDefault().post(new AccountFinishEvent(account, 4));
    }

    /**
     * Returns the account with start_type 1 and posts an AccountFinishEvent with code 1, without
     * contacting the server.
     */
    private void fakeUpdateAccount() {
        Intent intent = new Intent();
        intent.putExtra("delivery_entity", account);
        intent.putExtra("start_type", 1);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
        EventBus.getDefault().post(new AccountFinishEvent(account, 1));
    }

    /**
     * Scans the cache in order and returns the first entry whose from and to codes both match
     * exactly. Returns null when the cache is null or empty, or has no match.
     */
    private CurrencyResult getCacheCurrency(String f, String t) {
        if (currencyResultCache != null && currencyResultCache.size() > 0) {
            for (CurrencyResult result : currencyResultCache) {
                if (result.getCurrencyF().equals(f) && result.getCurrencyT().equals(t)) {
                    return result;
                }
            }
        }
        return null;
    }

    /**
     * Sets cityPackageId and cityPackages from CacheDB for the account's company and account type
     * under the given department path.
     */
    private void getCityPackageQueryOfDepthPath(String depthPath) {
        //按部门查询对应账单类型的城市包
        cityPackageId = CacheDB.getInstance(getActivity())
                .queryCityPackageIdByCompanyIdAndAccountTypeAndDepthPath(account.getCompanyId(), account.getAccountsType(), depthPath);

        //按部门查询城市包列表
        cityPackages = (ArrayList<CityPackage>) CacheDB.getInstance(getActivity()).queryCityPackageByCompanyIdAndDepthPath(account.getCompanyId(), depthPath);


        //没有查到时按部门取分类城市包
        if (TextUtils.isEmpty(cityPackageId)) {
            // Falls back to CityDBHelper's category package for the path when the company lookup
            // returned an empty id. cityPackages is not refilled here.
            cityPackageId = CityDBHelper.getInstance(getActivity()).getCategoryCityPackageIdByDepthPath(depthPath);
        }
    }

    /**
     * 按补助类型显示补助承诺提示
     */
    private void infoAllowanceCommitment(int accountTypes, String name) {
        // Types 1801 and 1802 show the commitment row with text for that type; every other type
        // hides the row.
        switch (accountTypes) {
            case 1801:
                layoutAllowanceCommitment.setVisibility(View.VISIBLE);
                // name must not be null here. A name containing 包干 selects the
                // meal-and-accommodation text, and any other name selects the accommodation-only
                // text.
                if (name.contains("包干")) {
                    tvAllowanceCommitment.setText(getString(R.string.subsidy_promise_offer__meal_accommodation));
                } else {
                    tvAllowanceCommitment.setText(getString(R.string.subsidy_promise_offer_accommodation));
                }
                break;
            case 1802:
                layoutAllowanceCommitment.setVisibility(View.VISIBLE);
                tvAllowanceCommitment.setText(getString(R.string.subsidy_promise_offer_car));
                break;
            default:
                layoutAllowanceCommitment.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 初始化账单关联的出行人
     */
    private void initAccountOwner() {

        // Only the first customer in the list decides the owner; any later entries are ignored
        // here.
        Customer customer = null;
        if (!CommonUtils.INSTANCE.isListEmpty(account.getCustomerList())) {
            customer = account.getCustomerList().get(0);
        }

        // localStaff comes from the current company stored in preferences and is dereferenced in
        // most of the branches below.
        Staff localStaff = PreferenceUtils.getInstance(getActivity()).getCurrentCompany().getStaff();
        //关联的员工
        if (customer != null) {
            //关联的出行人是临时联系人
            if (customer.isException()) {
                // For a temporary contact, the traveller's name is shown, but the staff id and the
                // policy lookup both use the logged-in staff member.
                Traveller traveller = customer.getTraveller();
                etOwner.setText(traveller.getName());
                account.setStaffId(localStaff.getStaffId());
                queryStaffAccountPolicy(localStaff);

                //关联的是其他员工
            } else if (!customer.getStaffId().equals(localStaff.getStaffId())) {
                // A different employee is resolved through queryStaff using the account's own
                // staffId.
                queryStaff(account.getStaffId());


                //关联的出行人是自己
            } else {
                // The traveller is the logged-in user, so the name, the staff id and the policy
                // all come from localStaff.
                etOwner.setText(localStaff.getStaffUserName());
                account.setStaffId(localStaff.getStaffId());
                queryStaffAccountPolicy(localStaff);
            }

            //没有关联联系人
        } else {

            //直接填充出行人作为关联出行人
            if (TextUtils.isEmpty(account.getStaffId())) {
                // With no customer and no staff id, the logged-in staff member becomes the staff
                // id. AccountUtils.setCustomer also records them as the account's customer.
                account.setStaffId(localStaff.getStaffId());
                etOwner.setText(localStaff.getStaffUserName());
                AccountUtils.INSTANCE.setCustomer(account, localStaff);
                queryStaffAccountPolicy(localStaff);

                //已有关联员工
            } else {

                //关联差旅单
                if (!TextUtils.isEmpty(account.getOid()) && localStaff != null) {
                    // When oid is set, the logged-in staff member's name and policy are used even
                    // if the stored staffId belongs to someone else.
                    etOwner.setText(localStaff.getStaffUserName());
                    queryStaffAccountPolicy(localStaff);

                } else {
                    // Otherwise the stored staffId is looked up through queryStaff to fill the
                    // owner.
                    queryStaff(account.getStaffId());
                }
            }
        }
    }
}
