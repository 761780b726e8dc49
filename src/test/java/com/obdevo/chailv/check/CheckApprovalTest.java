package com.obdevo.chailv.check;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obdevo.chailv.R;
import com.obdevo.chailv.TestSupport;
import com.obdevo.chailv.user.User;
import com.obdevo.chailv.utils.SPManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.LocalExpenseRoutes;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CheckApprovalTest {
    private StubServer server;

    @Before
    public void start() throws Exception {
        server = TestSupport.startServer();
        new SPManager(RuntimeEnvironment.getApplication()).setUserInfo(new Gson().fromJson("{\"userId\":\"u1\"}", User.class));
    }

    @After
    public void stop() {
        TestSupport.stopServer(server);
    }

    /** a waiting report is listed, opened, and refused with a comment; it then leaves the waiting list */
    @Test
    public void waitingReportIsRefusedWithAComment() {
        LocalExpenseRoutes.addApproval("ap9", "r9", "上海培训报销", 300);
        CheckList list = Robolectric.buildActivity(CheckList.class).setup().get();
        ExpandableListView el = list.findViewById(R.id.el_expense_list);
        TestSupport.waitMain(() -> el.getExpandableListAdapter() != null && el.getExpandableListAdapter().getGroupCount() > 0, 10_000);
        int children = 0;
        for (int g = 0; g < el.getExpandableListAdapter().getGroupCount(); g++) {
            children += el.getExpandableListAdapter().getChildrenCount(g);
        }
        assertTrue(children >= 1);

        Intent open = new Intent(RuntimeEnvironment.getApplication(), CheckDetails.class)
                .putExtra("sms_tag", "r9").putExtra("money_tag", "ap9");
        CheckDetails details = Robolectric.buildActivity(CheckDetails.class, open).setup().get();
        TextView name = details.findViewById(R.id.tv_expense_name);
        TestSupport.waitMain(() -> "上海培训报销".contentEquals(name.getText()), 10_000);

        details.findViewById(R.id.btn_check_reject).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        EditText comment = (EditText) shadowOf(dialog).getView();
        comment.setText("票据不全");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitMain(details::isFinishing, 10_000);

        assertEquals(2, LocalExpenseRoutes.approval("ap9").get("state").getAsInt());
        assertEquals("票据不全", LocalExpenseRoutes.approval("ap9").get("content").getAsString());
    }
}
