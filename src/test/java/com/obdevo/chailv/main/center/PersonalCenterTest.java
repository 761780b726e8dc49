package com.obdevo.chailv.main.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obdevo.chailv.R;
import com.obdevo.chailv.TestSupport;
import com.obdevo.chailv.base.BaseApplication;
import com.obdevo.chailv.main.Main;
import com.obdevo.chailv.user.User;
import com.obdevo.chailv.user.login.LoginBoundActivity;
import com.obdevo.chailv.utils.SPManager;
import com.lidroid.xutils.util.PreferencesCookieStore;

import org.apache.http.impl.cookie.BasicClientCookie;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class PersonalCenterTest {
    private StubServer server;
    private SPManager sp;

    @Before
    public void start() throws Exception {
        server = TestSupport.startServer();
        sp = new SPManager(RuntimeEnvironment.getApplication());
        sp.setUserInfo(new Gson().fromJson("{\"userId\":\"u1\",\"thirdUserId\":\"wx1\",\"userName\":\"张三\",\"userState\":1}", User.class));
    }

    @After
    public void stop() {
        TestSupport.stopServer(server);
    }

    /** the edited name goes to the server under the session's user and comes back as the stored user */
    private static void signIn() {
        BasicClientCookie cookie = new BasicClientCookie("userId", "u1");
        cookie.setDomain("api.expense-sync.example");
        cookie.setPath("/");
        new PreferencesCookieStore(RuntimeEnvironment.getApplication()).addCookie(cookie);
    }

    @Test
    public void editSavesTheProfile() {
        signIn();
        PersonalCenterEdit edit = Robolectric.buildActivity(PersonalCenterEdit.class).setup().get();
        ((EditText) edit.findViewById(R.id.et_personal_name)).setText("王五");
        edit.findViewById(R.id.iv_save).performClick();

        TestSupport.waitMain(edit::isFinishing, 10_000);
        assertEquals("王五", sp.getUserInfo().getUserName());
        assertEquals(1, sp.getUserInfo().getUserState());
    }

    /** the label picked in the position popup is kept, shown, and goes to the server with the profile */
    @Test
    public void picksThePositionThenSavesIt() {
        signIn();
        PersonalCenterEdit edit = Robolectric.buildActivity(PersonalCenterEdit.class).setup().get();
        edit.findViewById(R.id.rl_personal_center_lable).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.ll_position_boss).performClick();
        popup.getContentView().findViewById(R.id.btn_select_position_confirm).performClick();
        assertFalse(popup.isShowing());
        assertEquals(edit.getString(R.string.boss), ((TextView) edit.findViewById(R.id.tv_persional_center_lable)).getText().toString());

        edit.findViewById(R.id.iv_save).performClick();
        TestSupport.waitMain(edit::isFinishing, 10_000);
        assertEquals(edit.getString(R.string.boss), sp.getUserInfo().getUserLableMark());
    }

    /** more data, opened from the edit screen: a bad phone is refused, then the details are saved */
    @Test
    public void moreDataChecksThePhoneThenSaves() {
        signIn();
        PersonalCenterEdit edit = Robolectric.buildActivity(PersonalCenterEdit.class).setup().get();
        edit.findViewById(R.id.rl_personal_center_more_data).performClick();
        PersonalCenterMoreData more = Robolectric.buildActivity(PersonalCenterMoreData.class,
                shadowOf(edit).getNextStartedActivity()).setup().get();
        EditText phone = more.findViewById(R.id.et_personal_center_userPhoneNum);
        phone.setText("12345");
        more.findViewById(R.id.iv_save).performClick();
        assertEquals(more.getString(R.string.register_error_1_phone), ShadowToast.getTextOfLatestToast());

        phone.setText("13900000002");
        ((EditText) more.findViewById(R.id.et_personal_center_userBankName)).setText("示范银行");
        more.findViewById(R.id.iv_save).performClick();
        TestSupport.waitMain(more::isFinishing, 10_000);
        assertEquals(Activity.RESULT_OK, shadowOf(more).getResultCode());
        assertEquals("示范银行", sp.getUserInfo().getUserBankName());
        assertEquals("13900000002", sp.getUserInfo().getUserPhoneNum());
        assertEquals("张三", sp.getUserInfo().getUserName());
    }

    /** security centre → bind an e-mail; the account already used by another user is refused */
    @Test
    public void bindsAnEmailFromTheSecurityCentre() {
        SecurityMain security = Robolectric.buildActivity(SecurityMain.class).setup().get();
        security.findViewById(R.id.rl_security_center_bound_phone).performClick();
        LoginBoundActivity bound = Robolectric.buildActivity(LoginBoundActivity.class,
                shadowOf(security).getNextStartedActivity()).setup().get();
        EditText number = bound.findViewById(R.id.et_findpassword_username);

        number.setText("demo@travel.example");
        bound.findViewById(R.id.btn_findpassword_next).performClick();
        TestSupport.waitMain(() -> ShadowToast.getLatestToast() != null, 10_000);
        assertEquals(bound.getString(R.string.bound_failure), ShadowToast.getTextOfLatestToast());

        number.setText("zhang@travel.example");
        bound.findViewById(R.id.btn_findpassword_next).performClick();
        TestSupport.waitMain(bound::isFinishing, 10_000);
        assertEquals(Main.class.getName(), shadowOf(bound).getNextStartedActivity().getComponent().getClassName());
        assertEquals(2, sp.getUserInfo().getUserState());
    }
}
