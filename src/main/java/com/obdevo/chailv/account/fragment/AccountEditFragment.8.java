/*
 * Edits a single expense account inside a photo-capable fragment: it looks up the spending policy
 * for the account's type, owner and city package, fills the currency and allowance fields, and
 * lets the user pick the entry date. queryStaff loads the owner from the network and then calls
 * queryStaffAccountPolicy, which picks either an allowance policy list or a single policy. On
 * save, saveOrUpdateAccount chooses by action, account id and reimburseType between uploading a
 * new account with its attachments, returning the local object, fakeUpdateAccount and
 * updateAccount. The fields account, owner, accountPolicy, allowancePolicies and the view
 * references are shared by all of these methods, so the views must be bound before any query runs.
 */
package com.obdevo.chailv.account.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.bigkoo.pickerview.d.g_2;
import com.bigkoo.pickerview.view.b_2;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.obdevo.chailv.R;
import com.obdevo.chailv.account.AccountService;
import com.obdevo.chailv.account.BackPressedHandler;
import com.obdevo.chailv.account.activity.AccountCalculatorActivityReplace;
import com.obdevo.chailv.account.adapter.ExceedReasonAdapter;
import com.obdevo.chailv.account.entity.Account;
import com.obdevo.chailv.account.event.AccountFinishEvent;
import com.obdevo.chailv.company.entity.ExchangeRate;
import com.obdevo.chailv.company.policy.AccountPolicy;
import com.obdevo.chailv.db.CacheDB;
import com.obdevo.chailv.net.NetUtils;
import com.obdevo.chailv.net.subscriber.NetHandleSubscriber;
import com.obdevo.chailv.photo.TakePhotoFragment2;
import com.obdevo.chailv.reimburse.entity.FileRepertory;
import com.obdevo.chailv.staff.StaffService;
import com.obdevo.chailv.staff.entity.Staff;
import com.obdevo.chailv.utils.AccountUtils;
import com.obdevo.chailv.utils.CommonUtils;
import com.obdevo.chailv.utils.CurrencyUtils;
import com.obdevo.chailv.utils.DateUtils;
import com.obdevo.chailv.utils.ImageUtil;
import com.obdevo.chailv.utils.PreferenceUtils;
import com.obdevo.chailv.view.MoneyEditText;

import e.a.a.e_2;

import i.l;
import i.m.b.a_2;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

import rx.schedulers.Schedulers;

/**
 * Also serves as the screen's touch listener and back-press handler; the network calls report
 * through actionHandler and register their results in subscriptions.
 */
public class AccountEditFragment extends TakePhotoFragment2 implements View.OnTouchListener, BackPressedHandler {

    /**
     * Attachments of the account; in saveAccount, entries with isLocalFile() are uploaded as
     * multipart parts and the rest stay on the account as already-stored files.
     */
    private ArrayList<FileRepertory> fileRepertories = new ArrayList<>();
    /**
     * 账目详情
     */
    private Account account;
    /**
     * 额度标准
     */
    private AccountPolicy accountPolicy;
    /**
     * Staff the account belongs to; when null, an empty string is passed as the reimburse policy
     * id in every policy query.
     */
    private Staff owner;

    /**
     * 日期控件
     */
    private b_2 timeDateDialog;

    /**
     * 当前可选的额度标准
     */
    private ArrayList<AccountPolicy> allowancePolicies;

    /**
     * 是否可以编辑
     */
    private boolean inEdit;

    /**
     * 动作
     * 0，或 1 且账目id为空时保存账目
     * -1 时走 fakeUpdateAccount
     */
    private int action;

    /**
     * 输入框
     */
    private EditText etOwner, etAllowanceType, etCurrency, etCurrency2, etCurrency3, etOil, etDate, etMoney2, etEndDate;
    /**
     * Main amount input; getMoney() supplies the sum stored by resetAccountData and the base
     * amount converted in setCurrency.
     */
    private MoneyEditText moneyEditText;
    private ExceedReasonAdapter exceedReasonAdapter;

    private TextInputLayout tilDate, tilEndDate, tilStartDate, tilCity, tilHotelCity;
    private TextInputLayout tilAllowanceName, tilArrive, tilCompanyCar, tilDept, tilExceed, tilHotelName, tilMile,
            tilOil, tilPay, tilReason, tilRemark, tilRoad, tilSeats, tilTravelType;

    /**
     * When nonzero and the account is neither new nor unsaved, saveOrUpdateAccount hands the
     * account straight back to the caller without any request.
     */
    private int reimburseType;
    private boolean hasMultiCurrency = false;

    /**
     * Passed as the third filter to both cache policy queries, together with the account type and
     * the owner's policy id.
     */
    private String cityPackageId;


    /**
     * 根据账目类型，查询额度标准
     */
    private void queryAccountPolicy() {
        // Takes the first cached policy matching type, owner policy and city package; its currency
        // becomes the target of changeCurrency, otherwise the account's own currency is used for
        // both arguments.
        CacheDB cacheDB = CacheDB.getInstance(getActivity());

        ArrayList<AccountPolicy> policies = cacheDB.queryAccountPolicies(account.getAccountsType(),
                owner == null ? "" : owner.getReimbursePolicyId(), cityPackageId);
        if (!CommonUtils.INSTANCE.isListEmpty(policies)) {
            accountPolicy = policies.get(0);
            changeCurrency(account.getCurrency(), accountPolicy.getCurrency());
        } else {
            accountPolicy = null;
            changeCurrency(account.getCurrency(), account.getCurrency());
        }
    }

    /**
     * Replaces accountPolicy by id and shows it as "name value currency"; a missing id clears
     * accountPolicy but leaves the allowance text as it was.
     */
    private void queryAccountPolicyById(String accountsPolicyId) {
        CacheDB cacheDB = CacheDB.getInstance(getActivity());
        AccountPolicy policy = cacheDB.queryAccountPolicy(accountsPolicyId);
        if(policy != null) {
            accountPolicy = policy;
            etAllowanceType.setText(accountPolicy.getDisplayName() + " " + accountPolicy.getValue() + " " + accountPolicy.getCurrency());
        } else {
            accountPolicy = null;
        }
    }

    /**
     * Only the empty case is handled here: it clears the policy and text, keeps the account
     * currency and re-enables manual amount entry, while a non-empty list is left for the caller
     * to match.
     */
    private void queryAllowanceAccountPolicies() {
        CacheDB cacheDB = CacheDB.getInstance(getActivity());
        allowancePolicies = cacheDB.queryAccountPolicies(account.getAccountsType(),
                owner == null ? "" : owner.getReimbursePolicyId(), cityPackageId, true);
        if (CommonUtils.INSTANCE.isListEmpty(allowancePolicies)) {
            accountPolicy = null;
            etAllowanceType.setText("");
            changeCurrency(account.getCurrency(), account.getCurrency());
            moneyEditText.setEnabled(true);
        }
    }

    /**
     * Builds a request body of the form {"select":[staffId]} and asks for that staff in the
     * current company.
     */
    private void queryStaff(String staffId) {
        JsonObject jsonObject = new JsonObject();

        JsonArray select = new JsonArray();
        select.add(staffId);

        jsonObject.add("select", select);

        l subscription = NetUtils.getInstance(getActivity()).getRetrofit()
                .create(StaffService.class)
                .getStaffs(PreferenceUtils.getInstance(getActivity()).getCurrentCompanyId(), jsonObject)
                .F(Schedulers.io())
                .r(a_2.b())
                .C(new NetHandleSubscriber(actionHandler, getActivity()) {

                    @Override
                    protected void onSuccess(JsonElement response) {
                        ArrayList<Staff> staffs = gson.fromJson(response,
                                new TypeToken<ArrayList<Staff>>() {
                                }.getType());
                        // The first returned staff supplies the displayed owner name and then
                        // drives the policy lookup for that owner.
                        etOwner.setText(staffs.get(0).getStaffUserName());
                        queryStaffAccountPolicy(staffs.get(0));
                    }
                });

        subscriptions.a(subscription);
    }

    /**
     * Returns early when the same staff is already the owner, so repeated loads neither re-query
     * the cache nor drop the current policy choice.
     */
    private void queryStaffAccountPolicy(Staff staff) {
        if (owner != null && owner.equals(staff))
            return;
        owner = staff;
        if (AccountUtils.INSTANCE.isAllowance(account.getAccountsType())) {
            queryAllowanceAccountPolicies();
            //只有当前类型和前面的一致，才赋值来显示
            accountPolicy = null;
            if (!CommonUtils.INSTANCE.isListEmpty(allowancePolicies)) {
                for (AccountPolicy policy : allowancePolicies) {
                    if (policy.getAccountsPolicyId().equals(account.getAccountPolicyId())) {
                        accountPolicy = policy;
                        break;
                    }
                }
                if(accountPolicy != null) {
                    etAllowanceType.setText(accountPolicy.getDisplayName() + " " + accountPolicy.getValue() + " " + accountPolicy.getCurrency());
                }
            } else {
                etAllowanceType.setText("");
            }
        } else
            queryAccountPolicy();
    }

    /**
     * Only acts when action is 0; it clears the account's id, amount, currencies, exchange rates,
     * policy and the fields whose input layouts are currently visible, so hidden fields keep their
     * values.
     */
    private void resetAccountData() {
        if (action == 0) {
            if (!TextUtils.isEmpty(account.getAccountsId()))
                account.setAccountsId("");
            ((AccountCalculatorActivityReplace) getActivity()).moneyEditText.setText("0");
            account.setAccountsSumMoney(moneyEditText.getMoney());

            if (tilRemark.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(account.getAccountsRemarks()))
                account.setAccountsRemarks("");
            if (tilRoad.getVisibility() == View.VISIBLE && account.getRoadMoney() > 0)
                account.setRoadMoney(Double.valueOf("0"));
            if (tilTravelType.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(account.getAuditInfo()))
                account.setAuditInfo("");
            if (tilReason.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(account.getAccountsDescription()))
                account.setAccountsDescription("");
            if (tilAllowanceName.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(account.getAccountsDescription()))
                account.setAccountsDescription("");
            if (tilArrive.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(account.getAccountsEndData())) {
                account.setAccountsEndData("");
                // The city is cleared together with the arrival data except for account type 22,
                // which keeps it.
                if (account.getAccountsType() != 22)
                    account.setCity("");
            }
            if (!TextUtils.isEmpty(account.getCurrency()))
                account.setCurrency("");
            if (tilCompanyCar.getVisibility() == View.VISIBLE) {
                if (!TextUtils.isEmpty(account.getAuditInfo()))
                    account.setAuditInfo("");
            }
            if (tilDate.getVisibility() == View.VISIBLE) {
                if (account.getAccountDate() != null && !TextUtils.isEmpty(account.getAccountDate()))
                    if (DateUtils.getLongTime(account.getAccountDate()) > 0L) {
                        account.setAccountDate("");
                    }
            }
            if (tilDept.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(account.getAccountsStartData()))
                account.setAccountsStartData("");
            if (tilCity.getVisibility() == View.VISIBLE && (!TextUtils.isEmpty(account.getCity()) || !TextUtils.isEmpty(account.getDepthPath())))
                account.setCity("");
            //酒店
            if (tilHotelCity.getVisibility() == View.VISIBLE && (!TextUtils.isEmpty(account.getCity()) || !TextUtils.isEmpty(account.getDepthPath())))
                account.setCity("");
            // For allowance types the start field stands for the account date too, so the account
            // date is cleared along with the start date.
            if (tilStartDate.getVisibility() == View.VISIBLE) {
                if (!TextUtils.isEmpty(account.getAccountsStartData()))
                    account.setAccountsStartData("");
                if (AccountUtils.INSTANCE.isAllowance(account.getAccountsType()))
                    //如果是补贴项，对于日期也要做清理
                    account.setAccountDate("");
            }
            if (tilEndDate.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(etEndDate.getText())) {
                account.setAccountsEndData("");
                // Account type 16 also clears its account date whenever the end date field is
                // visible and filled in.
                if (account.getAccountsType() == 16) {
                    account.setAccountDate("");
                }
            }
            if (tilMile.getVisibility() == View.VISIBLE && account.getAccountsKilometres() > 0)
                account.setAccountsKilometres(0.0);
            if (tilOil.getVisibility() == View.VISIBLE && account.getAccountsMoney() > 0)
                account.setAccountsMoney(Double.valueOf(etOil.getText().toString()));
            if (tilHotelName.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(account.getAccountsDescription()))
                    account.setAccountsDescription("");
            if (hasMultiCurrency) {
                account.setCurrency2("");
                account.setCurrency3("");
                account.setAccountsSumMoney2(0d);
                account.setExchangeRate(0d);
                account.setExchangeRate2(0d);
                account.setAccountsSumMoney3(0d);
            } else {
                account.setCurrency2("");
                account.setAccountsSumMoney2(0d);
                account.setExchangeRate(0d);

                account.setCurrency3("");
                account.setAccountsSumMoney3(0d);
                account.setExchangeRate2(0d);
            }
            // An allowance policy also resets the account type to 0, and any attached policy id is
            // removed so the next entry starts without one.
            if (accountPolicy != null) {
                //如果是补贴，修改本对象的accountType
                if (AccountUtils.INSTANCE.isAllowance(accountPolicy.getAccountsType()))
                    account.setAccountsType(0);
                account.setAccountPolicyId("");
            }
            if (tilExceed.getVisibility() == View.VISIBLE && exceedReasonAdapter != null) {
                account.setExceedReasonId(null);
            }
            if (tilPay.getVisibility() == View.VISIBLE) {
                account.setCorpAccounts(false);
                account.setCorpAccountsNum("");
            }
            if (tilSeats.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(account.getAuditInfo())) {
                account.setAuditInfo("");
            }
        }
    }

    /**
     * Sends a new account as a multipart request: local images are compressed with the arguments
     * 500 and 500 and added as image/jpeg "files" parts, and the account itself goes as JSON under
     * the "account" key.
     */
    private void saveAccount() {
        System.out.println("saveAccount()....");
        //更新fileRepertories
        List<MultipartBody.Part> bodies = new ArrayList<>();
        ArrayList<FileRepertory> frs = new ArrayList<>();
        for (FileRepertory fileRepertory : fileRepertories) {
            if (fileRepertory.isLocalFile()) {
                File file = new File(fileRepertory.getUrl());
                ImageUtil.compressBmpToFile(file, 500, 500);
                RequestBody body = RequestBody.create(MediaType.parse("image/jpeg"), file);
                bodies.add(MultipartBody.Part.createFormData("files", file.getName(), body));
            } else
                frs.add(fileRepertory);
        }
        // Only remote attachments stay in the account's list at this point, which keeps the local
        // paths out of the JSON sent with the uploaded files.
        account.setFileRepertories(frs);
        e_2 map = new e_2();
        map.put("account", e.a.a.a_2.toJSON(account));

        l subscription = NetUtils.getInstance(getActivity()).getRetrofit()
                .create(AccountService.class)
                .save(bodies, map)
                .F(Schedulers.io())
                .r(a_2.b())
                .C(new NetHandleSubscriber(actionHandler, getActivity()) {

                    @Override
                    protected String getRequestString() {
                        return getString(R.string.message_saving);
                    }

                    @Override
                    protected void onLogicError(int errorCode, String errorMessage, JsonElement response) {
                        // Error code 2007 sends message 1001 to actionHandler and shows the
                        // not-found toast; every other logic error falls back to the default
                        // handling.
                        if (errorCode == 2007) {
                            actionHandler.sendEmptyMessage(1001);
                            Toast.makeText(getActivity(), R.string.account_not_found, Toast.LENGTH_SHORT).show();
                        } else {
                            super.onLogicError(errorCode, errorMessage, response);
                        }
                    }

                    @Override
                    protected void onSuccess(JsonElement response) {
                        // The server's reply replaces the local account before it is returned, so
                        // the caller receives the saved copy; the activity is finished first and
                        // then an AccountFinishEvent with 0 is posted.
                        account = gson.fromJson(response, Account.class);
                        Intent intent = new Intent();
                        intent.putExtra("delivery_entity", account);
                        intent.putExtra("start_type", 0);
                        getActivity().setResult(Activity.RESULT_OK, intent);

                        getActivity().finish();

                        EventBus.getDefault().post(new AccountFinishEvent(account, 0));

                    }
                });

        subscriptions.a(subscription);

    }


    /**
     * 保存账目并直接退出
     */
    private void saveOrUpdateAccount() {
        System.out.println("saveOrUpdateAccount()....");
        // For example, action 0 always saves; action 1 with an empty id saves; action 1 with an id
        // and reimburseType 0 reaches updateAccount; action -1 with reimburseType 0 reaches
        // fakeUpdateAccount.
        if (action == 0 || (action == 1 && TextUtils.isEmpty(account.getAccountsId()))) {
            saveAccount();
        } else {
            // The account is returned as it stands, without a request, and the event is posted
            // with 1 instead of the 0 used after a save.
            if (reimburseType != 0 && account != null) {
                //直接返回账目
                System.out.println("heheh....");
                Intent intent = new Intent();
                intent.putExtra("delivery_entity", account);
                intent.putExtra("start_type", 0);
                getActivity().setResult(Activity.RESULT_OK, intent);

                getActivity().finish();
                EventBus.getDefault().post(new AccountFinishEvent(account, 1));
            } else if (action == -1) {
                System.out.println("88dddd....");
                fakeUpdateAccount();
            } else {
                //发给Server更新
                System.out.println("23ddd....");
                updateAccount();
            }
        }
    }

    /**
     * The six flags start with the first three enabled; traffic accounts enable the next two as
     * well, and the same traffic check decides how the chosen date is shown.
     */
    private void selectAccountDate() {
        boolean[] type = new boolean[]{true, true, true, false, false, false};

        if (AccountUtils.INSTANCE.isTraffic(account.getAccountsType()))
            type = new boolean[]{true, true, true, true, true, false};

        com.bigkoo.pickerview.b.b_2 builder = new com.bigkoo.pickerview.b.b_2(getActivity(), new g_2() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Traffic accounts display the long date form, others the common form, but both
                // store the long form on the account.
                if (AccountUtils.INSTANCE.isTraffic(account.getAccountsType())) {
                    etDate.setText(DateUtils.getLongDate(date.getTime()));
                    account.setAccountDate(DateUtils.getLongDate(date.getTime()));
                } else {
                    etDate.setText(DateUtils.getCommonDate(date.getTime()));
                    account.setAccountDate(DateUtils.getLongDate(date.getTime()));
                }
            }
        });

        builder.f(type);
        builder.c(true);
        builder.d(5);
        builder.e(2f);
        builder.b(true);

        timeDateDialog = builder.a();
        timeDateDialog.w();
        // The picker's dialog is fetched so its window can be placed at the bottom with full
        // width, the slide animation and a 0.3 dim.
        Dialog mDialog = timeDateDialog.j();
        if (timeDateDialog != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);
            params.leftMargin = 0;
            params.rightMargin = 0;
            timeDateDialog.k().setLayoutParams(params);
            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
                dialogWindow.setDimAmount(0.3f);
            }
        }
    }

    /**
     * Sets the first currency and the parsed rate, then the second currency with the company's
     * rate for it, and the third currency from the company default.
     */
    private void setCurrency(String rate, String currency, String currency2) {
        account.setCurrency(currency);
        double exchangeRate = AccountUtils.INSTANCE.parseFormatMoney(rate);
        account.setExchangeRate(exchangeRate);


        account.setCurrency2(currency2);
        ExchangeRate companyCurrency = PreferenceUtils.getInstance(getActivity()).getCompanyExchangeRate(currency2, account.getCompanyId());
        ExchangeRate exchangeRate2 = PreferenceUtils.getInstance(getActivity()).getDefaultCompanyExchangeRate(account.getCompanyId());
        if (exchangeRate2 != null) {
            account.setCurrency3(exchangeRate2.getCurrency());
        } else {
            // Without a company default, the third currency falls back to the account's first
            // currency.
            account.setCurrency3(account.getCurrency());
        }
        // A second currency unknown to the company gets an exchange rate of 1.0.
        if (companyCurrency != null)
            account.setExchangeRate2(companyCurrency.getRate());
        else
            account.setExchangeRate2(1.0);
        etCurrency2.setText(currency2);
        // The second amount can be edited only in edit mode and when the first and second
        // currencies differ; with equal currencies the converted amount is read-only.
        etMoney2.setEnabled(!account.getCurrency().equals(account.getCurrency2()) && inEdit);
        etCurrency3.setText(account.getCurrency3());

        etCurrency.setText(currency);
        // The second amount is worked out from the parsed rate and the current main amount through
        // CurrencyUtils.multiply and is written into etMoney2.
        double sumMoney2 = CurrencyUtils.multiply(exchangeRate, moneyEditText.getMoney());
        etMoney2.setText(String.valueOf(sumMoney2));

        // Run last so the allowance amount is counted from the currency and rate values set above.
        autoCountAllowanceMoney();
    }

}
