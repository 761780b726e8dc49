/*
 * Runs the older report screens end to end under BaseApplication, each test on the new local
 * database and server that LocalServerSetup provides. The first test signs in, records a food
 * entry and builds a company report linked to that entry. It saves the report, checks what
 * LocalExpenseRoutes stored and sends it to an approver, then logs in as the approver to find it
 * in the inbox and its detail. The other two tests use personal reports: one checks that a
 * company-paid hotel entry is offered for linking, the other that saving with no entries is
 * refused. newReport is the shared path from the dashboard to the company chooser.
 */
package com.obdevo.chailv.expense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obdevo.chailv.R;
import com.obdevo.chailv.TestSupport;
import com.obdevo.chailv.account.entity.Account;
import com.obdevo.chailv.account.hotel.Hotel;
import com.obdevo.chailv.account.common.Remark;
import com.obdevo.chailv.account.view.SelectAccountSort;
import com.obdevo.chailv.applyFor.ApplyLogin;
import com.obdevo.chailv.base.BaseApplication;
import com.obdevo.chailv.check.CheckDetails;
import com.obdevo.chailv.check.CheckList;
import com.obdevo.chailv.database.DBManager;
import com.obdevo.chailv.database.LocalServerSetup;
import com.obdevo.chailv.main.OldDashboard;
import com.obdevo.chailv.expense.create.AssociateAccount;
import com.obdevo.chailv.expense.create.ChoiceCompany;
import com.obdevo.chailv.expense.create.ChoiceProject;
import com.obdevo.chailv.expense.create.CreateExpense;
import com.obdevo.chailv.expenseplan.PlanList;
import com.obdevo.chailv.main.HomeTestSupport;
import com.obdevo.chailv.main.Main;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubserver.LocalExpenseRoutes;
import stubserver.UserRoutes;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ExpenseReportTest extends LocalServerSetup {
    /** 报销单 → 新建报销单 → the company → the project of a plan seen in 出差计划 → the report with an entry, saved; its detail sends it to the project's approver,
     *  whose 审批 lists it with its number and today's date, and whose detail shows the sender and the entry */
    @Test
    public void reportIsCreatedWithAnEntryAndSentForApproval() throws Exception {
        Main main = OldDashboard.signIn();
        // A food entry is recorded first, so 关联账目 has an entry to offer later.
        OldDashboard.food(main, "6", "0");
        // The plan list is opened before the report is started, so ChoiceProject later has the
        // plan's project to offer.
        PlanList plans = OldDashboard.open(main, main.findViewById(R.id.in_main_account), PlanList.class);
        ApplyLogin.waitShown(plans.getWindow().getDecorView(), "单号：CX100"); // the plans are kept on the phone, with their projects
        ChoiceCompany company = newReport(main);
        OldDashboard.tap(company, "示例科技有限公司");
        // OldDashboard.started gives the intent a screen started, and each screen is built from it
        // by hand, because Robolectric does not launch started activities.
        ChoiceProject project = Robolectric.buildActivity(ChoiceProject.class, OldDashboard.started(company, ChoiceProject.class)).setup().get();
        OldDashboard.tap(project, "华东市场拓展");
        CreateExpense create = Robolectric.buildActivity(CreateExpense.class, OldDashboard.started(project, CreateExpense.class)).setup().get();

        OldDashboard.tap(create, "关联账目");
        Intent pick = OldDashboard.started(create, AssociateAccount.class);
        AssociateAccount entries = Robolectric.buildActivity(AssociateAccount.class, pick).setup().get();
        // Entries live in the local database; waiting for exactly one Account row whose a_state is
        // "1" keeps the tap below off an empty list, with a longer limit of 20_000.
        TestSupport.waitMain(() -> new DBManager(entries).getAllDataFromDB("a_state = ?", new String[]{"1"}, null, Account.class).size() == 1, 20_000);
        OldDashboard.tap(entries, "午餐");
        HomeTestSupport.tap(entries.findViewById(R.id.iv_save));
        // answer hands the entries screen's result back to the form, which then totals the linked
        // entry.
        OldDashboard.answer(create, pick, entries);
        assertEquals("￥60.00", ((TextView) create.findViewById(R.id.tv_toll_charge_sum_num)).getText().toString());
        // The action type popup is confirmed as it opens, and the stored report is later expected
        // to carry 出差.
        HomeTestSupport.tap(create.findViewById(R.id.rl_actiontype));
        HomeTestSupport.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_pop_confirm));
        HomeTestSupport.tap(create.findViewById(R.id.iv_save));

        // The sms_tag extra of the details intent is the id under which LocalExpenseRoutes holds
        // the report.
        ExpenseDetails details = Robolectric.buildActivity(ExpenseDetails.class, OldDashboard.started(create, ExpenseDetails.class)).setup().get();
        String id = details.getIntent().getStringExtra("sms_tag");
        JsonObject saved = LocalExpenseRoutes.report(id);
        assertEquals("华东市场拓展", saved.get("projectName").getAsString());
        assertEquals("出差", saved.get("actionType").getAsString());
        // The total fills in after the detail loads, so it is awaited; contentEquals compares the
        // CharSequence without converting it.
        TestSupport.waitMain(() -> "￥60.00".contentEquals(((TextView) details.findViewById(R.id.tv_expense_sum)).getText()), 10_000);
        HomeTestSupport.shown(details.getWindow().getDecorView(), "午餐"); // the entry's row under 餐饮
        // Before it is sent, the report must already appear in the list's unsent rows.
        ExpensesList unsent = OldDashboard.open(main, main.findViewById(R.id.in_main_expense_account), ExpensesList.class);
        ApplyLogin.waitShown(unsent.getWindow().getDecorView(), saved.get("reimburseName").getAsString()); // under 未提交

        // 送审 starts SendCheck, and tapping 李四 there sends the report and finishes the screen.
        OldDashboard.tap(details, "送审");
        Intent send = OldDashboard.started(details, SendCheck.class);
        SendCheck check = Robolectric.buildActivity(SendCheck.class, send).setup().get();
        OldDashboard.tap(check, "李四");
        TestSupport.waitMain(check::isFinishing, 10_000);
        assertEquals(check.getString(R.string.send_email_success), ShadowToast.getTextOfLatestToast());
        assertEquals(1, saved.get("reimburseState").getAsInt());
        // The send screen's result goes back to the details screen before the list is opened
        // again.
        OldDashboard.answer(details, send, check);

        ExpensesList again = OldDashboard.open(main, main.findViewById(R.id.in_main_expense_account), ExpensesList.class);
        // 已提交 switches to the sent tab, where the report must now appear.
        OldDashboard.tap(again, "已提交");
        ApplyLogin.waitShown(again.getWindow().getDecorView(), saved.get("reimburseName").getAsString());

        // The approver gets a dashboard of its own, built from TestSupport.oldLogin.
        Main boss = Robolectric.buildActivity(Main.class, TestSupport.oldLogin(UserRoutes.APPROVER_USERNAME, UserRoutes.PASSWORD)).setup().get();
        CheckList inbox = OldDashboard.open(boss, boss.findViewById(R.id.in_main_check), CheckList.class);
        // The inbox row shows the report number after the 单号： prefix, and the same text is tapped
        // below.
        String number = "单号：" + saved.get("reimburseNum").getAsString();
        ApplyLogin.waitShown(inbox.getWindow().getDecorView(), number);
        // Today's date, in MM月dd日 form and the default locale, is expected on the inbox row.
        HomeTestSupport.shown(inbox.getWindow().getDecorView(), new SimpleDateFormat("MM月dd日", Locale.getDefault()).format(new Date()));
        HomeTestSupport.shown(inbox.getWindow().getDecorView(), saved.get("reimburseName").getAsString());
        OldDashboard.tap(inbox, number);
        CheckDetails approve = Robolectric.buildActivity(CheckDetails.class, OldDashboard.started(inbox, CheckDetails.class)).setup().get();
        // The sender's name loads with the detail, so it is awaited before the entry and total are
        // checked.
        TestSupport.waitMain(() -> "张三".contentEquals(((TextView) approve.findViewById(R.id.tv_expense_detail_name)).getText()), 10_000);
        HomeTestSupport.shown(approve.getWindow().getDecorView(), "午餐"); // the entry's row under 餐饮
        assertEquals("￥60.00", ((TextView) approve.findViewById(R.id.tv_dinner_sum)).getText().toString());
    }

    /** a personal report's 关联账目 offers an entry that the company paid */
    @Test
    public void personalReportOffersAnEntryPaidByTheCompany() throws Exception {
        Main main = OldDashboard.signIn();
        SelectAccountSort sort = OldDashboard.open(main, main.findViewById(R.id.tv_main_account), SelectAccountSort.class);
        // Two taps by visible text on the sort screen, then its confirm button, open the Hotel
        // form.
        OldDashboard.tap(sort, "3");
        OldDashboard.tap(sort, "住宿");
        Hotel hotel = OldDashboard.open(sort, sort.findViewById(R.id.btn_account_confirm), Hotel.class);
        // OldDashboard.pick goes through Remark from ll_hotel_name to choose the named hotel.
        OldDashboard.pick(hotel, R.id.ll_hotel_name, Remark.class, "如家快捷酒店");
        // 公司支付 makes this a company-paid entry, the case this test is about.
        OldDashboard.tap(hotel, "公司支付");
        OldDashboard.tap(hotel, "保存");
        ChoiceCompany company = newReport(main);
        // The personal report goes straight from the company chooser to the form, with no project
        // chooser in between.
        OldDashboard.tap(company, "创建个人报销单");
        CreateExpense create = Robolectric.buildActivity(CreateExpense.class, OldDashboard.started(company, CreateExpense.class)).setup().get();
        OldDashboard.tap(create, "关联账目");
        AssociateAccount entries = Robolectric.buildActivity(AssociateAccount.class, OldDashboard.started(create, AssociateAccount.class)).setup().get();
        ApplyLogin.waitShown(entries.getWindow().getDecorView(), "如家快捷酒店");
    }

    /** a report without entries is not sent */
    @Test
    public void reportWithoutEntriesIsRefused() throws Exception {
        Main main = OldDashboard.signIn();
        ChoiceCompany company = newReport(main);
        OldDashboard.tap(company, "创建个人报销单");
        CreateExpense create = Robolectric.buildActivity(CreateExpense.class, OldDashboard.started(company, CreateExpense.class)).setup().get();
        // Saving with nothing linked must show the expense_save_error toast and keep the form
        // open.
        HomeTestSupport.tap(create.findViewById(R.id.iv_save));
        assertEquals(create.getString(R.string.expense_save_error), ShadowToast.getTextOfLatestToast());
        assertTrue(!create.isFinishing());
    }

    /** 报销单 → its menu → 新建报销单 */
    private static ChoiceCompany newReport(Main main) throws Exception {
        // iv_more on the expense list opens a popup, and its btn_expense_create button starts
        // ChoiceCompany, which is returned built.
        ExpensesList list = OldDashboard.open(main, main.findViewById(R.id.in_main_expense_account), ExpensesList.class);
        HomeTestSupport.tap(list.findViewById(R.id.iv_more));
        PopupWindow more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return OldDashboard.open(list, more.getContentView().findViewById(R.id.btn_expense_create), ChoiceCompany.class);
    }
}
