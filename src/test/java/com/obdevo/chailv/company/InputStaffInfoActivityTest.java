package com.obdevo.chailv.company;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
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
        HomeTestSupport.login(server, false);
    }

    @After
    public void stop() {
        TestSupport.stopServer(server);
    }

    @Test
    public void joinRequestIsSentWithTheStaffInfo() {
        Company company = new Gson().fromJson("{\"companyId\":\"company-3\",\"companyName\":\"新公司\"}", Company.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InputStaffInfoActivity.class).putExtra("delivery_entity", company);
        InputStaffInfoActivity activity = Robolectric.buildActivity(InputStaffInfoActivity.class, intent).setup().get();
        shadowOf(activity).clickMenuItem(R.id.input_staff_info_save);
        assertFalse("the name is required", server.requests().contains("POST /api.travel.example/v3/company/company-3/join"));
        ((EditText) activity.findViewById(R.id.et_input_name)).setText("赵六");
        ((TextView) activity.findViewById(R.id.tv_input_gender)).setText("男");
        ((EditText) activity.findViewById(R.id.et_input_dept)).setText("研发部");
        shadowOf(activity).clickMenuItem(R.id.input_staff_info_save);
        TestSupport.waitMain(activity::isFinishing, 10_000);
        assertTrue(server.requests().contains("POST /api.travel.example/v3/company/company-3/join"));
        assertEquals(1, HomeRoutes.STAFFS.values().stream().filter(s -> "company-3".equals(s.get("companyId").getAsString())
                && "赵六".equals(s.get("staffUserName").getAsString()) && "研发部".equals(s.get("staffUserDepartment").getAsString())).count());
    }
}
