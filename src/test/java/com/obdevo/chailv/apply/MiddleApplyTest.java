/*
 * Hosts two screens directly, each built with the extras it reads, against a StubServer started
 * for each test. Before each test the stub's applications are reset and the staff user is logged
 * in; after it the server is stopped. The first test builds SendCheckActivity with a draft Apply
 * and checks that the user cannot pick themselves as approver. Picking another user submits the
 * draft and returns it. The second test caches a project through PreferenceUtils and checks that
 * ProjectListActivity lists it and starts the application form with it.
 */
package com.obdevo.chailv.apply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.google.gson.Gson;
import com.obdevo.chailv.R;
import com.obdevo.chailv.TestSupport;
import com.obdevo.chailv.apply.project.ProjectListActivity;
import com.obdevo.chailv.applyFor.ApplyForActivityReplace;
import com.obdevo.chailv.applyFor.ApplyLogin;
import com.obdevo.chailv.applyFor.entity.Apply;
import com.obdevo.chailv.applyFor.entity.Project;
import com.obdevo.chailv.utils.PreferenceUtils;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.ApplyRoutes;
import stubserver.StubServer;

/** The middle generation's screens that nothing in the program starts (README, Known gaps), hosted as their one caller would: sending for approval, picking a project. */
@RunWith(RobolectricTestRunner.class)
public class MiddleApplyTest {
    /**
     * SELF is the logged-in staff member, whom the screen must refuse as approver, and APPROVER is
     * the staff member the submission must target.
     */
    private static final String SELF = ApplyRoutes.STAFF_ID, APPROVER = ApplyRoutes.APPROVER_ID;
    private StubServer server;

    @Before
    public void start() throws Exception {
        // The server is started before the routes are reset and the user logged in, and the same
        // order is repeated for every test.
        server = TestSupport.startServer();
        ApplyRoutes.reset();
        ApplyLogin.login(SELF);
    }

    @After
    public void stop() {
        // JUnit runs this after every test, including a failing one, so each test gets a fresh
        // server.
        TestSupport.stopServer(server);
    }

    @Test
    public void sendsAnApplicationToTheApproverTappedButNotToOneself() throws Exception {
        // the seed's project names no approval managers, so the company's staff who may approve are offered
        Apply draft = new Gson().fromJson("{\"applyId\":\"apply-1\",\"companyId\":\"" + ApplyRoutes.COMPANY_ID + "\",\"projectId\":\"project-1\"}", Apply.class);
        // The draft goes in under "delivery_entity", the extra the screen reads and also returns.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SendCheckActivity.class).putExtra("delivery_entity", draft);
        SendCheckActivity activity = Robolectric.buildActivity(SendCheckActivity.class, intent).setup().get();
        // Pressing the user's own name, 张三, gives a refusal toast and leaves the screen open.
        ApplyLogin.press(ApplyLogin.screen(activity), "张三");
        assertEquals("不能提交审批给自己", ShadowToast.getTextOfLatestToast());
        assertTrue(!activity.isFinishing());

        ApplyLogin.press(ApplyLogin.screen(activity), "李四");
        // Pressing 李四 starts the submission; the screen finishes only when it completes, so the
        // test polls for up to 10,000 ms.
        TestSupport.waitMain(activity::isFinishing, 10_000);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Apply sent = (Apply) shadowOf(activity).getResultIntent().getSerializableExtra("delivery_entity");
        // The returned Apply carries approval state 0, the same value the detail tests wait for
        // after 提交.
        assertEquals(0, sent.getApprovalState());
        // The submit call is a GET on the application's submit path, and the approver list came
        // from the company's staff endpoint, matched by prefix.
        assertTrue(server.requests().contains("GET /api.travel.example/v3/applyFor/apply-1/submit"));
        assertTrue(server.requests().stream().anyMatch(r -> r.startsWith("GET /api.travel.example/rest/company/" + ApplyRoutes.COMPANY_ID + "/staff")));
        // The stored application's first process step targets the approver that was tapped.
        assertTrue(ApplyRoutes.document("apply-1").getAsJsonArray("applyProcesses").get(0).getAsJsonObject().get("target").getAsString().equals(APPROVER));
    }

    @Test
    public void picksACachedProjectForANewApplication() {
        // The cached project carries only its cpId; the name checked at the end is not in this
        // object.
        Project cached = new Gson().fromJson("{\"cpId\":\"project-2\"}", Project.class);
        ArrayList<Project> projects = new ArrayList<>();
        projects.add(cached);
        // Projects are cached per company, here under the stub's COMPANY_ID that the list screen
        // reads.
        PreferenceUtils.getInstance(RuntimeEnvironment.getApplication()).addCachedProjects(ApplyRoutes.COMPANY_ID, projects);
        ProjectListActivity activity = Robolectric.buildActivity(ProjectListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_project_list);
        // The list fills in asynchronously, so the test polls for up to 10,000 ms until it holds
        // the one cached project.
        TestSupport.waitMain(() -> list.getAdapter().getItemCount() == 1, 10_000);

        ApplyLogin.tap(ApplyLogin.row(list, 0));
        // Tapping the row starts the application form and does not return a result, so the started
        // intent is inspected.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(ApplyForActivityReplace.class.getName(), opened.getComponent().getClassName());
        Apply apply = (Apply) opened.getSerializableExtra("delivery_entity");
        assertEquals("project-2", apply.getProjectId());
        // The project name is set on the new Apply although the cached Project was built without
        // one.
        assertEquals("西南渠道建设", apply.getProjectName());
    }
}
