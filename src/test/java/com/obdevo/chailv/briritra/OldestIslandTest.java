/*
 * Tests the older expense-report module with MyApp as the application. The helpers chain into one
 * path: the login helper opens the start screen and follows it to the login form, which it fills
 * and sends. The signIn helper then opens the main screen that login starts. After that,
 * saveMeeting stores the report. The form helper opens a section's entry fragment, and saveTraffic
 * fills the traffic one. After each click that changes fragments or lists, the tests idle the main
 * looper so pending work runs before they look. Entries can only be saved once a report exists,
 * which is what the last two tests show.
 */
package com.obdevo.chailv.briritra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.briritra.main.AddOtherFragment;
import com.briritra.main.AppLoadActivity;
import com.briritra.main.ContentFragment;
import com.briritra.main.Detail_Acitvity;
import com.briritra.main.LoginActivity;
import com.briritra.main.MainActivity;
import com.briritra.util.MyApp;
import com.briritra.util.SelectPicPopupWindow;
import com.obdevo.chailv.R;
import com.obdevo.chailv.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.OldestRoutes;
import stubserver.StubServer;
import stubserver.UserRoutes;

/** The old island's jobs: its login, a report's meeting form and its traffic, stay and other entries, the reports' list, the picture sync. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApp.class)
public class OldestIslandTest {
    /**
     * Started fresh for each test; the login, saves and sync all go to it.
     */
    private StubServer server;
    private MyApp app;

    @Before
    public void start() throws Exception {
        server = TestSupport.startServer();
        // The cast holds only because @Config names MyApp as the application.
        app = (MyApp) RuntimeEnvironment.getApplication();
    }

    @After
    public void stop() {
        TestSupport.stopServer(server);
    }

    /** the login form as the start screen opens it, filled in and sent */
    private LoginActivity login(String name, String password) {
        AppLoadActivity load = Robolectric.buildActivity(AppLoadActivity.class).setup().get();
        // The start screen opens the login form on its own after a delay, so the test waits up to
        // 5 seconds for that intent and builds the form from it.
        TestSupport.waitMain(() -> shadowOf(load).peekNextStartedActivity() != null, 5_000);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(load).getNextStartedActivity()).setup().get();
        ((TextView) login.findViewById(R.id.login_edit_username)).setText(name);
        ((TextView) login.findViewById(R.id.login_edit_psd)).setText(password);
        login.findViewById(R.id.login_button_login).performClick();
        return login;
    }

    /** 张三 logged in on the form; the main screen it opened */
    private MainActivity signIn() {
        LoginActivity login = login("zhangsan", UserRoutes.PASSWORD);
        // The login finishes only after the server accepts the credentials, so the helper waits
        // for that before reading the next started activity.
        TestSupport.waitMain(login::isFinishing, 10_000);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        // Idling runs the fragment transactions the main screen posted, which puts the meeting
        // form in place for saveMeeting.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static void type(View form, int id, String text) {
        ((TextView) form.findViewById(id)).setText(text);
    }

    /** opens a section's form through its title and the form dialog's 新增 */
    private View form(MainActivity main, int title, String tag) {
        // A section title selects the section, and the primary button opens its form dialog's add
        // action.
        ContentFragment content = (ContentFragment) main.getSupportFragmentManager().findFragmentByTag("ContentFragment");
        content.getView().findViewById(title).performClick();
        ContentFragment.getPrimaryButton(content).performClick();
        // Without idling, the new form's fragment is not yet attached and findFragmentByTag would
        // return null.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment f = main.getSupportFragmentManager().findFragmentByTag(tag);
        return f.getView();
    }

    private static int rows(MainActivity main, int list) {
        ContentFragment content = (ContentFragment) main.getSupportFragmentManager().findFragmentByTag("ContentFragment");
        // Counts the adapter's items, not the visible children, so rows off screen still count.
        return ((ListView) content.getView().findViewById(list)).getAdapter().getCount();
    }

    /** the report's meeting form, filled in and saved */
    private static void saveMeeting(MainActivity main) {
        // The meeting form is already shown after signIn, so it is looked up by tag instead of
        // being opened through form.
        View meeting = main.getSupportFragmentManager().findFragmentByTag("addMeeting").getView();
        type(meeting, R.id.destination_edit, "广州");
        type(meeting, R.id.meeting_starttime_value, "2026-12-01");
        type(meeting, R.id.meeting_endtime_value, "2026-12-03");
        meeting.findViewById(R.id.meeting_bottom_save).performClick();
        // The save runs through posted work; idling ensures the report exists before any entry is
        // added.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** a 北京 → 广州 train fare of the given amount, saved on the report's traffic form */
    private void saveTraffic(MainActivity main, String money) {
        View traffic = form(main, R.id.trafficTitle, "addTraffic");
        type(traffic, R.id.traffic_time_text, "2026-12-01");
        type(traffic, R.id.traffic_conkind_text, "08:00");
        type(traffic, R.id.traffic_home_edit, "北京");
        type(traffic, R.id.traffic_end_edit, "广州");
        type(traffic, R.id.traffic_number_edit, "G79");
        type(traffic, R.id.traffic_money_edit, money);
        type(traffic, R.id.traffic_kind_text, "高铁");
        traffic.findViewById(R.id.traffic_save_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** a stay saved with 有发票 ticked opens again, from the reports' list, with it ticked */
    @Test
    public void aStaysInvoiceTickIsSaved() {
        MainActivity main = signIn();
        saveMeeting(main);
        View stay = form(main, R.id.stayTitle, "addStay");
        type(stay, R.id.stayname_edit, "如家");
        type(stay, R.id.stay_money_edit, "400");
        stay.findViewById(R.id.any_invoice_checkbox).performClick();
        stay.findViewById(R.id.save_stay_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Detail_Acitvity detail = Robolectric.buildActivity(Detail_Acitvity.class).setup().get();
        shadowOf((ListView) detail.findViewById(R.id.detail_list)).performItemClick(0);
        main = Robolectric.buildActivity(MainActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ContentFragment content = (ContentFragment) main.getSupportFragmentManager().findFragmentByTag("ContentFragment");
        shadowOf((ListView) content.getView().findViewById(R.id.stayListView)).performItemClick(0);
        shadowOf(Looper.getMainLooper()).idle();
        View reopened = main.getSupportFragmentManager().findFragmentByTag("addStay").getView();
        assertTrue(((CheckBox) reopened.findViewById(R.id.any_invoice_checkbox)).isChecked());
    }

    @Test
    public void logsInAndRecordsAReportWithTrafficStayAndOther() {
        MainActivity main = signIn();
        // The application object keeps the signed-in username after login.
        assertEquals("zhangsan", app.getTitle_username());

        saveMeeting(main);

        saveTraffic(main, "862");

        View stay = form(main, R.id.stayTitle, "addStay");
        // The stay form's start date is taken from the meeting start saved above.
        assertEquals("2026-12-01", ((TextView) stay.findViewById(R.id.start_time_view)).getText().toString());
        stay.findViewById(R.id.end_time_view).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The picker opens on the year of the stay dates, 2026; confirming it sets the end date
        // without a typed value.
        assertEquals(2026, picker.getDatePicker().getYear());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        type(stay, R.id.stayname_edit, "如家");
        type(stay, R.id.stay_money_edit, "400");
        stay.findViewById(R.id.save_stay_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(main.isFinishing());

        View other = form(main, R.id.otherTitle, "addOther");
        type(other, R.id.other_pay_kind, "餐饮");
        type(other, R.id.other_money, "88");
        other.findViewById(R.id.others_bottom_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Each of the three sections now lists exactly its one saved entry.
        assertEquals(1, rows(main, R.id.trafficListView));
        assertEquals(1, rows(main, R.id.stayListView));
        assertEquals(1, rows(main, R.id.otherListView));

        Detail_Acitvity detail = Robolectric.buildActivity(Detail_Acitvity.class).setup().get();
        ListView list = detail.findViewById(R.id.detail_list);
        // All entries went into one report, so the reports' list has one row.
        assertEquals(1, list.getAdapter().getCount());
        shadowOf(list).performItemClick(0);
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The report id travels as a string extra; it must equal the id the application holds for
        // the current report.
        assertEquals(String.valueOf(app.getId()), next.getStringExtra("report_id"));
    }

    /** an other entry with the camera's invoice photo, then the left menu's 同步: the photo is backed up under the user's uid */
    @Test
    public void syncBacksUpAnEntrysInvoicePhoto() {
        // The photo is stored on external storage, which has to read as mounted for the save to go
        // through.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity main = signIn();
        saveMeeting(main);

        View other = form(main, R.id.otherTitle, "addOther");
        type(other, R.id.other_pay_kind, "餐饮");
        type(other, R.id.other_money, "88");
        other.findViewById(R.id.any_invoice_check).performClick();
        other.findViewById(R.id.takePictureOthers).performClick();
        AddOtherFragment form = (AddOtherFragment) main.getSupportFragmentManager().findFragmentByTag("addOther");
        // Ticking the invoice box and tapping the picture button opens a popup; its take-photo
        // item starts the camera for a result.
        SelectPicPopupWindow.getPopupView(AddOtherFragment.getPicPopup(form)).findViewById(R.id.ree_takephoto).performClick();
        // the camera answers with its thumbnail, as it does when no output file is named
        Intent camera = shadowOf(main).getNextStartedActivityForResult().intent;
        // A 320 by 200 bitmap in the data extra stands for the camera's thumbnail answer.
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(320, 200, Bitmap.Config.ARGB_8888)));
        other.findViewById(R.id.others_bottom_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        main.findViewById(R.id.btn_left_menu).performClick();
        main.findViewById(R.id.leftmenu_sync_btn).performClick();
        // The sync uploads in the background, and the toast text marks its end.
        TestSupport.waitMain(() -> "同步完成".equals(ShadowToast.getTextOfLatestToast()), 10_000);
        // The map is filled on the stub server's side, so its lock is held while its keys are
        // scanned.
        synchronized (OldestRoutes.BACKUP_IMAGES) {
            // Backups are keyed by the user's uid followed by the entry type's folder.
            assertTrue(OldestRoutes.BACKUP_IMAGES.keySet().stream().anyMatch(k -> k.startsWith("uid-zhangsan/other_info/")));
        }
    }

    /** an allowance and a traffic fare with cents count in full in the report's total */
    @Test
    public void reportTotalKeepsCents() {
        MainActivity main = signIn();
        // The allowance is typed into the meeting form before it is saved, so it becomes part of
        // the report.
        type(main.getSupportFragmentManager().findFragmentByTag("addMeeting").getView(), R.id.allowance_edit, "100.5");
        saveMeeting(main);
        saveTraffic(main, "12.5");

        Detail_Acitvity detail = Robolectric.buildActivity(Detail_Acitvity.class).setup().get();
        ListView list = detail.findViewById(R.id.detail_list);
        View row = list.getAdapter().getView(0, null, list);
        // The row total is 100.5 + 12.5 = 113.0; the check fails if either amount loses its cents.
        assertEquals("￥113.0", ((TextView) row.findViewById(R.id.amount)).getText().toString());
    }

    @Test
    public void refusesAWrongPassword() {
        LoginActivity login = login("zhangsan", "wrong99");
        // A refused login shows the error toast and keeps the form open for another try.
        TestSupport.waitMain(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()), 10_000);
        assertFalse(login.isFinishing());
    }

    /** an entry form before the report's meeting form is saved refuses to save, with no report to join */
    @Test
    public void anEntryWithoutASavedReportIsRefused() {
        MainActivity main = signIn();
        View other = form(main, R.id.otherTitle, "addOther");
        type(other, R.id.other_pay_kind, "餐饮");
        type(other, R.id.other_money, "88");
        // No meeting was saved, so there is no report for the entry to join, and the save fails
        // with a toast.
        other.findViewById(R.id.others_bottom_save).performClick();
        assertEquals("保存失败", ShadowToast.getTextOfLatestToast());
    }

    /** a traffic fare refused for want of a report leaves the forms adding: the program opened again saves its report as a new one */
    @Test
    public void aRefusedTrafficFareLeavesTheNextReportNew() {
        // The first sign-in saves only a traffic fare, which is refused. The second sign-in
        // reopens the program, and its meeting save must create a new report and succeed.
        saveTraffic(signIn(), "862");
        assertEquals("保存失败", ShadowToast.getTextOfLatestToast());
        saveMeeting(signIn());
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
    }
}
