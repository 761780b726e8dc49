/*
 * Binds a sorted list of expense accounts to list rows and uploads every account whose state is 0
 * to the account endpoint. getView draws each row according to its account type, filtered by the
 * expense's reimburse type. On the first bind of a pending row it calls autoUpload, which marks
 * the position as loading in uploadState and sends a PUT. The request callbacks update
 * uploadState; on success they also store the server's copy in SQLite and in the list, then call
 * notifyDataSetChanged so getView redraws with the new state. hasUnUploadAccount and uploadAll let
 * a caller collect pending accounts and retry those not already loading; because upload state is
 * keyed by list position, the sorted order must hold while uploads run.
 */
package com.obdevo.chailv.expense.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obdevo.chailv.R;
import com.obdevo.chailv.expense.AccountsComparator;
import com.obdevo.chailv.account.common.AccountsUtils;
import com.obdevo.chailv.account.entity.Account;
import com.obdevo.chailv.base.BaseRequestCallBack;
import com.obdevo.chailv.base.CLBaseAdapter;
import com.obdevo.chailv.database.DBManager;
import com.obdevo.chailv.expense.entity.Expense;
import com.obdevo.chailv.utils.CheckUtil;
import com.obdevo.chailv.utils.DateTimeUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.PreferencesCookieStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountAdapter extends CLBaseAdapter<Account> implements Handler.Callback {

    /**
     * Source of the reimburse type that decides which account types getView draws; every typed row
     * dereferences it, so it must be non-null.
     */
    private Expense expense;
    /**
     * Pending accounts found by the latest hasUnUploadAccount call; it stays empty until that
     * method runs.
     */
    private ArrayList<Account> unUploaded;
    /**
     * Handle of the most recent request from autoUpload; each send overwrites it, so it does not
     * identify any earlier row's request.
     */
    private HttpHandler<String> httpHandler;
    private HttpUtils httpUtils;
    /**
     * Created on the thread that builds the adapter and passed to every request callback.
     */
    private Handler handler;
    /**
     * Local store whose rows are keyed by cl_id and hold the account JSON in cl_values.
     */
    private DBManager manager;
    private Gson gson;
    /**
     * Maps a list position to one of the STATE_ values; a missing key reads as STATE_NOT_START,
     * and a successful upload removes its key.
     */
    private SparseIntArray uploadState;
    /**
     * Values kept in uploadState; this class never stores STATE_NOT_START or STATE_SUCCESS, and
     * the first serves only as the read default.
     */
    public static final int STATE_NOT_START = -1;
    public static final int STATE_LOADING = 0;
    public static final int STATE_FAILED = 1;
    public static final int STATE_SUCCESS = 2;

    /**
     * Keeps the given list, sorted here, together with its collaborators; the Gson instance both
     * parses upload replies and writes the stored JSON.
     */
    public AccountAdapter(List<Account> list, Context context, Expense expense, HttpHandler<String> httpHandler, HttpUtils httpUtils, DBManager manager,Gson gson) {
        super(list, context);
        this.expense = expense;
        // Sorts the caller's list in place, using AccountsComparator's order; every position used
        // later refers to this sorted order.
        Collections.sort(list, new AccountsComparator());
        unUploaded = new ArrayList<Account>();
        this.httpHandler = httpHandler;
        this.httpUtils = httpUtils;
        this.manager = manager;
        this.gson = gson;
        handler = new Handler();
        this.uploadState = new SparseIntArray();
    }

    /**
     * Returns the list object itself, which each hasUnUploadAccount call replaces, so a reference
     * held by a caller goes stale after the next call.
     */
    public ArrayList<Account> getUnUploaded() {
        return unUploaded;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            // Inflated against the parent to get layout params but not attached, since the list
            // attaches the row itself.
            convertView = inflater.inflate(R.layout.accounts_list_expense_item, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }
        // Positions index the sorted list; a null entry skips all binding and the row is returned
        // as it is.
        final Account account = list.get(position);
        if (account != null) {
            // Each account type is drawn only when the expense has no reimburse type, or when that
            // type allows the category; otherwise the switch sets nothing, and the row stays
            // cleared.
            viewHolder.tv_oddNum.setText("");
            viewHolder.iv_icon.setImageDrawable(null);
            viewHolder.tv_start.setText("");
            viewHolder.tv_end.setText("");
            viewHolder.tv_date.setText("");
            viewHolder.tv_money.setText("");
            viewHolder.tv_money.setCompoundDrawables(null, null, null, null);
            // Types 13, 14, 10, 9, 11 and 12 show start and end text with arrows; 16 and 15 show
            // the description alone; 18 and 17 show the description only while tv_start is
            // visible.
            switch (account.getAccountsType()) {
                case 13:
                    if(expense.getReimburseType()==null || expense.getReimburseType().isAllowLocal()){
                        // A recycled row may come from a description-only type that hid the end
                        // text and arrows, so both are made visible again here.
                        if (viewHolder.tv_end.getVisibility() == View.GONE) {
                            viewHolder.tv_end.setVisibility(View.VISIBLE);
                        }
                        if (viewHolder.iv_arrows.getVisibility() == View.GONE) {
                            viewHolder.iv_arrows.setVisibility(View.VISIBLE);
                        }
                        viewHolder.tv_oddNum.setText(AccountsUtils.getOddNum(context, account));
                        viewHolder.iv_icon.setImageResource(R.drawable.icon_citybus);
                        viewHolder.tv_start.setText(account.getAccountsStartData());
                        viewHolder.tv_end.setText(account.getAccountsEndData());
                        // The date line fills the account_calendar_item_date format with the
                        // formatted time and the weekday of the same millisecond timestamp.
                        viewHolder.tv_date.setText(context.getString(R.string.account_calendar_item_date, DateTimeUtils.returnFormatTime(account.getAccountsDate()), DateTimeUtils.getWeekOfDate(new Date(account.getAccountsDate()), context)));
                        // The sum is concatenated into a string before CheckUtil.returnMoneyNum
                        // formats it for display.
                        viewHolder.tv_money.setText(CheckUtil.returnMoneyNum(account.getAccountsSumMoney() + ""));
                        // A non-empty reimburse id draws the selected box under the amount; a null
                        // or empty id draws the unselected box.
                        if (!TextUtils.isEmpty(account.getReimburseId())) {
                            viewHolder.tv_money.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.box_selected);
                        } else {
                            viewHolder.tv_money.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.box_unselected);
                        }
                    }
                    break;
                case 14:
                    if(expense.getReimburseType()==null || expense.getReimburseType().isAllowCoach()){
                        if (viewHolder.tv_end.getVisibility() == View.GONE) {
                            viewHolder.tv_end.setVisibility(View.VISIBLE);
                        }
                        if (viewHolder.iv_arrows.getVisibility() == View.GONE) {
                            viewHolder.iv_arrows.setVisibility(View.VISIBLE);
                        }
    
                        viewHolder.tv_oddNum.setText(AccountsUtils.getOddNum(context, account));
                        viewHolder.iv_icon.setImageResource(R.drawable.icon_bus);
                        viewHolder.tv_start.setText(account.getAccountsStartData());
                        viewHolder.tv_end.setText(account.getAccountsEndData());
                        viewHolder.tv_date.setText(context.getString(R.string.account_calendar_item_date, DateTimeUtils.returnFormatTime(account.getAccountsDate()), DateTimeUtils.getWeekOfDate(new Date(account.getAccountsDate()), context)));
                        viewHolder.tv_money.setText(CheckUtil.returnMoneyNum(account.getAccountsSumMoney() + ""));
                        if (!TextUtils.isEmpty(account.getReimburseId())) {
                            viewHolder.tv_money.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.box_selected);
                        } else {
                            viewHolder.tv_money.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.box_unselected);
                        }
                    }
                    break;
                case 10:
                    if(expense.getReimburseType()==null || expense.getReimburseType().isAllowAir()){
                        if (viewHolder.tv_end.getVisibility() == View.GONE) {
                            viewHolder.tv_end.setVisibility(View.VISIBLE);
                        }
                        if (viewHolder.iv_arrows.getVisibility() == View.GONE) {
                            viewHolder.iv_arrows.setVisibility(View.VISIBLE);
                        }
                        viewHolder.tv_oddNum.setText(AccountsUtils.getOddNum(context, account));
                        viewHolder.iv_icon.setImageResource(R.drawable.icon_airplane);
                        viewHolder.tv_start.setText(account.getAccountsStartData());
                        viewHolder.tv_end.setText(account.getAccountsEndData());
                        viewHolder.tv_date.setText(context.getString(R.string.account_calendar_item_date, DateTimeUtils.returnFormatTime(account.getAccountsDate()), DateTimeUtils.getWeekOfDate(new Date(account.getAccountsDate()), context)));
                        viewHolder.tv_money.setText(CheckUtil.returnMoneyNum(account.getAccountsSumMoney() + ""));
                        if (!TextUtils.isEmpty(account.getReimburseId())) {
                            viewHolder.tv_money.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.box_selected);
                        } else {
                            viewHolder.tv_money.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.box_unselected);
                        }
                    }
                    break;
                case 9:
                    if(expense.getReimburseType()==null || expense.getReimburseType().isAllowShip()){
                        if (viewHolder.tv_end.getVisibility() == View.GONE) {
                            viewHolder.tv_end.setVisibility(View.VISIBLE);
                        }
                        if (viewHolder.iv_arrows.getVisibility() == View.GONE) {
                            viewHolder.iv_arrows.setVisibility(View.VISIBLE);
                        }
                        viewHolder.tv_oddNum.setText(AccountsUtils.getOddNum(context, account));
                        viewHolder.iv_icon.setImageResource(R.drawable.icon_ship);
                        viewHolder.tv_start.setText(account.getAccountsStartData());
                        viewHolder.tv_end.setText(account.getAccountsEndData());
                        viewHolder.tv_date.setText(context.getString(R.string.account_calendar_item_date, DateTimeUtils.returnFormatTime(account.getAccountsDate()), DateTimeUtils.getWeekOfDate(new Date(account.getAccountsDate()), context)));
                        viewHolder.tv_money.setText(CheckUtil.returnMoneyNum(account.getAccountsSumMoney() + ""));
                        if (!TextUtils.isEmpty(account.getReimburseId())) {
                            viewHolder.tv_money.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.box_selected);
                        } else {
                            viewHolder.tv_money.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.box_unselected);
                        }
                    }
                    break;
                case 11:
                    if(expense.getReimburseType()==null || expense.getReimburseType().isAllowTrain()){
                        if (viewHolder.tv_end.getVisibility() == View.GONE) {
                            viewHolder.tv_end.setVisibility(View.VISIBLE);
                        }
                        if (viewHolder.iv_arrows.getVisibility() == View.GONE) {
                            viewHolder.iv_arrows.setVisibility(View.VISIBLE);
                        }
                        viewHolder.tv_oddNum.setText(AccountsUtils.getOddNum(context, account));
                        viewHolder.iv_icon.setImageResource(R.drawable.icon_train);
                        viewHolder.tv_start.setText(account.getAccountsStartData());
                        viewHolder.tv_end.setText(account.getAccountsEndData());
                        viewHolder.tv_date.setText(context.getString(R.string.account_calendar_item_date, DateTimeUtils.returnFormatTime(account.getAccountsDate()), DateTimeUtils.getWeekOfDate(new Date(account.getAccountsDate()), context)));
                        viewHolder.tv_money.setText(CheckUtil.returnMoneyNum(account.getAccountsSumMoney() + ""));
                        if (!TextUtils.isEmpty(account.getReimburseId())) {
                            viewHolder.tv_money.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.box_selected);
                        } else {
                            viewHolder.tv_money.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.box_unselected);
                        }
                    }
                    break;
                case 12:
                    if(expense.getReimburseType()==null || expense.getReimburseType().isAllowCar()){
                        if (viewHolder.tv_end.getVisibility() == View.GONE) {
                            viewHolder.tv_end.setVisibility(View.VISIBLE);
                        }
                        if (viewHolder.iv_arrows.getVisibility() == View.GONE) {
                            viewHolder.iv_arrows.setVisibility(View.VISIBLE);
                        }

                        viewHolder.tv_oddNum.setText(AccountsUtils.getOddNum(context, account));
                        viewHolder.iv_icon.setImageResource(R.drawable.icon_car);
                        viewHolder.tv_start.setText(account.getAccountsStartData());
                        viewHolder.tv_end.setText(account.getAccountsEndData());
                        viewHolder.tv_date.setText(context.getString(R.string.account_calendar_item_date, DateTimeUtils.returnFormatTime(account.getAccountsDate()), DateTimeUtils.getWeekOfDate(new Date(account.getAccountsDate()), context)));
                        viewHolder.tv_money.setText(CheckUtil.returnMoneyNum(account.getAccountsSumMoney() + ""));
                        if (!TextUtils.isEmpty(account.getReimburseId())) {
                            viewHolder.tv_money.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.box_selected);
                        } else {
                            viewHolder.tv_money.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.box_unselected);
                        }
                    }
                    break;
                case 16:
                    if(expense.getReimburseType()==null || expense.getReimburseType().isAllowStay()){
                        // Shows the description in the start slot and hides the end text and
                        // arrows that a route row may have left visible.
                        viewHolder.tv_oddNum.setText(AccountsUtils.getOddNum(context, account));
                        viewHolder.iv_icon.setImageResource(R.drawable.icon_hotel);
                        viewHolder.tv_start.setText(account.getAccountsDescription());
                        if (viewHolder.tv_end.getVisibility() == View.VISIBLE) {
                            viewHolder.tv_end.setVisibility(View.GONE);
                        }
                        if (viewHolder.iv_arrows.getVisibility() == View.VISIBLE) {
                            viewHolder.iv_arrows.setVisibility(View.GONE);
                        }
                        viewHolder.tv_date.setText(context.getString(R.string.account_calendar_item_date, DateTimeUtils.returnFormatTime(account.getAccountsDate()), DateTimeUtils.getWeekOfDate(new Date(account.getAccountsDate()), context)));
                        viewHolder.tv_money.setText(CheckUtil.returnMoneyNum(account.getAccountsSumMoney() + ""));
                        if (!TextUtils.isEmpty(account.getReimburseId())) {
                            viewHolder.tv_money.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.box_selected);
                        } else {
                            viewHolder.tv_money.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.box_unselected);
                        }
                    }
                    break;
                case 15:
                    if(expense.getReimburseType()==null || expense.getReimburseType().isAllowEnt()){
                        viewHolder.tv_oddNum.setText(AccountsUtils.getOddNum(context, account));
                        viewHolder.iv_icon.setImageResource(R.drawable.icon_food);
                        viewHolder.tv_start.setText(account.getAccountsDescription());
                        if (viewHolder.tv_end.getVisibility() == View.VISIBLE) {
                            viewHolder.tv_end.setVisibility(View.GONE);
                        }
                        if (viewHolder.iv_arrows.getVisibility() == View.VISIBLE) {
                            viewHolder.iv_arrows.setVisibility(View.GONE);
                        }
                        viewHolder.tv_date.setText(context.getString(R.string.account_calendar_item_date, DateTimeUtils.returnFormatTime(account.getAccountsDate()), DateTimeUtils.getWeekOfDate(new Date(account.getAccountsDate()), context)));
                        viewHolder.tv_money.setText(CheckUtil.returnMoneyNum(account.getAccountsSumMoney() + ""));
                        if (!TextUtils.isEmpty(account.getReimburseId())) {
                            viewHolder.tv_money.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.box_selected);
                        } else {
                            viewHolder.tv_money.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.box_unselected);
                        }
                    }
                    break;
                case 18:
                    if(expense.getReimburseType()==null || expense.getReimburseType().isAllowSubsidy()){
                        viewHolder.tv_oddNum.setText(AccountsUtils.getOddNum(context, account));
                        viewHolder.iv_icon.setImageResource(R.drawable.icon_allwance);
                        // Unlike types 16 and 15, the description is set only when tv_start is
                        // already visible, and the arrows below are hidden without checking.
                        if (viewHolder.tv_start.getVisibility() == View.VISIBLE) {
                            viewHolder.tv_start.setText(account.getAccountsDescription());
                        }
                        if (viewHolder.tv_end.getVisibility() == View.VISIBLE) {
                            viewHolder.tv_end.setVisibility(View.GONE);
                        }
                        viewHolder.iv_arrows.setVisibility(View.GONE);
                        viewHolder.tv_date.setText(context.getString(R.string.account_calendar_item_date, DateTimeUtils.returnFormatTime(account.getAccountsDate()), DateTimeUtils.getWeekOfDate(new Date(account.getAccountsDate()), context)));
                        viewHolder.tv_money.setText(CheckUtil.returnMoneyNum(account.getAccountsSumMoney() + ""));
                        if (!TextUtils.isEmpty(account.getReimburseId())) {
                            viewHolder.tv_money.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.box_selected);
                        } else {
                            viewHolder.tv_money.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.box_unselected);
                        }
                    }
                    break;
                case 17:
                    if(expense.getReimburseType()==null || expense.getReimburseType().isAllowOther()){
                        viewHolder.tv_oddNum.setText(AccountsUtils.getOddNum(context, account));
                        viewHolder.iv_icon.setImageResource(R.drawable.icon_else);
                        if (viewHolder.tv_start.getVisibility() == View.VISIBLE) {
                            viewHolder.tv_start.setText(account.getAccountsDescription());
                        }
                        if (viewHolder.tv_end.getVisibility() == View.VISIBLE) {
                            viewHolder.tv_end.setVisibility(View.GONE);
                        }
                        viewHolder.iv_arrows.setVisibility(View.GONE);
                        viewHolder.tv_date.setText(context.getString(R.string.account_calendar_item_date, DateTimeUtils.returnFormatTime(account.getAccountsDate()), DateTimeUtils.getWeekOfDate(new Date(account.getAccountsDate()), context)));
                        viewHolder.tv_money.setText(CheckUtil.returnMoneyNum(account.getAccountsSumMoney() + ""));
                        if (!TextUtils.isEmpty(account.getReimburseId())) {
                            viewHolder.tv_money.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.box_selected);
                        } else {
                            viewHolder.tv_money.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.box_unselected);
                        }
                    }
                    break;
            }
            // State 0 marks an account not yet on the server; for such a row the box drawable set
            // above is removed and the upload label is shown.
            if (account.getAccountsState() == 0) {
                viewHolder.tv_state.setVisibility(View.VISIBLE);
                viewHolder.tv_money.setCompoundDrawables(null, null, null, null);
                // Absent keys read as STATE_NOT_START, so the first bind of a pending position
                // starts its upload.
                int state = uploadState.get(position, STATE_NOT_START);
                switch (state) {
                    case STATE_NOT_START:
                        // There is no break: after starting, control falls through to show the
                        // uploading label, and autoUpload has already stored STATE_LOADING, so
                        // later binds land on that case.
                        autoUpload(position);
                    case STATE_LOADING:
                        viewHolder.tv_state.setText(R.string.state_uploading);
                        break;
                    // Failed rows are not retried from here; uploadAll sends them again.
                    case STATE_FAILED:
                        viewHolder.tv_state.setText(R.string.state_upload_failed);
                        break;
                    // The key is deleted on success rather than set to STATE_SUCCESS, and
                    // uploadState is private, so this branch only logs.
                    case STATE_SUCCESS:
                        Log.v("tag","unbelievable");
                        break;
                }
            } else {
                // INVISIBLE rather than GONE keeps the label's space in the row layout.
                viewHolder.tv_state.setVisibility(View.INVISIBLE);
            }

        }
        return convertView;
    }

    /**
     * Marks the position as loading before sending, so repeated binds of the same row do not start
     * a second request, then PUTs the account and handles the reply in the callbacks.
     */
    public void autoUpload(final int position) {
        uploadState.put(position,STATE_LOADING);
        final Account account = getItem(position);
        // Sets a cookie store built from the context on the shared HttpUtils before every send.
        httpUtils.configCookieStore(new PreferencesCookieStore(context));
        // One-slot holder that lets the callbacks reach this call's own handler; it is filled
        // right after send returns, because the httpHandler field may be overwritten by a later
        // upload.
        final HttpHandler<String>[] sent = new HttpHandler[1];
        // Sends the parameters built by AccountsUtils.createParam to the account endpoint; the
        // callback receives the adapter's handler and context.
        httpHandler = httpUtils.send(HttpRequest.HttpMethod.PUT, "https://api.expense-service.example/rest/account", AccountsUtils.createParam(account, 1), new BaseRequestCallBack<String>(handler, context) {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Removing the key returns the position to the default state; the replacing
                // account below has state 1, so getView will not upload it again.
                uploadState.delete(position);
                try {
                    // The reply is a JSON object whose data field holds the saved account as JSON.
                    String data = new JSONObject(responseInfo.result).getString("data");
                    Account returnAccount = gson.fromJson(data, Account.class);
                    returnAccount.setAccountsState(1);
                    ContentValues contentValues = new ContentValues();
                    // When the server returns a different id, the stored row's cl_id is rewritten
                    // to that id, while the where clause still matches the old local id.
                    if (!returnAccount.getAccountsId().equals(account.getAccountsId())) {
                        contentValues.put("cl_id", returnAccount.getAccountsId());
                    }
                    contentValues.put("cl_values", gson.toJson(returnAccount));
                    manager.updateSQLite(contentValues, "cl_id=?", new String[]{account.getAccountsId()});
                    // Replaces the entry at the same position, which keeps the list order and the
                    // position keys in uploadState aligned.
                    list.set(position, returnAccount);
                    notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String detailedMessage) {
                super.onFailure(error, detailedMessage);
                uploadState.put(position,STATE_FAILED);
                // Ends this row's own request.
                sent[0].cancel(true);
                notifyDataSetChanged();
            }
            @Override
            public void onCancelled() {
                uploadState.put(position,STATE_FAILED);
                super.onCancelled();
                notifyDataSetChanged();
            }
        });
        sent[0] = httpHandler;
        // Redraws so the row shows the uploading label at once.
        notifyDataSetChanged();
    }

    /**
     * Rebuilds unUploaded from every account with state 0 and returns true only when there are
     * none; a null list counts as none. Example: states 0, 1, 0 give two pending accounts and a
     * result of false.
     */
    public boolean hasUnUploadAccount() {
        unUploaded = new ArrayList<Account>();
        if (list != null) {
            for (Account account : list) {
                if (account.getAccountsState() == 0) {
                    unUploaded.add(account);
                }
            }
        }
        return unUploaded.size() == 0;
    }

    /**
     * Starts an upload for each pending account whose position is not already loading.
     */
    public void uploadAll() {
        // hasUnUploadAccount() returns true when nothing is pending
        if (!hasUnUploadAccount()) {
            for (Account account : unUploaded) {
                // indexOf returns the first position whose element equals the account, and
                // uploadState is keyed by that position.
                int position = list.indexOf(account);
                // Skips positions that are already loading; failed positions and those never
                // started are sent again.
                if (uploadState.get(position, STATE_NOT_START) != STATE_LOADING) {
                    autoUpload(position);
                }
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        return true;
    }

    /**
     * Caches the row's child views, found once per inflated row, so rebinding avoids repeated
     * findViewById lookups.
     */
    class ViewHolder {
        ImageView iv_icon, iv_arrows;
        TextView tv_oddNum, tv_start, tv_end, tv_date, tv_money, tv_state;

        public ViewHolder(View convertView) {
            iv_icon = (ImageView) convertView.findViewById(R.id.iv_expense_account_icon);
            iv_arrows = (ImageView) convertView.findViewById(R.id.iv_expense_accounts_arrows);
            tv_start = (TextView) convertView.findViewById(R.id.tv_expense_account_item);
            tv_end = (TextView) convertView.findViewById(R.id.tv_expense_account_item2);
            tv_date = (TextView) convertView.findViewById(R.id.tv_expense_account_date);
            tv_money = (TextView) convertView.findViewById(R.id.tv_expense_account_money);
            tv_oddNum = (TextView) convertView.findViewById(R.id.tv_expense_odd_num);
            tv_state = (TextView) convertView.findViewById(R.id.tv_expense_account_upload_state);
        }
    }

    /**
     * Returns STATE_NOT_START both for positions never uploaded and for those whose upload
     * succeeded, since success removes the key.
     */
    public int getUploadState(int position) {
        return uploadState.get(position, STATE_NOT_START);
    }
}
