/*
 * Shows one expense (reimbursement) in a tabbed view pager and runs the network actions on it:
 * deleting marked attachments, deleting the expense, checking it on the server before sending, and
 * downloading it as a PDF. disposeState decides which floating buttons appear, from the selected
 * tab, the `action` mode and the expense's approval and bill states held by the pager adapter.
 * Each request is built from NetUtils or a Retrofit ReimburseService, handled by a
 * NetHandleSubscriber or ArraySubscriber subclass, and added to the inherited `subscriptions`.
 * Most methods share `action` and `reimburseContentViewPagerAdapter`, so both must be set before
 * any of them runs.
 */
package com.obdevo.chailv.reimburse.activity;

import android.content.Intent;
import android.os.Environment;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obdevo.chailv.R;
import com.obdevo.chailv.applyFor.activity.PdfActivity;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.company.entity.Company;
import com.obdevo.chailv.net.NetUtils;
import com.obdevo.chailv.net.subscriber.ArraySubscriber;
import com.obdevo.chailv.net.subscriber.NetHandleSubscriber;
import com.obdevo.chailv.reimburse.ReimburseService;
import com.obdevo.chailv.reimburse.adapter.ReimburseContentViewPagerAdapter;
import com.obdevo.chailv.reimburse.entity.FileRepertory;
import com.obdevo.chailv.reimburse.entity.Reimburse;
import com.obdevo.chailv.reimburse.event.ReasonEvent;
import com.obdevo.chailv.reimburse.event.ReimburseEvent;
import com.obdevo.chailv.staff.entity.Staff;
import com.obdevo.chailv.utils.DateUtils;
import com.obdevo.chailv.utils.FileUtils;
import com.obdevo.chailv.utils.PreferenceUtils;
import rx.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import retrofit2.adapter.rxjava.HttpException;

import rx.schedulers.Schedulers;

public class ReimburseDetailActivityReplace extends BaseActivity implements View.OnClickListener {

    /**
     * The expense whose id is used for deleting and downloading, and which is returned in the
     * result extras. disposeState, expenseCheck and expenseEnable read the adapter's
     * getReimburse() instead of this field.
     */
    private Reimburse reimburse;

    /**
     * Only read for approval state 0 when `action` is 5; agree and disagree are shown there only
     * while this is true.
     */
    private boolean agreeCheck;

    /**
     * disposeState does not read this field: it declares a local of the same name, read from
     * PreferenceUtils.
     */
    private boolean historyChecked;

    private ReimburseContentViewPagerAdapter reimburseContentViewPagerAdapter;

    private ArrayList<Staff> staffs;

    private FloatingActionMenu floatingActionMenu;

    /**
     * Mode of the screen, as used in disposeState: 0 creating, 1 updating, 2 viewing an own
     * expense, 5 approving someone else's. deleteAttachment sends nothing unless it is 1.
     */
    private int action;

    /**
     * Menu entries whose visibility disposeState sets, first per tab and then per action and
     * state.
     */
    private FloatingActionButton fabCreate, fabSubmit, fabRelate, fabUpdate, fabDelete, fabDownload, fabEmail, fabRollback;

    private FloatingActionButton fabAgree, fabDisagree;

    /**
     * Must be true for deleteAttachment to send anything.
     */
    private boolean hasAttachment;

    /**
     * Removes the attachments marked for deletion from the server while updating an expense.
     */
    private void deleteAttachment(Reimburse reimburse) {
        // The adapter collects the attachments the user removed; null means none were collected.
        ArrayList<FileRepertory> deleteAttachments = reimburseContentViewPagerAdapter.getDeleteAttachments();
        // Deletion is sent only while updating, because only an existing expense has server-side
        // attachments to remove.
        if (hasAttachment && action == 1 && deleteAttachments != null) {
            List<String> attachmentIds = new ArrayList<>(deleteAttachments.size());
            for (FileRepertory repertory : deleteAttachments) {
                // Entries with no id are skipped, so they never reach the request body.
                if (!TextUtils.isEmpty(repertory.getId())) {
                    attachmentIds.add(repertory.getId());
                }
            }
            // If every marked entry lacked an id, no request is made at all.
            if (attachmentIds.size() > 0) {
                JsonObject body = new JsonObject();
                // Body is {"attachmentIds": [...]}, e.g. two marked attachments with ids "a" and
                // "b" give ["a","b"].
                body.add("attachmentIds", new Gson().toJsonTree(attachmentIds));
                // Every outcome below ends with onEndRequest, so the activity's end-of-request
                // step runs whether the call succeeds, fails or the session has expired.
                NetHandleSubscriber subscriber = new NetHandleSubscriber(actionHandler, this, true, false) {

                    @Override
                    protected String getRequestString() {
                        // Before returning the inherited request text, posts message 1000 to
                        // actionHandler with the updating or saving text chosen from `action`.
                        Message message = actionHandler.obtainMessage();
                        message.what = 1000;
                        if (action == 1) {
                            message.obj = getString(R.string.message_updating);
                        } else if (action == 0) {
                            message.obj = getString(R.string.message_saving);
                        }
                        actionHandler.sendMessage(message);
                        return super.getRequestString();
                    }

                    @Override
                    protected void onLogicError(int code, String errorMessage, JsonElement data) {
                        super.onLogicError(code, errorMessage, data);
                        ReimburseDetailActivityReplace.this.onEndRequest();
                    }

                    @Override
                    protected void onNetworkError(Throwable e) {
                        super.onNetworkError(e);
                        ReimburseDetailActivityReplace.this.onEndRequest();
                    }

                    @Override
                    protected void onSessionExpired() {
                        super.onSessionExpired();
                        ReimburseDetailActivityReplace.this.onEndRequest();
                    }

                    @Override
                    protected void onSuccess(@Nullable JsonElement data) {
                        // Clears the adapter's delete flag once the server has removed the
                        // attachments.
                        if (reimburseContentViewPagerAdapter.canDeleteAttachment()) {
                            reimburseContentViewPagerAdapter.setDeleteAttachment(false);
                        }
                        ReimburseDetailActivityReplace.this.onEndRequest();
                    }
                };

                // deleteExpenseAttachment is given the subscriber directly and builds the call
                // itself; its returned subscription is tracked with the others.
                subscriptions.add(NetUtils.getInstance(this)
                        .deleteExpenseAttachment(reimburse.getReimburseId(), body, subscriber));
            }
        }
    }

    /**
     * Deletes the whole expense; `withOutApply` is passed unchanged to ReimburseService.delete.
     */
    private void deleteReimburse(boolean withOutApply) {
        NetHandleSubscriber subscriber = new NetHandleSubscriber(actionHandler, this) {

            @Override
            protected void onSuccess(JsonElement jsonElement) {
                // The result must be set before finish() so the calling screen receives the
                // deleted expense with start_type 4.
                Intent intent = new Intent();
                intent.putExtra("delivery_entity", reimburse);
                intent.putExtra("start_type", 4);
                setResult(RESULT_OK, intent);
                finish();
                // Posting ReimburseEvent with type 4 also lets EventBus subscribers react to the
                // deletion.
                EventBus.getDefault().post(new ReimburseEvent(4, reimburse));
            }

            @Override
            protected String getRequestString() {
                return getString(R.string.message_deleting);
            }

            @Override
            protected void onLogicError(int code, String errorMessage, JsonElement data) {
                // Codes 1001 and 2007 each send 1001 to actionHandler and show their own toast;
                // any other code falls back to the inherited handling.
                switch (code) {
                    case 1001:
                        actionHandler.sendEmptyMessage(1001);
                        Toast.makeText(ReimburseDetailActivityReplace.this, R.string.no_permission_delete_expense, Toast.LENGTH_SHORT).show();
                        break;
                    case 2007:
                        actionHandler.sendEmptyMessage(1001);
                        Toast.makeText(ReimburseDetailActivityReplace.this, R.string.expense_not_found, Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        super.onLogicError(code, errorMessage, data);
                        break;
                }
            }

        };

        // The request runs on the IO scheduler and its result is delivered on the main thread, so
        // the callbacks above may touch views.
        subscriptions.add(NetUtils.getInstance(this).getRetrofit().create(ReimburseService.class)
                .delete(reimburse.getReimburseId(), withOutApply)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(subscriber));
    }

    /**
     * Shows or hides the floating buttons for the selected tab and the current action.
     */
    private void disposeState(int position) {
        // Buttons depend on the selected tab first
        switch (reimburseContentViewPagerAdapter.getPageTitle(position)) {
            // The first pass depends on the tab title. These three titles hide the whole menu.
            case "\u9644\u4ef6":
            case "\u57fa\u7840\u4fe1\u606f":
            case "\u8865\u52a9\u627f\u8bfa":
                floatingActionMenu.setVisibility(View.GONE);
                floatingActionMenu.o(true);
                break;
            // On this tab the menu depends on the adapter's reason-type flag: when set, the menu
            // is hidden; otherwise every action button is hidden, but the menu itself stays
            // visible.
            case "\u652f\u4ed8\u5217\u8868":
                boolean reasonType = reimburseContentViewPagerAdapter.isRreasonType();
                reimburseContentViewPagerAdapter.setRreasonType(reasonType);
                if (reasonType) {
                    floatingActionMenu.setVisibility(View.GONE);
                    floatingActionMenu.o(true);
                } else {
                    fabSubmit.setVisibility(View.GONE);
                    fabEmail.setVisibility(View.GONE);
                    fabDownload.setVisibility(View.GONE);
                    fabRollback.setVisibility(View.GONE);
                    fabCreate.setVisibility(View.GONE);
                    fabRelate.setVisibility(View.GONE);
                    fabUpdate.setVisibility(View.GONE);
                    fabDelete.setVisibility(View.GONE);

                    floatingActionMenu.setVisibility(View.VISIBLE);
                    floatingActionMenu.y(true);
                }
                break;
            // This tab shows only create and relate, so the user can add or link items here.
            case "\u8d26\u76ee":
                fabSubmit.setVisibility(View.GONE);
                fabEmail.setVisibility(View.GONE);
                fabDownload.setVisibility(View.GONE);
                fabRollback.setVisibility(View.GONE);
                fabCreate.setVisibility(View.VISIBLE);
                fabRelate.setVisibility(View.VISIBLE);
                floatingActionMenu.setVisibility(View.VISIBLE);
                floatingActionMenu.y(true);
                fabUpdate.setVisibility(View.GONE);
                fabDelete.setVisibility(View.GONE);
                break;
            default:
                break;
        }

        // The second pass overrides the first for the current mode, so a button shown for a tab
        // can still be hidden here. Example: updating (1) on the tab that shows create and relate
        // keeps them, but submit, email, download and rollback stay hidden.
        switch (action) {
            // Creating
            case 0:
                fabAgree.setVisibility(View.GONE);
                fabDisagree.setVisibility(View.GONE);
                break;
            // Updating
            case 1:
                fabAgree.setVisibility(View.GONE);
                fabDisagree.setVisibility(View.GONE);
                fabSubmit.setVisibility(View.GONE);
                fabEmail.setVisibility(View.GONE);
                fabDownload.setVisibility(View.GONE);
                fabRollback.setVisibility(View.GONE);
                break;
            // Viewing an own expense
            case 2:
                fabAgree.setVisibility(View.GONE);
                fabDisagree.setVisibility(View.GONE);
                fabCreate.setVisibility(View.GONE);
                fabRelate.setVisibility(View.GONE);
                // If the expense has no bill state or is not in approval state 1, the approval
                // state picks the buttons. Otherwise the parsed bill state does. Approval state 1
                // with a null bill state therefore reaches case 1 of the first switch.
                int approvalState = reimburseContentViewPagerAdapter.getReimburse().getApprovalState();
                if (reimburseContentViewPagerAdapter.getReimburse().getBillState() == null
                        || reimburseContentViewPagerAdapter.getReimburse().getApprovalState() != 1) {
                    // Example: approval state -1 shows update, delete and submit; 0 shows only
                    // rollback; 2 shows submit, update, delete and rollback. Other values change
                    // nothing here.
                    switch (approvalState) {
                        case -1:
                            fabUpdate.setVisibility(View.VISIBLE);
                            fabDelete.setVisibility(View.VISIBLE);
                            fabSubmit.setVisibility(View.VISIBLE);
                            floatingActionMenu.setVisibility(View.VISIBLE);
                            floatingActionMenu.y(true);
                            fabEmail.setVisibility(View.GONE);
                            fabDownload.setVisibility(View.GONE);
                            fabRollback.setVisibility(View.GONE);
                            break;
                        case 0:
                            fabDelete.setVisibility(View.GONE);
                            fabUpdate.setVisibility(View.GONE);
                            fabRollback.setVisibility(View.VISIBLE);
                            floatingActionMenu.setVisibility(View.VISIBLE);
                            floatingActionMenu.y(true);
                            fabSubmit.setVisibility(View.GONE);
                            fabEmail.setVisibility(View.GONE);
                            fabDownload.setVisibility(View.GONE);
                            break;
                        case 1:
                            floatingActionMenu.y(true);
                            floatingActionMenu.setVisibility(View.VISIBLE);
                            fabEmail.setVisibility(View.VISIBLE);
                            fabDownload.setVisibility(View.VISIBLE);
                            fabRollback.setVisibility(View.VISIBLE);
                            fabSubmit.setVisibility(View.GONE);
                            fabUpdate.setVisibility(View.GONE);
                            fabDelete.setVisibility(View.GONE);
                            break;
                        case 2:
                            floatingActionMenu.y(true);
                            floatingActionMenu.setVisibility(View.VISIBLE);
                            fabSubmit.setVisibility(View.VISIBLE);
                            fabUpdate.setVisibility(View.VISIBLE);
                            fabDelete.setVisibility(View.VISIBLE);
                            fabRollback.setVisibility(View.VISIBLE);
                            fabEmail.setVisibility(View.GONE);
                            fabDownload.setVisibility(View.GONE);
                            break;
                        default:
                            break;
                    }
                } else {
                    // Approved expense: buttons follow the bill state
                    int billState = Integer.parseInt(reimburseContentViewPagerAdapter.getReimburse().getBillState());
                    // Integer.parseInt needs the bill state to be a decimal integer string such as
                    // "15"; anything else throws NumberFormatException.
                    switch (billState) {
                        case -1:
                            fabUpdate.setVisibility(View.VISIBLE);
                            fabEmail.setVisibility(View.VISIBLE);
                            fabDownload.setVisibility(View.VISIBLE);
                            fabRollback.setVisibility(View.VISIBLE);
                            floatingActionMenu.setVisibility(View.VISIBLE);
                            floatingActionMenu.y(true);
                            fabSubmit.setVisibility(View.GONE);
                            fabDelete.setVisibility(View.GONE);
                            break;
                        case 0:
                        // Bill states 0 and 15 leave email, download and rollback.
                        case 15:
                            fabEmail.setVisibility(View.VISIBLE);
                            fabDownload.setVisibility(View.VISIBLE);
                            fabRollback.setVisibility(View.VISIBLE);
                            floatingActionMenu.setVisibility(View.VISIBLE);
                            floatingActionMenu.y(true);
                            fabSubmit.setVisibility(View.GONE);
                            fabUpdate.setVisibility(View.GONE);
                            fabDelete.setVisibility(View.GONE);
                            break;
                        // These bill states hide the whole menu.
                        case 10:
                        case 20:
                        case 30:
                        case 40:
                        case 50:
                        case 16:
                            floatingActionMenu.setVisibility(View.GONE);
                            floatingActionMenu.o(true);
                            break;
                        default:
                            break;
                    }
                }

                break;
            // Approving someone else's expense
            case 5:
                fabCreate.setVisibility(View.GONE);
                fabRelate.setVisibility(View.GONE);
                fabSubmit.setVisibility(View.GONE);
                fabUpdate.setVisibility(View.GONE);
                fabDelete.setVisibility(View.GONE);
                fabEmail.setVisibility(View.GONE);
                fabDownload.setVisibility(View.GONE);
                fabRollback.setVisibility(View.GONE);
                // In approval mode every owner button is already hidden above, so only agree and
                // disagree depend on the approval state.
                approvalState = reimburseContentViewPagerAdapter.getReimburse().getApprovalState();
                switch (approvalState) {
                    case -1:
                        floatingActionMenu.setVisibility(View.GONE);
                        floatingActionMenu.o(true);
                        break;
                    case 0:
                        // Read from preferences on every call. Agree and disagree are shown only
                        // when agreeCheck is true and this is false. When agreeCheck is false,
                        // nothing is changed here and the buttons keep their earlier visibility.
                        boolean historyChecked = PreferenceUtils.getInstance(ReimburseDetailActivityReplace.this).isHistoryChecked();
                        if (agreeCheck) {
                            if (historyChecked) {
                                fabAgree.setVisibility(View.GONE);
                                fabDisagree.setVisibility(View.GONE);
                                floatingActionMenu.setVisibility(View.GONE);
                                floatingActionMenu.o(true);
                            } else {
                                fabAgree.setVisibility(View.VISIBLE);
                                fabDisagree.setVisibility(View.VISIBLE);
                                floatingActionMenu.setVisibility(View.VISIBLE);
                                floatingActionMenu.y(true);
                            }
                        }
                        break;
                    case 1:
                        floatingActionMenu.setVisibility(View.GONE);
                        floatingActionMenu.o(true);
                        break;
                    case 2:
                        floatingActionMenu.setVisibility(View.GONE);
                        floatingActionMenu.o(true);
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }

    }

    /**
     * Checks the expense on the server before sending it to the given staff.
     */
    private void expenseCheck(final ArrayList<Staff> list) {
        // Runs the server-side check of the expense; only after a successful check is
        // realSendCheck called with the same staff list.
        NetHandleSubscriber subscriber = new NetHandleSubscriber(actionHandler, this) {

            @Override
            protected void onSuccess(JsonElement result) {
                // A 404 arrives here via onSuccess(null), so this path must not rely on the
                // result.
                realSendCheck(list);
            }

            @Override
            protected String getRequestString() {
                return getString(R.string.message_sending);
            }

            @Override
            protected void onNetworkError(Throwable e) {
                // An HTTP 404 is treated as a passed check rather than a network error; every
                // other failure keeps the inherited handling.
                if (e instanceof HttpException && ((HttpException) e).code() == HttpURLConnection.HTTP_NOT_FOUND) {
                    onSuccess(null);
                } else {
                    super.onNetworkError(e);
                }
            }

            @Override
            protected void onLogicError(int code, String errorMessage, JsonElement data) {
                // Each known code shows its toast and sends 1001 to actionHandler; unknown codes
                // go to the inherited handler.
                switch (code) {
                    case 1000:
                        Toast.makeText(ReimburseDetailActivityReplace.this, R.string.no_expense_or_internal_error, Toast.LENGTH_SHORT).show();
                        actionHandler.sendEmptyMessage(1001);
                        break;
                    case 2019:
                        Toast.makeText(ReimburseDetailActivityReplace.this, R.string.expense_check_failed, Toast.LENGTH_SHORT).show();
                        actionHandler.sendEmptyMessage(1001);
                        // Collect the failure reasons per account
                        JsonArray jsonArray = data.getAsJsonObject().get("result").getAsJsonArray();
                        // Code 2019 carries data.result, a list of {accountId, errorCode} that is
                        // grouped into reasons per account.
                        String accountId;
                        String reason;
                        HashMap<String, ArrayList<String>> errorMap = new HashMap<>();
                        for (JsonElement element : jsonArray) {
                            JsonObject jObject = element.getAsJsonObject();
                            accountId = jObject.get("accountId").getAsString();
                            int errorCode = jObject.get("errorCode").getAsInt();
                            reason = getExceedReason(errorCode);
                            ArrayList<String> reasonList;
                            // Repeated accounts append to the same list. Example:
                            // [{accountId:"a",errorCode:4},{accountId:"a",errorCode:9}] gives "a"
                            // → [time-over text, money-exceed text], since 9 falls to the default.
                            if (errorMap.containsKey(accountId)) {
                                reasonList = errorMap.get(accountId);
                            } else {
                                reasonList = new ArrayList<>();
                            }
                            reasonList.add(reason);
                            errorMap.put(accountId, reasonList);
                        }
                        // The grouped reasons are handed to EventBus subscribers in a ReasonEvent.
                        EventBus.getDefault().post(new ReasonEvent(errorMap));
                        break;
                    case 2007:
                        Toast.makeText(ReimburseDetailActivityReplace.this, R.string.expense_not_exist_or_empty_account, Toast.LENGTH_SHORT).show();
                        actionHandler.sendEmptyMessage(1001);
                        break;
                    case 2017:
                        Toast.makeText(ReimburseDetailActivityReplace.this, R.string.expense_state_can_not_submit, Toast.LENGTH_SHORT).show();
                        actionHandler.sendEmptyMessage(1001);
                        break;
                    default:
                        super.onLogicError(code, errorMessage, data);
                        break;
                }
            }
        };

        // The id comes from the adapter's expense, not the `reimburse` field.
        subscriptions.add(NetUtils.getInstance(this).getRetrofit().create(ReimburseService.class)
                .check(reimburseContentViewPagerAdapter.getReimburse().getReimburseId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber));
    }

    /**
     * Downloads the expense as a PDF and opens it.
     */
    private void downloadReimburse() {
        // The name holds the date from DateUtils.getTravelDate for the current time, so downloads
        // that format to the same date share one file.
        final File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                "reimburse_" + DateUtils.getTravelDate(System.currentTimeMillis()) + ".pdf");
        // Any earlier file with that name is removed first so the new PDF replaces it.
        if (file.exists()) {
            file.delete();
        }
        ArraySubscriber<ResponseBody> subscriber = new ArraySubscriber<ResponseBody>(
                actionHandler, this, false, true) {

            @Override
            protected void onSuccess(ResponseBody responseBody) {
                // The file is created, filled from the response stream, then passed to PdfActivity
                // as the "file" extra.
                try {
                    file.createNewFile();
                    FileUtils.saveFile(responseBody.byteStream(), file);
                    Intent intent = new Intent(ReimburseDetailActivityReplace.this, PdfActivity.class);
                    intent.putExtra("file", file);
                    startActivity(intent);
                } catch (IOException e) {
                    e.getMessage();
                }
            }

            @Override
            protected void onFatalError(int code, Throwable e, String errorMessage) {
            }
        };

        // getReimburseDownload is given the subscriber and builds the call; the download uses the
        // `reimburse` field's id.
        subscriptions.add(NetUtils.getInstance(this).getReimburseDownload(reimburse.getReimburseId(), subscriber));
    }

    /**
     * Whether the company of the expense allows submitting it.
     */
    private boolean expenseEnable() {
        // The answer is false only when the company is found in preferences, is enabled, has a
        // basic config, and that config forbids submitting. An empty company id, an unknown or
        // disabled company, or a null config all give true.
        String companyId = reimburseContentViewPagerAdapter.getReimburse().getCompanyId();
        if (!TextUtils.isEmpty(companyId)) {
            Company company = PreferenceUtils.getInstance(ReimburseDetailActivityReplace.this).getCompany(companyId);
            if (company != null) {
                if (company.isCompanyEnable() && company.getCompanyBasicConfig() != null) {
                    if (!company.getCompanyBasicConfig().getReimburseSubmit()) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Maps a check error code to its reason text.
     */
    private String getExceedReason(int errorCode) {
        String reason;
        // Codes 5, 2, 4 and 3 map to their own texts. Every other code, e.g. 1 or 9, maps to the
        // money-exceeded text, so an unknown code never leaves the reason empty.
        switch (errorCode) {
            case 5:
                reason = getString(R.string.exceed_reason_type_include);
                break;
            case 2:
                reason = getString(R.string.exceed_reason_type_exclude);
                break;
            case 4:
                reason = getString(R.string.exceed_reason_time_over);
                break;
            case 3:
                reason = getString(R.string.exceed_reason_time_overlap);
                break;
            default:
                reason = getString(R.string.exceed_reason_money_exceed);
                break;
        }
        return reason;
    }
}
