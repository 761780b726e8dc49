package com.obdevo.chailv.main;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.obdevo.chailv.applyFor.ApplyLogin;
import com.obdevo.chailv.main.fragment.MainFragmentReplace;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


/** The middle generation's drawer screen after the login: its toggle opens the drawer, an entry shows its page, back returns home, 审批 shows the approvals. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends HomeServerSetup {
    @Test
    public void drawerOpensAPageAndBackReturnsHome() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View screen = ApplyLogin.screen(main);
        ApplyLogin.waitShown(screen, "我的单据(1)");

        ApplyLogin.press(screen, "打开导航菜单");
        frame(screen);
        ApplyLogin.waitShown(screen, "张三");
        ApplyLogin.press(screen, "报销");
        frame(screen);
        ApplyLogin.waitShown(screen, "上海客户拜访报销");

        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("main") instanceof MainFragmentReplace);
        ApplyLogin.waitShown(screen, "我的单据(1)");

        // the approvals page in the drawer screen (it reads the batch checkbox from its host)
        ApplyLogin.press(screen, "打开导航菜单");
        frame(screen);
        ApplyLogin.press(screen, "审批");
        frame(screen);
        ApplyLogin.waitShown(screen, "报销单");
    }

    /** The drawer's entry with this word opened by its toggle; the screen's views. */
    public static View page(MainActivity main, String entry) {
        View screen = ApplyLogin.screen(main);
        ApplyLogin.press(screen, "打开导航菜单");
        frame(screen);
        ApplyLogin.press(screen, entry);
        frame(screen);
        return screen;
    }

    /** The drawer slides on drawn frames: one is drawn once its time has passed. */
    public static void frame(View screen) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
