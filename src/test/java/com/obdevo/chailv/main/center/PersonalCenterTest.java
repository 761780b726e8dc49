/*
 * Checks the older personal centre and the screens reached from it. Each test starts with a fresh
 * stub server, a signed-in dashboard, and the centre opened by tapping the dashboard's head image.
 * Saves on the edit, position and more-data screens are confirmed by waiting for the screen to
 * finish and then reading the stored user through SPManager. The centre's fields are re-read after
 * calling its onResume directly. The traveller tests go from 机票信息 to the list and open 张三's
 * detail, then either save a changed phone from its menu or answer a camera request to set the
 * avatar.
 */
package com.obdevo.chailv.main.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.TestSupport;
import com.obdevo.chailv.applyFor.ApplyLogin;
import com.obdevo.chailv.base.BaseApplication;
import com.obdevo.chailv.expenseplan.traveller.TravellerDetail;
import com.obdevo.chailv.expenseplan.traveller.TravellerList;
import com.obdevo.chailv.main.HomeTestSupport;
import com.obdevo.chailv.main.OldDashboard;
import com.obdevo.chailv.user.findpassword.FindPassWord;
import com.obdevo.chailv.utils.SPManager;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

import stubserver.StubServer;
import stubserver.UserRoutes;

/** The personal centre that 张三 opens from the older dashboard's head. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class PersonalCenterTest {
    private StubServer server;
    private SPManager sp;
    private PersonalCenterMain center;

    @Before
    public void start() throws Exception {
        server = TestSupport.startServer();
        // Used after each save to read the user the app stored locally, without asking the server.
        sp = new SPManager(RuntimeEnvironment.getApplication());
        // Every test starts from here, with 张三 signed in and the centre in front.
        center = OldDashboard.tap(OldDashboard.signIn(), R.id.iv_main_head, PersonalCenterMain.class);
    }

    @After
    public void stop() {
        TestSupport.stopServer(server);
    }

    /**
     * Reads a view's text. The id must name a TextView, or the cast fails.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** the edited name is saved on the server; the stored user keeps its account, and the centre shows the name again */
    @Test
    public void editSavesTheProfile() {
        assertEquals("张三", text(center, R.id.tv_personal_center_username));
        PersonalCenterEdit edit = OldDashboard.tap(center, R.id.iv_personal_center_edit, PersonalCenterEdit.class);
        ((EditText) edit.findViewById(R.id.et_personal_name)).setText("张三丰");
        edit.findViewById(R.id.iv_save).performClick();

        // The save goes through the server, so the test waits for the edit screen to finish before
        // it reads the stored user.
        TestSupport.waitMain(edit::isFinishing, 10_000);
        assertEquals("张三丰", sp.getUserInfo().getUserName());
        // Confirms the profile update kept the account field, not just that the name changed.
        assertEquals(UserRoutes.USERNAME, sp.getUserInfo().getUserAccount());
        // Calling onResume directly makes the centre fill its views again from the stored user,
        // without driving the activity lifecycle.
        center.onResume();
        assertEquals("张三丰", text(center, R.id.tv_personal_center_username));
    }

    /** the label picked in the position popup is kept, shown, and goes to the server with the profile */
    @Test
    public void picksThePositionThenSavesIt() {
        PersonalCenterEdit edit = OldDashboard.tap(center, R.id.iv_personal_center_edit, PersonalCenterEdit.class);
        edit.findViewById(R.id.rl_personal_center_lable).performClick();
        // The position picker is a popup, not a screen, and the latest popup is the one that the
        // label row just opened.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.ll_position_boss).performClick();
        popup.getContentView().findViewById(R.id.btn_select_position_confirm).performClick();
        // Confirm closes the popup and writes the picked label into the row before anything is
        // saved.
        assertFalse(popup.isShowing());
        assertEquals(edit.getString(R.string.boss), text(edit, R.id.tv_persional_center_lable));

        edit.findViewById(R.id.iv_save).performClick();
        TestSupport.waitMain(edit::isFinishing, 10_000);
        // The stored label is compared with the localized boss string, so the value kept is that
        // display text.
        assertEquals(edit.getString(R.string.boss), sp.getUserInfo().getUserLableMark());
    }

    /** more data, opened from the edit screen: a bad phone is refused, then the details are saved and shown in the centre */
    @Test
    public void moreDataChecksThePhoneThenSaves() {
        PersonalCenterEdit edit = OldDashboard.tap(center, R.id.iv_personal_center_edit, PersonalCenterEdit.class);
        PersonalCenterMoreData more = OldDashboard.tap(edit, R.id.rl_personal_center_more_data, PersonalCenterMoreData.class);
        EditText phone = more.findViewById(R.id.et_personal_center_userPhoneNum);
        phone.setText("12345");
        // A five-digit number is refused at once. The toast is read with no wait, and the screen
        // stays open for the second try.
        more.findViewById(R.id.iv_save).performClick();
        assertEquals(more.getString(R.string.register_error_1_phone), ShadowToast.getTextOfLatestToast());

        phone.setText("13900000002");
        ((EditText) more.findViewById(R.id.et_personal_center_companyName)).setText("示例科技有限公司");
        ((EditText) more.findViewById(R.id.et_personal_center_userBankName)).setText("示范银行");
        more.findViewById(R.id.iv_save).performClick();
        TestSupport.waitMain(more::isFinishing, 10_000);
        // More data finishes with RESULT_OK for the edit screen that started it for a result.
        assertEquals(Activity.RESULT_OK, shadowOf(more).getResultCode());
        // Saving the details leaves the stored name unchanged.
        assertEquals("张三", sp.getUserInfo().getUserName());
        center.onResume();
        assertEquals("示范银行", text(center, R.id.tv_personal_center_userBankName));
        assertEquals("13900000002", text(center, R.id.tv_personal_center_userPhoneNum));
        assertEquals(View.VISIBLE, center.findViewById(R.id.ll_persanal_center_main_more_data).getVisibility());
    }

    /** the security centre of an account login shows the account and offers the password change, not the binding of a third-party login */
    @Test
    public void securityCentreShowsTheAccount() {
        SecurityMain security = OldDashboard.tap(center, R.id.rl_persional_center_changepassword, SecurityMain.class);
        assertEquals(UserRoutes.USERNAME, text(security, R.id.tv_account));
        // For an account login the bound-phone row is hidden.
        assertEquals(View.GONE, security.findViewById(R.id.rl_security_center_bound_phone).getVisibility());
        // OldDashboard.tap itself asserts that the password row starts FindPassWord, so the
        // returned screen is not needed.
        OldDashboard.tap(security, R.id.rl_security_center_change_password, FindPassWord.class);
    }

    /** 机票信息 lists the user's travellers */
    @Test
    public void ticketInfoListsTheTravellers() {
        TravellerList list = OldDashboard.tap(center, R.id.rl_persional_center_ticket_message, TravellerList.class);
        ListView travellers = ((PullToRefreshListView) list.findViewById(R.id.list_traveller)).getRefreshableView();
        // The count includes the header and footer views of the pull-to-refresh list, so the wait
        // asks for at least one real row beyond them.
        TestSupport.waitMain(() -> travellers.getCount() > travellers.getHeaderViewsCount() + travellers.getFooterViewsCount(), 10_000);
        assertEquals(View.GONE, list.findViewById(R.id.layout_no_data).getVisibility());
    }

    /** a traveller changed on its screen and saved with 修改出行人 from its menu is kept: 机票信息 opened anew shows the change */
    @Test
    public void ticketInfoKeepsAChangedTraveller() throws Exception {
        TravellerList list = OldDashboard.tap(center, R.id.rl_persional_center_ticket_message, TravellerList.class);
        OldDashboard.tap(list, "张三");
        // Intents of other types are skipped until a TravellerDetail one arrives.
        Intent request = OldDashboard.started(list, TravellerDetail.class);
        TravellerDetail detail = Robolectric.buildActivity(TravellerDetail.class, request).setup().get();
        ((EditText) detail.findViewById(R.id.et_traveller_detail_phone)).setText("13800000011");
        HomeTestSupport.tap(detail.findViewById(R.id.iv_more));
        // The save is an item in the popup that the more button opened, and it is pressed by its
        // text.
        ApplyLogin.press(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "修改出行人");
        TestSupport.waitMain(detail::isFinishing, 10_000);
        assertEquals(detail.getString(R.string.traveller_update_success), ShadowToast.getTextOfLatestToast());

        // A new list screen built from the centre loads the travellers again, so the phone it
        // shows comes from the saved change, not from the edited field.
        TravellerList again = OldDashboard.tap(center, R.id.rl_persional_center_ticket_message, TravellerList.class);
        ApplyLogin.waitShown(again.getWindow().getDecorView(), "13800000011");
    }

    /** a photo taken for a traveller's avatar, which the camera writes to the file it was given and answers with no data, shows as the avatar */
    @Test
    public void takenAvatarPhotoShows() throws Exception {
        TravellerList list = OldDashboard.tap(center, R.id.rl_persional_center_ticket_message, TravellerList.class);
        OldDashboard.tap(list, "张三");
        TravellerDetail detail = Robolectric.buildActivity(TravellerDetail.class, OldDashboard.started(list, TravellerDetail.class)).setup().get();
        ImageView avatar = detail.findViewById(R.id.iv_traveller_detail_avatar);
        HomeTestSupport.tap(avatar);
        ApplyLogin.press(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "拍照");
        // 拍照 starts the camera for a result, and its intent carries in EXTRA_OUTPUT the file URI
        // the photo goes to.
        Intent camera = shadowOf(detail).getNextStartedActivityForResult().intent;
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes a 40 by 40 PNG at that path, as the camera would. The next line answers RESULT_OK
        // with no data intent, so the screen has to load the image from the file.
        try (FileOutputStream out = new FileOutputStream(photo.getPath())) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(detail).receiveResult(camera, Activity.RESULT_OK, null);
        // The photo-error toast must not be the latest one.
        assertNotEquals(detail.getString(R.string.common_photo_error), ShadowToast.getTextOfLatestToast());
        // A bitmap width of 40 ties the avatar to the file written above rather than to a default
        // image.
        TestSupport.waitMain(() -> avatar.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 40, 10_000);
        assertEquals(40, ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth());
    }
}
