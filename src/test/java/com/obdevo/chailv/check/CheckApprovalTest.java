/*
 * Runs the older approval list in a class that extends LocalServerSetup. After signing in through
 * OldDashboard, decide opens CheckList from the main screen and taps a report by name. It then
 * builds CheckDetails from the started intent, answers the confirm dialog with a comment and waits
 * for the details screen to finish. The test checks each decision in LocalExpenseRoutes: state 1
 * after 同意, and state 2 after 拒绝 with its comment. It then expects the list's no-data view once
 * both reports are answered.
 */
package com.obdevo.chailv.check;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.TestSupport;
import com.obdevo.chailv.base.BaseApplication;
import com.obdevo.chailv.database.LocalServerSetup;
import com.obdevo.chailv.main.OldDashboard;
import com.obdevo.chailv.main.HomeTestSupport;
import com.obdevo.chailv.main.Main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.LocalExpenseRoutes;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class CheckApprovalTest extends LocalServerSetup {

    /** 审批 lists the reports sent to 张三; one is approved and one refused, each with a comment, and leaves the waiting list */
    @Test
    public void waitingReportsAreApprovedAndRefused() throws Exception {
        Main main = OldDashboard.signIn();
        decide(main, "北京出差报销", "同意", "同意报销");
        assertEquals(1, LocalExpenseRoutes.approval("ap1").get("state").getAsInt());
        decide(main, "广州差旅报销", "拒绝", "票据不全");
        assertEquals(2, LocalExpenseRoutes.approval("ap2").get("state").getAsInt());
        assertEquals("票据不全", LocalExpenseRoutes.approval("ap2").get("content").getAsString());

        CheckList list = OldDashboard.open(main, main.findViewById(R.id.in_main_check), CheckList.class);
        TestSupport.waitMain(() -> list.findViewById(R.id.tv_no_data).isShown(), 10_000);
    }

    /** opens the waiting report from 审批, and answers it with the button and a comment */
    private static void decide(Main main, String report, String button, String comment) throws Exception {
        CheckList list = OldDashboard.open(main, main.findViewById(R.id.in_main_check), CheckList.class);
        OldDashboard.tap(list, report);
        // CheckDetails is built from the intent CheckList started, so it receives the same extras
        // a real tap passes on.
        CheckDetails details = Robolectric.buildActivity(CheckDetails.class, OldDashboard.started(list, CheckDetails.class)).setup().get();
        // Waiting until the name text equals the report confirms the right report has loaded
        // before any button is tapped.
        TestSupport.waitMain(() -> report.contentEquals(((TextView) details.findViewById(R.id.tv_expense_name)).getText()), 10_000);
        OldDashboard.tap(details, button);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The expected message is built from the button's own text, so one check covers both 同意
        // and 拒绝; the dialog's view is the comment field.
        assertEquals("确定" + button + "该报销单吗？", org.robolectric.Shadows.shadowOf(dialog).getMessage().toString());
        ((EditText) org.robolectric.Shadows.shadowOf(dialog).getView()).setText(comment);
        HomeTestSupport.tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        TestSupport.waitMain(details::isFinishing, 10_000);
        // A successful send is also shown by the latest toast matching the state_send_success
        // string.
        assertEquals(details.getString(R.string.state_send_success), ShadowToast.getTextOfLatestToast());
        // Finishes the list opened in this call; the next call opens a fresh one.
        list.finish();
    }
}
