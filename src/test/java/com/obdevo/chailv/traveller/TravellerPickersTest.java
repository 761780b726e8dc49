/*
 * Starts the hotel booking's traveller picker straight from an intent built in the test and checks
 * which guests it gives back. traveller builds a guest holding one ID_CARD certificate with the
 * guest's own name and number. pick wraps three such guests with a room count, a capacity of "2"
 * and start_type 3, then taps the confirm button right after setup. Results are read from the
 * activity's shadow, and refusals from the latest dialog.
 */
package com.obdevo.chailv.traveller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.applyFor.entity.Traveller;
import com.obdevo.chailv.applyFor.entity.TravellerCertificates_V1;
import com.obdevo.chailv.traveller.activity.HotelSelectTravellerListActivity;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TravellerPickersTest {

    /**
     * Name and number are set both on the traveller and on its single certificate, so the two
     * agree.
     */
    private static Traveller traveller(String name, String idNumber) {
        TravellerCertificates_V1 card = new TravellerCertificates_V1();
        card.setIdType("ID_CARD");
        card.setIdNumber(idNumber);
        card.setName(name);
        ArrayList<TravellerCertificates_V1> ids = new ArrayList<>();
        ids.add(card);
        Traveller t = new Traveller();
        t.setName(name);
        t.setIdNumber(idNumber);
        t.setIdList(ids);
        return t;
    }

    /** The hotel booking's picker, started as BookingHotelCheckActivity starts it. */
    private static HotelSelectTravellerListActivity pick(String rooms) {
        ArrayList<Traveller> travellers = new ArrayList<>();
        travellers.add(traveller("张三", "110101198001011234"));
        travellers.add(traveller("李四", "110101198001021234"));
        travellers.add(traveller("王五", "110101198001031234"));
        // The same three guests go in under both "delivery_entity_sub" and "delivery_entity"; with
        // "2间" all three come back on confirm.
        Intent intent = new Intent().putExtra("delivery_entity_sub", travellers).putExtra("delivery_entity", travellers)
                .putExtra("check_rooms_num", rooms).putExtra("COMMON_TYPE_CAPACITY", "2").putExtra("start_type", 3)
                .putExtra("COMMON_TYPE_IVNEXTSHOW", false);
        HotelSelectTravellerListActivity activity = Robolectric.buildActivity(HotelSelectTravellerListActivity.class, intent).setup().get();
        activity.findViewById(R.id.fab_traveller_list2).performClick();
        return activity;
    }

    @Test
    public void hotelGuestsAreReturnedOnlyWithinTheRoomsCapacity() {
        // Three guests against a capacity of "2". With "1间" the picker stays open and a dialog
        // names the limit "最多入住2人"; with "2间" it finishes and returns all three.
        HotelSelectTravellerListActivity one = pick("1间");
        assertFalse(one.isFinishing());
        android.app.Dialog full = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) full.findViewById(android.R.id.message)).getText().toString().contains("最多入住2人"));

        HotelSelectTravellerListActivity two = pick("2间");
        assertTrue(two.isFinishing());
        ArrayList<?> chosen = (ArrayList<?>) shadowOf(two).getResultIntent().getSerializableExtra("delivery_entity");
        assertEquals(3, chosen.size());
    }

    @Test
    public void aGuestWithoutACertificateListIsTakenByATapOnTheRowOfHisOwnId() {
        Traveller old = traveller("王五", "110101198001031234");
        // A null idList leaves the number only on the traveller itself, and only
        // "delivery_entity_sub" is passed.
        old.setIdList(null);
        ArrayList<Traveller> travellers = new ArrayList<>();
        travellers.add(old);
        Intent intent = new Intent().putExtra("delivery_entity_sub", travellers).putExtra("check_rooms_num", "1间")
                .putExtra("COMMON_TYPE_CAPACITY", "2").putExtra("start_type", 3).putExtra("COMMON_TYPE_IVNEXTSHOW", false);
        HotelSelectTravellerListActivity activity = Robolectric.buildActivity(HotelSelectTravellerListActivity.class, intent).setup().get();
        // Idling binds the rows, and findViewById then returns the first ll_traveller under the
        // list. That is the row of this guest's own ID, and tapping it must tick the guest's
        // checkbox.
        shadowOf(Looper.getMainLooper()).idle();
        View ids = activity.findViewById(R.id.recycleview);
        ids.findViewById(R.id.ll_traveller).performClick();
        assertTrue(((CheckBox) activity.findViewById(R.id.cb_item_traveller_list)).isChecked());
    }
}
