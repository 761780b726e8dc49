/*
 * End-to-end tests of the application detail screen against a StubServer that is started and reset
 * before each test and stopped after it. The open helper goes from MainReplaceActivity's 申请 tab to
 * a list tab and an application number, and returns the detail screen started from there. The
 * state helper reads the stored approvalState, and the tests expect -1 after rollback, 0 after
 * submission and 2 after refusal. Some tests log in as one user, act, then log in as another to
 * see the other side. They cover submit and rollback, an approver's refusal with an opinion,
 * deleting a draft, and for an approved application its PDF, a mail and a reimbursement.
 */
package com.obdevo.chailv.applyFor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.obdevo.chailv.R;
import com.obdevo.chailv.TestSupport;
import com.obdevo.chailv.applyFor.activity.ApplyForDetailActivity;
import com.obdevo.chailv.applyFor.activity.PdfActivity;
import com.obdevo.chailv.db.CacheDB;
import com.obdevo.chailv.main.activity.MainReplaceActivity;
import com.obdevo.chailv.reimburse.activity.ReimburseDetailActivityReplace;
import com.obdevo.chailv.reimburse.entity.Reimburse;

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

    /**
     * Reads the state from the stub's stored document, not from the screen, so it reflects what
     * the requests changed.
     */
    static int state(String id) {
        return ApplyRoutes.document(id).get("approvalState").getAsInt();
    }

    /** The logged-in user's main screen, its 申请 tab, the tab of this list (未提交 / 已提交) and the application with this number opened. */
    static ApplyForDetailActivity open(String list, String number) {
        // A fresh main screen is built on each call, so it shows whoever is logged in at that
        // moment.
        MainReplaceActivity main = Robolectric.buildActivity(MainReplaceActivity.class).setup().get();
        ApplyLogin.tap(main.findViewById(R.id.btn_apply));
        ApplyLogin.press(ApplyLogin.screen(main), list);
        ApplyLogin.press(ApplyLogin.screen(main), number);
        return ApplyLogin.next(main, ApplyForDetailActivity.class);
    }

    @Test
    public void submitsADraftToItsApproverAndRollsItBack() throws Exception {
        ApplyLogin.login(ApplyRoutes.STAFF_ID);
        ApplyForDetailActivity detail = open("未提交", "SQ1");
        // The submit layout is looked up before 提交 is pressed so its visibility can be checked
        // once submission is done.
        View submit = detail.findViewById(R.id.layout_check_send);

        ApplyLogin.press(ApplyLogin.screen(detail), "提交");
        View rollback = detail.findViewById(R.id.layout_check_rollback);
        // The test polls until both the stored state is 0 and the rollback layout is shown, since
        // the request and the view update finish asynchronously.
        TestSupport.waitMain(() -> state("apply-1") == 0 && rollback.isShown(), 10_000);
        assertEquals(ApplyRoutes.APPROVER_ID, ApplyRoutes.document("apply-1").getAsJsonArray("applyProcesses")
                .get(0).getAsJsonObject().get("target").getAsString());
        assertEquals(View.GONE, submit.getVisibility());

        ApplyLogin.press(ApplyLogin.screen(detail), "撤回");
        // 撤回 asks for confirmation first; confirm accepts the dialog.
        ApplyLogin.confirm();
        TestSupport.waitMain(detail::isFinishing, 10_000);
        assertEquals(-1, state("apply-1"));
        // Rollback is a DELETE on the approval for the document, after which the state reads -1.
        assertTrue(server.requests().contains("DELETE /api.travel.example/approval/documentId/apply-1"));
    }

    @Test
    public void theApproverRefusesASubmittedApplicationWithAnOpinionThatTheApplicantThenSees() throws Exception {
        ApplyLogin.login(ApplyRoutes.STAFF_ID);
        ApplyForDetailActivity detail = open("未提交", "SQ1");
        ApplyLogin.press(ApplyLogin.screen(detail), "提交");
        TestSupport.waitMain(() -> state("apply-1") == 0, 10_000);

        // Logging in as the approver before building a new home screen makes the submitted
        // application appear under 因公出行 for them.
        ApplyLogin.login(ApplyRoutes.APPROVER_ID);
        MainReplaceActivity home = Robolectric.buildActivity(MainReplaceActivity.class).setup().get();
        ApplyLogin.press(ApplyLogin.screen(home), "因公出行");
        ApplyForDetailActivity approver = ApplyLogin.next(home, ApplyForDetailActivity.class);
        // decide presses 审批, chooses 拒绝 and enters 预算不足 as the opinion.
        ApplyLogin.decide(approver, "审批", "拒绝", "预算不足");
        TestSupport.waitMain(approver::isFinishing, 10_000);
        assertEquals(2, state("apply-1"));
        // The opinion is stored as the content of the first process step.
        assertEquals("预算不足", ApplyRoutes.document("apply-1").getAsJsonArray("applyProcesses").get(0).getAsJsonObject().get("content").getAsString());

        ApplyLogin.login(ApplyRoutes.STAFF_ID);
        ApplyForDetailActivity refused = open("已提交", "SQ1");
        // Back as the applicant, the application is now under 已提交; pressing the approver's name
        // shows a dialog containing the refusal opinion.
        ApplyLogin.press(ApplyLogin.screen(refused), "李四");
        ApplyLogin.dialogWith("预算不足");
    }

    @Test
    public void deletesADraft() throws Exception {
        ApplyLogin.login(ApplyRoutes.STAFF_ID);
        ApplyForDetailActivity detail = open("未提交", "SQ1");
        ApplyLogin.press(ApplyLogin.screen(detail), "删除");
        ApplyLogin.confirm();
        TestSupport.waitMain(detail::isFinishing, 10_000);
        // After deletion the stub holds no document for apply-1.
        assertEquals(null, ApplyRoutes.document("apply-1"));
    }

    @Test
    public void approvedApplicationOpensItsPdfIsMailedAndStartsAReimbursement() throws Exception {
        ApplyLogin.login(ApplyRoutes.STAFF_ID);
        // Both storage permissions are granted before 下载 is pressed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE");
        ApplyForDetailActivity detail = open("已提交", "SQ2");
        ApplyLogin.press(ApplyLogin.screen(detail), "下载");
        // peek leaves the intent in place so getNextStartedActivity can take it on the next line.
        TestSupport.waitMain(() -> shadowOf(detail).peekNextStartedActivity() != null, 10_000);
        Intent pdf = shadowOf(detail).getNextStartedActivity();
        assertEquals(PdfActivity.class.getName(), pdf.getComponent().getClassName());
        File file = (File) pdf.getSerializableExtra("file");
        // The downloaded file is checked by its leading bytes, which must be the %PDF header.
        assertTrue(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).startsWith("%PDF"));

        ApplyLogin.press(ApplyLogin.screen(detail), "发送邮件");
        SendEmailActivity send = ApplyLogin.next(detail, SendEmailActivity.class);
        ApplyLogin.waitShown(ApplyLogin.screen(send), "发送");
        ApplyLogin.hinted(ApplyLogin.screen(send), "邮箱地址").setText("lisi@example.com");
        ApplyLogin.press(ApplyLogin.screen(send), "发送");
        TestSupport.waitMain(send::isFinishing, 10_000);
        // The stub records each mail as the application id and the address separated by a space.
        assertEquals(Arrays.asList("apply-2 lisi@example.com"), ApplyRoutes.MAILS);
        assertEquals("the address is kept for next time", "lisi@example.com", CacheDB.getInstance(send).getEmails().get(0).getAddress());

        ApplyLogin.press(ApplyLogin.screen(detail), "报销");
        ReimburseDetailActivityReplace expense = ApplyLogin.next(detail, ReimburseDetailActivityReplace.class);
        // 报销 starts the reimbursement screen with a Reimburse linked to this application's id.
        assertEquals("apply-2", ((Reimburse) expense.getIntent().getSerializableExtra("delivery_entity")).getApplyId());
    }
}
