package com.obdevo.chailv.expense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obdevo.chailv.R;
import com.obdevo.chailv.TestSupport;
import com.obdevo.chailv.account.entity.Account;
import com.obdevo.chailv.database.DBManager;
import com.obdevo.chailv.database.DBUtils;
import com.obdevo.chailv.database.LocalServerSetup;
import com.obdevo.chailv.expense.create.CreateExpense;
import com.obdevo.chailv.expense.entity.Expense;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.LocalExpenseRoutes;

@RunWith(RobolectricTestRunner.class)
public class ExpenseReportTest extends LocalServerSetup {
    /** a report made of a local entry is saved on the server, kept locally, and the entry is tied to it */
    @Test
    public void reportWithAnEntryIsSavedAndLinksTheEntry() {
        DBManager db = new DBManager(RuntimeEnvironment.getApplication());
        Account a = new Account();
        String accountId = DBUtils.getInsertId(DBUtils.DB_CODE_OTHER);
        a.setAccountsId(accountId);
        a.setAccountsType(DBUtils.DB_CODE_OTHER);
        a.setAccountsSumMoney(60);
        a.setAccountsDescription("打印费");
        a.setAccountsState(1);
        db.insertSQLite(a);

        Expense draft = new Gson().fromJson("{\"companyId\":\"c1\"}", Expense.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateExpense.class)
                .putExtra("sms_tag", draft).putExtra("companyName", "示例科技");
        CreateExpense create = Robolectric.buildActivity(CreateExpense.class, intent).setup().get();
        create.findViewById(R.id.iv_save).performClick();
        assertEquals("no entry: nothing is sent", 0, countReports());

        create.findViewById(R.id.btn_expense_add_accounts).performClick();
        Intent pick = shadowOf(create).getNextStartedActivity();
        ArrayList<Account> picked = new ArrayList<>();
        picked.add(a);
        shadowOf(create).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("sms_tag", picked));
        ((EditText) create.findViewById(R.id.et_expense_name)).setText("十二月报销");
        ((EditText) create.findViewById(R.id.et_expense_project_name)).setText("客户拜访");
        ((EditText) create.findViewById(R.id.et_expense_project_num)).setText("P-01");
        ((TextView) create.findViewById(R.id.tv_expense_reason)).setText("出差");
        create.findViewById(R.id.iv_save).performClick();

        TestSupport.waitMain(create::isFinishing, 10_000);
        assertEquals(1, countReports());
        List<Expense> reports = db.getAllDataFromDB("substr(cl_id,1,2) = ?", new String[]{"20"}, null, Expense.class);
        assertEquals(1, reports.size());
        assertEquals("十二月报销", reports.get(0).getReimburseName());
        Account linked = db.getAllDataFromDB("cl_id = ?", new String[]{accountId}, null, Account.class).get(0);
        assertEquals(reports.get(0).getReimburseId(), linked.getReimburseId());
        assertTrue(LocalExpenseRoutes.report(reports.get(0).getReimburseId()).get("accountIds").getAsString().contains(accountId));
    }

    private static int countReports() {
        return LocalExpenseRoutes.report("20_r1") == null ? 0 : 1;
    }
}
