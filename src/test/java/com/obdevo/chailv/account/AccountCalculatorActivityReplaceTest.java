/*
 * Drives the account entry form through Robolectric against the stub server from
 * AccountServerSetup, checking what each expense kind asks for and what a save sends. Most tests
 * build the form, click a kind in the rv_calculator grid, fill fields, tap the 保存 menu item, wait
 * for the screen to finish, then read the stored JSON back from AccountRoutes.ACCOUNTS.
 * Robolectric only records started activities, so results from child screens (flight detail,
 * gallery pick, related-entry picker) are handed back by hand through receiveResult. The helpers
 * trainG101 and openSeeded build a filled train form and a form opened on the seeded entry for the
 * tests that share them.
 */
package com.obdevo.chailv.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.obdevo.chailv.account.entity.Account;
import com.obdevo.chailv.R;
import com.obdevo.chailv.TestSupport;
import com.obdevo.chailv.account.activity.AccountCalculatorActivityReplace;
import com.obdevo.chailv.account.activity.AccountUnSubmitActivity;
import com.obdevo.chailv.account.activity.FlightAccountMoneyDetailInputActivity;
import com.obdevo.chailv.applyFor.ApplyLogin;
import com.obdevo.chailv.city.CityListReplace2;
import com.obdevo.chailv.city.StateZone;
import com.obdevo.chailv.companyProject.activity.ProjectSearchActivity;
import com.obdevo.chailv.main.HomeTestSupport;
import com.obdevo.chailv.main.activity.MainReplaceActivity;
import com.obdevo.chailv.order.entity.HotelOrder;
import com.obdevo.chailv.reimburse.activity.ReimburseDetailActivityReplace;
import com.obdevo.chailv.toolkit.ocr.OcrInvoiceTest;
import com.obdevo.chailv.toolkit.invoice.entity.InvoiceEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.AccountRoutes;
import stubserver.UserRoutes;

/**
 * The server field and the stub routes come from AccountServerSetup; its recorded requests are
 * compared as "METHOD path" strings.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountCalculatorActivityReplaceTest extends AccountServerSetup {
    @Test
    public void recordsNewEntryFromTypeGridAndSaves() {
        // setup() runs create, start and resume, so the form's views exist before the grid is
        // clicked.
        AccountCalculatorActivityReplace screen = Robolectric.buildActivity(AccountCalculatorActivityReplace.class).setup().get();
        RecyclerView grid = screen.findViewById(R.id.rv_calculator);
        // Clicking a kind is what shows the form pages; the viewPager visibility check depends on
        // it.
        AccountTestSupport.clickRow(grid, "其他");
        // Runs pending main-looper work so the click's effects are in place before asserting.
        AccountTestSupport.idle();
        assertEquals(View.VISIBLE, screen.viewPager.getVisibility());

        screen.moneyEditText.setText("88.5");
        ((EditText) screen.findViewById(R.id.et_account_reason)).setText("快递费");
        AccountTestSupport.pickCity(screen, R.id.et_account_city, "北京");

        // Saving waits on the server, so the test waits for the form to finish instead of
        // asserting at once.
        AccountTestSupport.tapMenu(screen, "保存");
        TestSupport.waitMain(screen::isFinishing, 10_000);

        // A new entry is posted to the collection path with no id, unlike the edit in
        // viewsEditsAndSavesAnEntry, which posts to the entry's own path.
        assertTrue(server.requests().contains("POST /api.travel.example/rest/account/v2"));
        // The stub store keeps the new entry's body under acc3, the key each new entry gets in
        // these tests.
        JsonObject saved = AccountRoutes.ACCOUNTS.get("acc3");
        // The 其他 row is saved as type 17.
        assertEquals(17, saved.get("accountsType").getAsInt());
        assertEquals(88.5, saved.get("accountsSumMoney").getAsDouble(), 0.001);
        assertEquals("北京", saved.get("city").getAsString());
        assertEquals("快递费", saved.get("accountsDescription").getAsString());
    }

    @Test
    public void withoutACompanyAnAllowanceOpensItsForm() throws Exception {
        // The newcomer user has no company, yet choosing 补贴 still opens the form with its start
        // field.
        TestSupport.login(UserRoutes.NEWCOMER_USERNAME);
        AccountCalculatorActivityReplace screen = Robolectric.buildActivity(AccountCalculatorActivityReplace.class).setup().get();
        AccountTestSupport.clickRow(screen.findViewById(R.id.rv_calculator), "补贴");
        AccountTestSupport.idle();
        assertEquals(View.VISIBLE, screen.viewPager.getVisibility());
        // isShown is true only when the view and every ancestor are visible, so this checks the
        // field is on the shown page.
        assertTrue(screen.findViewById(R.id.et_account_start).isShown());
    }

    @Test
    public void companyPaymentTakesAPayAccountOfTheCompany() {
        AccountCalculatorActivityReplace screen = Robolectric.buildActivity(AccountCalculatorActivityReplace.class).setup().get();
        AccountTestSupport.clickRow(screen.findViewById(R.id.rv_calculator), "餐饮");
        AccountTestSupport.idle();
        screen.moneyEditText.setText("120");
        ((EditText) screen.findViewById(R.id.et_account_reason)).setText("客户餐");
        AccountTestSupport.pickCity(screen, R.id.et_account_city, "北京");

        // The first popup picks the company payment mode, which makes the form fetch company c1's
        // pay accounts.
        AccountTestSupport.tap(screen.findViewById(R.id.et_account_pay));
        AccountTestSupport.pickFromPopup(0);
        // The second popup lists the fetched accounts, so index 0 exists only once that request
        // has been made.
        TestSupport.waitMain(() -> server.requests().contains("GET /api.travel.example/rest/company/c1/payAccount"), 10_000);
        AccountTestSupport.pickFromPopup(0);
        assertEquals("公司公务卡", ((EditText) screen.findViewById(R.id.et_account_pay_account)).getText().toString());

        AccountTestSupport.tapMenu(screen, "保存");
        TestSupport.waitMain(screen::isFinishing, 10_000);
        JsonObject saved = AccountRoutes.ACCOUNTS.get("acc3");
        // Company payment is saved as corpAccounts true with the chosen account's id, pay0, in
        // packageId.
        assertTrue(saved.get("corpAccounts").getAsBoolean());
        assertEquals("pay0", saved.get("packageId").getAsString());
    }

    @Test
    public void flightSumIsAddedUpFromItsPartsAndShownWithTwoDecimals() {
        AccountCalculatorActivityReplace screen = Robolectric.buildActivity(AccountCalculatorActivityReplace.class).setup().get();
        AccountTestSupport.clickRow(screen.findViewById(R.id.rv_calculator), "飞机");
        AccountTestSupport.idle();
        // The flight sum starts as the text "0" before any part is entered.
        assertEquals("a new flight entry starts at 0", "0", screen.moneyEditText.getText().toString());

        // Tapping the money field of a flight starts the detail input screen instead of editing
        // the field.
        AccountTestSupport.tap(screen.moneyEditText);
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(FlightAccountMoneyDetailInputActivity.class.getName(), open.getComponent().getClassName());
        // The detail screen is built from the recorded intent so it gets the form's extras.
        FlightAccountMoneyDetailInputActivity detail = Robolectric.buildActivity(FlightAccountMoneyDetailInputActivity.class, open).setup().get();
        ((EditText) detail.findViewById(R.id.et_price)).setText("800.1");
        ((EditText) detail.findViewById(R.id.et_tax)).setText("50");
        ((EditText) detail.findViewById(R.id.et_oid_tax)).setText("30.22");
        ((EditText) detail.findViewById(R.id.et_other)).setText("");
        ((EditText) detail.findViewById(R.id.et_alteration)).setText("0.01");
        // The blank et_other counts as zero: 800.1 + 50 + 30.22 + 0 + 0.01 = 880.33.
        AccountTestSupport.tapMenu(detail, "保存");
        assertTrue(detail.isFinishing());
        // The detail's result code and intent are fed back to the form as if it had returned.
        shadowOf(screen).receiveResult(open, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        AccountTestSupport.idle();

        // The summed parts come back as text with two decimals.
        assertEquals("880.33", screen.moneyEditText.getText().toString());
    }

    @Test
    public void aHotelAbroadPaidInTheStandardCurrencyIsSentWithItsSumAsTheStandardSum() {
        AccountCalculatorActivityReplace screen = Robolectric.buildActivity(AccountCalculatorActivityReplace.class).setup().get();
        AccountTestSupport.clickRow(screen.findViewById(R.id.rv_calculator), "住宿");
        AccountTestSupport.idle();
        // Choosing 住宿 first raises a toast asking for the city.
        assertEquals("a hotel asks for its city first", "请先选择所在城市", ShadowToast.getTextOfLatestToast());
        // A city abroad brings up the currency and CNY rate fields used below.
        AccountTestSupport.answerCity(screen, "东京(日本)");
        screen.moneyEditText.setText("500");
        ((EditText) screen.findViewById(R.id.et_account_hotel_name)).setText("东京酒店");
        ((EditText) screen.findViewById(R.id.et_account_cny_currency_rate)).setText("1");

        // A CNY rate of 1 marks payment in the standard currency.
        AccountTestSupport.tapMenu(screen, "保存");
        TestSupport.waitMain(screen::isFinishing, 10_000);
        JsonObject saved = AccountRoutes.ACCOUNTS.get("acc3");
        assertEquals(16, saved.get("accountsType").getAsInt());
        assertEquals("东京酒店", saved.get("accountsDescription").getAsString());
        // With that rate the 500 typed is sent unchanged as accountsSumMoney2, and the hotel name
        // becomes accountsDescription.
        assertEquals(500, saved.get("accountsSumMoney2").getAsDouble(), 0.001);
    }

    @Test
    public void aHotelAbroadPaidInAnotherCurrencyOfTheCompanyWithoutAStandardRateTakesItsSumTimesTheCnyRate() {
        AccountCalculatorActivityReplace screen = Robolectric.buildActivity(AccountCalculatorActivityReplace.class).setup().get();
        AccountTestSupport.clickRow(screen.findViewById(R.id.rv_calculator), "住宿");
        AccountTestSupport.idle();
        AccountTestSupport.answerCity(screen, "东京(日本)");
        screen.moneyEditText.setText("500");
        ((EditText) screen.findViewById(R.id.et_account_cny_currency_rate)).setText("1.2");
        // Picking the second currency with a CNY rate of 1.2 fills the CNY sum with 500 × 1.2 =
        // 600.00.
        AccountTestSupport.tap(screen.etCurrency);
        AccountTestSupport.pickFromPopup(1);
        assertEquals("500 × 1.2", "600.00", ((EditText) screen.findViewById(R.id.et_account_cny_currency_sum)).getText().toString());
    }

    @Test
    public void inTheSecondCompanyAnEntryTakesAPhotoFromTheGalleryUploadedAndShownWhenReopened() throws Exception {
        // Going through the home screen, not building the form directly, makes the form run under
        // the company picked after accepting the invitation.
        MainReplaceActivity main = Robolectric.buildActivity(MainReplaceActivity.class).setup().get();
        HomeTestSupport.acceptTheInvitation(main);
        HomeTestSupport.pickCompany(main, "第二公司");
        ApplyLogin.press(ApplyLogin.screen(main), "记账");
        AccountCalculatorActivityReplace form = ApplyLogin.next(main, AccountCalculatorActivityReplace.class);
        AccountTestSupport.clickRow(form.findViewById(R.id.rv_calculator), "餐饮");
        AccountTestSupport.idle();
        form.moneyEditText.setText("66");
        ApplyLogin.press(ApplyLogin.screen(form), "工作餐");
        AccountTestSupport.pickCity(form, R.id.et_account_city, "北京");
        AccountTestSupport.tapMenu(form, "保存");
        // The first save is refused with a toast because this company needs an attachment; the
        // form stays open for the retry.
        assertEquals("this company's entries need an attachment", "账目没有附件", ShadowToast.getTextOfLatestToast());

        ApplyLogin.press(ApplyLogin.screen(form), "附件");
        // The attachment choices appear in the latest popup window, so the press is made in its
        // content view.
        ApplyLogin.press(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "从相册选择");
        // Picking from the gallery starts an ACTION_PICK activity for a result.
        Intent gallery = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        File photo = OcrInvoiceTest.photoOf("photo");
        // The result carries a file Uri for a test photo, as a gallery would.
        shadowOf(form).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        AccountTestSupport.tapMenu(form, "保存");
        // The retry with the attachment is accepted and the form finishes.
        TestSupport.waitMain(form::isFinishing, 10_000);
        JsonObject saved = AccountRoutes.ACCOUNTS.get("acc3");
        assertEquals("company-2", saved.get("companyId").getAsString());
        // The saved attachment's url is the stub's files path plus the photo's file name, which
        // the reopened form later fetches.
        assertEquals("https://api.travel.example/files/" + photo.getName(), saved.getAsJsonArray("fileRepertories").get(0).getAsJsonObject().get("url").getAsString());

        // reopened from a new reimbursement's 账目, related through 操作 → 关联记账
        ApplyLogin.tap(main.findViewById(R.id.btn_reimburse));
        // 新建 leads through project search to a new reimbursement, each screen taken as the next
        // one started.
        ApplyLogin.press(ApplyLogin.screen(main), "新建");
        Activity search = ApplyLogin.next(main, ProjectSearchActivity.class);
        ReimburseDetailActivityReplace reimburse = ApplyLogin.next(search, ReimburseDetailActivityReplace.class);
        ApplyLogin.press(reimburse.findViewById(R.id.tab_expense), "账目");
        ApplyLogin.press(ApplyLogin.screen(reimburse), "操作");
        ApplyLogin.press(ApplyLogin.screen(reimburse), "关联记账");
        // 关联记账 starts the unsubmitted-entry picker for a result; its first row is the entry just
        // saved.
        Intent relate = shadowOf(reimburse).getNextStartedActivityForResult().intent;
        AccountUnSubmitActivity picker = Robolectric.buildActivity(AccountUnSubmitActivity.class, relate).setup().get();
        ApplyLogin.tap(ApplyLogin.row(picker.findViewById(R.id.account_list), 0));
        ApplyLogin.press(ApplyLogin.screen(picker), "确定");
        // The picker's chosen entries are handed back to the reimbursement by hand.
        shadowOf(reimburse).receiveResult(relate, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // The related entry is listed by its sum in two decimals; tapping it reopens the form.
        ApplyLogin.press(ApplyLogin.screen(reimburse), "66.00");
        AccountCalculatorActivityReplace reopened = ApplyLogin.next(reimburse, AccountCalculatorActivityReplace.class);
        ImageView shown = (ImageView) ApplyLogin.shown(ApplyLogin.screen(reopened), "附件");
        // The attachment image loads after a download, so the test waits for a drawable.
        TestSupport.waitMain(() -> shown.getDrawable() != null, 10_000);
        // The image came from the same file url that was saved.
        assertTrue(server.requests().contains("GET /api.travel.example/files/" + photo.getName()));
    }

    /** Opens the form's train kind and fills a G101 ticket with the pickers' seats and invoice type. */
    private AccountCalculatorActivityReplace trainG101() {
        // The train kind needs number, stations, seats, ticket number and invoice type before
        // saving.
        AccountCalculatorActivityReplace screen = Robolectric.buildActivity(AccountCalculatorActivityReplace.class).setup().get();
        AccountTestSupport.clickRow(screen.findViewById(R.id.rv_calculator), "火车");
        AccountTestSupport.idle();
        screen.moneyEditText.setText("553");
        ((EditText) screen.findViewById(R.id.et_travel_information)).setText("G101");
        ((EditText) screen.findViewById(R.id.et_account_dept)).setText("北京南");
        ((EditText) screen.findViewById(R.id.et_account_arrive)).setText("上海虹桥");
        AccountTestSupport.tap(screen.findViewById(R.id.et_account_seats));
        AccountTestSupport.pickFromPopup(0);
        // Seat index 0 of the seats popup gives 二等座.
        assertEquals("the seats of the key value app-dict-train-seats", "二等座", ((EditText) screen.findViewById(R.id.et_account_seats)).getText().toString());
        ((EditText) screen.findViewById(R.id.et_train_ticket)).setText("E123456");
        // The invoice type popup has items only after the train invoice type dictionary is
        // fetched, so the test waits for that request and idles first.
        TestSupport.waitMain(() -> server.requests().contains("GET /api.travel.example/rest/dict/data/invoice_type_train"), 10_000);
        AccountTestSupport.idle();
        AccountTestSupport.tap(screen.findViewById(R.id.et_account_invoice_type));
        AccountTestSupport.pickFromPopup(0);
        assertEquals("the invoice types of the dictionary", "火车票", ((EditText) screen.findViewById(R.id.et_account_invoice_type)).getText().toString());
        return screen;
    }

    @Test
    public void trainNumberAlreadyRecordedIsRefusedWithTheServersMessage() {
        // The first G101 ticket saves and finishes; a second filled form for the same train
        // follows.
        AccountCalculatorActivityReplace first = trainG101();
        AccountTestSupport.tapMenu(first, "保存");
        TestSupport.waitMain(first::isFinishing, 10_000);

        AccountCalculatorActivityReplace screen = trainG101();
        AccountTestSupport.tapMenu(screen, "保存");
        // The second save is refused with the server's message in a toast.
        TestSupport.waitMain(() -> "该车次已记账：G101".equals(ShadowToast.getTextOfLatestToast()), 10_000);
        // The refusal comes from the train validation request made before saving.
        assertTrue(server.requests().contains("POST /platform.travel.example/platform/open/v1/train/order/sameAccountOrOrder/validate"));
        // Exactly one save POST is recorded, the first ticket's.
        assertEquals("the first ticket alone saved", 1, java.util.Collections.frequency(server.requests(), "POST /api.travel.example/rest/account/v2"));
        // The refused form stays open.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void foreignCurrencyTakesTheRateOfTheRatesService() {
        AccountCalculatorActivityReplace screen = Robolectric.buildActivity(AccountCalculatorActivityReplace.class).setup().get();
        AccountTestSupport.clickRow(screen.findViewById(R.id.rv_calculator), "其他");
        AccountTestSupport.idle();
        screen.moneyEditText.setText("100");
        ((EditText) screen.findViewById(R.id.et_account_reason)).setText("快递费");
        AccountTestSupport.pickCity(screen, R.id.et_account_city, "北京");

        AccountTestSupport.tap(screen.etCurrency);
        AccountTestSupport.pickFromPopup(1);
        // 100 at the service's rate of 7.1 shows 710.0 in money2; the wait covers the rate
        // request.
        TestSupport.waitMain(() -> "710.0".equals(((EditText) screen.findViewById(R.id.et_account_money2)).getText().toString()), 10_000);
        assertTrue(server.requests().contains("GET /op.juhe.cn/onebox/exchange/currency"));
        // Popup index 1 is USD.
        assertEquals("USD", screen.etCurrency.getText().toString());

        AccountTestSupport.tap(screen.etCurrency);
        // Index 3 is a currency the rate service does not support, which raises a toast.
        AccountTestSupport.pickFromPopup(3);
        TestSupport.waitMain(() -> "不支持的货币".equals(ShadowToast.getTextOfLatestToast()), 10_000);

        AccountTestSupport.tap(screen.etCurrency);
        // Going back to USD before saving fetches its rate again for the saved entry.
        AccountTestSupport.pickFromPopup(1);
        AccountTestSupport.tapMenu(screen, "保存");
        TestSupport.waitMain(screen::isFinishing, 10_000);
        JsonObject saved = AccountRoutes.ACCOUNTS.get("acc3");
        assertEquals("USD", saved.get("currency").getAsString());
        // The saved exchangeRate is the service's 7.1.
        assertEquals(7.1, saved.get("exchangeRate").getAsDouble(), 0.0001);
    }

    @Test
    public void anEntryOfAnOrderShowsTheOrderOnItsSecondPage() {
        // A copy of the seeded acc1 is parsed into an Account to open the form on.
        Account account = new Gson().fromJson(AccountRoutes.ACCOUNTS.get("acc1"), Account.class);
        account.setOid("o1");
        HotelOrder order = new HotelOrder();
        order.setOrderType(3);
        order.setCustomId("HO-2026-1");
        order.setHotelName("如家酒店");
        order.setStartTime("2026-12-01 14:00:00");
        order.setRoomCount(1);
        // start_type 1 with an oid and a HotelOrder as delivery_entity_sub gives a second page
        // titled 关联订单.
        Intent open = new Intent().putExtra("delivery_entity", account).putExtra("start_type", 1).putExtra("delivery_entity_sub", order);
        AccountCalculatorActivityReplace screen = Robolectric.buildActivity(AccountCalculatorActivityReplace.class, open).setup().get();
        // Moving to the second page builds it before its views are read.
        screen.viewPager.setCurrentItem(1);
        AccountTestSupport.idle();
        assertEquals("关联订单", screen.viewPager.getAdapter().getPageTitle(1));
        assertEquals("HO-2026-1", ((TextView) screen.findViewById(R.id.tv_order_number)).getText().toString());
        // tv_title is looked up within the pager.
        assertEquals("如家酒店", ((TextView) screen.viewPager.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void anEntryOfAnInvoiceShowsTheInvoiceOnItsSecondPage() {
        Account account = new Gson().fromJson(AccountRoutes.ACCOUNTS.get("acc1"), Account.class);
        account.setInvoiceId("inv9");
        // Only the fourth constructor value and the total tax sum are checked below.
        InvoiceEntity invoice = new InvoiceEntity("增值税普通发票", "04", "011001900111", "00123456");
        invoice.setTotalTaxSum(45.5);
        // With an invoiceId and an InvoiceEntity as the sub entity, the second page is titled
        // 关联发票.
        Intent open = new Intent().putExtra("delivery_entity", account).putExtra("start_type", 1).putExtra("delivery_entity_sub", invoice);
        AccountCalculatorActivityReplace screen = Robolectric.buildActivity(AccountCalculatorActivityReplace.class, open).setup().get();
        screen.viewPager.setCurrentItem(1);
        AccountTestSupport.idle();
        assertEquals("关联发票", screen.viewPager.getAdapter().getPageTitle(1));
        assertEquals("00123456", ((TextView) screen.findViewById(R.id.tv_invoice_result_num)).getText().toString());
        // The invoice total is shown as 45.5.
        assertEquals("45.5", ((TextView) screen.findViewById(R.id.tv_invoice_result_money)).getText().toString());
    }

    /** Opens the seed's unsubmitted entry (工作餐 45.5) from the account page's list, as a tap does. */
    private AccountCalculatorActivityReplace openSeeded() {
        // The account page lists entries; the wait below covers its list request.
        com.obdevo.chailv.account.activity.AccountActivity page = Robolectric.buildActivity(com.obdevo.chailv.account.activity.AccountActivity.class).setup().get();
        RecyclerView list = page.findViewById(R.id.rv_layout_refresh);
        TestSupport.waitMain(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0, 10_000);
        // The row showing 45.5 is the seeded 工作餐 entry.
        AccountTestSupport.clickRow(list, "45.5");
        Intent open = shadowOf(page).getNextStartedActivity();
        // The form is built from the intent the row click started.
        AccountCalculatorActivityReplace screen = Robolectric.buildActivity(AccountCalculatorActivityReplace.class, open).setup().get();
        AccountTestSupport.idle();
        return screen;
    }

    @Test
    public void viewsEditsAndSavesAnEntry() {
        AccountCalculatorActivityReplace screen = openSeeded();
        assertEquals(View.VISIBLE, screen.viewPager.getVisibility());
        // The opened form shows the seeded sum and reason.
        assertEquals("45.5", screen.moneyEditText.getText().toString());
        assertEquals("工作餐", ((EditText) screen.findViewById(R.id.et_account_reason)).getText().toString());

        screen.moneyEditText.setText("60");
        AccountTestSupport.pickCity(screen, R.id.et_account_city, "上海");
        AccountTestSupport.tapMenu(screen, "保存");
        TestSupport.waitMain(screen::isFinishing, 10_000);

        // An edit posts to the entry's own path and updates acc1 in place.
        assertTrue(server.requests().contains("POST /api.travel.example/rest/account/acc1/v2"));
        assertEquals(60, AccountRoutes.ACCOUNTS.get("acc1").get("accountsSumMoney").getAsDouble(), 0.001);
        assertEquals("上海", AccountRoutes.ACCOUNTS.get("acc1").get("city").getAsString());
        // The city picker stores 0,31 as the depth path of 上海.
        assertEquals("the picker's path", "0,31", AccountRoutes.ACCOUNTS.get("acc1").get("depthPath").getAsString());
        // The finished form returns the saved entry as delivery_entity.
        Account returned = (Account) shadowOf(screen).getResultIntent().getSerializableExtra("delivery_entity");
        assertEquals("acc1", returned.getAccountsId());
    }

    @Test
    public void deletesAnEntryAfterConfirming() {
        AccountCalculatorActivityReplace screen = openSeeded();
        AccountTestSupport.tapMenu(screen, "删除");
        // 删除 asks for confirmation first; the positive button sends the delete.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.waitMain(screen::isFinishing, 10_000);

        assertTrue(server.requests().contains("DELETE /api.travel.example/rest/account/acc1"));
        // The stub store drops acc1 after the DELETE.
        assertFalse(AccountRoutes.ACCOUNTS.containsKey("acc1"));
    }
}
