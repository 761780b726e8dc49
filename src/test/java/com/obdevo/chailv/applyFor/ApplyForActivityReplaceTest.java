/*
 * Tests the application form ApplyForActivityReplace against the ApplyServerSetup stub server,
 * first creating an application and then editing it. The open helper builds the form's intent with
 * the Apply, the document type and a start type; the test uses 0 to create and 1 to edit. Saving
 * with no traveller is refused before any request is made. A traveller is then returned to the
 * form as the result of the activity it started. The new application is POSTed, stored as a draft
 * and opened in detail, and its edit is PUT to the same id.
 */
package com.obdevo.chailv.applyFor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.obdevo.chailv.R;
import com.obdevo.chailv.TestSupport;
import com.obdevo.chailv.applyFor.activity.ApplyForDetailActivity;
import com.obdevo.chailv.applyFor.entity.Apply;
import com.obdevo.chailv.applyFor.entity.Traveller;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.ApplyRoutes;

@RunWith(RobolectricTestRunner.class)
public class ApplyForActivityReplaceTest extends ApplyServerSetup {
    /**
     * The class name is set explicitly so the intent resolves to the form when built by
     * Robolectric.
     */
    private static ApplyForActivityReplace open(Apply apply, int startType) {
        Intent intent = new Intent().putExtra("delivery_entity", apply).putExtra("document_type", "APPLY_TRAVEL")
                .putExtra("start_type", startType).setClassName("com.obdevo.chailv", ApplyForActivityReplace.class.getName());
        return Robolectric.buildActivity(ApplyForActivityReplace.class, intent).setup().get();
    }

    @Test
    public void createsAnApplicationWithItsTravellerThenEditsIt() {
        Apply apply = new Apply();
        apply.setCompanyId(ApplyRoutes.COMPANY_ID);
        apply.setStaffId(ApplyRoutes.STAFF_ID);
        apply.setProjectId("project-2");
        apply.setProjectName("西南渠道建设");
        apply.setApplyStartDate(System.currentTimeMillis());
        // The trip ends one day after it starts: 86,400,000 ms is 24 hours.
        apply.setApplyEndDate(System.currentTimeMillis() + 86_400_000L);
        ApplyForActivityReplace create = open(apply, 0);
        ((EditText) create.findViewById(R.id.et_apply_for_description)).setText("杭州客户拜访");

        ApplyLogin.tap(create.findViewById(R.id.btn_apply_for_save));
        // No POST reached the server, so the missing traveller was caught on the device.
        assertTrue("no traveller: refused before any request", !server.requests().contains("POST /api.travel.example/rest/applyfor"));

        ApplyLogin.tap(create.findViewById(R.id.tv_apply_for_add_traveller));
        ArrayList<Traveller> travellers = new Gson().fromJson("[{\"travellerId\":\"traveller-1\",\"name\":\"张三\",\"source\":0,"
                + "\"idList\":[{\"idType\":\"1\",\"idNumber\":\"310101199001011234\"}]}]", new TypeToken<ArrayList<Traveller>>() {
        }.getType());
        // The intent the add-traveller tap started is answered with RESULT_OK and the traveller
        // list, as a picker screen would return it.
        shadowOf(create).receiveResult(shadowOf(create).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("delivery_entity", travellers));
        ApplyLogin.tap(create.findViewById(R.id.btn_apply_for_save));
        TestSupport.waitMain(create::isFinishing, 10_000);

        // The form returns the saved Apply, whose id the server assigned, and that id is used to
        // read the stored document.
        Apply saved = (Apply) shadowOf(create).getResultIntent().getSerializableExtra("delivery_entity");
        JsonObject stored = ApplyRoutes.document(saved.getApplyId());
        assertEquals("杭州客户拜访", stored.get("description").getAsString());
        // A newly created application is stored with approval state -1, a draft not yet submitted.
        assertEquals(-1, stored.get("approvalState").getAsInt());
        assertEquals("the business travel chosen for a project", "因公出行", stored.get("actionType").getAsString());
        assertTrue(server.requests().contains("POST /api.travel.example/rest/applyfor"));
        // After creating, the form also starts the detail screen for the new application.
        assertEquals(ApplyForDetailActivity.class.getName(), shadowOf(create).getNextStartedActivity().getComponent().getClassName());

        // The returned Apply is reopened with start type 1, so saving updates this application
        // instead of creating another.
        ApplyForActivityReplace edit = open(saved, 1);
        ((EditText) edit.findViewById(R.id.et_apply_for_description)).setText("杭州客户回访");
        ApplyLogin.tap(edit.findViewById(R.id.btn_apply_for_save));
        TestSupport.waitMain(edit::isFinishing, 10_000);
        assertEquals("杭州客户回访", ApplyRoutes.document(saved.getApplyId()).get("description").getAsString());
        // An update is a PUT to the application's own path, not another POST.
        assertTrue(server.requests().contains("PUT /api.travel.example/rest/applyfor/" + saved.getApplyId()));
    }
}
