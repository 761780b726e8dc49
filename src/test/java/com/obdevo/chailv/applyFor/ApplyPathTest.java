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

/** The path: the applicant's new business application from the 申请 tab's "+", refused without a traveller, submitted; the approver agrees; the applicant starts its reimbursement. */
@RunWith(RobolectricTestRunner.class)
public class ApplyPathTest extends ApplyServerSetup {
    /** The screen of this type that the app started, started as the host would (the main screens that the logins open are passed by). */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent[] found = new Intent[1];
        TestSupport.waitMain(() -> {
            Intent intent = shadowOf(from).getNextStartedActivity();
            if (intent != null && type.getName().equals(intent.getComponent().getClassName())) {
                found[0] = intent;
            }
            return found[0] != null;
        }, 10_000);
        return Robolectric.buildActivity(type, found[0]).setup().get();
    }

    /** Waits until the screen shows this text, the frames drawn as time passes (lists lay out their rows then). */
    private static void waitShown(Activity activity, String text) {
        TestSupport.waitMain(() -> {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            return ApplyLogin.shown(screen(activity), text) != null;
        }, 10_000);
    }

    /** Taps the shown control with this text (or the row holding it). */
    private static void press(View root, String text) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View view = ApplyLogin.shown(root, text);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        ApplyLogin.tap(view);
    }

    /** The shown dialog's view that holds this text. */
    private static View dialogWith(String text) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && ApplyLogin.shown(dialog.getWindow().getDecorView(), text) != null) {
                return dialog.getWindow().getDecorView();
            }
        }
        throw new AssertionError("no dialog shows " + text);
    }

    private static View screen(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    @Test
    public void aNewApplicationIsSubmittedApprovedAndReimbursed() throws Exception {
        MainReplaceActivity main = Robolectric.buildActivity(MainReplaceActivity.class).setup().get();
        ApplyLogin.tap(main.findViewById(R.id.btn_apply));
        TestSupport.waitMain(() -> main.findViewById(R.id.iv_create_expense) != null && main.findViewById(R.id.iv_create_expense).isShown(), 10_000);
        ApplyLogin.tap(main.findViewById(R.id.iv_create_expense));
        press(dialogWith("因公出行"), "因公出行");

        Activity projects = next(main, ProjectSearchActivity.class);
        waitShown(projects, "华东市场拓展");
        press(screen(projects), "华东市场拓展");

        ApplyForActivityReplace form = next(projects, ApplyForActivityReplace.class);
        ((EditText) form.findViewById(R.id.et_apply_for_description)).setText("杭州客户拜访");
        press(screen(form), "保存");
        assertEquals(form.getString(R.string.choose_at_least_one_traveller), ShadowToast.getTextOfLatestToast());
        assertTrue(!server.requests().contains("POST /api.travel.example/rest/applyfor"));
        ApplyLogin.tap(form.findViewById(R.id.tv_apply_for_add_traveller));
        Activity travellers = next(form, TravellerListActivity.class);
        waitShown(travellers, "张三");
        press(screen(travellers), "张三");
        press(screen(travellers), "确定");
        shadowOf(form).receiveResult(travellers.getIntent(), Activity.RESULT_OK, shadowOf(travellers).getResultIntent());
        press(screen(form), "保存");

        ApplyForDetailActivity detail = next(form, ApplyForDetailActivity.class);
        String id = ((com.obdevo.chailv.applyFor.entity.Apply) detail.getIntent().getSerializableExtra("delivery_entity")).getApplyId();
        assertEquals("因公出行", ApplyRoutes.document(id).get("actionType").getAsString());
        press(screen(detail), "提交");
        TestSupport.waitMain(() -> ApplyRoutes.document(id).get("approvalState").getAsInt() == 0, 10_000);

        ApplyLogin.login(ApplyRoutes.APPROVER_ID);
        Intent open = new Intent(detail.getIntent()).putExtra("start_type", 5).putExtra("delivery_entity_check_agree", true);
        ApplyForDetailActivity decide = Robolectric.buildActivity(ApplyForDetailActivity.class, open).setup().get();
        TestSupport.waitMain(() -> decide.findViewById(R.id.fam_check).isShown(), 10_000);
        android.view.ViewGroup menu = decide.findViewById(R.id.fam_check);
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (menu.getChildAt(i) instanceof com.github.clans.fab.FloatingActionButton && menu.getChildAt(i).isShown()) {
                ApplyLogin.tap(menu.getChildAt(i)); // the menu's own button opens it
            }
        }
        TestSupport.waitMain(() -> decide.findViewById(R.id.fab_agree).isShown(), 10_000);
        ApplyLogin.tap(decide.findViewById(R.id.fab_agree));
        ApplyLogin.confirm();
        TestSupport.waitMain(decide::isFinishing, 10_000);
        assertEquals(1, ApplyRoutes.document(id).get("approvalState").getAsInt());

        ApplyLogin.login(ApplyRoutes.STAFF_ID);
        ApplyForDetailActivity approved = Robolectric.buildActivity(ApplyForDetailActivity.class, detail.getIntent()).setup().get();
        TestSupport.waitMain(() -> approved.findViewById(R.id.ll_apply_expense).isShown(), 10_000);
        press(screen(approved), "报销");
        ReimburseDetailActivityReplace reimburse = next(approved, ReimburseDetailActivityReplace.class);
        assertEquals(id, ((com.obdevo.chailv.reimburse.entity.Reimburse) reimburse.getIntent().getSerializableExtra("delivery_entity")).getApplyId());
    }
}
