package com.obdevo.chailv.traveller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.TestSupport;
import com.obdevo.chailv.applyFor.entity.Traveller;
import com.obdevo.chailv.setting.activity.CommonTravellerListActivity;
import com.obdevo.chailv.setting.activity.UseTravellersActivity;
import com.obdevo.chailv.toolkit.ToolkitLogin;
import com.obdevo.chailv.toolkit.ToolkitServerSetup;
import com.obdevo.chailv.traveller.activity.TravellerActivityReplace;
import com.obdevo.chailv.traveller.activity.TravellerDetailActivityReplace;
import com.obdevo.chailv.traveller.activity.TravellerStaffActivity;
import com.obdevo.chailv.traveller.activity.UseTravellerActivityReplace;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.ToolkitRoutes;

@RunWith(RobolectricTestRunner.class)
public class TravellerListsTest extends ToolkitServerSetup {
    private static void later() throws InterruptedException {
        Thread.sleep(460);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void frequentTravellersOfTheCompanyAreListedAndOneIsDeleted() throws Exception {
        Traveller colleague = new Traveller();
        colleague.setName("李四");
        colleague.setSource(1);
        colleague.setIdNumber("110101199001011234");
        colleague.setCompanyId(ToolkitRoutes.COMPANY_ID);
        ToolkitRoutes.traveller(colleague);
        Traveller elsewhere = new Traveller();
        elsewhere.setName("王五");
        elsewhere.setSource(1);
        elsewhere.setIdNumber("310101199001011234");
        elsewhere.setCompanyId("company-2");
        ToolkitRoutes.traveller(elsewhere);

        CommonTravellerListActivity activity = Robolectric.buildActivity(CommonTravellerListActivity.class).setup().get();
        RecyclerView rv = activity.findViewById(R.id.rv);
        TestSupport.waitMain(() -> rv.getAdapter().getItemCount() == 2, 10_000);
        later();
        ToolkitLogin.clickRow(rv, 0);
        ShadowActivity.IntentForResult open = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(9, open.intent.getIntExtra("start_type", 0));
        TravellerDetailActivityReplace detail = Robolectric.buildActivity(TravellerDetailActivityReplace.class, open.intent).setup().get();
        ((TextView) detail.findViewById(R.id.tv_traveller_detail_country)).setText("中国");
        ((TextView) detail.findViewById(R.id.tv_traveller_detail_birthday)).setText("1980-01-01");
        detail.onOptionsItemSelected(shadowOf(detail).getOptionsMenu().getItem(0));
        assertEquals("请填写国籍、出生日期和邮箱", ShadowToast.getTextOfLatestToast());
        ((EditText) detail.findViewById(R.id.et_traveller_detail_email)).setText("zhang@example.com");
        detail.onOptionsItemSelected(shadowOf(detail).getOptionsMenu().getItem(0));
        TestSupport.waitMain(detail::isFinishing, 10_000);
        assertTrue(server.requests().contains("PUT /api.travel.example/rest/traveller/traveller-1"));

        rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_item_setting_traveller_list_delete).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.waitMain(() -> rv.getAdapter().getItemCount() == 1, 10_000);
        assertTrue(server.requests().contains("DELETE /api.travel.example/rest/traveller/" + colleague.getTravellerId()));
    }

    @Test
    public void aTravellerAddedWithACountryIsSavedAndListed() {
        UseTravellersActivity list = Robolectric.buildActivity(UseTravellersActivity.class).setup().get();
        RecyclerView rv = list.findViewById(R.id.rv);
        TestSupport.waitMain(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 1, 10_000);
        list.findViewById(R.id.ll_usetravellers_add).performClick();
        ShadowActivity.IntentForResult add = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(UseTravellerActivityReplace.class.getName(), add.intent.getComponent().getClassName());

        UseTravellerActivityReplace form = Robolectric.buildActivity(UseTravellerActivityReplace.class, add.intent).setup().get();
        ((EditText) form.findViewById(R.id.tv_traveller_ch_name)).setText("赵六");
        RecyclerView ids = form.findViewById(R.id.rv_credentials_list);
        ToolkitLogin.layout(ids);
        RecyclerView.ViewHolder card = ids.findViewHolderForAdapterPosition(1);
        ((EditText) card.itemView.findViewById(R.id.tv_traveller_passport_number)).setText("110101199001011234");
        card.itemView.findViewById(R.id.tv_traveller_passport_issuing_country_tips).performClick();
        ShadowActivity.IntentForResult country = shadowOf(form).getNextStartedActivityForResult();
        shadowOf(form).receiveResult(country.intent, Activity.RESULT_OK, new Intent().putExtra("simple_data", "中国"));
        ((TextView) form.findViewById(R.id.tv_traveller_birthday)).setText("1990-01-01");
        ((TextView) form.findViewById(R.id.tv_traveller_gender)).setText("男");
        ((TextView) form.findViewById(R.id.tv_traveller_nationality)).setText("中国");
        ((TextView) form.findViewById(R.id.tv_traveller_email)).setText("zhao@example.com");
        ((TextView) form.findViewById(R.id.tv_traveller_phone)).setText("13800000006");
        ((CheckBox) form.findViewById(R.id.traveller_explain_checkbox)).setChecked(true);
        form.findViewById(R.id.tv_service_rule).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.waitMain(form::isFinishing, 10_000);
        Traveller saved = (Traveller) shadowOf(form).getResultIntent().getSerializableExtra("delivery_entity");
        assertEquals("赵六", saved.getName());
        assertEquals("中国", saved.getIdList().get(0).getIssueCountry());

        shadowOf(list).receiveResult(add.intent, Activity.RESULT_OK, shadowOf(form).getResultIntent());
        TestSupport.waitMain(() -> rv.getAdapter().getItemCount() == 2, 10_000);
    }

    @Test
    public void aStaffMemberIsPickedAsTraveller() throws Exception {
        TravellerStaffActivity activity = Robolectric.buildActivity(TravellerStaffActivity.class).setup().get();
        RecyclerView rv = activity.findViewById(R.id.rv);
        TestSupport.waitMain(() -> rv.getAdapter().getItemCount() == 3, 10_000);
        later();
        ToolkitLogin.clickRow(rv, 1);
        assertTrue(activity.isFinishing());
        Traveller picked = (Traveller) shadowOf(activity).getResultIntent().getSerializableExtra("delivery_entity");
        assertEquals("李四", picked.getName());
        assertEquals("s-u2", picked.getBindId());
        assertEquals(1, picked.getSource());
    }

    @Test
    public void aTravellerIsCreatedAndThenEdited() throws Exception {
        TravellerActivityReplace create = Robolectric.buildActivity(TravellerActivityReplace.class).setup().get();
        ((EditText) create.findViewById(R.id.et_traveller_replace_name)).setText("孙七");
        ((EditText) create.findViewById(R.id.et_traveller_replace_phone)).setText("13800000007");
        ((EditText) create.findViewById(R.id.et_traveller_replace_email)).setText("sun@example.com");
        ((EditText) create.findViewById(R.id.et_traveller_replace_id)).setText("11010119900101123x");
        later();
        shadowOf(create).clickMenuItem(R.id.simple_save);
        TestSupport.waitMain(create::isFinishing, 10_000);
        Traveller created = (Traveller) shadowOf(create).getResultIntent().getSerializableExtra("delivery_entity");
        assertEquals("11010119900101123X", created.getIdNumber());

        Intent edit = new Intent().putExtra("start_type", 1).putExtra("delivery_entity", created);
        TravellerActivityReplace form = Robolectric.buildActivity(TravellerActivityReplace.class, edit).setup().get();
        assertEquals("孙七", ((EditText) form.findViewById(R.id.et_traveller_replace_name)).getText().toString());
        ((EditText) form.findViewById(R.id.et_traveller_replace_phone)).setText("13900000007");
        later();
        shadowOf(form).clickMenuItem(R.id.simple_save);
        TestSupport.waitMain(form::isFinishing, 10_000);
        assertTrue(server.requests().contains("PUT /api.travel.example/rest/traveller/" + created.getTravellerId()));
        Traveller edited = (Traveller) shadowOf(form).getResultIntent().getSerializableExtra("delivery_entity");
        assertEquals("13900000007", edited.getPhone());
        assertEquals(1, shadowOf(form).getResultIntent().getIntExtra("start_type", 0));
    }
}
