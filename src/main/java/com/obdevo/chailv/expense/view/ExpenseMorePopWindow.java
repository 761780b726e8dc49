/*
 * Shows a popup menu of actions for one expense report: delete, edit, send check, tell finance,
 * withdraw and btn_over. Each button is shown or hidden from the report's last approval, last
 * check process, reimburse state and company or project id. initWithExpense builds the menu from
 * an Expense passed in, while init loads the Expense from the local database by id, skipping rows
 * whose a_state is 3. A click either opens EditExpense, posts an empty message to the caller's
 * Handler so its owner can do the work, or sends a request through the shared HttpUtils. A delete
 * asks for confirmation, then on rc 0 rewrites local account rows; btn_over posts state 6 and
 * writes the returned report back to the database, and dismissing the loading dialog cancels the
 * request held in httpHandler.
 */
package com.obdevo.chailv.expense.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.google.gson.Gson;
import com.obdevo.chailv.R;
import com.obdevo.chailv.account.common.AccountsUtils;
import com.obdevo.chailv.account.entity.Account;
import com.obdevo.chailv.base.BaseRequestCallBack;
import com.obdevo.chailv.database.DBManager;
import com.obdevo.chailv.database.DBOpenHelper;
import com.obdevo.chailv.expense.edit.EditExpense;
import com.obdevo.chailv.expenseplan.entity.ApplyProcess;
import com.obdevo.chailv.reimburse.entity.CheckProcess;
import com.obdevo.chailv.expense.entity.Expense;
import com.obdevo.chailv.utils.DateTimeUtils;
import com.obdevo.chailv.utils.ToastUtils;
import com.obdevo.chailv.utils.phone.PhoneNetUtils;
import com.obdevo.chailv.view.DialogProgress;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.PreferencesCookieStore;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ExpenseMorePopWindow extends PopupWindow implements View.OnClickListener {

    /**
     * Used both as a Context and as the Activity to finish; the edit action, successful local
     * deletes and a successful save all call finish on it.
     */
    private Activity context;
    /**
     * Key of the report: it goes into the delete query string, the save form body, every cl_id
     * database lookup, and the EditExpense intent extra.
     */
    private String expenseId;
    /**
     * Local database access, used to look the report up by cl_id and to delete rows from the
     * accounts table.
     */
    private DBManager manager;

    /**
     * Shown only by ResultCallBack, so only delete requests show it; its dismiss listener cancels
     * whatever request httpHandler currently holds.
     */
    private Dialog dialogLoading;
    private HttpUtils httpUtils;
    /**
     * Holds the most recent request, from either delete(boolean) or updateExpenseOver, so the
     * loading dialog's dismiss listener can cancel it.
     */
    private HttpHandler<String> httpHandler;
    /**
     * Serializes accounts and expenses into the cl_values column and parses the report returned by
     * the save request.
     */
    private Gson gson;

    /**
     * In the id-based path this stays null when the lookup finds no row, and init dereferences it
     * right after the lookup, so init needs a matching local row with a_state other than 3.
     */
    private Expense expense;
    /**
     * Owned by the caller; receives empty messages 0, 1 and 2 from menu clicks and 1001 after a
     * save response, and is also handed to BaseRequestCallBack.
     */
    private Handler mHandler;

    /**
     * Read only by init, where it decides btn_tell last; it stays true unless the four-argument
     * constructor is called with iscompany false.
     */
    private boolean canPost = true;

    /**
     * This path sets expense and takes expenseId from it. The update and delete actions build their
     * requests and queries from expenseId.
     */
    public ExpenseMorePopWindow(Activity context, Expense expense, Handler mHandler) {
        // Passes the activity to PopupWindow before initWithExpense fills in the content, size and
        // buttons.
        super(context);
        initWithExpense(context, expense, mHandler);
    }

    /**
     * Loads the report from the local database by id; canPost keeps its default true, so btn_tell
     * ends up visible in this path.
     */
    public ExpenseMorePopWindow(Activity context, String expenseId, Handler mHandler) {
        init(context, expenseId, mHandler);
    }

    /**
     * iscompany sets canPost, which init applies to btn_tell after every other visibility choice:
     * true shows it, false hides it.
     */
    public ExpenseMorePopWindow(Activity context, String expenseId, Handler mHandler, boolean iscompany) {
        if (iscompany) {
            canPost = true;
        } else {
            canPost = false;
        }
        // canPost has to be assigned before this call because init reads it near its end.
        init(context, expenseId, mHandler);
    }

    /**
     * Builds the menu from a report the caller already holds; expenseId comes from getReimburseId,
     * so expense must not be null. This path mostly hides buttons that the layout shows by
     * default, and makes btn_over visible only when the project id is empty.
     */
    private void initWithExpense(Activity context, Expense expense, Handler mHandler) {
        gson = new Gson();
        this.context = context;
        this.mHandler = mHandler;
        this.expense = expense;
        this.expenseId = expense.getReimburseId();
        manager = new DBManager(context);

        // Timeout of 20000 ms for the requests this popup sends.
        httpUtils = new HttpUtils(20000);

        // Cookies are kept in shared preferences, so requests from this popup carry the cookies
        // the app has stored.
        httpUtils.configCookieStore(new PreferencesCookieStore(context));
        // Fixed user agent string here, while init builds it from the installed version name.
        httpUtils.configUserAgent("Android Client/2.6.17");

        // Created up front but shown only when a delete request starts.
        dialogLoading = new DialogProgress(context, context.getResources().getString(R.string.deal_data));
        // Any dismiss of the loading dialog, including the user closing it, calls stopDownload on
        // httpHandler.
        dialogLoading.setOnDismissListener(new DialogCancelListener());
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mMenuView = inflater.inflate(R.layout.expense_detail_more_popup_layout, null);
        setContentView(mMenuView);
        setWidth(LayoutParams.WRAP_CONTENT);
        setHeight(LayoutParams.WRAP_CONTENT);
        // A focusable popup with a background drawable can be closed with the back key or by
        // touching outside it.
        setFocusable(true);
        setAnimationStyle(android.R.style.Animation_Dialog);
        setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_more));

        Button btn_delete = (Button) mMenuView.findViewById(R.id.btn_expense_detail_delete);
        Button btn_update = (Button) mMenuView.findViewById(R.id.btn_expense_detail_update);
        Button btn_check = (Button) mMenuView.findViewById(R.id.btn_expense_detail_check);
        Button btn_tell = (Button) mMenuView.findViewById(R.id.btn_expense_tell_finance);
        Button btn_roll_back = (Button) mMenuView.findViewById(R.id.btn_expense_backout);
        Button btn_over = (Button) mMenuView.findViewById(R.id.btn_expense_over);

        // All six buttons share onClick, which dispatches on the view id.
        btn_delete.setOnClickListener(this);
        btn_update.setOnClickListener(this);
        btn_check.setOnClickListener(this);
        btn_tell.setOnClickListener(this);
        btn_roll_back.setOnClickListener(this);
        btn_over.setOnClickListener(this);

        // With no approval record, btn_roll_back and btn_tell are hidden and the others keep their
        // layout visibility.
        ApplyProcess approval = expense.getLastApproval();
        // 没有审批记录时隐藏撤回和告知财务
        if (approval == null) {
            btn_roll_back.setVisibility(View.GONE);
            btn_tell.setVisibility(View.GONE);
        } else {
            // A check process takes precedence over the approval state: it hides everything except
            // btn_tell and btn_over.
            CheckProcess process = expense.getLastCheckProcess();
            // 有进度单时只保留告知财务，且仅在进度单状态为0或2时显示
            if (process != null) {
                btn_update.setVisibility(View.GONE);
                btn_delete.setVisibility(View.GONE);
                btn_roll_back.setVisibility(View.GONE);
                btn_check.setVisibility(View.GONE);
                // btn_tell survives only for check process states 0 and 2; with state 1, for
                // example, it is hidden as well.
                if (process.getState() != 0 && process.getState() != 2) {
                    btn_tell.setVisibility(View.GONE);
                }
            }
            // 进度单为空，根据审核状态来设置更多按钮的显示
            else {
                // Example: approval state 1 hides only btn_roll_back; state 0 hides delete,
                // update, tell and check, leaving btn_roll_back. States not listed keep the layout
                // defaults.
                switch (approval.getState()) {
                    case 0:
                        btn_delete.setVisibility(View.GONE);
                        btn_update.setVisibility(View.GONE);
                        btn_tell.setVisibility(View.GONE);
                        btn_check.setVisibility(View.GONE);
                        break;
                    case 1:
                        btn_roll_back.setVisibility(View.GONE);
                        break;
                    case 2:
                        btn_tell.setVisibility(View.GONE);
                        break;
                    case -1:
                        btn_roll_back.setVisibility(View.GONE);
                        btn_tell.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
            }
        }

        // Applied after the branches above, so btn_over can appear even when a check process hid
        // the other actions.
        if (TextUtils.isEmpty(expense.getProjectId())) {
            btn_over.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same popup setup as initWithExpense, but the report comes from the local database and
     * visibility follows a different scheme. The last approval state decides if there is one,
     * otherwise the reimburse state does; afterwards canPost overrides btn_tell and an empty
     * company id hides btn_check.
     */
    private void init(Activity context, String expenseId, Handler mHandler) {
        gson = new Gson();
        this.context = context;
        this.mHandler = mHandler;
        this.expenseId = expenseId;
        manager = new DBManager(context);

        httpUtils = new HttpUtils(20000);

        httpUtils.configCookieStore(new PreferencesCookieStore(context));
        // The user agent carries the installed versionName; if the package lookup fails, the
        // exception is only printed and no user agent is configured here.
        try {
            // 获取版本name
            httpUtils.configUserAgent(
                    "Android Client/"
                            + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        dialogLoading = new DialogProgress(context, context.getResources().getString(R.string.deal_data));
        dialogLoading.setOnDismissListener(new DialogCancelListener());
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mMenuView = inflater.inflate(R.layout.expense_detail_more_popup_layout, null);
        // Looks up the report by cl_id, excluding rows whose a_state is 3; if several rows match,
        // the first is used.
        List<Expense> list = manager.getAllDataFromDB("cl_id = ? and a_state != ?", new String[]{expenseId, "3"}, null,
                Expense.class);
        // A null or empty result leaves expense unchanged, which is null on this path.
        if (list != null && list.size() > 0) {
            expense = list.get(0);
        }
        setContentView(mMenuView);
        setWidth(LayoutParams.WRAP_CONTENT);
        setHeight(LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setAnimationStyle(android.R.style.Animation_Dialog);
        setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_more));

        Button btn_delete = (Button) mMenuView.findViewById(R.id.btn_expense_detail_delete);
        Button btn_update = (Button) mMenuView.findViewById(R.id.btn_expense_detail_update);
        Button btn_check = (Button) mMenuView.findViewById(R.id.btn_expense_detail_check);
        Button btn_tell = (Button) mMenuView.findViewById(R.id.btn_expense_tell_finance);
        Button btn_backout = (Button) mMenuView.findViewById(R.id.btn_expense_backout);
        Button btn_over = (Button) mMenuView.findViewById(R.id.btn_expense_over);

        btn_delete.setOnClickListener(this);
        btn_update.setOnClickListener(this);
        btn_check.setOnClickListener(this);
        btn_tell.setOnClickListener(this);
        btn_backout.setOnClickListener(this);
        btn_over.setOnClickListener(this);

        // Each case below sets the buttons one by one; the visibility checks before each set only
        // skip redundant calls. Buttons a case does not touch keep their layout visibility.
        ApplyProcess approval = expense.getLastApproval();
        if (approval != null) {
            switch (approval.getState()) {
                // Approval state -1: delete, update, check and tell are shown and backout is
                // hidden; btn_over is shown only when the company id is empty.
                case -1:
                    if (btn_delete.getVisibility() == View.GONE) {
                        btn_delete.setVisibility(View.VISIBLE);
                    }
                    if (btn_update.getVisibility() == View.GONE) {
                        btn_update.setVisibility(View.VISIBLE);
                    }
                    if (btn_check.getVisibility() == View.GONE) {
                        btn_check.setVisibility(View.VISIBLE);
                    }

                    if (btn_tell.getVisibility() == View.GONE) {
                        btn_tell.setVisibility(View.VISIBLE);
                    }
                    if (btn_backout.getVisibility() == View.VISIBLE) {
                        btn_backout.setVisibility(View.GONE);
                    }
                    if (TextUtils.isEmpty(expense.getCompanyId())
                            && btn_over.getVisibility() == View.GONE) {
                        btn_over.setVisibility(View.VISIBLE);
                    }
                    break;
                // Approval state 0: btn_backout is shown and delete, update, check, tell and
                // btn_over are hidden.
                case 0:
                    if (btn_delete.getVisibility() == View.VISIBLE) {
                        btn_delete.setVisibility(View.GONE);
                    }
                    if (btn_update.getVisibility() == View.VISIBLE) {
                        btn_update.setVisibility(View.GONE);
                    }
                    if (btn_check.getVisibility() == View.VISIBLE) {
                        btn_check.setVisibility(View.GONE);
                    }

                    if (btn_tell.getVisibility() == View.VISIBLE) {
                        btn_tell.setVisibility(View.GONE);
                    }
                    if (btn_backout.getVisibility() == View.GONE) {
                        btn_backout.setVisibility(View.VISIBLE);
                    }
                    if (btn_over.getVisibility() == View.VISIBLE) {
                        btn_over.setVisibility(View.GONE);
                    }
                    break;
                // Approval state 1: tell and backout are shown and delete and update are hidden;
                // btn_check is left as the layout has it.
                case 1:
                    if (btn_delete.getVisibility() == View.VISIBLE) {
                        btn_delete.setVisibility(View.GONE);
                    }
                    if (btn_update.getVisibility() == View.VISIBLE) {
                        btn_update.setVisibility(View.GONE);
                    }
                    if (btn_tell.getVisibility() == View.GONE) {
                        btn_tell.setVisibility(View.VISIBLE);
                    }
                    if (btn_backout.getVisibility() == View.GONE) {
                        btn_backout.setVisibility(View.VISIBLE);
                    }
                    if (btn_over.getVisibility() == View.GONE) {
                        btn_over.setVisibility(View.GONE);
                    }
                    break;
                // Approval state 2: delete, update and check are shown and tell and backout are
                // hidden.
                case 2:
                    if (btn_delete.getVisibility() == View.GONE) {
                        btn_delete.setVisibility(View.VISIBLE);
                    }
                    if (btn_update.getVisibility() == View.GONE) {
                        btn_update.setVisibility(View.VISIBLE);
                    }
                    if (btn_check.getVisibility() == View.GONE) {
                        btn_check.setVisibility(View.VISIBLE);
                    }

                    if (btn_tell.getVisibility() == View.VISIBLE) {
                        btn_tell.setVisibility(View.GONE);
                    }
                    if (btn_backout.getVisibility() == View.VISIBLE) {
                        btn_backout.setVisibility(View.GONE);
                    }
                    if (btn_over.getVisibility() == View.GONE) {
                        btn_over.setVisibility(View.GONE);
                    }
                    break;
                // Other approval states keep the layout defaults.
                default:
                    break;
            }
        } else {
            // With no approval record, the reimburse state decides instead.
            switch (expense.getReimburseState()) {
                // Reimburse state 0 matches approval state -1: everything except backout, plus
                // btn_over when the company id is empty.
                case 0:
                    if (btn_delete.getVisibility() == View.GONE) {
                        btn_delete.setVisibility(View.VISIBLE);
                    }
                    if (btn_update.getVisibility() == View.GONE) {
                        btn_update.setVisibility(View.VISIBLE);
                    }
                    if (btn_check.getVisibility() == View.GONE) {
                        btn_check.setVisibility(View.VISIBLE);
                    }
                    if (btn_tell.getVisibility() == View.GONE) {
                        btn_tell.setVisibility(View.VISIBLE);
                    }
                    if (btn_backout.getVisibility() == View.VISIBLE) {
                        btn_backout.setVisibility(View.GONE);
                    }
                    if (TextUtils.isEmpty(expense.getCompanyId())
                            && btn_over.getVisibility() == View.GONE) {
                        btn_over.setVisibility(View.VISIBLE);
                    }
                    break;
                // Reimburse state 1: only btn_backout is made visible.
                case 1:
                    if (btn_delete.getVisibility() == View.VISIBLE) {
                        btn_delete.setVisibility(View.GONE);
                    }
                    if (btn_update.getVisibility() == View.VISIBLE) {
                        btn_update.setVisibility(View.GONE);
                    }
                    if (btn_check.getVisibility() == View.VISIBLE) {
                        btn_check.setVisibility(View.GONE);
                    }
                    if (btn_tell.getVisibility() == View.VISIBLE) {
                        btn_tell.setVisibility(View.GONE);
                    }
                    if (btn_backout.getVisibility() == View.GONE) {
                        btn_backout.setVisibility(View.VISIBLE);
                    }
                    if (btn_over.getVisibility() == View.VISIBLE) {
                        btn_over.setVisibility(View.GONE);
                    }
                    break;
                // Reimburse state 2: btn_tell is shown, and delete, update, backout and check are
                // hidden.
                case 2:
                    if (btn_delete.getVisibility() == View.VISIBLE) {
                        btn_delete.setVisibility(View.GONE);
                    }
                    if (btn_update.getVisibility() == View.VISIBLE) {
                        btn_update.setVisibility(View.GONE);
                    }
                    if (btn_tell.getVisibility() == View.GONE) {
                        btn_tell.setVisibility(View.VISIBLE);
                    }
                    if (btn_backout.getVisibility() == View.VISIBLE) {
                        btn_backout.setVisibility(View.GONE);
                    }
                    if (btn_over.getVisibility() == View.GONE) {
                        btn_over.setVisibility(View.GONE);
                    }
                    if (btn_check.getVisibility() == View.VISIBLE) {
                        btn_check.setVisibility(View.GONE);
                    }
                    break;
                // Reimburse state 3: delete, update and check are shown, and tell and backout are
                // hidden.
                case 3:
                    if (btn_delete.getVisibility() == View.GONE) {
                        btn_delete.setVisibility(View.VISIBLE);
                    }
                    if (btn_update.getVisibility() == View.GONE) {
                        btn_update.setVisibility(View.VISIBLE);
                    }
                    if (btn_check.getVisibility() == View.GONE) {
                        btn_check.setVisibility(View.VISIBLE);
                    }
                    if (btn_tell.getVisibility() == View.VISIBLE) {
                        btn_tell.setVisibility(View.GONE);
                    }
                    if (btn_backout.getVisibility() == View.VISIBLE) {
                        btn_backout.setVisibility(View.GONE);
                    }
                    if (btn_over.getVisibility() == View.GONE) {
                        btn_over.setVisibility(View.GONE);
                    }
                    break;
                // Reimburse state 4: same as state 3, and btn_over is also hidden.
                case 4:
                    if (btn_delete.getVisibility() == View.GONE) {
                        btn_delete.setVisibility(View.VISIBLE);
                    }
                    if (btn_update.getVisibility() == View.GONE) {
                        btn_update.setVisibility(View.VISIBLE);
                    }
                    if (btn_check.getVisibility() == View.GONE) {
                        btn_check.setVisibility(View.VISIBLE);
                    }
                    if (btn_tell.getVisibility() == View.VISIBLE) {
                        btn_tell.setVisibility(View.GONE);
                    }
                    if (btn_backout.getVisibility() == View.VISIBLE) {
                        btn_backout.setVisibility(View.GONE);
                    }
                    if (btn_over.getVisibility() == View.VISIBLE) {
                        btn_over.setVisibility(View.GONE);
                    }
                    break;
                // Reimburse state 6: btn_delete is the only action made visible.
                case 6:
                    if (btn_delete.getVisibility() == View.GONE) {
                        btn_delete.setVisibility(View.VISIBLE);
                    }
                    if (btn_update.getVisibility() == View.VISIBLE) {
                        btn_update.setVisibility(View.GONE);
                    }
                    if (btn_check.getVisibility() == View.VISIBLE) {
                        btn_check.setVisibility(View.GONE);
                    }
                    if (btn_tell.getVisibility() == View.VISIBLE) {
                        btn_tell.setVisibility(View.GONE);
                    }
                    if (btn_backout.getVisibility() == View.VISIBLE) {
                        btn_backout.setVisibility(View.GONE);
                    }
                    if (btn_over.getVisibility() == View.VISIBLE) {
                        btn_over.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
        }
        // Hides btn_tell unless the last approval has state 1.
        if (expense.getLastApproval() != null) {
            ApplyProcess lastApproval = expense.getLastApproval();
            if (lastApproval.getState() != 1) {
                btn_tell.setVisibility(View.GONE);
            }
        } else {
            btn_tell.setVisibility(View.GONE);
        }
        // canPost is applied last, so it replaces every btn_tell choice made above in this method.
        if (canPost) {
            btn_tell.setVisibility(View.VISIBLE);
        } else {
            btn_tell.setVisibility(View.GONE);
        }
        // An empty company id hides btn_check whatever the state branches chose; for example,
        // approval state -1 with no company id ends with btn_check hidden and btn_over shown.
        if (TextUtils.isEmpty(expense.getCompanyId())) {
            if (btn_check.getVisibility() == View.VISIBLE) {
                btn_check.setVisibility(View.GONE);
            }
        }

        // Consumes touches that reach the content view itself, so taps between the buttons do
        // nothing; the buttons still receive their own clicks.
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    /**
     * Each branch dismisses the popup after acting; check, tell and backout only post empty
     * messages 0, 2 and 1 to mHandler and leave the work to the handler's owner.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            // 修改报销单
            case R.id.btn_expense_detail_update:
                MobclickAgent.onEvent(context, "expense_detail_update");
                intent = new Intent(context, EditExpense.class);

                // EditExpense receives the report id under the extra key "sms_tag".
                intent.putExtra("sms_tag", expenseId);
                context.startActivity(intent);
                // Finishes the current activity after starting the editor, so going back from
                // EditExpense does not return to it.
                context.finish();
                dismiss();
                break;

            // 删除报销单
            case R.id.btn_expense_detail_delete:
                MobclickAgent.onEvent(context, "expense_detail_delete");
                // delete() only shows a confirmation dialog or a toast, so the popup is dismissed
                // at once while the request callbacks still use context and dialogLoading.
                delete();
                dismiss();
                break;

            // 检查报销单发送
            case R.id.btn_expense_detail_check:
                MobclickAgent.onEvent(context, "expense_detail_send_check");
                mHandler.sendEmptyMessage(0);
                dismiss();
                break;

            // 告知财务
            case R.id.btn_expense_tell_finance:
                MobclickAgent.onEvent(context, "expense_detail_tell_finance");
                mHandler.sendEmptyMessage(2);
                dismiss();
                break;

            // 撤回
            case R.id.btn_expense_backout:
                MobclickAgent.onEvent(context, "expense_detail_expense_backout");
                mHandler.sendEmptyMessage(1);
                dismiss();
                break;
            // No analytics event is sent here; the save runs asynchronously, and on success
            // saveToLocal calls dismiss again.
            case R.id.btn_expense_over:
                updateExpenseOver();
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * 删 除
     */
    private void delete() {
        // With no network it only shows a toast. Otherwise it asks with three buttons: positive
        // deletes the report and its accounts (flag true), neutral deletes the report only (flag
        // false), negative just closes the dialog.
        if (!PhoneNetUtils.isNetConnecting(context)) {
            ToastUtils.showToast(context, R.string.network_unavailable);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(R.string.expense_dialog_title);
            builder.setMessage(R.string.expense_dialog_content);
            builder.setPositiveButton(R.string.expense_dialog_yes,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            delete(true);
                        }
                    });
            builder.setNeutralButton(R.string.expense_dialog_no,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            delete(false);
                        }
                    });
            // A null listener means the negative button only closes the dialog and sends nothing.
            builder.setNegativeButton("取消", null);
            builder.show();
        }
    }

    /**
     * 删除网络操作
     *
     * @param flag 若为true表示报销单和明细都要删除
     */
    private void delete(boolean flag) {
        // Sends reimburseId and withAccounts as query parameters of a GET request; the same flag
        // goes into ResultCallBack so dealResult knows which local cleanup to run.
        String url = "https://api.expense-app.example/reimburse/delete.do?reimburseId="
                + expenseId + "&withAccounts=" + flag;
        // Kept in httpHandler so that dismissing dialogLoading can cancel the request.
        httpHandler = httpUtils.send(HttpRequest.HttpMethod.GET, url, new ResultCallBack(flag));
    }

    /**
     * 处理返回json
     *
     * @param result
     * @param flag   若为true表示报销单和明细都要删除
     */
    private void dealResult(JSONObject result, boolean flag) throws JSONException {
        // Only rc 0 changes local data, through the cleanup picked by flag. rc 2007 shows a toast,
        // and other codes or a missing rc are dropped without any message.
        if (result.has("rc")) {
            int key = result.getInt("rc");
            switch (key) {
                case 0:
                    // 当为true时表示报销单和明细都删除
                    if (flag) {
                        deleteExpenseYes();
                    } else {// 仅删除报销单，明细移入独立列表
                        deleteExpenseNo();
                    }
                    break;
                case 2007:
                    ToastUtils.showToast(context, R.string.server_code_2007);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 停止下载
     *
     * @param handler
     */
    private void stopDownload(HttpHandler<String> handler) {
        // Cancels only a request that exists and has not been cancelled yet; it also runs when
        // ResultCallBack dismisses the dialog after a response.
        if (handler != null && !handler.isCancelled()) {
            handler.cancel();
        }
    }

    /**
     * 删除报销单，明细不删除而移至独立列表,本地存储完全修改
     */
    private void deleteExpenseNo() {
        // Looks the report up again by cl_id, excluding a_state 3; if no row is found, nothing
        // happens and no toast is shown.
        List<Expense> listExpense = manager.getAllDataFromDB("cl_id = ? and a_state != ?",
                new String[]{expenseId, "3"}, null, Expense.class);
        if (listExpense != null && listExpense.size() > 0) {
            // Deletes accounts-table rows whose cl_id equals expenseId; the linked accounts are
            // detached only when this reports success.
            if (manager.deleteSQLite("accounts",
                    "cl_id = ?", new String[]{expenseId})) {
                // The accounts linked to the report are fetched after the delete above.
                ArrayList<Account> listAccounts = AccountsUtils.getAccountFromExpense(context, expenseId);
                SQLiteDatabase database = DBOpenHelper.getInstance(context).getWritableDatabase();
                try {
                    // All account updates share one transaction, so an exception stops
                    // setTransactionSuccessful and the updates are rolled back together, while the
                    // toast and finish below still run.
                    database.beginTransaction();
                    for (int i = 0; i < listAccounts.size(); i++) {
                        Account accounts = listAccounts.get(i);
                        // The reimburse id is cleared and the account state set to 1. The JSON in
                        // cl_values and the a_state column are both written, so the two stay in
                        // step.
                        accounts.setReimburseId("");
                        accounts.setAccountsState(1);
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("cl_values", gson.toJson(accounts));
                        contentValues.put("a_state", accounts.getAccountsState());
                        DBManager.updateSQLite(database, "accounts", contentValues, "cl_id = ?",
                                new String[]{accounts.getAccountsId()});
                    }
                    database.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    database.endTransaction();
                }
                ToastUtils.showToast(context, R.string.account_delete_success);
                context.finish();
            } else {
                ToastUtils.showToast(context, R.string.account_delete_failure);
            }
        }
    }

    /**
     * 删除报销单和明细，本地存储完全删除
     */
    private void deleteExpenseYes() {
        // Same existence check and accounts-table delete as deleteExpenseNo, but each linked
        // account is removed instead of detached.
        List<Expense> listExpense = manager.getAllDataFromDB("cl_id = ? and a_state != ?",
                new String[]{expenseId, "3"}, null, Expense.class);

        if (listExpense != null && listExpense.size() > 0) {
            if (manager.deleteSQLite("accounts",
                    "cl_id = ?", new String[]{expenseId})) {

                ArrayList<Account> listAccounts = AccountsUtils.getAccountFromExpense(context, expenseId);
                for (int i = 0; i < listAccounts.size(); i++) {
                    Account accounts = listAccounts.get(i);
                    // Takes the writable database from the shared helper for each account and
                    // passes it with gson to AccountsUtils.deleteAccount.
                    SQLiteDatabase database = DBOpenHelper.getInstance(context).getWritableDatabase();
                    AccountsUtils.deleteAccount(context, accounts,
                            database, gson);
                }

                ToastUtils.showToast(context, R.string.account_delete_success);
                context.finish();
            } else {
                ToastUtils.showToast(context, R.string.account_delete_failure);
            }
        }
    }

    /**
     * 将报销单状态提交为6
     */
    private void updateExpenseOver() {
        // Posts reimburseId and reimburseState 6 as utf-8 form fields. No loading dialog is shown,
        // and the request is kept in httpHandler.
        RequestParams params = new RequestParams("utf-8");
        params.addBodyParameter("reimburseId", expenseId);
        params.addBodyParameter("reimburseState", "6");
        // Sets up the preferences cookie store again before the save request.
        httpUtils.configCookieStore(new PreferencesCookieStore(context));
        httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST,
                "https://api.expense-app.example/reimburse/save.do", params,
                new BaseRequestCallBack<String>(mHandler, context) {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // Message 1001 is sent for every success response, before the body is
                        // checked.
                        ExpenseMorePopWindow.this.mHandler.sendEmptyMessage(1001);
                        if (!TextUtils.isEmpty(responseInfo.result)) {
                            try {
                                JSONObject jsonObject = new JSONObject(responseInfo.result);
                                // When rc is present, the matching toast is shown, or on rc 0 the
                                // data is saved, and the method returns. An empty body, a missing
                                // rc or a JSON error falls through to the state_send_failure
                                // toast. Example: a body whose rc is 1000 shows only the
                                // server_code_1000 toast.
                                if (jsonObject.has("rc")) {
                                    int rc = jsonObject.getInt("rc");
                                    switch (rc) {
                                        case 0:
                                            // Parses the body a second time to take its data
                                            // object as a string for saveToLocal.
                                            String data = new JSONObject(responseInfo.result).getJSONObject("data")
                                                    .toString();
                                            saveToLocal(data);
                                            break;
                                        case 2007:
                                            ToastUtils.showToast(context, R.string.server_code_2007);
                                            break;
                                        case 1000:
                                            ToastUtils.showToast(context, R.string.server_code_1000);
                                            break;
                                        case 4006:
                                            ToastUtils.showToast(context, R.string.server_code_4006);
                                            break;
                                        default:
                                            break;
                                    }
                                    return;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        ToastUtils.showToast(context, R.string.state_send_failure);
                    }
                });
    }

    /**
     * Parses the returned report and writes the full JSON to cl_values, the formatted create date
     * to a_date and the expense state to a_state, for the row whose cl_id is the returned
     * reimburse id. Only a successful update dismisses the popup and finishes the activity;
     * otherwise nothing is shown.
     */
    private void saveToLocal(String data) {
        DBManager dBManager = new DBManager(context);
        Expense successExpense = gson.fromJson(data, Expense.class);
        // 用服务端返回的数据更新本地报销单
        ContentValues values = new ContentValues();
        values.put("cl_values", gson.toJson(successExpense));
        values.put("a_date", DateTimeUtils.returnFormatTime(successExpense.getReimburseCreateDate()));
        values.put("a_state", successExpense.getExpenseState());
        if (dBManager.updateSQLite(values, "cl_id = ?",
                new String[]{successExpense.getReimburseId()})) {
            dismiss();
            context.finish();
        }
    }

    /**
     * Callback for delete requests: it shows dialogLoading when the request starts and hides it on
     * cancel, failure or success, then passes a non-empty body to dealResult with the flag chosen
     * in the confirmation dialog.
     */
    class ResultCallBack extends RequestCallBack<String> {

        /**
         * 表示报销单和明细全删
         */
        boolean flag = false;

        public ResultCallBack(boolean flag) {
            this.flag = flag;
        }

        @Override
        public void onStart() {
            super.onStart();
            // The isShowing check keeps a second start from showing the dialog twice.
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
            // Transport failures hide the dialog and show one generic toast; local data is not
            // touched.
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
            // An empty body is reported like a failed request; a body that is not valid JSON is
            // only printed, with no toast.
            if (!TextUtils.isEmpty(responseInfo.result)) {
                try {
                    dealResult(new JSONObject(responseInfo.result), flag);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                ToastUtils.showToast(context, R.string.server_request_failed);
            }
        }

    }

    /**
     * Links the loading dialog to the request: each dismiss passes httpHandler to stopDownload,
     * whichever request it currently holds.
     */
    private class DialogCancelListener implements DialogInterface.OnDismissListener {

        @Override
        public void onDismiss(DialogInterface dialog) {
            stopDownload(httpHandler);
        }

    }

}
