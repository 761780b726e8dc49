/*
 * Follows an entry from the form into the local drafts and back out as a saved entry. A food entry
 * is saved as a draft and DraftActivity is reached through the main screen's drawer and overflow
 * menu. The draft is reopened in the entry form and saved to the server. The draft list must then
 * be empty once the editor's result is delivered to it.
 */
package com.obdevo.chailv.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;



import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.obdevo.chailv.R;
import com.obdevo.chailv.TestSupport;
import com.obdevo.chailv.account.activity.AccountCalculatorActivityReplace;
import com.obdevo.chailv.applyFor.ApplyLogin;
import com.obdevo.chailv.db.DBHelper;
import com.obdevo.chailv.main.MainActivity;
import com.obdevo.chailv.main.MainActivityTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.AccountRoutes;

@RunWith(RobolectricTestRunner.class)
public class DraftActivityTest extends AccountServerSetup {

    @Before
    public void noDrafts() {
        DBHelper.getInstance().clear();
    }

    @Test
    public void aDraftOfTheEntryFormIsListedReopenedAndSavedAsAnEntry() {
        AccountCalculatorActivityReplace form = Robolectric.buildActivity(AccountCalculatorActivityReplace.class).setup().get();
        AccountTestSupport.clickRow(form.findViewById(R.id.rv_calculator), "餐饮");
        AccountTestSupport.idle();
        // No city is chosen before 存为草稿. The draft keeps the money and reason, and the city is
        // picked later, just before 保存.
        form.moneyEditText.setText("23.5");
        ((EditText) form.findViewById(R.id.et_account_reason)).setText("工作餐");
        AccountTestSupport.tapMenu(form, "存为草稿");
        assertTrue(form.isFinishing());

        // the drawer screen's account page: 草稿箱 in its toolbar's menu
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View screen = ApplyLogin.screen(main);
        // Labels are pressed as a user would: the drawer toggle, the 记账 item, then the toolbar
        // overflow by its 'More options' description. MainActivityTest.frame runs after each
        // press.
        ApplyLogin.press(screen, "打开导航菜单");
        MainActivityTest.frame(screen);
        ApplyLogin.press(screen, "记账");
        MainActivityTest.frame(screen);
        ApplyLogin.press(screen, "More options");
        MainActivityTest.frame(screen);
        // The overflow menu shows as a popup window, so 草稿箱 is looked up in the latest popup
        // rather than in the activity.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ApplyLogin.press(menu.getContentView(), "草稿箱");
        Intent draftList = shadowOf(main).getNextStartedActivity();
        assertEquals(DraftActivity.class.getName(), draftList.getComponent().getClassName());
        DraftActivity drafts = Robolectric.buildActivity(DraftActivity.class, draftList).setup().get();
        RecyclerView list = drafts.findViewById(R.id.layout_id_palm_rv);
        assertEquals(1, list.getAdapter().getItemCount());
        AccountTestSupport.clickRow(list, "23.5");
        // Tapping a draft row starts the entry form, and that intent must restore the draft's
        // money and reason.
        Intent open = shadowOf(drafts).getNextStartedActivity();
        AccountCalculatorActivityReplace editor = Robolectric.buildActivity(AccountCalculatorActivityReplace.class, open).setup().get();
        assertEquals("23.5", editor.moneyEditText.getText().toString());
        assertEquals("工作餐", ((EditText) editor.findViewById(R.id.et_account_reason)).getText().toString());

        AccountTestSupport.pickCity(editor, R.id.et_account_city, "北京");
        AccountTestSupport.tapMenu(editor, "保存");
        TestSupport.waitMain(editor::isFinishing, 10_000);
        JsonObject saved = AccountRoutes.ACCOUNTS.get("acc3");
        assertEquals(23.5, saved.get("accountsSumMoney").getAsDouble(), 0.001);
        // The editor's result is handed to the drafts screen by hand. The list is checked only
        // after that delivery.
        shadowOf(drafts).receiveResult(open, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        assertEquals("the entry leaves the drafts", 0, list.getAdapter().getItemCount());
    }
}
