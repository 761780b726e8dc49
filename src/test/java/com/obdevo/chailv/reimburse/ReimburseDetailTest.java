package com.obdevo.chailv.reimburse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obdevo.chailv.R;
import com.obdevo.chailv.TestSupport;
import com.obdevo.chailv.applyFor.ApplyLogin;
import com.obdevo.chailv.applyFor.ApplyServerSetup;
import com.obdevo.chailv.reimburse.activity.ReimburseDetailActivityReplace;
import com.obdevo.chailv.reimburse.entity.Reimburse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import com.obdevo.chailv.account.activity.AccountUnSubmitActivity;
import com.google.gson.JsonObject;
import stubserver.AccountRoutes;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import com.github.clans.fab.FloatingActionMenu;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.obdevo.chailv.reimburse.activity.ReimbursePayerActivity;
import com.obdevo.chailv.reimburse.activity.ReimburseSubsidyPromiseDetailActivity;
import com.obdevo.chailv.reimburse.fragment.ReimburseAttachmentFragment;
import com.obdevo.chailv.reimburse.fragment.ReimburseSubsidyPromiseFragment;
import com.obdevo.chailv.view.ProcessDialog;
import java.io.File;
import java.util.ArrayList;
import org.robolectric.RuntimeEnvironment;
import stubserver.ApplyRoutes;

@RunWith(RobolectricTestRunner.class)
public class ReimburseDetailTest extends ApplyServerSetup {
    private static ReimburseDetailActivityReplace open(String id, int startType) {
        Reimburse reimburse = new Gson().fromJson(ApplyRoutes.document(id), Reimburse.class);
        Intent intent = new Intent().putExtra("delivery_entity", reimburse).putExtra("start_type", startType)
                .setClassName("com.obdevo.chailv", ReimburseDetailActivityReplace.class.getName());
        return Robolectric.buildActivity(ReimburseDetailActivityReplace.class, intent).setup().get();
    }

    @Test
    public void showsADraftRefusesToSendItWhenItsEntriesOverlapAndDeletesIt() {
        ReimburseDetailActivityReplace detail = open("reimburse-1", 2);
        TextView project = detail.findViewById(R.id.tv_expense_project_name);
        TestSupport.waitMain(() -> "华东市场拓展".contentEquals(project.getText()), 10_000);
        assertTrue(((TabLayout) detail.findViewById(R.id.tab_expense)).getTabCount() > 0);
        assertTrue(server.requests().contains("GET /api.travel.example/rest/reimburse/reimburse-1"));

        ApplyLogin.tap(detail.findViewById(R.id.fab_submit));
        TestSupport.waitMain(() -> detail.getString(R.string.expense_check_failed).equals(ShadowToast.getTextOfLatestToast()), 10_000);
        assertTrue(server.requests().contains("GET /api.travel.example/v3/reimburse/reimburse-1/validator"));
        assertTrue("not sent", server.requests().stream().noneMatch(r -> r.endsWith("/approval")));
        assertEquals(-1, ApplyRoutes.document("reimburse-1").get("approvalState").getAsInt());

        ApplyLogin.tap(detail.findViewById(R.id.fab_delete));
        ((android.app.Dialog) ShadowDialog.getLatestDialog()).findViewById(R.id.btn_delete_only).performClick();
        TestSupport.waitMain(detail::isFinishing, 10_000);
        assertEquals(null, ApplyRoutes.document("reimburse-1"));
        assertTrue(server.requests().contains("DELETE /api.travel.example/rest/reimburse/reimburse-1"));
    }

    @Test
    public void validatesAndSubmitsAReimbursementThenRollsItBack() {
        ReimburseDetailActivityReplace detail = open("reimburse-3", 2);
        TextView project = detail.findViewById(R.id.tv_expense_project_name);
        TestSupport.waitMain(() -> "华东市场拓展".contentEquals(project.getText()), 10_000);

        ApplyLogin.tap(detail.findViewById(R.id.fab_submit));
        TestSupport.waitMain(() -> ApplyRoutes.document("reimburse-3").get("approvalState").getAsInt() == 0, 10_000);
        assertTrue(server.requests().contains("GET /api.travel.example/v3/reimburse/reimburse-3/validator"));
        assertEquals(ApplyRoutes.APPROVER_ID, ApplyRoutes.document("reimburse-3").getAsJsonArray("approvalProcesses")
                .get(0).getAsJsonObject().get("target").getAsString());

        TestSupport.waitMain(() -> server.requests().stream().filter(r -> r.equals("GET /api.travel.example/rest/reimburse/reimburse-3")).count() == 2, 10_000);
        TestSupport.waitMain(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProcessDialog && d.isShowing()), 10_000);
        ApplyLogin.tap(detail.findViewById(R.id.fab_rollback));
        ApplyLogin.confirm();
        TestSupport.waitMain(() -> ApplyRoutes.document("reimburse-3").get("approvalState").getAsInt() == -1, 10_000);
    }

    @Test
    public void createsAReimbursementWithAnUnsubmittedEntryThatItThenLists() {
        AccountRoutes.reset();
        JsonObject entry = AccountRoutes.ACCOUNTS.get("acc1");
        entry.addProperty("staffId", ApplyRoutes.STAFF_ID);
        entry.addProperty("currency3", "CNY");
        entry.addProperty("depthPath", "1,2,3");
        entry.add("customerList", new Gson().fromJson("[{\"staffId\":\"" + ApplyRoutes.STAFF_ID + "\"}]", com.google.gson.JsonArray.class));
        Reimburse fresh = new Gson().fromJson("{\"reimburseName\":\"十二月报销\",\"companyId\":\"" + ApplyRoutes.COMPANY_ID + "\",\"staffId\":\""
                + ApplyRoutes.STAFF_ID + "\",\"projectId\":\"project-1\",\"projectName\":\"华东市场拓展\"}", Reimburse.class);
        com.obdevo.chailv.applyFor.entity.Project project = new Gson().fromJson("{\"cpId\":\"project-1\",\"name\":\"华东市场拓展\",\"companyId\":\""
                + ApplyRoutes.COMPANY_ID + "\"}", com.obdevo.chailv.applyFor.entity.Project.class);
        Intent intent = new Intent().putExtra("delivery_entity", fresh).putExtra("delivery_entity_sub", project).putExtra("start_type", 0)
                .setClassName("com.obdevo.chailv", ReimburseDetailActivityReplace.class.getName());
        ReimburseDetailActivityReplace form = Robolectric.buildActivity(ReimburseDetailActivityReplace.class, intent).setup().get();

        ApplyLogin.tap(form.findViewById(R.id.fab_relate_account));
        Intent relate = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(AccountUnSubmitActivity.class.getName(), relate.getComponent().getClassName());
        AccountUnSubmitActivity picker = Robolectric.buildActivity(AccountUnSubmitActivity.class, relate).setup().get();
        RecyclerView list = picker.findViewById(R.id.account_list);
        TestSupport.waitMain(() -> ApplyLogin.adapter(list).getItemCount() == 1, 10_000);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        ApplyLogin.tap(list.findViewHolderForAdapterPosition(0).itemView);
        picker.findViewById(R.id.fab_action).performClick();
        shadowOf(form).receiveResult(relate, Activity.RESULT_OK, shadowOf(picker).getResultIntent());

        TabLayout tabs = form.findViewById(R.id.tab_expense);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if ("支付列表".contentEquals(tabs.getTabAt(i).getText())) tabs.getTabAt(i).select();
        }
        shadowOf(android.os.Looper.getMainLooper()).idle();
        android.view.View fast = null;
        for (RecyclerView pay : ApplyLogin.lists(form.getWindow().getDecorView(), R.id.rv)) {
            pay.measure(0, 0);
            pay.layout(0, 0, 1080, 1920);
            if (pay.findViewById(R.id.btn_expense_pay_fast) != null) fast = pay.findViewById(R.id.btn_expense_pay_fast);
        }
        ApplyLogin.tap(fast);
        ApplyLogin.tap(ApplyLogin.shown(form.getWindow().getDecorView(), "保存"));
        TestSupport.waitMain(() -> server.requests().stream().anyMatch(r -> r.matches("PUT /api.travel.example/rest/reimburse/.+/accounts")), 10_000);
        assertTrue(server.requests().contains("POST /api.travel.example/rest/reimburse/v2"));
        assertTrue(server.requests().contains("POST /api.travel.example/rest/account/batch"));
        String id = entry.get("reimburseId").getAsString();
        assertEquals("acc1", ApplyRoutes.document(id).getAsJsonArray("accounts").get(0).getAsJsonObject().get("accountsId").getAsString());
        assertEquals(45.5, ApplyRoutes.document(id).get("reimburseMoney").getAsDouble(), 0.001);
    }

    /** A draft opened and switched to editing (the seed's company has attachments and subsidy promises); its entries known to the entry routes. */
    private static ReimburseDetailActivityReplace edit(String id) throws Exception {
        AccountRoutes.reset();
        for (com.google.gson.JsonElement a : ApplyRoutes.document(id).getAsJsonArray("accounts")) {
            AccountRoutes.ACCOUNTS.put(a.getAsJsonObject().get("accountsId").getAsString(), a.getAsJsonObject());
        }
        ReimburseDetailActivityReplace form = open(id, 2);
        TextView project = form.findViewById(R.id.tv_expense_project_name);
        TestSupport.waitMain(() -> "华东市场拓展".contentEquals(project.getText()), 10_000);
        ApplyLogin.tap(form.findViewById(R.id.fab_update));
        shadowOf(Looper.getMainLooper()).idle();
        return form;
    }

    private static void select(ReimburseDetailActivityReplace form, String title) {
        TabLayout tabs = form.findViewById(R.id.tab_expense);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (title.contentEquals(tabs.getTabAt(i).getText())) tabs.getTabAt(i).select();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Selects the tab with this title, then taps the floating menu's own button, which acts on that tab. */
    private static Intent tapMenuOn(ReimburseDetailActivityReplace form, String title) throws ReflectiveOperationException {
        select(form, title);
        java.lang.reflect.Field button = FloatingActionMenu.class.getDeclaredField("mMenuButton");
        button.setAccessible(true);
        ApplyLogin.tap((View) button.get(form.findViewById(R.id.fam_expense)));
        return shadowOf(form).getNextStartedActivityForResult().intent;
    }

    /** Saves once the guard against double taps lets the menu through. */
    private static void save(ReimburseDetailActivityReplace form) throws InterruptedException {
        ApplyLogin.tap(ApplyLogin.shown(form.getWindow().getDecorView(), "保存"));
    }

    @Test
    public void editsADraftWithAPaymentFromThePayerAndAPhotoThenSavesAndUploadsThem() throws Exception {
        ApplyRoutes.document("reimburse-3").getAsJsonArray("accounts").get(0).getAsJsonObject().addProperty("corpAccounts", false);
        ReimburseDetailActivityReplace form = edit("reimburse-3");

        Intent add = tapMenuOn(form, "支付列表");
        ReimbursePayerActivity payer = Robolectric.buildActivity(ReimbursePayerActivity.class, add).setup().get();
        EditText money = payer.findViewById(R.id.et_payer_money);
        money.setText("1300");
        ApplyLogin.tap(payer.findViewById(R.id.btn_payer_save));
        assertEquals("支付金额不能超过1280.50", ShadowToast.getTextOfLatestToast());
        money.setText("1280.5");
        ApplyLogin.tap(payer.findViewById(R.id.btn_payer_save));
        shadowOf(form).receiveResult(add, Activity.RESULT_OK, shadowOf(payer).getResultIntent());

        select(form, "附件");
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "receipt.jpg");
        java.nio.file.Files.write(photo.toPath(), new byte[]{1, 2, 3});
        ArrayList<TImage> picked = new ArrayList<>();
        picked.add(new TImage(photo.getAbsolutePath(), TImage.FromType.OTHER));
        for (Fragment page : form.getSupportFragmentManager().getFragments()) {
            if (page instanceof ReimburseAttachmentFragment) ((ReimburseAttachmentFragment) page).takeSuccess(new TResult(picked));
        }

        save(form);
        TestSupport.waitMain(() -> ApplyRoutes.document("reimburse-3").has("fileRepertories"), 10_000);
        JsonObject saved = ApplyRoutes.document("reimburse-3");
        assertEquals(1280.5, saved.getAsJsonArray("paymentDetailList").get(0).getAsJsonObject().get("subtotal").getAsDouble(), 0.001);
        assertEquals("https://api.travel.example/files/receipt.jpg", saved.getAsJsonArray("fileRepertories").get(0).getAsJsonObject().get("url").getAsString());
    }

    @Test
    public void addsASubsidyPromiseOnItsTabOnceAllItsChoicesAreMadeAndSavesIt() throws Exception {
        ReimburseDetailActivityReplace form = edit("reimburse-3");
        Intent add = tapMenuOn(form, "补助承诺");
        ReimburseSubsidyPromiseDetailActivity detail = Robolectric.buildActivity(ReimburseSubsidyPromiseDetailActivity.class, add).setup().get();
        ApplyLogin.tap(ApplyLogin.shown(detail.getWindow().getDecorView(), "保存"));
        assertEquals("请选择承诺详情1是否东方公司出差", ShadowToast.getTextOfLatestToast());
        RecyclerView rows = detail.findViewById(R.id.recycler);
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        View row = rows.findViewHolderForAdapterPosition(0).itemView;
        for (int choice : new int[]{R.id.cb_inner_no, R.id.cb_car_yes, R.id.cb_meal_no, R.id.cb_hotel_no}) row.findViewById(choice).performClick();
        ApplyLogin.tap(ApplyLogin.shown(detail.getWindow().getDecorView(), "保存"));
        assertTrue(detail.isFinishing());
        shadowOf(form).receiveResult(add, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
        for (Fragment page : form.getSupportFragmentManager().getFragments()) {
            if (page instanceof ReimburseSubsidyPromiseFragment) {
                assertEquals(1, ApplyLogin.adapter((RecyclerView) page.getView().findViewById(R.id.recyclerView)).getItemCount());
            }
        }

        save(form);
        TestSupport.waitMain(() -> ApplyRoutes.document("reimburse-3").has("reimburseSubsidyPromises"), 10_000);
        JsonObject promise = ApplyRoutes.document("reimburse-3").getAsJsonArray("reimburseSubsidyPromises").get(0).getAsJsonObject();
        assertTrue(promise.get("offerCar").getAsBoolean());
        assertEquals(false, promise.get("offerMeal").getAsBoolean());
    }
}
