/*
 * Offers a small drop-down menu over an account list with two actions. The account action
 * broadcasts an "sms_tag" intent and closes the host activity. The create-expense action is for a
 * logged-in user with a network connection. It fetches the companies the user has joined, using an
 * HTTP client that keeps cookies in preferences. A loading dialog shows while the request runs,
 * dismissing that dialog cancels the request, and dealResult then opens the company chooser, opens
 * a blank expense form, or reports failure, depending on the response code.
 */
package com.obdevo.chailv.account.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obdevo.chailv.R;
import com.obdevo.chailv.company.entity.Company;
import com.obdevo.chailv.expense.create.ChoiceCompany;
import com.obdevo.chailv.expense.create.CreateExpense;
import com.obdevo.chailv.expense.entity.Expense;
import com.obdevo.chailv.user.User;
import com.obdevo.chailv.utils.SPManager;
import com.obdevo.chailv.utils.ToastUtils;
import com.obdevo.chailv.utils.phone.PhoneNetUtils;
import com.obdevo.chailv.view.DialogProgress;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.PreferencesCookieStore;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountListMorePopWindow extends PopupWindow implements View.OnClickListener {

    /**
     * Host activity; used as the context for inflation, intents and toasts, and finished by the
     * account action.
     */
    private Activity context;
    private Gson gson;
    /**
     * Read once at construction; a null user or an empty user id blocks the create-expense
     * request.
     */
    private User user;

    private HttpUtils httpUtils;
    /**
     * Handle of the latest request, kept so a dismissal of the loading dialog can cancel it; null
     * until the first request is sent.
     */
    private HttpHandler<String> httpHandler;
    private Dialog dialogLoading;

    @SuppressLint("InflateParams")
    public AccountListMorePopWindow(Activity context) {
        super(context);
        this.context = context;
        user = new SPManager(context).getUserInfo();
        this.gson = new Gson();
        // Client with a timeout of 20000 ms; cookies are kept in shared preferences so cookies
        // stored by earlier responses are sent again.
        this.httpUtils = new HttpUtils(20000);
        httpUtils.configCookieStore(new PreferencesCookieStore(context));
        try {
            // The user agent carries the app's version name; if the package lookup fails the
            // client keeps its default agent.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            httpUtils.configUserAgent("Android Client/" + packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        dialogLoading = new DialogProgress(context, context.getResources().getString(R.string.deal_data));
        // Ties the loading dialog to the request: any dismissal of the dialog cancels httpHandler.
        dialogLoading.setOnDismissListener(new DialogCancelListener());
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mMenuView = inflater.inflate(R.layout.account_list_more_popup_layout, null);
        this.setContentView(mMenuView);
        this.setWidth(LayoutParams.WRAP_CONTENT);
        this.setHeight(LayoutParams.WRAP_CONTENT);
        // Focusable with a background drawable set, so back and touches outside close the popup.
        this.setFocusable(true);
        this.setAnimationStyle(android.R.style.Animation_Dialog);
        this.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_more));
        Button btn_create_expense = (Button) mMenuView.findViewById(R.id.btn_create_expense);
        // The create-expense button starts hidden, though its listener is still attached, so both
        // buttons route to onClick.
        btn_create_expense.setVisibility(View.GONE);
        Button btn_account = (Button) mMenuView.findViewById(R.id.btn_account);
        btn_create_expense.setOnClickListener(this);
        btn_account.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_account:
                MobclickAgent.onEvent(context, "account_list_add_account");
                Intent intent = new Intent();
                // Only signals through the "sms_tag" action broadcast; nothing is awaited before
                // the host activity finishes and the popup closes.
                intent.setAction("sms_tag");
                context.sendBroadcast(intent);
                context.finish();
                dismiss();
                break;
            case R.id.btn_create_expense:
                MobclickAgent.onEvent(context, "account_list_create_expense");
                // Requires a stored user with a non-empty id, then a live connection; each missing
                // condition shows its own toast and nothing is sent.
                if (user != null && !TextUtils.isEmpty(user.getUserId())) {
                    if (PhoneNetUtils.isNetConnecting(context)) {
                        // The handle is stored so the loading dialog's dismiss listener can cancel
                        // it; the popup closes at once while the request and its callbacks carry
                        // on.
                        httpHandler = httpUtils.send(HttpRequest.HttpMethod.GET, "https://api.expenseapp.example/company/joined.do",
                                new ResultCallBack());
                        dismiss();
                    } else {
                        ToastUtils.showToast(context, R.string.network_unavailable);
                    }
                } else {
                    ToastUtils.showToast(context, R.string.not_logged_in);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Acts on the response code in "rc". Code 0 with a non-empty "data" array passes the parsed
     * companies to the company chooser under the "sms_tag" key. Code 2007 opens the expense form
     * with a new empty Expense, and any other code shows a failure toast. A missing "rc", or code
     * 0 with an empty array, does nothing. A missing or malformed "data" throws JSONException to
     * the caller.
     */
    private void dealResult(JSONObject result) throws JSONException {
        if (result.has("rc")) {
            int key = result.getInt("rc");
            switch (key) {
                case 0:
                    JSONArray arrayCompany = result.getJSONArray("data");
                    if (arrayCompany.length() != 0) {
                        List<Company> retList = gson.fromJson(arrayCompany.toString(),
                                new TypeToken<List<Company>>() {
                                }.getType());
                        Bundle bundle = new Bundle();
                        // Gson builds an ArrayList for a List type, which is Serializable, so the
                        // cast holds.
                        bundle.putSerializable("sms_tag", (Serializable) retList);
                        Intent choiceIntent = new Intent(context, ChoiceCompany.class);
                        choiceIntent.putExtras(bundle);
                        context.startActivity(choiceIntent);
                    }
                    break;
                case 2007://没有接关联企业
                    Intent intent = new Intent(context, CreateExpense.class);
                    Bundle extras = new Bundle();
                    Expense expense = new Expense();
                    extras.putSerializable("sms_tag", expense);
                    intent.putExtras(extras);
                    context.startActivity(intent);
                    break;
                default:
                    ToastUtils.showToast(context, R.string.create_expense_failure);
                    break;
            }
        }
    }

    /**
     * Keeps the loading dialog in step with the request: shown on start, hidden on cancel, failure
     * or success. Failures and unreadable bodies end in the same toast.
     */
    private class ResultCallBack extends RequestCallBack<String> {

        @Override
        public void onStart() {
            super.onStart();
            // The isShowing checks keep show and dismiss from running twice on the same dialog.
            if (dialogLoading != null && !dialogLoading.isShowing()) {
                dialogLoading.show();
            }
        }

        @Override
        public void onCancelled() {
            super.onCancelled();
            if (dialogLoading != null && dialogLoading.isShowing()) {
                dialogLoading.dismiss();
            }
        }

        @Override
        public void onFailure(HttpException error, String detailedMessage) {
            if (dialogLoading != null && dialogLoading.isShowing()) {
                dialogLoading.dismiss();
            }
            ToastUtils.showToast(context, R.string.server_request_failed);
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            if (dialogLoading != null && dialogLoading.isShowing()) {
                dialogLoading.dismiss();
            }
            // An empty body and a JSON parse failure both report a request failure; otherwise
            // dealResult decides the outcome.
            if (!TextUtils.isEmpty(responseInfo.result)) {
                try {
                    dealResult(new JSONObject(responseInfo.result));
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showToast(context, R.string.server_request_failed);
                }
            } else {
                ToastUtils.showToast(context, R.string.server_request_failed);
            }
        }
    }

    /**
     * Cancels only a request that exists and is not yet cancelled; the handle is null before the
     * first send.
     */
    private void stopDownload(HttpHandler<String> handler) {
        if (handler != null && !handler.isCancelled()) {
            handler.cancel();
        }
    }

    private class DialogCancelListener implements DialogInterface.OnDismissListener {

        @Override
        public void onDismiss(DialogInterface dialog) {
            stopDownload(httpHandler);
        }
    }
}
