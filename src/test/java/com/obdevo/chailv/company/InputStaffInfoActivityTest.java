/*
 * Fills in InputStaffInfoActivity for a company built from JSON and checks the join request it
 * sends. The screen is started after HomeTestSupport.login, with the company under
 * delivery_entity. A first save with no name must send no join POST. The test then sets the name,
 * picks the gender from the popup list and sets the department. A second save must finish the
 * screen, reach the stub server and leave exactly one matching staff record in HomeRoutes.STAFFS.
 */
package com.obdevo.chailv.company;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obdevo.chailv.R;
import com.obdevo.chailv.TestSupport;
import com.obdevo.chailv.company.entity.Company;
import com.obdevo.chailv.main.HomeTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.HomeRoutes;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class InputStaffInfoActivityTest {
    private StubServer server;

    @Before
    public void start() throws Exception {
        server = TestSupport.startServer();
        HomeTestSupport.login();
    }

    @After
    public void stop() {
        TestSupport.stopServer(server);
    }

    @Test
    public void joinRequestIsSentWithTheStaffInfo() {
        // the seed's second company (the one whose invitation waits in the messages); nothing in the sources starts this screen
        Company company = new Gson().fromJson("{\"companyId\":\"company-2\",\"companyName\":\"第二公司\"}", Company.class);
        // The company travels as a Serializable extra under delivery_entity, and its id company-2
        // appears in the join path checked below.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InputStaffInfoActivity.class).putExtra("delivery_entity", company);
        InputStaffInfoActivity activity = Robolectric.buildActivity(InputStaffInfoActivity.class, intent).setup().get();
        activity.findViewById(R.id.input_staff_info_save).performClick();
        assertFalse("the name is required", server.requests().contains("POST /api.travel.example/v3/company/company-2/join"));
        ((EditText) activity.findViewById(R.id.et_input_name)).setText("赵六");
        activity.findViewById(R.id.tv_input_gender).performClick();
        // The gender choices appear in the app's latest popup window, whose content is either the
        // ListView itself or a group holding it as its first child.
        android.view.View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListView genders = content instanceof ListView ? (ListView) content : (ListView) ((android.view.ViewGroup) content).getChildAt(0);
        // Clicking position 0 picks the first choice, which the next assertion expects to be 男.
        genders.performItemClick(genders.getAdapter().getView(0, null, genders), 0, 0);
        assertEquals("男", ((TextView) activity.findViewById(R.id.tv_input_gender)).getText().toString());
        ((EditText) activity.findViewById(R.id.et_input_dept)).setText("研发部");
        activity.findViewById(R.id.input_staff_info_save).performClick();
        // After the second save, finishing the screen is the signal that the join went through.
        TestSupport.waitMain(activity::isFinishing, 10_000);
        assertTrue(server.requests().contains("POST /api.travel.example/v3/company/company-2/join"));
        // Counts STAFFS entries that match the company, name and department; exactly one means the
        // entered info was stored once.
        assertEquals(1, HomeRoutes.STAFFS.values().stream().filter(s -> "company-2".equals(s.get("companyId").getAsString())
                && "赵六".equals(s.get("staffUserName").getAsString()) && "研发部".equals(s.get("staffUserDepartment").getAsString())).count());
    }
}
