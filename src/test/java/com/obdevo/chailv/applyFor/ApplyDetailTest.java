package com.obdevo.chailv.applyFor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.obdevo.chailv.R;
import com.obdevo.chailv.TestSupport;
import com.obdevo.chailv.applyFor.activity.ApplyForDetailActivity;
import com.obdevo.chailv.applyFor.activity.PdfActivity;
import com.obdevo.chailv.applyFor.entity.Apply;
import com.obdevo.chailv.db.CacheDB;
import com.obdevo.chailv.reimburse.activity.ReimburseDetailActivityReplace;
import com.obdevo.chailv.reimburse.entity.Reimburse;
import com.obdevo.chailv.utils.Constant;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.ApplyRoutes;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ApplyDetailTest {
    private StubServer server;

    @Before
    public void start() throws Exception {
        server = TestSupport.startServer();
        ApplyRoutes.reset();
    }

    @After
    public void stop() throws Exception {
        TestSupport.stopServer(server);
    }

    static int state(String id) {
        return ApplyRoutes.document(id).get("approvalState").getAsInt();
    }

    static ApplyForDetailActivity open(String id, int startType) {
        Apply apply = new Gson().fromJson(ApplyRoutes.document(id), Apply.class);
        Intent intent = new Intent().putExtra("delivery_entity", apply).putExtra("start_type", startType)
                .putExtra("limits_of_authority", startType == 5 ? Constant.PersonnelType.OWNER : Constant.PersonnelType.GUEST)
                .putExtra("delivery_entity_check_agree", startType == 5);
        return Robolectric.buildActivity(ApplyForDetailActivity.class,
                intent.setClassName("com.obdevo.chailv", ApplyForDetailActivity.class.getName())).setup().get();
    }

    @Test
    public void submitsADraftToItsApproverAndRollsItBack() throws Exception {
        ApplyLogin.login(ApplyRoutes.STAFF_ID);
        ApplyForDetailActivity detail = open("apply-1", 2);
        View submit = detail.findViewById(R.id.layout_check_send);
        assertEquals(View.VISIBLE, submit.getVisibility());

        ApplyLogin.tap(submit);
        View rollback = detail.findViewById(R.id.layout_check_rollback);
        TestSupport.waitMain(() -> state("apply-1") == 0 && rollback.getVisibility() == View.VISIBLE, 10_000);
        assertEquals(ApplyRoutes.APPROVER_ID, ApplyRoutes.document("apply-1").getAsJsonArray("applyProcesses")
                .get(0).getAsJsonObject().get("target").getAsString());
        assertEquals(View.GONE, submit.getVisibility());

        ApplyLogin.tap(rollback);
        ApplyLogin.confirm();
        TestSupport.waitMain(detail::isFinishing, 10_000);
        assertEquals(-1, state("apply-1"));
        assertTrue(server.requests().contains("DELETE /api.travel.example/approval/documentId/apply-1"));
    }

    @Test
    public void theApproverAgreesToASubmittedApplication() throws Exception {
        ApplyLogin.login(ApplyRoutes.STAFF_ID);
        ApplyForDetailActivity detail = open("apply-1", 2);
        ApplyLogin.tap(detail.findViewById(R.id.layout_check_send));
        TestSupport.waitMain(() -> state("apply-1") == 0 && detail.findViewById(R.id.layout_check_rollback).getVisibility() == View.VISIBLE, 10_000);

        ApplyLogin.login(ApplyRoutes.APPROVER_ID);
        ApplyForDetailActivity approver = open("apply-1", 5);
        TestSupport.waitMain(() -> server.requests().contains("GET /api.travel.example/rest/applyfor/apply-1"), 10_000);
        ApplyLogin.tap(approver.findViewById(R.id.fab_agree));
        ApplyLogin.confirm();
        TestSupport.waitMain(approver::isFinishing, 10_000);
        assertEquals(1, state("apply-1"));
    }

    @Test
    public void approverRejectsASubmittedApplication() throws Exception {
        ApplyRoutes.submit("apply-1", null, false);
        ApplyLogin.login(ApplyRoutes.APPROVER_ID);
        ApplyForDetailActivity detail = open("apply-1", 5);
        TestSupport.waitMain(() -> server.requests().contains("GET /api.travel.example/rest/applyfor/apply-1"), 10_000);

        ApplyLogin.tap(detail.findViewById(R.id.fab_disagree));
        ApplyLogin.confirm();
        TestSupport.waitMain(detail::isFinishing, 10_000);
        assertEquals(2, state("apply-1"));
        assertEquals(false, shadowOf(detail).getResultIntent().getBooleanExtra("simple_data", true));
    }

    @Test
    public void deletesADraft() throws Exception {
        ApplyLogin.login(ApplyRoutes.STAFF_ID);
        ApplyForDetailActivity detail = open("apply-1", 2);
        ApplyLogin.tap(detail.findViewById(R.id.ll_apply_delete));
        ApplyLogin.confirm();
        TestSupport.waitMain(detail::isFinishing, 10_000);
        assertEquals(null, ApplyRoutes.document("apply-1"));
    }

    @Test
    public void approvedApplicationOpensItsPdfIsMailedAndStartsAReimbursement() throws Exception {
        ApplyLogin.login(ApplyRoutes.STAFF_ID);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE");
        ApplyForDetailActivity detail = open("apply-2", 2);
        ApplyLogin.tap(detail.findViewById(R.id.layout_check_pdf_download));
        TestSupport.waitMain(() -> shadowOf(detail).peekNextStartedActivity() != null, 10_000);
        Intent pdf = shadowOf(detail).getNextStartedActivity();
        assertEquals(PdfActivity.class.getName(), pdf.getComponent().getClassName());
        File file = (File) pdf.getSerializableExtra("file");
        assertTrue(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).startsWith("%PDF"));

        ApplyLogin.tap(detail.findViewById(R.id.layout_check_email));
        Intent mail = shadowOf(detail).getNextStartedActivity();
        SendEmailActivity send = Robolectric.buildActivity(SendEmailActivity.class, mail).setup().get();
        RecyclerView rows = send.findViewById(R.id.rv_email);
        ((EditText) rows.findViewHolderForAdapterPosition(0).itemView).setText("lisi@example.com");
        ApplyLogin.tap(ApplyLogin.shown(send.getWindow().getDecorView(), "发送"));
        TestSupport.waitMain(send::isFinishing, 10_000);
        assertEquals(Arrays.asList("apply-2 lisi@example.com"), ApplyRoutes.MAILS);
        assertEquals("the address is kept for next time", "lisi@example.com", CacheDB.getInstance(send).getEmails().get(0).getAddress());

        ApplyLogin.tap(detail.findViewById(R.id.ll_apply_expense));
        TestSupport.waitMain(() -> shadowOf(detail).peekNextStartedActivity() != null, 10_000);
        Intent expense = shadowOf(detail).getNextStartedActivity();
        assertEquals(ReimburseDetailActivityReplace.class.getName(), expense.getComponent().getClassName());
        assertEquals("apply-2", ((Reimburse) expense.getSerializableExtra("delivery_entity")).getApplyId());
    }
}
