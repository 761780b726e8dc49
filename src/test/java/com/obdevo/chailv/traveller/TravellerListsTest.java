/*
 * Drives the traveller list, the traveller form and the staff picker under Robolectric. The server
 * comes from ToolkitServerSetup, and some assertions read its recorded requests. A screen that one
 * activity starts for a result is built by hand from the captured intent, and its result is handed
 * back to the starter with receiveResult. Each test therefore walks list, form, nested country
 * picker, back to form, back to list. The form is saved by ticking its explanation checkbox,
 * tapping the service rule and pressing the negative button of the dialog that opens, after which
 * the form must be finishing.
 */
package com.obdevo.chailv.traveller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.TestSupport;
import com.obdevo.chailv.applyFor.entity.Traveller;
import com.obdevo.chailv.setting.activity.UseTravellersActivity;
import com.obdevo.chailv.toolkit.ToolkitLogin;
import com.obdevo.chailv.toolkit.ToolkitServerSetup;
import com.obdevo.chailv.traveller.activity.TravellerStaffActivity;
import com.obdevo.chailv.traveller.activity.UseTravellerActivityReplace;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;


@RunWith(RobolectricTestRunner.class)
public class TravellerListsTest extends ToolkitServerSetup {
    /**
     * Lets both clocks move on before a row is tapped. 460 ms of real time pass in a sleep, then
     * the main looper's clock is advanced 500 ms and the tasks that fall due are run. Anything
     * timed against either clock has elapsed by then.
     */
    private static void later() throws InterruptedException {
        Thread.sleep(460);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** The picker {@code from} opened: its row {@code text} tapped, its answer handed back as the system does. */
    private static void pick(Activity from, String text) {
        // Needs an activity that from has already started for a result, or there is no request to
        // read. The captured request is reused at the end so the answer is matched to the request
        // it belongs to.
        ShadowActivity.IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
        Activity picker = ToolkitLogin.next(from, request.intent);
        // The picker's rows may load after it is built, so the wait holds until a view showing
        // exactly this text exists anywhere under its decor view.
        TestSupport.waitMain(() -> find(picker.getWindow().getDecorView(), text) != null, 10_000);
        // The matching text often sits in a child of the row, so the loop below climbs the parents
        // until it reaches the clickable row itself.
        View row = find(picker.getWindow().getDecorView(), text);
        while (!row.isClickable()) row = (View) row.getParent();
        row.performClick();
        // Robolectric does not carry the picker's result back by itself. Its result code and
        // intent are delivered to from by hand, as the system would on return.
        shadowOf(from).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /**
     * Depth-first search in child order. It returns the first TextView, EditText included, whose
     * text equals text exactly, and null when no view matches.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View hit = find(((ViewGroup) v).getChildAt(i), text);
            if (hit != null) return hit;
        }
        return null;
    }

    @Test
    public void aTravellersRowOpensItForEditingAndTheListShowsTheChange() throws Exception {
        // The list must hold exactly the one stored traveller before any row is tapped.
        UseTravellersActivity list = Robolectric.buildActivity(UseTravellersActivity.class).setup().get();
        RecyclerView rv = list.findViewById(R.id.rv);
        TestSupport.waitMain(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 1, 10_000);
        later();
        // Tapping row 0 starts the editor for a result, and the intent captured next carries that
        // traveller into the form.
        ToolkitLogin.clickRow(rv, 0);
        ShadowActivity.IntentForResult edit = shadowOf(list).getNextStartedActivityForResult();
        UseTravellerActivityReplace form = Robolectric.buildActivity(UseTravellerActivityReplace.class, edit.intent).setup().get();
        // the traveller's own data, not the logged-in staff member's (13800138000)
        assertEquals("13800000001", ((TextView) form.findViewById(R.id.tv_traveller_phone)).getText().toString());
        ((EditText) form.findViewById(R.id.tv_traveller_ch_name)).setText("张小三");
        // Idling lets the credentials list lay out, so the card at adapter position 1 has a view
        // holder to fill.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder card = ((RecyclerView) form.findViewById(R.id.rv_credentials_list)).findViewHolderForAdapterPosition(1);
        ((EditText) card.itemView.findViewById(R.id.tv_traveller_passport_number)).setText("110101198001011234");
        // The tips view opens the country picker for a result; pick chooses "中国" and returns it to
        // the form.
        card.itemView.findViewById(R.id.tv_traveller_passport_issuing_country_tips).performClick();
        pick(form, "中国");
        form.findViewById(R.id.traveller_explain_checkbox).performClick();
        // The service rule opens a support AlertDialog. After its negative button the form must
        // finish and the change must have gone out as a PUT for traveller-1.
        form.findViewById(R.id.tv_service_rule).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.waitMain(form::isFinishing, 10_000);
        assertTrue(server.requests().contains("PUT /api.travel.example/rest/traveller/traveller-1"));

        // The form's result is handed to the list as RESULT_OK. Row 0 must then show the new name
        // while the count stays 1, so an edit replaces the traveller rather than adding one.
        shadowOf(list).receiveResult(edit.intent, Activity.RESULT_OK, shadowOf(form).getResultIntent());
        TextView title = rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_item_setting_traveller_list_title);
        TestSupport.waitMain(() -> "张小三".equals(title.getText().toString()), 10_000);
        assertEquals(1, rv.getAdapter().getItemCount());
    }

    @Test
    public void aTravellerAddedWithACountryIsSavedAndListed() {
        UseTravellersActivity list = Robolectric.buildActivity(UseTravellersActivity.class).setup().get();
        RecyclerView rv = list.findViewById(R.id.rv);
        TestSupport.waitMain(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 1, 10_000);
        // The add button starts the same form class used for editing, this time with no traveller.
        list.findViewById(R.id.ll_usetravellers_add).performClick();
        ShadowActivity.IntentForResult add = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(UseTravellerActivityReplace.class.getName(), add.intent.getComponent().getClassName());

        UseTravellerActivityReplace form = Robolectric.buildActivity(UseTravellerActivityReplace.class, add.intent).setup().get();
        ((EditText) form.findViewById(R.id.tv_traveller_ch_name)).setText("赵六");
        RecyclerView ids = form.findViewById(R.id.rv_credentials_list);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder card = ids.findViewHolderForAdapterPosition(1);
        ((EditText) card.itemView.findViewById(R.id.tv_traveller_passport_number)).setText("110101199001011234");
        card.itemView.findViewById(R.id.tv_traveller_passport_issuing_country_tips).performClick();
        pick(form, "中国");
        // Birthday opens a DatePickerDialog whose month is zero-based, so (1990, 0, 1) is the
        // first of January 1990, confirmed with the positive button.
        form.findViewById(R.id.tv_traveller_birthday).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(1990, 0, 1);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        form.findViewById(R.id.tv_traveller_gender).performClick();
        // The gender chooser is a framework android.app.AlertDialog, unlike the support dialog of
        // the service rule, so each cast must match the dialog shown last. Its first list item is
        // clicked through the shadow.
        shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        // Nationality opens the same kind of country picker and is answered through pick as well.
        form.findViewById(R.id.tv_traveller_nationality).performClick();
        pick(form, "中国");
        ((EditText) form.findViewById(R.id.tv_traveller_email)).setText("zhao@example.com");
        ((EditText) form.findViewById(R.id.tv_traveller_phone)).setText("13800000006");
        form.findViewById(R.id.traveller_explain_checkbox).performClick();
        form.findViewById(R.id.tv_service_rule).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.waitMain(form::isFinishing, 10_000);
        // The saved traveller comes back as the serializable "delivery_entity" extra. Its first
        // certificate must carry the country chosen on the card.
        Traveller saved = (Traveller) shadowOf(form).getResultIntent().getSerializableExtra("delivery_entity");
        assertEquals("赵六", saved.getName());
        assertEquals("中国", saved.getIdList().get(0).getIssueCountry());

        shadowOf(list).receiveResult(add.intent, Activity.RESULT_OK, shadowOf(form).getResultIntent());
        // Once the result reaches the list, its count must grow from the one seeded traveller to
        // 2.
        TestSupport.waitMain(() -> rv.getAdapter().getItemCount() == 2, 10_000);
    }

    @Test
    public void aPassportLeftAfterTheIdCardIsRemovedShowsItsOwnEntries() {
        UseTravellersActivity list = Robolectric.buildActivity(UseTravellersActivity.class).setup().get();
        RecyclerView rv = list.findViewById(R.id.rv);
        TestSupport.waitMain(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 1, 10_000);
        list.findViewById(R.id.ll_usetravellers_add).performClick();
        UseTravellerActivityReplace form = Robolectric.buildActivity(UseTravellerActivityReplace.class,
                shadowOf(list).getNextStartedActivityForResult().intent).setup().get();
        RecyclerView ids = form.findViewById(R.id.rv_credentials_list);
        shadowOf(Looper.getMainLooper()).idle();
        // The ID card at adapter position 1 gets a number and is selected. Its view is kept so it
        // can be deleted after a passport card is added.
        View idCard = ids.findViewHolderForAdapterPosition(1).itemView;
        ((EditText) idCard.findViewById(R.id.tv_traveller_passport_number)).setText("110101199001011234");
        idCard.findViewById(R.id.cb_id_select).performClick();
        // The add_certificate control sits in the row at position 2, and item 1 of the dialog it
        // opens adds the second certificate.
        ids.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.add_certificate).performClick();
        shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        // Deleting the ID card asks for confirmation, accepted with the positive button; idling
        // then rebinds the list.
        idCard.findViewById(R.id.delete_passport).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // After the removal the passport moves up to position 1. Its title "护照", empty number and
        // enabled valid-until field show it bound to its own entries, not left with the deleted
        // card's.
        View passport = ids.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("护照", ((TextView) passport.findViewById(R.id.title_passport)).getText().toString());
        assertEquals("", ((EditText) passport.findViewById(R.id.tv_traveller_passport_number)).getText().toString());
        assertTrue(passport.findViewById(R.id.tv_traveller_valid_until).isEnabled());
    }

    @Test
    public void aStaffMemberIsPickedAsTraveller() throws Exception {
        TravellerStaffActivity activity = Robolectric.buildActivity(TravellerStaffActivity.class).setup().get();
        RecyclerView rv = activity.findViewById(R.id.rv);
        // The staff list must hold three members before row 1, the second, is tapped.
        TestSupport.waitMain(() -> rv.getAdapter().getItemCount() == 3, 10_000);
        later();
        ToolkitLogin.clickRow(rv, 1);
        // The tap finishes the picker at once, with no wait, and returns the member as a Traveller
        // carrying the bind id "s-u2" and source 1.
        assertTrue(activity.isFinishing());
        Traveller picked = (Traveller) shadowOf(activity).getResultIntent().getSerializableExtra("delivery_entity");
        assertEquals("李四", picked.getName());
        assertEquals("s-u2", picked.getBindId());
        assertEquals(1, picked.getSource());
    }
}
