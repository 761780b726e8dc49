/*
 * Shows one reimbursement's detail screen, with its content and account list held in a tabbed
 * pager adapter, and drives the toolbar menu and a floating action menu around it. Event-bus
 * subscribers keep the adapter in step with account changes made elsewhere, reload the detail
 * after an email event, and reset the floating menu's position. The adapter's action code and the
 * reimbursement's approval state decide which menu items appear. The save, update, delete,
 * snapshot, query and download steps it calls are entered from menu clicks, dialog buttons and the
 * storage-permission result.
 */
package com.obdevo.chailv.reimburse.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import com.github.clans.fab.FloatingActionMenu;
import com.obdevo.chailv.R;
import com.obdevo.chailv.account.event.AccountFinishEvent;
import com.obdevo.chailv.applyFor.activity.ApplyForDetailActivity;
import com.obdevo.chailv.applyFor.event.EmailEvent;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.reimburse.adapter.ReimburseContentViewPagerAdapter;
import com.obdevo.chailv.reimburse.entity.Reimburse;
import com.obdevo.chailv.reimburse.event.FloatingResetEvent;
import com.obdevo.chailv.utils.PermissionUtils;
import com.obdevo.chailv.utils.RepeatedlyClickUtils;
import org.greenrobot.eventbus.Subscribe;

public class ReimburseDetailActivityReplace extends BaseActivity implements View.OnClickListener {

    /**
     * Decides which call the save item makes: 0 calls saveReimburse, 1 calls updateReimburse, and
     * any other value does neither.
     */
    private int action;

    /**
     * Holds the data the menu and events read: the reimbursement, its accounts, any linked
     * application and the adapter's own action code.
     */
    private ReimburseContentViewPagerAdapter reimburseContentViewPagerAdapter;
    private FloatingActionMenu floatingActionMenu;
    private TabLayout tabLayout;
    private Reimburse reimburse;

    /**
     * Applies one account change to the adapter. Codes 0, 1, 4 and 8 mean add, update, delete and
     * replace the whole list; any other code is ignored.
     */
    @Subscribe
    public void onEvent(AccountFinishEvent event) {
        switch (event.getAction()) {
            case 0:
                reimburseContentViewPagerAdapter.addAccount(event.getAccount());
                break;

            case 1:
                reimburseContentViewPagerAdapter.updateAccount(event.getAccount());
                break;

            case 4:
                reimburseContentViewPagerAdapter.deleteAccount(event.getAccount());
                break;

            case 8:
                reimburseContentViewPagerAdapter.setAccounts(event.getAccountList());
                break;
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem applyFor = menu.findItem(R.id.expense_apply);
        MenuItem save = menu.findItem(R.id.expense_save);
        MenuItem update = menu.findItem(R.id.expense_update);
        MenuItem delete = menu.findItem(R.id.expense_delete);
        // Codes 0 and 1 are editing states, so only save is shown. Codes 5 and -1 hide all three
        // items. Any other code is a view state, and the approval fields decide.
        if (reimburseContentViewPagerAdapter.getAction() == 0 || reimburseContentViewPagerAdapter
                .getAction() == 1) {
            save.setVisible(true);
            update.setVisible(false);
            delete.setVisible(false);
        } else {
            if (reimburseContentViewPagerAdapter.getAction() == 5 || reimburseContentViewPagerAdapter
                    .getAction() == -1) {
                save.setVisible(false);
                update.setVisible(false);
                delete.setVisible(false);
            } else {
                save.setVisible(false);
                // With no reimbursement loaded, update and delete keep whatever visibility they
                // already had.
                if (reimburseContentViewPagerAdapter.getReimburse() != null) {
                    int approvalState = reimburseContentViewPagerAdapter.getReimburse().getApprovalState();
                    // A non-null bill state together with approval state 1 hides update and delete
                    // whatever the parsed bill state is.
                    if (reimburseContentViewPagerAdapter.getReimburse().getBillState() != null && reimburseContentViewPagerAdapter
                            .getReimburse().getApprovalState() == 1) {
                        int billstate = Integer.parseInt(reimburseContentViewPagerAdapter.getReimburse().getBillState());
                        if (billstate == -1 || billstate == 0 || billstate == 15) {
                            update.setVisible(false);
                            delete.setVisible(false);
                        } else {
                            update.setVisible(false);
                            delete.setVisible(false);
                        }
                    } else {
                        // Update and delete appear only for an approval state other than 0, 1 or
                        // 3. For example, state 2 shows both.
                        if (approvalState == 0) {
                            update.setVisible(false);
                            delete.setVisible(false);
                        } else if (approvalState == 1) {
                            update.setVisible(false);
                            delete.setVisible(false);
                        } else if (approvalState == 3) {
                            update.setVisible(false);
                            delete.setVisible(false);
                        } else  {
                            update.setVisible(true);
                            delete.setVisible(true);
                        }
                    }
                }
            }
        }

        //如果有申请单就显示
        if (reimburseContentViewPagerAdapter.getApply() != null) {
            // The item for the linked application appears only when the adapter has one.
            applyFor.setVisible(reimburseContentViewPagerAdapter.getApply() != null);
        } else {
            applyFor.setVisible(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Repeated fast clicks skip the whole switch, but the call still reaches super.
        if (RepeatedlyClickUtils.isNotFastClick()) {
            switch (item.getItemId()) {
                case R.id.expense_apply:
                    //查看申请单
                    Intent intent = new Intent(this, ApplyForDetailActivity.class);
                    // Start type -1 and the application object are the extras the detail screen
                    // receives.
                    intent.putExtra("start_type", -1);
                    intent.putExtra("delivery_entity", reimburseContentViewPagerAdapter.getApply());
                    startActivity(intent);
                    break;

                case R.id.expense_update:
                    // Switches into edit mode. The new action code then drives the next menu
                    // preparation.
                    switchAction(1);
                    break;

                case R.id.expense_delete:
                    View deleteLayout = LayoutInflater.from(this).inflate(R.layout.dialog_delete, null);
                    final AlertDialog dialog = new AlertDialog.Builder(this).setView(deleteLayout).show();
                    // One listener serves all three dialog buttons. It dismisses the dialog first,
                    // so cancel needs no code of its own. The flag passed to deleteReimburse is
                    // true only for the button that deletes the accounts as well.
                    View.OnClickListener onClickListener = v -> {
                        dialog.dismiss();
                        switch (v.getId()) {
                            case R.id.btn_delete_only:
                                deleteReimburse(false);
                                break;

                            case R.id.btn_delete_with_accounts:
                                deleteReimburse(true);
                                break;

                            case R.id.btn_delete_cancel:
                                break;
                        }
                    };
                    deleteLayout.findViewById(R.id.btn_delete_with_accounts).setOnClickListener(onClickListener);
                    deleteLayout.findViewById(R.id.btn_delete_only).setOnClickListener(onClickListener);
                    deleteLayout.findViewById(R.id.btn_delete_cancel).setOnClickListener(onClickListener);
                    break;

                case R.id.expense_save:
                    // Nothing is saved unless prepareParam accepts the data gathered by the
                    // adapter.
                    if (prepareParam(reimburseContentViewPagerAdapter.getReimburseData())) {
                        // Reads the activity's own reimburse field. If it is approved (state 1)
                        // and already has an id, the user must confirm, because saving resets
                        // approval. Confirming calls reimburseSnapshot instead of save or update.
                        if (reimburse.getApprovalState() == 1 && !TextUtils.isEmpty(reimburse.getReimburseId())) {
                            new android.app.AlertDialog.Builder(this).setTitle("保存之后审批状态重置，需要重新提交审批。")
                                    .setPositiveButton(R.string.sure, (dialog1, which) -> reimburseSnapshot())
                                    .setNegativeButton
                                            (R.string.cancel, null).show();
                        } else {
                            if (action == 0) {
                                saveReimburse();
                            } else if (action == 1) {
                                updateReimburse();
                            }
                        }
                    }
                    break;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 500 with a non-empty result is handled, and only the first
        // permission's result is checked.
        if (requestCode == 500 && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                downloadReimburse();
            } else {
                // After a refusal, the user is sent to the settings explanation, whose positive
                // button retries the download. Request code 501 is passed through to that helper.
                PermissionUtils.showSetting(ReimburseDetailActivityReplace.this,
                        getString(R.string.request_file_permission), getString(R.string
                                .explain_file_permission_after_refused), (dialog, which) -> downloadReimburse
                        (), 501);
            }
        }
    }

    @Subscribe
    public void onEvent(EmailEvent event) {
        // Email events for applications are ignored. Only reimbursement email events reload the
        // detail, with true passed to queryReimburseDetail.
        if (!event.isApply()) {
            queryReimburseDetail(true);
        }
    }

    @Subscribe
    public void onEvent(FloatingResetEvent event) {
        String title = reimburseContentViewPagerAdapter.getPageTitle(tabLayout.getSelectedTabPosition());
        if (floatingActionMenu.getVisibility() != View.VISIBLE) {
            "基础信息".equals(title);
        }
        // Slides the floating menu back to its resting offset of 0. Clearing the listener stops a
        // callback from an earlier animation on this view from firing when this one ends.
        ViewCompat.animate(floatingActionMenu)
                .translationY(0)
                .setInterpolator(new FastOutSlowInInterpolator())
                .withLayer()
                .setListener(null)
                .start();
    }
}
