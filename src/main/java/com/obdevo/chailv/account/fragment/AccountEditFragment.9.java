/*
 * Edits one expense account record inside a photo-taking fragment. initView reads the record and
 * its options from the fragment arguments, fills in missing converted currency fields, and then
 * builds the screen. The pay account picker lists company pay accounts from a per-company
 * preference cache, or from the network when that cache is empty, keeping only entries that are
 * both enabled and selectable; the chosen entry's package id and account number are written into
 * the shared account. trafficNoValidate may ask a remote service to check the traffic number, and
 * it reaches saveOrUpdateAccount only when that service answers rc 0. updateAccount uploads new
 * local photos as multipart parts together with the account JSON, then hands the server's copy
 * back to the calling activity and posts an event.
 */
package com.obdevo.chailv.account.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.ListPopupWindow;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.obdevo.chailv.R;
import com.obdevo.chailv.account.AccountService;
import com.obdevo.chailv.account.BackPressedHandler;
import com.obdevo.chailv.account.adapter.PayAccountAdapter;
import com.obdevo.chailv.account.entity.Account;
import com.obdevo.chailv.account.entity.PayAccount;
import com.obdevo.chailv.account.entity.TrafficNoInfo;
import com.obdevo.chailv.account.event.AccountFinishEvent;
import com.obdevo.chailv.applyFor.entity.Traveller;
import com.obdevo.chailv.company.entity.BusinessPurposes;
import com.obdevo.chailv.net.NetUtils;
import com.obdevo.chailv.net.subscriber.CommonSubscriber;
import com.obdevo.chailv.net.subscriber.NetHandleSubscriber;
import com.obdevo.chailv.photo.TakePhotoFragment2;
import com.obdevo.chailv.reimburse.entity.FileRepertory;
import com.obdevo.chailv.utils.CommonUtils;
import com.obdevo.chailv.utils.ImageUtil;
import com.obdevo.chailv.utils.PreferenceUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * rootView, actionHandler, gson and subscriptions used below come from TakePhotoFragment2; every
 * network Subscription made here is added to subscriptions.
 */
public class AccountEditFragment extends TakePhotoFragment2 implements View.OnTouchListener, BackPressedHandler {
    /**
     * The record being edited; pay account picks write into it, and updateAccount replaces it with
     * the server's returned copy.
     */
    private Account account;
    private TextInputLayout tilPayAccount, tilTravelInformation;
    private EditText etPayAccount;

    /**
     * Photos attached to the account; entries flagged as local files are uploaded as parts, and
     * the rest are kept in the account's own list.
     */
    private ArrayList<FileRepertory> fileRepertories = new ArrayList<>();

    /**
     * Taken from the start_type argument, defaulting to 0; a value of 2 turns inEdit off.
     */
    private int action;

    private boolean inEdit;
    private ArrayList<Traveller> travellers = null;
    private int reimburseType;
    private BusinessPurposes businessPurpose;

    /**
     * A fresh instance is made in initView on every view creation.
     */
    private TrafficNoInfo trafficNoInfo;

    /**
     * Rebuilt on each call to showPayAccountWindow, so listeners always refer to the current
     * adapter.
     */
    private ListPopupWindow payAccountWindow;

    /**
     * Opens a pay account list anchored under etPayAccount; with an empty cache the window only
     * appears after the network answer arrives.
     */
    private void showPayAccountWindow() {

        // Cache is keyed by the account's company id, so accounts of one company are never offered
        // for another.
        ArrayList<PayAccount> payAccounts = PreferenceUtils.getInstance(getActivity()).getPayAccount(account.getCompanyId());
        if (CommonUtils.INSTANCE.isListEmpty(payAccounts)) {
            // Cache miss: fetch the list, and on success show it and store it, so the next call
            // takes the cached branch.
            Subscription subscription = NetUtils.getInstance(getActivity()).getPayAccount(account.getCompanyId(),
                    new NetHandleSubscriber(actionHandler, getActivity()) {
                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            // After a transport error the field is disabled, so the picker cannot
                            // be reopened from it.
                            etPayAccount.setEnabled(false);
                        }

                        @Override
                        protected void onLogicError(int errorNo, String errorInfo, JsonElement data) {
                            // Codes 1001 and 2007 both send message 1001 to actionHandler but show
                            // different toasts; any other code gets the base subscriber's
                            // handling.
                            switch (errorNo) {
                                case 1001:
                                    actionHandler.sendEmptyMessage(1001);
                                    Toast.makeText(getActivity(), R.string.no_permission_search_comany_account, Toast.LENGTH_SHORT).show();
                                    break;
                                case 2007:
                                    actionHandler.sendEmptyMessage(1001);
                                    Toast.makeText(getActivity(), R.string.no_available_company_pay_account, Toast.LENGTH_SHORT).show();
                                    break;
                                default:
                                    super.onLogicError(errorNo, errorInfo, data);
                                    break;
                            }
                        }


                        @Override
                        protected void onSuccess(JsonElement data) {
                            //获取数据成功
                            ArrayList<PayAccount> payAccounts = gson.fromJson(data, new TypeToken<ArrayList<PayAccount>>() {
                            }.getType());
                            // Removing through the iterator avoids a
                            // ConcurrentModificationException; e.g. three accounts with one
                            // disabled leave two rows.
                            Iterator<PayAccount> iterator = payAccounts.iterator();
                            while (iterator.hasNext()) {
                                PayAccount account = iterator.next();
                                if (!account.isEnable() || !account.isSelectable()) {
                                    iterator.remove();
                                }
                            }
                            payAccountWindow = new ListPopupWindow(getActivity());
                            final PayAccountAdapter adapter = new PayAccountAdapter(getActivity(), payAccounts);
                            // The negative offset lifts the window by the small layout dimension
                            // so it overlaps its anchor.
                            payAccountWindow.setVerticalOffset(-getResources().getDimensionPixelOffset(R.dimen.common_layout_size_small));
                            payAccountWindow.setBackgroundDrawable(ResourcesCompat.getDrawable(getResources(),
                                    R.drawable.selector_login, null));
                            payAccountWindow.setAdapter(adapter);
                            payAccountWindow.setAnchorView(etPayAccount);
                            // Only this network branch sets the dismiss listener: a single space
                            // as error marks the field invalid while it is empty, and an empty
                            // string clears the mark.
                            payAccountWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                @Override
                                public void onDismiss() {
                                    if (TextUtils.isEmpty(etPayAccount.getText())) {
                                        tilPayAccount.setError(" ");
                                    } else {
                                        tilPayAccount.setError("");
                                    }
                                }
                            });
                            payAccountWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    // The selection writes package id and account number into the
                                    // account and shows the name; the window closes afterwards.
                                    PayAccount payAccount = adapter.getItem(position);
                                    account.setPackageId(payAccount.getPackageId());
                                    account.setCorpAccountsNum(payAccount.getAccount());
                                    etPayAccount.setText(payAccount.getName());
                                    payAccountWindow.dismiss();
                                }
                            });
                            payAccountWindow.show();
                            // The list saved here is already filtered, so the cache holds only
                            // enabled, selectable entries.
                            PreferenceUtils.getInstance(getActivity()).setPayAccount(account.getCompanyId(), payAccounts);
                        }
                    });
            subscriptions.add(subscription);
        } else {
            // Cached branch: the same filter runs on the list returned from preferences before it
            // is shown.
            payAccountWindow = new ListPopupWindow(getActivity());
            Iterator<PayAccount> iterator = payAccounts.iterator();
            while (iterator.hasNext()) {
                PayAccount account = iterator.next();
                if (!account.isEnable() || !account.isSelectable()) {
                    iterator.remove();
                }
            }
            final PayAccountAdapter adapter = new PayAccountAdapter(getActivity(), payAccounts);
            payAccountWindow.setVerticalOffset(-getResources().getDimensionPixelOffset(R.dimen.common_layout_size_small));
            payAccountWindow.setBackgroundDrawable(ResourcesCompat.getDrawable(getResources(),
                    R.drawable.selector_login, null));
            payAccountWindow.setAdapter(adapter);
            payAccountWindow.setAnchorView(etPayAccount);
            payAccountWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    PayAccount payAccount = adapter.getItem(position);
                    // A disabled entry only shows a toast and leaves the account unchanged; the
                    // window is dismissed in both cases.
                    if (payAccount.isEnable()) {
                        account.setPackageId(payAccount.getPackageId());
                        account.setCorpAccountsNum(payAccount.getAccount());
                        etPayAccount.setText(payAccount.getName());
                    } else {
                        Toast.makeText(getActivity(), R.string.user_account_disable, Toast.LENGTH_SHORT).show();
                    }
                    payAccountWindow.dismiss();
                }
            });
            payAccountWindow.show();
        }
    }

    /**
     * Gate before saving: a remote check runs only when the travel information field is visible,
     * the account type is 11 and the account is not a corporate one; otherwise it saves at once.
     */
    private void trafficNoValidate(TrafficNoInfo trafficNoInfo) {
        // traffic number is only checked remotely for visible, non-corporate accounts of type 11
        if (tilTravelInformation.getVisibility() == View.VISIBLE && account.getAccountsType() == 11
                && !account.isCorpAccounts()) {
            // The request runs on the io scheduler and its result is delivered on the main thread,
            // where toasts and the save can touch views.
            Subscription subscription = NetUtils.getInstance(getActivity()).getPlatformRetrofit().create(AccountService.class).trafficnoValidate(trafficNoInfo)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CommonSubscriber(getActivity(), actionHandler) {
                        @Override
                        protected void onSuccess(JsonObject data) {
                            System.out.println("返回的数据是：：" + data);
                            // rc 1 shows the server's msg and stops; rc 0 saves; a missing field
                            // or any other rc does nothing, leaving the user on the screen.
                            if (data.has("rc") && data.has("msg")) {
                                if (data.get("rc").getAsInt() == 1) {
                                    Toast.makeText(getActivity(), data.get("msg").getAsString(), Toast.LENGTH_SHORT).show();

                                } else if (data.get("rc").getAsInt() == 0) {
                                    saveOrUpdateAccount();
                                }
                            }
                        }
                    });
            subscriptions.add(subscription);
        } else {
            saveOrUpdateAccount();
        }
    }

    /**
     * Sends the edited account and its new photos in one multipart request, then closes the
     * activity with the server's copy as result.
     */
    private void updateAccount() {
        List<MultipartBody.Part> parts = new ArrayList<>();
        ArrayList<FileRepertory> fileRepertories1 = new ArrayList<>();
        // Splits the photos: two local and one remote entry give two upload parts and an account
        // list holding one entry.
        for (FileRepertory fileRepertory : fileRepertories) {
            if (fileRepertory.isLocalFile()) {
                File file = new File(fileRepertory.getUrl());
                // The file is passed through ImageUtil.compressBmpToFile with 500 and 500 before
                // the request body reads it from the same path.
                ImageUtil.compressBmpToFile(file, 500, 500);
                RequestBody requestBody = RequestBody.create(MediaType.parse("image/jpeg"), file);
                // Every local photo goes under the same form field name, files.
                parts.add(MultipartBody.Part.createFormData("files", file.getName(), requestBody));
            } else {
                fileRepertories1.add(fileRepertory);
            }
        }
        // The account keeps only already-stored entries, since local photos travel as parts
        // instead.
        account.setFileRepertories(fileRepertories1);
        JSONObject jsonParams = new JSONObject();
        // The account is serialized with fastjson and wrapped under the key account as the JSON
        // part of the request.
        jsonParams.put("account", JSON.toJSON(account));
        Subscription subscription = NetUtils.getInstance(getActivity()).getRetrofit().create(AccountService.class)
                .update(account.getAccountsId(), parts, jsonParams)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetHandleSubscriber(actionHandler, getActivity()) {

                    @Override
                    protected String getRequestString() {
                        return getString(R.string.message_updating);
                    }

                    @Override
                    protected void onLogicError(int errorNo, String errorInfo, JsonElement data) {
                        switch (errorNo) {
                            case 2007:
                                actionHandler.sendEmptyMessage(1001);
                                Toast.makeText(getActivity(), R.string.account_not_found, Toast.LENGTH_SHORT).show();
                                break;
                            default:
                                super.onLogicError(errorNo, errorInfo, data);
                                break;
                        }
                    }

                    @Override
                    protected void onSuccess(final JsonElement data) {
                        // The server's copy replaces the local one, so the result and the event
                        // carry what was stored.
                        account = gson.fromJson(data, Account.class);

                        Intent intent = new Intent();
                        // The caller receives the updated record with start_type 1 under the same
                        // extra keys used for input.
                        intent.putExtra("delivery_entity", account);
                        intent.putExtra("start_type", 1);
                        getActivity().setResult(Activity.RESULT_OK, intent);

                        // The activity is finished before the AccountFinishEvent with flag 1 is
                        // posted.
                        getActivity().finish();
                        EventBus.getDefault().post(new AccountFinishEvent(account, 1));
                    }
                });
        subscriptions.add(subscription);
    }

    @Override
    protected void initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reads all arguments before building the UI, because the init calls below depend on
        // account and the flags.
        rootView = inflater.inflate(R.layout.fragment_account_edit, container, false);
        setHasOptionsMenu(true);
        Bundle arguments = getArguments();
        action = arguments.getInt("start_type", 0);
        travellers = (ArrayList<Traveller>) arguments.getSerializable("not_simple_data");
        businessPurpose = (BusinessPurposes) arguments.getSerializable("businessPurpose");
        account = (Account) arguments.getSerializable("delivery_entity");
        // For example, start_type 2 gives inEdit false, while a missing start_type (0) or 1 gives
        // true.
        inEdit = action != 2;
        // fall back to the original currency and amount when the converted ones are missing
        if (TextUtils.isEmpty(account.getCurrency2()) || TextUtils.isEmpty(account.getCurrency3())) {
            // Both converted pairs are overwritten even if only one was empty; e.g. a record in
            // one currency for 100 ends with that currency and 100 in slots 2 and 3.
            account.setCurrency2(account.getCurrency());
            account.setAccountsSumMoney2(account.getAccountsSumMoney());
            account.setCurrency3(account.getCurrency());
            account.setAccountsSumMoney3(account.getAccountsSumMoney());
        }
        // Bundle.getInt yields 0 when REIMBURSE_TYPE is absent.
        reimburseType = arguments.getInt("REIMBURSE_TYPE");
        trafficNoInfo = new TrafficNoInfo();
        // The init steps run in this fixed order, after the account fields and trafficNoInfo are
        // set.
        initTrainSeatData();
        initUi();
        initUiVisiblityByAccount();
        initData();
        initUiAction();
    }

}
