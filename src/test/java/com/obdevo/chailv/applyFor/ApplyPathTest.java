/*
 * Drives one business application through its whole life on the Robolectric main thread, against
 * the server that ApplyServerSetup starts with the applicant already logged in. The test moves
 * from screen to screen with ApplyLogin's helpers: press waits for a shown text and taps it, and
 * next builds whatever activity the previous screen started, using the intent it was started with.
 * Between steps the test reads ApplyRoutes.document(id) from the server for the action type,
 * approval state and opinion, so the approver's part only works once the applicant's submit has
 * reached the server. ApplyLogin.login switches the saved user partway through, so each later
 * MainReplaceActivity is built only after that switch.
 */
package com.obdevo.chailv.applyFor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.obdevo.chailv.R;
import com.obdevo.chailv.TestSupport;
import com.obdevo.chailv.applyFor.activity.ApplyForDetailActivity;
import com.obdevo.chailv.companyProject.activity.ProjectSearchActivity;
import com.obdevo.chailv.main.activity.MainReplaceActivity;
import com.obdevo.chailv.reimburse.activity.ReimburseDetailActivityReplace;
import com.obdevo.chailv.traveller.activity.TravellerListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.ApplyRoutes;

/** An application's whole way: the applicant's new business application from the 申请 tab's "+", refused without a traveller, submitted; the approver agrees; the applicant starts its reimbursement. */
@RunWith(RobolectricTestRunner.class)
public class ApplyPathTest extends ApplyServerSetup {
    /**
     * Local shorthands for ApplyLogin's helpers, so the long test reads as a plain run of screen
     * actions; they add no behaviour of their own.
     */
    private static void press(View root, String text) {
        ApplyLogin.press(root, text);
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        return ApplyLogin.next(from, type);
    }

    private static View screen(Activity activity) {
        return ApplyLogin.screen(activity);
    }

    @Test
    public void aNewApplicationIsSubmittedApprovedAndReimbursed() throws Exception {
        // The main screen is built after ApplyServerSetup's login, so it loads as the applicant.
        MainReplaceActivity main = Robolectric.buildActivity(MainReplaceActivity.class).setup().get();
        ApplyLogin.tap(main.findViewById(R.id.btn_apply));
        // The create button exists only once the 申请 tab has loaded, so the wait checks both that
        // the view is there and that it is shown before tapping it.
        TestSupport.waitMain(() -> main.findViewById(R.id.iv_create_expense) != null && main.findViewById(R.id.iv_create_expense).isShown(), 10_000);
        ApplyLogin.tap(main.findViewById(R.id.iv_create_expense));
        // The create button opens a dialog listing kinds of application; choosing 因公出行 there leads
        // on to the project search.
        press(ApplyLogin.dialogWith("因公出行"), "因公出行");

        Activity projects = next(main, ProjectSearchActivity.class);
        press(screen(projects), "华东市场拓展");

        // next passes over any other screens that were started and builds the form from the intent
        // that picking the project produced.
        ApplyForActivityReplace form = next(projects, ApplyForActivityReplace.class);
        ((EditText) form.findViewById(R.id.et_apply_for_description)).setText("杭州客户拜访");
        // The first save has no traveller yet, so the form must refuse it with a toast; the
        // request log confirms that no POST reached the applyfor route.
        press(screen(form), "保存");
        assertEquals(form.getString(R.string.choose_at_least_one_traveller), ShadowToast.getTextOfLatestToast());
        assertTrue(!server.requests().contains("POST /api.travel.example/rest/applyfor"));
        ApplyLogin.tap(form.findViewById(R.id.tv_apply_for_add_traveller));
        Activity travellers = next(form, TravellerListActivity.class);
        press(screen(travellers), "张三");
        press(screen(travellers), "确定");
        // The traveller list was built by next rather than started for a result, so its result is
        // handed back to the form by hand: the list's own intent serves as the request and its
        // result intent as the data.
        shadowOf(form).receiveResult(travellers.getIntent(), Activity.RESULT_OK, shadowOf(travellers).getResultIntent());
        press(screen(form), "保存");

        // A successful save opens the detail screen; the application's id is taken from the entity
        // passed as delivery_entity and used from then on to look up the server's document.
        ApplyForDetailActivity detail = next(form, ApplyForDetailActivity.class);
        String id = ((com.obdevo.chailv.applyFor.entity.Apply) detail.getIntent().getSerializableExtra("delivery_entity")).getApplyId();
        assertEquals("因公出行", ApplyRoutes.document(id).get("actionType").getAsString());
        press(screen(detail), "提交");
        // Submitting is asynchronous, so the test waits until the server's document shows
        // approvalState 0, the value that the approval later changes to 1.
        TestSupport.waitMain(() -> ApplyRoutes.document(id).get("approvalState").getAsInt() == 0, 10_000);

        // the approver opens it from his home page's to-dos and agrees through the 审批 menu
        ApplyLogin.login(ApplyRoutes.APPROVER_ID);
        // Built after the approver's login, so the home page lists his to-dos; 待办审批(1) must show
        // the one pending document before its row is pressed.
        MainReplaceActivity home = Robolectric.buildActivity(MainReplaceActivity.class).setup().get();
        ApplyLogin.waitShown(screen(home), "待办审批(1)");
        press(screen(home), "因公出行");
        ApplyForDetailActivity decide = next(home, ApplyForDetailActivity.class);
        ApplyLogin.decide(decide, "审批", "同意", "同意出行");
        // Agreeing finishes the detail screen; the server's state and the content of the first
        // process entry are checked only after that.
        TestSupport.waitMain(decide::isFinishing, 10_000);
        assertEquals(1, ApplyRoutes.document(id).get("approvalState").getAsInt());
        assertEquals("同意出行", ApplyRoutes.document(id).getAsJsonArray("applyProcesses").get(0).getAsJsonObject().get("content").getAsString());

        // the applicant finds it approved among the submitted ones and starts its reimbursement
        ApplyLogin.login(ApplyRoutes.STAFF_ID);
        // Back as the applicant, a fresh main screen is built; the 已提交 filter lists submitted
        // applications, and the row is found by the txm value read from the server's document.
        MainReplaceActivity mine = Robolectric.buildActivity(MainReplaceActivity.class).setup().get();
        ApplyLogin.tap(mine.findViewById(R.id.btn_apply));
        press(screen(mine), "已提交");
        press(screen(mine), ApplyRoutes.document(id).get("txm").getAsString());
        ApplyForDetailActivity approved = next(mine, ApplyForDetailActivity.class);
        // 报销 on the approved application must start the reimbursement screen for the same
        // application, which is checked through the apply id of the entity it receives.
        press(screen(approved), "报销");
        ReimburseDetailActivityReplace reimburse = next(approved, ReimburseDetailActivityReplace.class);
        assertEquals(id, ((com.obdevo.chailv.reimburse.entity.Reimburse) reimburse.getIntent().getSerializableExtra("delivery_entity")).getApplyId());
    }
}
