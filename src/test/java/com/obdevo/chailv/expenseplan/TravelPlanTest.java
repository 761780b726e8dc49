/*
 * Tests the older travel-plan screens on LocalServerSetup's new database and server, logging in
 * through TestSupport.oldLogin as the user or the approver. Each test starts from planList, which
 * opens the plan list from the dashboard and waits for its adapter. Plans are then found by
 * business reason through row, shownPlan and stateIcon. A screen started by another is collected
 * by open, which empties Robolectric's queue of started intents and builds the one of the wanted
 * class, and results are handed back through answer. The tests cover creating, sending, approving,
 * taking back, editing, deleting and refusing plans, checking server state through
 * LocalExpenseRoutes and row icons through their resource ids.
 */
package com.obdevo.chailv.expenseplan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.TestSupport;
import com.obdevo.chailv.account.view.city.CityList;
import com.obdevo.chailv.base.BaseApplication;
import com.obdevo.chailv.city.SortModel;
import com.obdevo.chailv.database.LocalServerSetup;
import com.obdevo.chailv.expense.SendCheck;
import com.obdevo.chailv.expense.create.ChoiceCompany;
import com.obdevo.chailv.expense.create.ChoiceProject;
import com.obdevo.chailv.expenseplan.create.PlanCreateDetail;
import com.obdevo.chailv.expenseplan.create.TrafficPlan;
import com.obdevo.chailv.expenseplan.detail.CheckListDetail;
import com.obdevo.chailv.expenseplan.detail.PlanListDetail;
import com.obdevo.chailv.expenseplan.entity.ApplyInfo;
import com.obdevo.chailv.expenseplan.entity.Travel;
import com.obdevo.chailv.expenseplan.entity.Traveller;
import com.obdevo.chailv.expenseplan.traveller.ChooseTraveller;
import com.obdevo.chailv.main.Main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.LocalExpenseRoutes;
import stubserver.UserRoutes;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class TravelPlanTest extends LocalServerSetup {

    /** 张三 creates a company plan from the list's more button: the company, its project, the form (a reason is required), one trip (its places are), 张三 as its traveller */
    @Test
    public void planIsCreatedWithATripAndListed() {
        // The create button sits in the popup that iv_more opens on the list.
        PlanList list = planList(UserRoutes.USERNAME);
        list.findViewById(R.id.iv_more).performClick();
        popup().getContentView().findViewById(R.id.btn_expense_create).performClick();
        ChoiceCompany company = open(list, ChoiceCompany.class);
        AdapterView<?> companies = company.findViewById(R.id.gv_company_list);
        // getView with a null convert view inflates the first company's row only to read its name,
        // and a fresh row is passed to performItemClick in the same way.
        assertEquals("示例科技有限公司", ((TextView) companies.getAdapter().getView(0, null, companies).findViewById(R.id.company_list_item_name)).getText().toString());
        companies.performItemClick(companies.getAdapter().getView(0, null, companies), 0, 0);
        ChoiceProject project = open(company, ChoiceProject.class);
        AdapterView<?> projects = project.findViewById(R.id.lv_project_list);
        TestSupport.waitMain(() -> projects.getAdapter() != null, 10_000); // the project of the plan used before
        // Position 0 is taken without checking its name.
        projects.performItemClick(projects.getAdapter().getView(0, null, projects), 0, 0);
        PlanCreateDetail create = open(project, PlanCreateDetail.class);

        // The first save, with no reason yet, must fail with the reason error toast.
        create.findViewById(R.id.iv_save).performClick();
        assertEquals(create.getString(R.string.expense_plan_reason_error), ShadowToast.getTextOfLatestToast());
        // Confirming the action type popup supplies the value that later shows as the plan's
        // reason, 出差.
        create.findViewById(R.id.rl_plan_actionType).performClick();
        popup().getContentView().findViewById(R.id.btn_pop_confirm).performClick();
        create.findViewById(R.id.ll_plan_traffic_add).performClick();
        TrafficPlan trip = open(create, TrafficPlan.class);
        // Saving a trip with no places must leave the trip screen open.
        trip.findViewById(R.id.iv_save).performClick();
        assertFalse("a start place is required", trip.isFinishing());
        pickCity(trip, R.id.ll_traffic_start, "北京(首都机场)");
        pickCity(trip, R.id.ll_traffic_end, "上海");
        trip.findViewById(R.id.iv_save).performClick();
        // The trip's result is handed to the form before it saves; that save then opens
        // ChooseTraveller.
        answer(create, trip);
        create.findViewById(R.id.iv_save).performClick();
        ChooseTraveller travellers = open(create, ChooseTraveller.class);
        AdapterView<?> grid = travellers.findViewById(R.id.gv_choose_traveller);
        TestSupport.waitMain(() -> grid.getCount() == 2, 10_000); // the add tile and 张三 himself, from his travellers
        assertTrue("no 正在加载… over it", ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        // iv_save on the traveller screen is expected to finish it once the plan is stored.
        travellers.findViewById(R.id.iv_save).performClick();
        TestSupport.waitMain(travellers::isFinishing, 10_000);

        // A new login and list are built so the saved plan is read back, and its row is found by
        // the reason 出差.
        list = planList(UserRoutes.USERNAME);
        PlanListDetail detail = open(list, PlanListDetail.class, row(list, "出差"));
        AdapterView<?> trips = detail.findViewById(R.id.lv_plan_traffic);
        AdapterView<?> people = detail.findViewById(R.id.lv_plan_traveller);
        // Trips and travellers load after the detail opens, so both counts are awaited together.
        TestSupport.waitMain(() -> trips.getCount() == 1 && people.getCount() == 1, 10_000);
        assertEquals("上海", ((Travel) trips.getItemAtPosition(0)).getArrive());
        assertEquals("张三", ((Traveller) people.getItemAtPosition(0)).getName());
    }

    /** 张三 sends the seeded plan to 李四 from its detail; 李四 finds it waiting and agrees; 张三's list shows it waiting, then agreed */
    @Test
    public void planIsSentAndAgreed() {
        sendSeededPlan();
        // After sending, the user's list must draw the checking icon on the seeded plan.
        assertEquals(R.drawable.icon_checking, stateIcon(planList(UserRoutes.USERNAME), "上海项目调研"));

        PlanList boss = planList(UserRoutes.APPROVER_USERNAME);
        // rb_reimbursement switches the list to the tab of plans waiting for this user's approval.
        boss.findViewById(R.id.rb_reimbursement).performClick();
        CheckListDetail approve = open(boss, CheckListDetail.class, row(boss, "上海项目调研"));
        assertEquals("张三", ((TextView) approve.findViewById(R.id.tv_name)).getText().toString());
        approve.findViewById(R.id.btn_check_agree).performClick();
        TestSupport.waitMain(approve::isFinishing, 10_000);
        // A fresh list for the sender must then draw the agree icon.
        assertEquals(R.drawable.icon_agree, stateIcon(planList(UserRoutes.USERNAME), "上海项目调研"));
    }

    /** 张三 opens the seeded plan and sends it from its menu to the approver the list offers (李四) */
    private void sendSeededPlan() {
        PlanList list = planList(UserRoutes.USERNAME);
        PlanListDetail detail = open(list, PlanListDetail.class, row(list, "上海项目调研"));
        TextView reason = detail.findViewById(R.id.tv_plan_reason);
        // The reason text showing up confirms that the detail has loaded before its menu is
        // opened.
        TestSupport.waitMain(() -> "上海项目调研".equals(reason.getText().toString()), 10_000);
        detail.findViewById(R.id.iv_more).performClick();
        View send = popup().getContentView().findViewById(R.id.btn_expense_detail_check);
        // The send button must be visible for an unsent plan; waitingPlanIsTakenBack expects it
        // hidden once the plan is sent.
        assertEquals(View.VISIBLE, send.getVisibility());
        send.performClick();
        SendCheck check = open(detail, SendCheck.class);
        AdapterView<?> approvers = check.findViewById(R.id.lv_company_member);
        TestSupport.waitMain(() -> approvers.getAdapter() != null, 10_000);
        // The first approver row is expected to be 李四, and that row is clicked.
        assertEquals("李四", ((TextView) approvers.getAdapter().getView(0, null, approvers).findViewById(R.id.tv_member_name)).getText().toString());
        approvers.performItemClick(approvers.getAdapter().getView(0, null, approvers), 0, 0);
        TestSupport.waitMain(check::isFinishing, 10_000);
    }

    /** a plan waiting for approval offers only 撤回 in its menu; taking it back makes it unsent again */
    @Test
    public void waitingPlanIsTakenBack() {
        sendSeededPlan();
        PlanList list = planList(UserRoutes.USERNAME);
        PlanListDetail detail = open(list, PlanListDetail.class, row(list, "上海项目调研"));
        // tv_expense_approve_no_data turning GONE shows the approval records have loaded, so the
        // menu opened next reflects the waiting state.
        TestSupport.waitMain(() -> detail.findViewById(R.id.tv_expense_approve_no_data).getVisibility() == View.GONE, 10_000);
        detail.findViewById(R.id.iv_more).performClick();
        View menu = popup().getContentView();
        assertEquals(View.GONE, menu.findViewById(R.id.btn_expense_detail_check).getVisibility());
        menu.findViewById(R.id.btn_expense_backout).performClick();
        TestSupport.waitMain(detail::isFinishing, 10_000);
        // Once taken back, the plan must draw the not-submitted icon again.
        assertEquals(R.drawable.icon_nosubmit, stateIcon(planList(UserRoutes.USERNAME), "上海项目调研"));
    }

    /** the seeded plan is edited from its menu: a train trip is added and saved, and the detail shows it */
    @Test
    public void planIsEditedWithANewTrip() {
        PlanListDetail detail = editedWithATrainTrip();
        detail.findViewById(R.id.iv_save).performClick();

        TestSupport.waitMain(() -> detail.findViewById(R.id.iv_more).isShown(), 10_000); // saved: the detail is read-only again
        AdapterView<?> trips = detail.findViewById(R.id.lv_plan_traffic);
        // After the save the detail must hold exactly one trip; type 11 is asserted again for the
        // reopened trip in reopenedTripKeepsItsTypeAndTime.
        assertEquals(1, trips.getCount());
        assertEquals(11, ((Travel) trips.getItemAtPosition(0)).getType());
        assertEquals("上海", ((Travel) trips.getItemAtPosition(0)).getArrive());
    }

    /** a train trip added while editing is opened again and only its remark changed: it stays a train trip at its time */
    @Test
    public void reopenedTripKeepsItsTypeAndTime() {
        PlanListDetail detail = editedWithATrainTrip();
        AdapterView<?> trips = detail.findViewById(R.id.lv_plan_traffic);
        // The start time is read before reopening, so it can be compared after only the remark has
        // changed.
        String time = ((Travel) trips.getItemAtPosition(0)).getStartTime();

        // Clicking the first drawn trip row opens it again in TrafficPlan.
        trips.performItemClick(trips.getChildAt(0), 0, 0);
        TrafficPlan again = open(detail, TrafficPlan.class);
        TextView remark = again.findViewById(R.id.et_traffic_plan_mark);
        remark.requestFocus();
        remark.setText("靠窗");
        again.findViewById(R.id.iv_save).performClick();
        // Saving hands the edited trip back, and the item at position 0 is then read again.
        answer(detail, again);
        Travel saved = (Travel) trips.getItemAtPosition(0);
        assertEquals(11, saved.getType());
        assertEquals(time, saved.getStartTime());
        assertEquals("靠窗", saved.getRemark());
    }

    /** a train trip added while editing, opened again and left with back, is still saved with the plan */
    @Test
    public void reopenedTripLeftWithBackIsSaved() {
        PlanListDetail detail = editedWithATrainTrip();
        AdapterView<?> trips = detail.findViewById(R.id.lv_plan_traffic);
        trips.performItemClick(trips.getChildAt(0), 0, 0);
        TrafficPlan again = open(detail, TrafficPlan.class);
        // Back, not save: the trip added earlier must still be in the plan that is saved next.
        again.findViewById(R.id.iv_back).performClick();
        answer(detail, again);
        detail.findViewById(R.id.iv_save).performClick();

        TestSupport.waitMain(() -> detail.findViewById(R.id.iv_more).isShown(), 10_000);
        // The plan still holds its one trip, ending in 上海.
        assertEquals(1, trips.getCount());
        assertEquals("上海", ((Travel) trips.getItemAtPosition(0)).getArrive());
    }

    /** an unsent plan is deleted from its menu and leaves the list */
    @Test
    public void unsentPlanIsDeleted() {
        PlanList list = planList(UserRoutes.USERNAME);
        PlanListDetail detail = open(list, PlanListDetail.class, row(list, "上海项目调研"));
        // CX100, the seeded plan's number, confirms the detail has loaded before the menu is used.
        TestSupport.waitMain(() -> "CX100".equals(((TextView) detail.findViewById(R.id.tv_plan_odd_number)).getText().toString()), 10_000);
        detail.findViewById(R.id.iv_more).performClick();
        popup().getContentView().findViewById(R.id.btn_expense_detail_delete).performClick();
        TestSupport.waitMain(detail::isFinishing, 10_000);
        PlanList again = planList(UserRoutes.USERNAME);
        // The empty view must show, so the deleted plan was this list's only one.
        TestSupport.waitMain(() -> again.findViewById(R.id.tv_no_data).isShown(), 10_000);
    }

    /** a colleague's plan waiting for 张三 is refused with a comment and leaves his approval tab */
    @Test
    public void waitingPlanIsRefused() {
        PlanList list = planList(UserRoutes.USERNAME);
        // The approval tab is where 王五's plan waits for this user.
        list.findViewById(R.id.rb_reimbursement).performClick();
        CheckListDetail detail = open(list, CheckListDetail.class, row(list, "广州客户拜访"));
        assertEquals("王五", ((TextView) detail.findViewById(R.id.tv_name)).getText().toString());
        ((TextView) detail.findViewById(R.id.et_content)).setText("时间冲突");
        detail.findViewById(R.id.btn_check_reject).performClick();
        TestSupport.waitMain(detail::isFinishing, 10_000);
        // LocalExpenseRoutes holds approval apc1, whose state must be 2 after the refusal.
        assertEquals(2, LocalExpenseRoutes.planApproval("apc1").get("state").getAsInt());

        PlanList again = planList(UserRoutes.USERNAME);
        again.findViewById(R.id.rb_reimbursement).performClick();
        // A fresh list's approval tab must show its empty view once the refused plan has left it.
        TestSupport.waitMain(() -> again.findViewById(R.id.tv_no_data).isShown(), 10_000);
    }

    /** logs in on the older form and taps the dashboard's 出差计划; the list is there once the server's plans are shown */
    private PlanList planList(String account) {
        // Each call logs in again and builds a new dashboard, so the list reflects the server's
        // current plans.
        Main main = Robolectric.buildActivity(Main.class, TestSupport.oldLogin(account, UserRoutes.PASSWORD)).setup().get();
        main.findViewById(R.id.in_main_account).performClick();
        PlanList list = open(main, PlanList.class);
        ExpandableListView el = list.findViewById(R.id.el_expense_list);
        // The adapter is set once the plans arrive, and until then the lookups in row would find
        // nothing.
        TestSupport.waitMain(() -> el.getExpandableListAdapter() != null, 10_000);
        return list;
    }

    /** the flat position of the plan row with this reason, once the list shows it */
    private static int row(PlanList list, String reason) {
        ExpandableListView el = list.findViewById(R.id.el_expense_list);
        // The wait uses the adapter; the loop then maps to flat positions, which mix group headers
        // with children, and only ApplyInfo items can match.
        TestSupport.waitMain(() -> shownPlan(list, reason) != null, 10_000);
        for (int i = 0; i < el.getCount(); i++) {
            Object item = el.getItemAtPosition(i);
            if (item instanceof ApplyInfo && reason.equals(((ApplyInfo) item).getBusinessReason())) return i;
        }
        // Thrown, with the reason as its message, when no flat position holds the plan.
        throw new AssertionError(reason);
    }

    /**
     * Walks the adapter's groups and children rather than the view, so a plan is found even when
     * it is not drawn; it returns null while there is no adapter or no match.
     */
    private static ApplyInfo shownPlan(PlanList list, String reason) {
        ExpandableListAdapter adapter = ((ExpandableListView) list.findViewById(R.id.el_expense_list)).getExpandableListAdapter();
        for (int g = 0; adapter != null && g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                ApplyInfo plan = (ApplyInfo) adapter.getChild(g, c);
                if (reason.equals(plan.getBusinessReason())) return plan;
            }
        }
        return null;
    }

    /** the state icon of the plan's row as the list draws it */
    private static int stateIcon(PlanList list, String reason) {
        // row is called only for its wait, and its result is dropped.
        row(list, reason);
        ExpandableListView el = list.findViewById(R.id.el_expense_list);
        ExpandableListAdapter adapter = el.getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                if (!reason.equals(((ApplyInfo) adapter.getChild(g, c)).getBusinessReason())) continue;
                // getChildView inflates a fresh row for the plan, passing isLastChild as the last
                // index of its group; the icon's resource id comes from Robolectric's shadow of
                // the drawable.
                ImageView icon = adapter.getChildView(g, c, c == adapter.getChildrenCount(g) - 1, null, el).findViewById(R.id.iv_plan_item_icon);
                return shadowOf(icon.getDrawable()).getCreatedFromResId();
            }
        }
        throw new AssertionError(reason);
    }

    /**
     * Clicks the plan's row in the list and returns the screen that click starts, built from its
     * intent.
     */
    private static <T extends Activity> T open(PlanList list, Class<T> screen, int position) {
        ExpandableListView el = list.findViewById(R.id.el_expense_list);
        // getChildAt counts only the rows on screen, so the flat position must match a drawn row
        // for the click to carry a view.
        el.performItemClick(el.getChildAt(position), position, 0);
        return open(list, screen);
    }

    /** the screen that `from` starts (once its request is answered), run as the host runs it */
    private static <T extends Activity> T open(Activity from, Class<T> screen) {
        // A one-element array lets the lambda hand the found intent out.
        Intent[] next = new Intent[1];
        TestSupport.waitMain(() -> {
            // Each poll empties every started intent and keeps the last one of the wanted class;
            // intents of other classes are dropped.
            for (Intent i = shadowOf(from).getNextStartedActivity(); i != null; i = shadowOf(from).getNextStartedActivity()) {
                if (screen.getName().equals(i.getComponent().getClassName())) next[0] = i;
            }
            return next[0] != null;
        }, 10_000);
        // The built screen keeps this intent, and answer later passes it to receiveResult to match
        // the original request.
        return Robolectric.buildActivity(screen, next[0]).setup().get();
    }

    /** taps a place field of the trip and the city in the list it opens */
    private static void pickCity(TrafficPlan trip, int field, String city) {
        trip.findViewById(field).performClick();
        CityList cities = open(trip, CityList.class);
        AdapterView<?> rows = cities.findViewById(R.id.country_lvcountry);
        // The isFinishing check stops further clicks once a match has closed the city screen.
        for (int i = 0; i < rows.getCount() && !cities.isFinishing(); i++) {
            // Names must match exactly, and performItemClick with a null view passes only the
            // position.
            if (city.equals(((SortModel) rows.getItemAtPosition(i)).getName())) rows.performItemClick(null, i, 0);
        }
        answer(trip, cities);
    }

    /** hands the result of a finished screen back to the one that started it, as the host does */
    private static void answer(Activity to, Activity finished) {
        // Fails at once if the screen did not finish, rather than delivering a result it never
        // set.
        assertTrue(finished.isFinishing());
        // The finished screen's own intent names the request on the receiving side, together with
        // its result code and data.
        shadowOf(to).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    private static PopupWindow popup() {
        // Waits for the application's latest popup window, with a shorter limit of 5_000.
        TestSupport.waitMain(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null, 5_000);
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** the seeded plan opened for editing from its menu, a train trip 北京 → 上海 added and saved into it */
    private PlanListDetail editedWithATrainTrip() {
        PlanList list = planList(UserRoutes.USERNAME);
        PlanListDetail detail = open(list, PlanListDetail.class, row(list, "上海项目调研"));
        TestSupport.waitMain(() -> "CX100".equals(((TextView) detail.findViewById(R.id.tv_plan_odd_number)).getText().toString()), 10_000);
        detail.findViewById(R.id.iv_more).performClick();
        // btn_expense_detail_update puts the detail into editing, which the add-trip row appearing
        // confirms.
        popup().getContentView().findViewById(R.id.btn_expense_detail_update).performClick();
        TestSupport.waitMain(() -> detail.findViewById(R.id.ll_plan_traffic_add).isShown(), 5_000);
        detail.findViewById(R.id.ll_plan_traffic_add).performClick();
        TrafficPlan trip = open(detail, TrafficPlan.class);
        // The train option is chosen before the two places are picked, then the trip is saved and
        // handed back to the detail.
        trip.findViewById(R.id.rb_travel_plan_train).performClick();
        pickCity(trip, R.id.ll_traffic_start, "北京");
        pickCity(trip, R.id.ll_traffic_end, "上海");
        trip.findViewById(R.id.iv_save).performClick();
        answer(detail, trip);
        return detail;
    }
}
