package com.obdevo.chailv.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.account.activity.AccountCalculatorActivityReplace;
import com.obdevo.chailv.account.entity.Account;
import com.obdevo.chailv.db.DBHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DraftActivityTest {

    @Before
    public void start() {
        AccountTestSupport.login();
        DBHelper.getInstance().clear();
    }

    @Test
    public void aSavedDraftIsListedAndReopenedForEditing() {
        Account draft = new Account();
        draft.setAccountsType(15);
        draft.setAccountsSumMoney(23.5);
        draft.setAccountDate("2026-12-03 12:00:00");
        draft.setCurrency("CNY");
        boolean[] saved = new boolean[1];
        DBHelper.getInstance().saveToDraft(draft, () -> saved[0] = true, null);
        assertTrue(saved[0]);

        DraftActivity screen = Robolectric.buildActivity(DraftActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.layout_id_palm_rv);
        assertEquals(1, list.getAdapter().getItemCount());
        AccountTestSupport.clickRow(list, "23.5");
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(AccountCalculatorActivityReplace.class.getName(), open.getComponent().getClassName());
        Account reopened = (Account) open.getSerializableExtra("delivery_entity");
        assertTrue(reopened.getAccountsId().startsWith("account_"));
        assertEquals(23.5, reopened.getAccountsSumMoney(), 0.001);
        // the editor that its form fragment belongs to takes the draft
        AccountCalculatorActivityReplace editor = Robolectric.buildActivity(AccountCalculatorActivityReplace.class, open).setup().get();
        assertEquals("23.5", editor.moneyEditText.getText().toString());
    }
}
