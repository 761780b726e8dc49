/*
 * Walks the reimbursement detail screen through whole journeys against the server from
 * ApplyServerSetup: opening, submitting, rolling back and deleting seeded drafts, creating new
 * ones, relating entries, adding payments and photos, and approving as another user. No screen is
 * launched for real. Each step takes the intent a screen started, builds that activity with
 * Robolectric and hands its result back through receiveResult. Checks read the screen, the
 * server's request log and the stored JSON in ApplyRoutes and AccountRoutes, with waitMain polling
 * for up to 10,000 ms and looper idling after presses.
 */
package com.obdevo.chailv.reimburse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.TestSupport;
import com.obdevo.chailv.applyFor.ApplyLogin;
import com.obdevo.chailv.applyFor.ApplyServerSetup;
import com.obdevo.chailv.reimburse.activity.ReimburseDetailActivityReplace;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import com.obdevo.chailv.account.activity.AccountUnSubmitActivity;
import com.google.gson.JsonObject;
import stubserver.AccountRoutes;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.obdevo.chailv.reimburse.activity.ReimbursePayerActivity;
import com.obdevo.chailv.reimburse.fragment.ReimburseAttachmentFragment;
import com.obdevo.chailv.view.ProcessDialog;
import java.io.File;
import java.util.ArrayList;
import org.robolectric.RuntimeEnvironment;
import stubserver.ApplyRoutes;

@RunWith(RobolectricTestRunner.class)
public class ReimburseDetailTest extends ApplyServerSetup {
    /** The applicant's 报销 tab and the reimbursement with this name opened from it. */
    private static ReimburseDetailActivityReplace open(String name) {
        // Uses whatever user ApplyServerSetup signed in; the 报销 button shows that user's list,
        // whose row with this name opens the detail.
        com.obdevo.chailv.main.activity.MainReplaceActivity main = Robolectric.buildActivity(com.obdevo.chailv.main.activity.MainReplaceActivity.class).setup().get();
        ApplyLogin.tap(main.findViewById(R.id.btn_reimburse));
        ApplyLogin.press(ApplyLogin.screen(main), name);
        ReimburseDetailActivityReplace detail = ApplyLogin.next(main, ReimburseDetailActivityReplace.class);
        // The project name appearing is how the helper knows the detail has loaded; each draft
        // opened through it shows this project.
        ApplyLogin.waitShown(ApplyLogin.screen(detail), "华东市场拓展");
        return detail;
    }

    /** The 操作 menu opened by its round button, and one of its actions pressed. */
    private static void act(Activity detail, String action) {
        // The round button has to be pressed first, since the actions are only on screen once the
        // menu is open.
        ApplyLogin.press(ApplyLogin.screen(detail), "操作");
        ApplyLogin.press(ApplyLogin.screen(detail), action);
    }

    @Test
    public void showsADraftRefusesToSendItWhenItsEntriesOverlapAndDeletesIt() {
        ReimburseDetailActivityReplace detail = open("上海客户拜访报销");
        assertTrue(((TabLayout) detail.findViewById(R.id.tab_expense)).getTabCount() > 0);
        // The fetch of reimburse-1 in the log shows the detail came from the server.
        assertTrue(server.requests().contains("GET /api.travel.example/rest/reimburse/reimburse-1"));

        act(detail, "提交");
        // The refusal only shows as the latest toast, so the test polls for it; the validator's
        // answer comes in later.
        TestSupport.waitMain(() -> detail.getString(R.string.expense_check_failed).equals(ShadowToast.getTextOfLatestToast()), 10_000);
        assertTrue(server.requests().contains("GET /api.travel.example/v3/reimburse/reimburse-1/validator"));
        // Neither an /approval request nor a state change: approvalState stays at -1.
        assertTrue("not sent", server.requests().stream().noneMatch(r -> r.endsWith("/approval")));
        assertEquals(-1, ApplyRoutes.document("reimburse-1").get("approvalState").getAsInt());

        act(detail, "删除");
        // The delete confirmation is found by this choice's label, and the same label is pressed.
        ApplyLogin.press(ApplyLogin.dialogWith("只删除报销单"), "只删除报销单");
        // The screen finishes once the delete is handled; only then is the stored document checked
        // gone.
        TestSupport.waitMain(detail::isFinishing, 10_000);
        assertEquals(null, ApplyRoutes.document("reimburse-1"));
        assertTrue(server.requests().contains("DELETE /api.travel.example/rest/reimburse/reimburse-1"));
    }

    @Test
    public void validatesAndSubmitsAReimbursementThenRollsItBack() {
        ReimburseDetailActivityReplace detail = open("四月办公用品报销");
        act(detail, "提交");
        // This draft passes the validator, so submitting moves approvalState to 0 and makes the
        // approver the first process target.
        TestSupport.waitMain(() -> ApplyRoutes.document("reimburse-3").get("approvalState").getAsInt() == 0, 10_000);
        assertTrue(server.requests().contains("GET /api.travel.example/v3/reimburse/reimburse-3/validator"));
        assertEquals(ApplyRoutes.APPROVER_ID, ApplyRoutes.document("reimburse-3").getAsJsonArray("approvalProcesses")
                .get(0).getAsJsonObject().get("target").getAsString());

        // A second GET of the detail, after the one made on opening, must be logged, and the
        // progress dialog closed, before the menu is used again.
        TestSupport.waitMain(() -> server.requests().stream().filter(r -> r.equals("GET /api.travel.example/rest/reimburse/reimburse-3")).count() == 2, 10_000);
        TestSupport.waitMain(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProcessDialog && d.isShowing()), 10_000);
        act(detail, "撤回");
        ApplyLogin.confirm();
        // 撤回 asks for confirmation; after it the state is back at -1.
        TestSupport.waitMain(() -> ApplyRoutes.document("reimburse-3").get("approvalState").getAsInt() == -1, 10_000);
    }

    /** Relates the unsubmitted entries of these rows through 账目 → 操作 → 关联记账 and the picker's 确定. */
    private static void relate(ReimburseDetailActivityReplace form, int... rows) {
        select(form, "账目");
        act(form, "关联记账");
        // The picker was started for a result; building it from that intent lets its answer be
        // matched back to the same request.
        Intent relate = shadowOf(form).getNextStartedActivityForResult().intent;
        AccountUnSubmitActivity picker = Robolectric.buildActivity(AccountUnSubmitActivity.class, relate).setup().get();
        // Row positions are those of the picker list right after setup; each tap selects that
        // row's entry.
        for (int row : rows) ApplyLogin.tap(ApplyLogin.row(picker.findViewById(R.id.account_list), row));
        ApplyLogin.press(ApplyLogin.screen(picker), "确定");
        shadowOf(form).receiveResult(relate, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
    }

    /** The form that the 报销 tab's 新建 opens, through the project search it passes. */
    private static ReimburseDetailActivityReplace newReimbursement() {
        com.obdevo.chailv.main.activity.MainReplaceActivity main = Robolectric.buildActivity(com.obdevo.chailv.main.activity.MainReplaceActivity.class).setup().get();
        ApplyLogin.tap(main.findViewById(R.id.btn_reimburse));
        ApplyLogin.press(ApplyLogin.screen(main), "新建");
        // 新建 passes through ProjectSearchActivity first, so next is applied twice: once to reach
        // the search, once from it to the form.
        Activity search = ApplyLogin.next(main, com.obdevo.chailv.companyProject.activity.ProjectSearchActivity.class);
        return ApplyLogin.next(search, ReimburseDetailActivityReplace.class);
    }

    @Test
    public void selectAllOnTheEntryPickerHandsEveryListedEntryBack() throws Exception {
        ReimburseDetailActivityReplace form = newReimbursement();
        select(form, "账目");
        act(form, "关联记账");
        // Unlike relate, opened also asserts which class was started.
        AccountUnSubmitActivity picker = opened(form, AccountUnSubmitActivity.class);
        ApplyLogin.waitShown(picker.findViewById(R.id.toolbar), "关联记账");
        ApplyLogin.press(picker.findViewById(R.id.toolbar), "全选");
        // 全选 turns into 取消全选 once every entry is selected, so the label swap shows the selection
        // took effect.
        ApplyLogin.waitShown(picker.findViewById(R.id.toolbar), "取消全选");
        assertEquals(null, ApplyLogin.shown(picker.findViewById(R.id.toolbar), "全选"));
        ApplyLogin.press(ApplyLogin.screen(picker), "确定");
        answer(form, picker);
        // both entries, 45.50 and 380.00, in the total; the list's first row shows
        ApplyLogin.waitShown(ApplyLogin.screen(form), "报销总额：425.50");
        ApplyLogin.waitShown(ApplyLogin.screen(form), "380.00");
    }

    @Test
    public void theMenuButtonOnThePaymentListOpensThePayerAndLeavesTheMenuClosed() throws Exception {
        ReimburseDetailActivityReplace form = newReimbursement();
        relate(form, 0);
        // On the payment list page, 操作 starts the payer screen for a result instead of opening the
        // floating menu.
        Intent add = pressOn(form, "支付列表", "操作");
        assertEquals(ReimbursePayerActivity.class.getName(), add.getComponent().getClassName());
        // Work posted by the press runs here, so a menu that opened late would show as opened.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("the menu stays closed", !((com.github.clans.fab.FloatingActionMenu) form.findViewById(R.id.fam_expense)).isOpened());
    }

    /** Names a new reimbursement, relates the entries of these rows, fills its payments and saves it; the id it is saved under. */
    private String fillAndSave(ReimburseDetailActivityReplace form, String name, int... rows) throws InterruptedException {
        // The name field is found by its hint text.
        ApplyLogin.hinted(ApplyLogin.screen(form), "报销单名称").setText(name);
        relate(form, rows);
        select(form, "支付列表");
        // Builds payments from the related entries, so the save carries a payment list.
        ApplyLogin.press(ApplyLogin.screen(form), "一键生成支付信息");
        save(form);
        String[] id = new String[1];
        // Every logged request is reduced by one regex: a PUT to …/rest/reimburse/X/accounts
        // becomes X and any other line becomes empty, so the first non-empty result is the saved
        // id. For example, the PUT for r7's accounts yields r7. The one-element array lets the
        // lambda hand the id out.
        TestSupport.waitMain(() -> server.requests().stream().anyMatch(r -> (id[0] = r.replaceAll("PUT /api.travel.example/rest/reimburse/(.+)/accounts|.*", "$1")).length() > 0), 10_000);
        assertTrue(server.requests().contains("POST /api.travel.example/rest/reimburse/v2"));
        return id[0];
    }

    @Test
    public void createsAReimbursementForAProjectWithAnUnsubmittedEntry() throws Exception {
        ReimburseDetailActivityReplace form = newReimbursement();
        // its project picked from the base page's project field, which answers a finger's lift
        select(form, "基础信息");
        // Sleeps past RepeatedlyClickUtils.DELAY, with 10 ms to spare, so the guard against
        // repeated taps lets the following touch through.
        Thread.sleep(com.obdevo.chailv.utils.RepeatedlyClickUtils.DELAY + 10);
        long now = android.os.SystemClock.uptimeMillis();
        // A single event with its down time and event time both now, at point (1, 1) inside the
        // field.
        form.findViewById(R.id.et_expense_project).dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        Activity projects = Robolectric.buildActivity(com.obdevo.chailv.companyProject.activity.ProjectSearchActivity.class, pick).setup().get();
        ApplyLogin.press(ApplyLogin.screen(projects), "华东市场拓展");
        // The chosen project reaches the form as the answer to its pick request.
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, shadowOf(projects).getResultIntent());

        String id = fillAndSave(form, "十二月报销", 0);
        // The entry acc1 now points at the new reimbursement, which lists acc1 first.
        assertEquals(id, AccountRoutes.ACCOUNTS.get("acc1").get("reimburseId").getAsString());
        assertEquals("acc1", ApplyRoutes.document(id).getAsJsonArray("accounts").get(0).getAsJsonObject().get("accountsId").getAsString());
        ApplyLogin.waitShown(ApplyLogin.screen(form), "报销总额：45.50");
    }

    @Test
    public void aUserWithoutACompanyRelatesHisEntryToANewReimbursementAndSavesIt() throws Exception {
        // Signs in before any screen is built, so the main screen and the form both belong to this
        // user.
        TestSupport.login(stubserver.UserRoutes.NEWCOMER_USERNAME);
        com.obdevo.chailv.main.activity.MainReplaceActivity main = Robolectric.buildActivity(com.obdevo.chailv.main.activity.MainReplaceActivity.class).setup().get();
        // This is the user's only entry, so row 0 in the picker is the 88.50 one.
        saveCourierEntry(main);

        ReimburseDetailActivityReplace form = newReimbursement();
        relate(form, 0);
        ApplyLogin.waitShown(ApplyLogin.screen(form), "报销总额：88.50");
        // the save goes out to the server instead of stopping at the missing company
        ((EditText) form.findViewById(R.id.et_expense_name)).setText("十二月报销");
        save(form);
        TestSupport.waitMain(() -> server.requests().contains("POST /api.travel.example/rest/reimburse/v2"), 10_000);
    }

    /** An 其他 entry of 88.50 for 快递费 in 北京, saved from the home page's 记账. */
    private static void saveCourierEntry(com.obdevo.chailv.main.activity.MainReplaceActivity main) throws Exception {
        ApplyLogin.press(ApplyLogin.screen(main), "记账");
        com.obdevo.chailv.account.activity.AccountCalculatorActivityReplace entry = ApplyLogin.next(main, com.obdevo.chailv.account.activity.AccountCalculatorActivityReplace.class);
        ApplyLogin.press(ApplyLogin.screen(entry), "其他");
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) entry.findViewById(R.id.et_account_calculator_sum)).setText("88.5");
        ((EditText) entry.findViewById(R.id.et_account_reason)).setText("快递费");
        com.obdevo.chailv.account.AccountTestSupport.pickCity(entry, R.id.et_account_city, "北京");
        ApplyLogin.tap(ApplyLogin.shown(ApplyLogin.screen(entry), "保存"));
        TestSupport.waitMain(entry::isFinishing, 10_000);
    }

    /** The rows of a list once the server has answered its request (its pull-to-refresh circle stops then). */
    private int rowsOnceAnswered(RecyclerView list, int circle, String request) {
        View refresh = list;
        while (refresh.getId() != circle) refresh = (View) refresh.getParent();
        android.support.v4.widget.SwipeRefreshLayout shown = (android.support.v4.widget.SwipeRefreshLayout) refresh;
        // Idles the looper inside the poll so posted updates land. The rows are counted only once
        // the request is logged and the circle has stopped, so an unanswered list is not read as
        // empty.
        TestSupport.waitMain(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return server.requests().contains(request) && !shown.isRefreshing();
        }, 10_000);
        return ApplyLogin.adapter(list).getItemCount();
    }

    @Test
    public void anotherUsersReimbursementsAndRelatedEntriesHoldNoneOfTheApplicants() throws Exception {
        ApplyLogin.login(ApplyRoutes.APPROVER_ID);
        com.obdevo.chailv.main.activity.MainReplaceActivity main = Robolectric.buildActivity(com.obdevo.chailv.main.activity.MainReplaceActivity.class).setup().get();
        ApplyLogin.tap(main.findViewById(R.id.btn_reimburse));
        shadowOf(Looper.getMainLooper()).idle();
        ArrayList<RecyclerView> tabs = ApplyLogin.lists(ApplyLogin.screen(main), R.id.rv_common);
        // The approver's 报销 page holds two lists, each expected to be empty once answered.
        assertEquals(2, tabs.size());
        for (RecyclerView tab : tabs) {
            assertEquals("none of 张三's BX1..BX3", 0, rowsOnceAnswered(tab, R.id.sr_common, "GET /api.travel.example/rest/reimburse/findByState"));
        }
        ApplyLogin.press(ApplyLogin.screen(main), "新建");
        Activity search = ApplyLogin.next(main, com.obdevo.chailv.companyProject.activity.ProjectSearchActivity.class);
        ReimburseDetailActivityReplace form = ApplyLogin.next(search, ReimburseDetailActivityReplace.class);
        select(form, "账目");
        act(form, "关联记账");
        AccountUnSubmitActivity picker = Robolectric.buildActivity(AccountUnSubmitActivity.class, shadowOf(form).getNextStartedActivityForResult().intent).setup().get();
        // The picker of unsubmitted entries must likewise list none of the applicant's entries.
        assertEquals("none of 张三's entries", 0, rowsOnceAnswered(picker.findViewById(R.id.account_list), R.id.swipe_refresh, "GET /api.travel.example/rest/account/findByReimburseId"));
    }

    @Test
    public void aReimbursementOfTheApprovedApplicationWithTwoEntriesIsSubmittedAndApproved() throws Exception {
        com.obdevo.chailv.main.activity.MainReplaceActivity main = Robolectric.buildActivity(com.obdevo.chailv.main.activity.MainReplaceActivity.class).setup().get();
        ApplyLogin.tap(main.findViewById(R.id.btn_apply));
        ApplyLogin.press(ApplyLogin.screen(main), "已提交");
        // The seeded SQ2 from the submitted list; its 报销 opens a form tied to apply-2.
        ApplyLogin.press(ApplyLogin.screen(main), "SQ2");
        Activity application = ApplyLogin.next(main, com.obdevo.chailv.applyFor.activity.ApplyForDetailActivity.class);
        ApplyLogin.press(ApplyLogin.screen(application), "报销");
        ReimburseDetailActivityReplace form = ApplyLogin.next(application, ReimburseDetailActivityReplace.class);

        // Rows 0 and 1 are the 45.50 and 380.00 entries: 45.50 + 380.00 = 425.50.
        String id = fillAndSave(form, "上海渠道培训报销", 0, 1);
        assertEquals("apply-2", ApplyRoutes.document(id).get("applyId").getAsString());
        assertEquals(2, ApplyRoutes.document(id).getAsJsonArray("accounts").size());
        ApplyLogin.waitShown(ApplyLogin.screen(form), "报销总额：425.50");
        select(form, "账目");
        act(form, "提交");
        TestSupport.waitMain(() -> ApplyRoutes.document(id).get("approvalState").getAsInt() == 0, 10_000);
        TestSupport.waitMain(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProcessDialog && d.isShowing()), 10_000);

        // the form goes on drawing while the submit's later answers come in, as a device's screen
        // does before the user changes the login (with no frame run here, its pager once threw
        // "Fragment already added" when the next login drew it)
        for (int i = 0; i < 60; i++) {
            // 60 rounds of a 20 ms sleep and 16 ms of looper time give about 1.2 s of wall time
            // and 960 ms of frames.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
        }

        // the approver opens it from his home page's to-dos and agrees
        ApplyLogin.login(ApplyRoutes.APPROVER_ID);
        com.obdevo.chailv.main.activity.MainReplaceActivity home = Robolectric.buildActivity(com.obdevo.chailv.main.activity.MainReplaceActivity.class).setup().get();
        ApplyLogin.press(ApplyLogin.screen(home), "审批中");
        ReimburseDetailActivityReplace approver = ApplyLogin.next(home, ReimburseDetailActivityReplace.class);
        ApplyLogin.waitShown(ApplyLogin.screen(approver), "账目"); // he taps once the form's tabs are in
        // decide is given the menu, the action and the confirming label in that order;
        // approvalState 1 then marks it approved.
        ApplyLogin.decide(approver, "操作", "同意", "同意报销");
        TestSupport.waitMain(() -> ApplyRoutes.document(id).get("approvalState").getAsInt() == 1, 10_000);
    }

    /** A draft opened and switched to editing (the seed's company has attachments and subsidy promises). */
    private static ReimburseDetailActivityReplace edit(String id, String name) throws Exception {
        ReimburseDetailActivityReplace form = open(name);
        act(form, "编辑");
        // Idling after 编辑 lets the editing pages attach before the caller looks for them.
        shadowOf(Looper.getMainLooper()).idle();
        return form;
    }

    private static void select(ReimburseDetailActivityReplace form, String title) {
        ApplyLogin.press(form.findViewById(R.id.tab_expense), title);
        // Idling lets the page switch settle before the caller looks at the new tab.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Selects the tab with this title, then presses the control with this word on it; the screen it opens for a result. */
    private static Intent pressOn(ReimburseDetailActivityReplace form, String title, String control) {
        select(form, title);
        ApplyLogin.press(ApplyLogin.screen(form), control);
        // The intent comes back so the caller can build the started screen from it.
        return shadowOf(form).getNextStartedActivityForResult().intent;
    }

    /** Saves once the guard against double taps lets the menu through. */
    private static void save(ReimburseDetailActivityReplace form) throws InterruptedException {
        // 保存 is looked up in the whole window, toolbar included, not just the content view.
        ApplyLogin.tap(ApplyLogin.shown(form.getWindow().getDecorView(), "保存"));
    }

    @Test
    public void editsADraftWithAPaymentFromThePayerAndAPhotoThenSavesAndUploadsThem() throws Exception {
        // The seeded draft's first entry is changed before the form loads it, so the form reads
        // corpAccounts false.
        ApplyRoutes.document("reimburse-3").getAsJsonArray("accounts").get(0).getAsJsonObject().addProperty("corpAccounts", false);
        ReimburseDetailActivityReplace form = edit("reimburse-3", "四月办公用品报销");

        Intent add = pressOn(form, "支付列表", "添加支付信息");
        ReimbursePayerActivity payer = Robolectric.buildActivity(ReimbursePayerActivity.class, add).setup().get();
        EditText money = payer.findViewById(R.id.et_payer_money);
        money.setText("1300");
        ApplyLogin.tap(payer.findViewById(R.id.btn_payer_save));
        // 1300 is over the 1280.50 cap and refused with a toast naming it; 1280.5 equals the cap
        // and is accepted.
        assertEquals("支付金额不能超过1280.50", ShadowToast.getTextOfLatestToast());
        money.setText("1280.5");
        ApplyLogin.tap(payer.findViewById(R.id.btn_payer_save));
        shadowOf(form).receiveResult(add, Activity.RESULT_OK, shadowOf(payer).getResultIntent());

        select(form, "附件");
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "receipt.jpg");
        // Three bytes are enough for the file to exist and be uploaded.
        java.nio.file.Files.write(photo.toPath(), new byte[]{1, 2, 3});
        ArrayList<TImage> picked = new ArrayList<>();
        picked.add(new TImage(photo.getAbsolutePath(), TImage.FromType.OTHER));
        for (Fragment page : form.getSupportFragmentManager().getFragments()) {
            // The photo goes straight to each attachment fragment's takeSuccess as a finished
            // pick.
            if (page instanceof ReimburseAttachmentFragment) ((ReimburseAttachmentFragment) page).takeSuccess(new TResult(picked));
        }

        save(form);
        // fileRepertories appears on the stored document once the upload is in; only then are the
        // subtotal and file URL read.
        TestSupport.waitMain(() -> ApplyRoutes.document("reimburse-3").has("fileRepertories"), 10_000);
        JsonObject saved = ApplyRoutes.document("reimburse-3");
        assertEquals(1280.5, saved.getAsJsonArray("paymentDetailList").get(0).getAsJsonObject().get("subtotal").getAsDouble(), 0.001);
        assertEquals("https://api.travel.example/files/receipt.jpg", saved.getAsJsonArray("fileRepertories").get(0).getAsJsonObject().get("url").getAsString());
    }

    /** The picker that this screen opened for a result, started as the host would. */
    private static <T extends Activity> T opened(Activity from, Class<T> type) {
        Intent asked = shadowOf(from).getNextStartedActivityForResult().intent;
        // Fails early if the screen started anything other than the expected class.
        assertEquals(type.getName(), asked.getComponent().getClassName());
        return Robolectric.buildActivity(type, asked).setup().get();
    }

    /** Hands the picker's answer back to the screen that asked for it. */
    private static void answer(Activity from, Activity picker) {
        // The picker's own intent is the request key, paired with the result code and data the
        // picker set.
        shadowOf(from).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** 李四, the company's approver and boss, sends his own: his entry, his application agreed by himself, its reimbursement. */
    @Test
    public void theBossSendsHisOwnReimbursementOfHisApprovedApplication() throws Exception {
        // Every step runs as the approver, who is also the boss.
        ApplyLogin.login(ApplyRoutes.APPROVER_ID);
        com.obdevo.chailv.main.activity.MainReplaceActivity main = Robolectric.buildActivity(com.obdevo.chailv.main.activity.MainReplaceActivity.class).setup().get();
        // his own entry, from the home page's 记账
        saveCourierEntry(main);

        // his approved application's 报销 with his entry, saved and sent: it waits in his own to-dos
        ReimburseDetailActivityReplace form = reimbursementOfHisApprovedApplication(main, "李四");
        String id = fillAndSave(form, "杭州客户拜访报销", 0);
        ApplyLogin.waitShown(ApplyLogin.screen(form), "报销总额：88.50");
        select(form, "账目");
        act(form, "提交");
        // Submitting moves the state to 0; the form then shows 审批中, and a freshly built home page
        // counts one to-do.
        TestSupport.waitMain(() -> ApplyRoutes.document(id).get("approvalState").getAsInt() == 0, 10_000);
        ApplyLogin.waitShown(ApplyLogin.screen(form), "审批中");
        com.obdevo.chailv.main.activity.MainReplaceActivity todo = Robolectric.buildActivity(com.obdevo.chailv.main.activity.MainReplaceActivity.class).setup().get();
        ApplyLogin.waitShown(ApplyLogin.screen(todo), "待办审批(1)");
        // The to-do row is found by the sender's name and opens the same reimbursement, recognised
        // by its project.
        ApplyLogin.press(ApplyLogin.screen(todo), "李四");
        ReimburseDetailActivityReplace inbox = ApplyLogin.next(todo, ReimburseDetailActivityReplace.class);
        ApplyLogin.waitShown(ApplyLogin.screen(inbox), "华东市场拓展");
    }

    /** 李四's application for this traveller, sent, and agreed by him from his home page's to-dos; the form its 报销 opens. */
    private static ReimburseDetailActivityReplace reimbursementOfHisApprovedApplication(com.obdevo.chailv.main.activity.MainReplaceActivity main, String traveller) throws Exception {
        // his application, sent, and agreed by him from his home page's to-dos
        ApplyLogin.tap(main.findViewById(R.id.btn_apply));
        ApplyLogin.press(ApplyLogin.screen(main), "新建");
        // 因公出行 is chosen in the dialog that 新建 shows; project search follows.
        ApplyLogin.press(ApplyLogin.dialogWith("因公出行"), "因公出行");
        Activity projects = ApplyLogin.next(main, com.obdevo.chailv.companyProject.activity.ProjectSearchActivity.class);
        ApplyLogin.press(ApplyLogin.screen(projects), "华东市场拓展");
        Activity create = ApplyLogin.next(projects, com.obdevo.chailv.applyFor.ApplyForActivityReplace.class);
        ((EditText) create.findViewById(R.id.et_apply_for_description)).setText("杭州客户拜访");
        ApplyLogin.tap(create.findViewById(R.id.tv_apply_for_add_traveller));
        Activity travellers = opened(create, com.obdevo.chailv.traveller.activity.TravellerListActivity.class);
        ApplyLogin.press(ApplyLogin.screen(travellers), traveller);
        ApplyLogin.press(ApplyLogin.screen(travellers), "确定");
        answer(create, travellers);
        ApplyLogin.tap(create.findViewById(R.id.btn_apply_for_save));
        com.obdevo.chailv.applyFor.activity.ApplyForDetailActivity sent = ApplyLogin.next(create, com.obdevo.chailv.applyFor.activity.ApplyForDetailActivity.class);
        // The id comes from the entity the detail was started with, since the stored document is
        // looked up by it.
        String applyId = ((com.obdevo.chailv.applyFor.entity.Apply) sent.getIntent().getSerializableExtra("delivery_entity")).getApplyId();
        ApplyLogin.press(ApplyLogin.screen(sent), "提交");
        TestSupport.waitMain(() -> ApplyRoutes.document(applyId).get("approvalState").getAsInt() == 0, 10_000);
        com.obdevo.chailv.main.activity.MainReplaceActivity home = Robolectric.buildActivity(com.obdevo.chailv.main.activity.MainReplaceActivity.class).setup().get();
        ApplyLogin.waitShown(ApplyLogin.screen(home), "待办审批(1)");
        ApplyLogin.press(ApplyLogin.screen(home), "李四");
        Activity approval = ApplyLogin.next(home, com.obdevo.chailv.applyFor.activity.ApplyForDetailActivity.class);
        // Agreed from the approval detail; state 1 marks it approved.
        ApplyLogin.decide(approval, "审批", "同意", "同意");
        TestSupport.waitMain(() -> ApplyRoutes.document(applyId).get("approvalState").getAsInt() == 1, 10_000);

        // the approved application's 报销
        ApplyLogin.tap(home.findViewById(R.id.btn_apply));
        ApplyLogin.press(ApplyLogin.screen(home), "已提交");
        // The row is found by the txm value on the stored document.
        ApplyLogin.press(ApplyLogin.screen(home), ApplyRoutes.document(applyId).get("txm").getAsString());
        Activity application = ApplyLogin.next(home, com.obdevo.chailv.applyFor.activity.ApplyForDetailActivity.class);
        ApplyLogin.press(ApplyLogin.screen(application), "报销");
        return ApplyLogin.next(application, ReimburseDetailActivityReplace.class);
    }

    /** 李四's colleague 王五, added as a traveller under 我的 → 常用出行人, travels on his application: its reimbursement offers 王五 as a payee and names his payment. */
    @Test
    public void aPaymentToAColleagueTravellerOfTheApplicationShowsHisName() throws Exception {
        ApplyLogin.login(ApplyRoutes.APPROVER_ID);
        com.obdevo.chailv.main.activity.MainReplaceActivity main = Robolectric.buildActivity(com.obdevo.chailv.main.activity.MainReplaceActivity.class).setup().get();
        saveCourierEntry(main);
        // The colleague is added as a frequent traveller first, so he can be picked on the
        // application below.
        ApplyLogin.tap(main.findViewById(R.id.btn_mine));
        ApplyLogin.press(ApplyLogin.screen(main), "常用出行人");
        Activity list = ApplyLogin.next(main, com.obdevo.chailv.setting.activity.UseTravellersActivity.class);
        ApplyLogin.tap(list.findViewById(R.id.ll_usetravellers_add));
        Activity colleague = opened(list, com.obdevo.chailv.traveller.activity.UseTravellerActivityReplace.class);
        ApplyLogin.tap(colleague.findViewById(R.id.tv_traveller_type));
        ApplyLogin.press(ApplyLogin.dialogWith("员工"), "员工");
        Activity staffs = opened(colleague, com.obdevo.chailv.staff.activity.StaffListActivity.class);
        ApplyLogin.press(ApplyLogin.screen(staffs), "王五");
        answer(colleague, staffs);
        shadowOf(Looper.getMainLooper()).idle();
        // Row 1 of the credentials list is filled in: number, issuing country, the birthday
        // dialog's default, nationality, the first gender item, email, the checkbox, and the
        // service rule dialog closed with its negative button.
        View idCard = ApplyLogin.row(colleague.findViewById(R.id.rv_credentials_list), 1);
        ((EditText) idCard.findViewById(R.id.tv_traveller_passport_number)).setText("110101198505051234");
        ApplyLogin.tap(idCard.findViewById(R.id.tv_traveller_passport_issuing_country_tips));
        pickChina(colleague);
        ApplyLogin.tap(colleague.findViewById(R.id.tv_traveller_birthday));
        ((android.app.DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        ApplyLogin.tap(colleague.findViewById(R.id.tv_traveller_nationality));
        pickChina(colleague);
        ApplyLogin.tap(colleague.findViewById(R.id.tv_traveller_gender));
        shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        ((EditText) colleague.findViewById(R.id.tv_traveller_email)).setText("wangwu@example.com");
        ApplyLogin.tap(colleague.findViewById(R.id.traveller_explain_checkbox));
        ApplyLogin.tap(colleague.findViewById(R.id.tv_service_rule));
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.waitMain(colleague::isFinishing, 10_000);

        ReimburseDetailActivityReplace form = reimbursementOfHisApprovedApplication(main, "王五");
        relate(form, 0);
        Intent add = pressOn(form, "支付列表", "添加支付信息");
        ReimbursePayerActivity payer = Robolectric.buildActivity(ReimbursePayerActivity.class, add).setup().get();
        // The payee is chosen from the dialog tv_payer_staff opens, which is expected to list the
        // colleague.
        ApplyLogin.tap(payer.findViewById(R.id.tv_payer_staff));
        ApplyLogin.press(ApplyLogin.dialogWith("王五"), "王五");
        ApplyLogin.tap(payer.findViewById(R.id.btn_payer_save));
        shadowOf(form).receiveResult(add, Activity.RESULT_OK, shadowOf(payer).getResultIntent());
        // The payment row shows the payee's name followed by the payment kind.
        ApplyLogin.waitShown(ApplyLogin.screen(form), "王五 ·现金/个人卡");
    }

    /** 中国 picked on the country list that this screen opened. */
    private static void pickChina(Activity from) {
        Activity countries = opened(from, com.obdevo.chailv.city.CountryListReplace.class);
        ApplyLogin.press(ApplyLogin.screen(countries), "中国");
        answer(from, countries);
    }
}
