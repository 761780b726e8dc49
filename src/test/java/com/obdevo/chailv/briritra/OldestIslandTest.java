package com.obdevo.chailv.briritra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.briritra.db.DBManager;
import com.briritra.db.DBOpenHelper;
import com.briritra.main.ContentFragment;
import com.briritra.main.Detail_Acitvity;
import com.briritra.main.MainActivity;
import com.briritra.util.MyApp;
import com.obdevo.chailv.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The old island's jobs: the four expense forms on its main screen, and the reports' details. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApp.class)
public class OldestIslandTest {
    private MyApp app;

    @Before
    public void reset() {
        app = (MyApp) RuntimeEnvironment.getApplication();
        app.setTempUserInfo(true);
    }

    private long report(String start) {
        ContentValues v = new ContentValues();
        v.put("reimburse_state", 0);
        v.put("report_date", start.substring(0, 7));
        v.put("report_starttime", start);
        v.put("destination", "上海");
        return new DBManager(app).insertSQLite("report_info", null, v);
    }

    private int count(String table, String where, String... args) {
        SQLiteDatabase db = new DBOpenHelper(app).getReadableDatabase();
        Cursor c = db.query(table, null, where, args, null, null, null);
        int n = c.getCount();
        c.close();
        db.close();
        return n;
    }

    private MainActivity main(String reportId) {
        Intent intent = new Intent(app, MainActivity.class).putExtra("report_id", reportId);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** opens a section's form through its title and the form dialog */
    private View form(MainActivity main, int title, String tag) {
        ContentFragment content = (ContentFragment) main.getSupportFragmentManager().findFragmentByTag("ContentFragment");
        content.getView().findViewById(title).performClick();
        ContentFragment.getPrimaryButton(content).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment f = main.getSupportFragmentManager().findFragmentByTag(tag);
        return f.getView();
    }

    private static void type(View form, int id, String text) {
        ((TextView) form.findViewById(id)).setText(text);
    }

    @Test
    public void recordsAMeetingAsANewReport() {
        View form = main(null).getSupportFragmentManager().findFragmentByTag("addMeeting").getView();
        type(form, R.id.destination_edit, "广州");
        type(form, R.id.meeting_starttime_value, "2026-12-01");
        type(form, R.id.meeting_endtime_value, "2026-12-03");
        form.findViewById(R.id.meeting_bottom_save).performClick();

        assertNotEquals(-1L, app.getId());
        assertEquals(1, count("report_info", "destination=? and report_date=?", "广州", "2026-12"));
    }

    @Test
    public void recordsATrafficExpenseAndListsIt() {
        String reportId = report("2026-12-01") + "";
        app.setReport_id(reportId);
        MainActivity main = main(reportId);
        View form = form(main, R.id.trafficTitle, "addTraffic");
        type(form, R.id.traffic_time_text, "2026-12-01");
        type(form, R.id.traffic_conkind_text, "08:00");
        type(form, R.id.traffic_home_edit, "北京");
        type(form, R.id.traffic_end_edit, "上海");
        type(form, R.id.traffic_number_edit, "G1");
        type(form, R.id.traffic_money_edit, "553");
        type(form, R.id.traffic_kind_text, "高铁");
        form.findViewById(R.id.traffic_save_button).performClick();

        assertEquals(1, count("traffic_info", "report_id=? and traffic_money=?", reportId, "553"));
        ContentFragment content = (ContentFragment) main.getSupportFragmentManager().findFragmentByTag("ContentFragment");
        assertEquals(1, ((ListView) content.getView().findViewById(R.id.trafficListView)).getAdapter().getCount());
    }

    @Test
    public void recordsAStayExpense() {
        String reportId = report("2026-12-01") + "";
        app.setReport_id(reportId);
        View form = form(main(reportId), R.id.stayTitle, "addStay");
        type(form, R.id.stayname_edit, "如家");
        type(form, R.id.start_time_view, "2026-12-01");
        type(form, R.id.end_time_view, "2026-12-03");
        type(form, R.id.stay_money_edit, "400");
        form.findViewById(R.id.save_stay_button).performClick();

        assertEquals(1, count("stay_info", "report_id=? and stay_name=?", reportId, "如家"));
    }

    @Test
    public void recordsAnOtherExpense() {
        String reportId = report("2026-12-01") + "";
        app.setReport_id(reportId);
        View form = form(main(reportId), R.id.otherTitle, "addOther");
        type(form, R.id.other_pay_kind, "餐饮");
        type(form, R.id.other_money, "88");
        form.findViewById(R.id.others_bottom_save).performClick();

        assertEquals(1, count("other_info", "report_id=? and other_money=?", reportId, "88"));
    }

    @Test
    public void listsTheMonthsReportsAndOpensOne() {
        String reportId = report("2026-12-05") + "";
        Detail_Acitvity detail = Robolectric.buildActivity(Detail_Acitvity.class).setup().get();
        ListView list = detail.findViewById(R.id.detail_list);
        assertEquals(1, list.getAdapter().getCount());

        shadowOf(list).performItemClick(0);
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(reportId, next.getStringExtra("report_id"));
    }
}
