/*
 * launch drives the other helpers in order. launcherIntent picks the component, start builds and
 * shows it, and run moves the main looper in real time. dump then walks the visible view tree and
 * writePng renders a window. The stub server starts before the first activity so startup requests
 * reach it, and it stops last, after waiting for outstanding requests.
 */
package com.obdevo.chailv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.view.PixelCopy;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stubserver.StubServer;

/**
 * "Start the program" for a human: not a test (the name matches none of surefire's default
 * includes, so plain `mvn test` skips it). Run it with
 *   ./run-app.sh [-Dlaunch=.SomeActivity] [-Dlaunch.seconds=3]
 *       [-Dlaunch.qualifiers=w411dp-h891dp-xxhdpi] [-Dlaunch.png=target/screen.png]
 * It starts the manifest's MAIN/LAUNCHER activity (or -Dlaunch), lets its main looper run for a
 * few seconds of real time (background threads keep running), follows activities it starts,
 * prints the visible texts of the view tree and writes a PNG of the window.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        // Qualifiers are set before any activity is built, so its layouts inflate for that
        // configuration. Empty keeps the runner's default.
        String qualifiers = System.getProperty("launch.qualifiers", "");
        if (!qualifiers.isEmpty()) RuntimeEnvironment.setQualifiers(qualifiers);
        Context app = RuntimeEnvironment.getApplication();
        // Fractions work: 0.5 gives half a second per hop. A value that is not a number throws
        // before anything starts.
        double seconds = Double.parseDouble(System.getProperty("launch.seconds", "3"));
        String png = System.getProperty("launch.png", "target/screen.png");

        // startServer also clears the static click time and the event bus, so leftovers from
        // earlier runs in this JVM do not interfere.
        StubServer server = TestSupport.startServer();
        System.out.println("== stand-in server on " + server.url());
        Intent intent = launcherIntent(app, System.getProperty("launch", ""));
        System.out.println("== launching " + intent.getComponent().getClassName() + " for " + seconds + " s"
                + (qualifiers.isEmpty() ? "" : " on " + qualifiers));
        Activity activity = start(intent);
        run(seconds);

        // follow activities started by the current one (splash -> main ...), at most 5 hops
        for (int hop = 0; hop < 5; hop++) {
            // This pops the oldest queued start. An intent without a component, such as an
            // implicit one, ends the chain.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null || next.getComponent() == null) break;
            System.out.println("== it started " + next.getComponent().getClassName()
                    + (activity.isFinishing() ? " (and finished itself)" : ""));
            // The earlier activity is not destroyed; it stays alive beside the new one.
            activity = start(next);
            run(seconds);
        }

        System.out.println("== visible texts of " + activity.getClass().getName()
                + " (title: " + activity.getTitle() + ")");
        dump(activity.getWindow().getDecorView(), 0);
        // This is the latest toast of the whole run, so it may come from an earlier hop's
        // activity.
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        if (toast != null) System.out.println("== latest toast: " + toast);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a dialog still showing is dumped, one level in, and saved beside the main PNG. For
        // example, target/screen.png gives target/screen-dialog.png.
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog showing:");
            dump(dialog.getWindow().getDecorView(), 1);
            writePng(dialog.getWindow(), png.replace(".png", "-dialog.png"));
        }
        writePng(activity.getWindow(), png);
        // Stopping first waits for outstanding requests and background work, so a slow answer can
        // delay the end.
        TestSupport.stopServer(server);
    }

    /** -Dlaunch=.Foo / com.x.Foo / empty = the activity with MAIN + LAUNCHER in the manifest. */
    static Intent launcherIntent(Context app, String name) {
        String pkg = app.getPackageName();
        if (!name.isEmpty()) {
            // A leading dot appends the name to the package, a dotted name is taken as a full
            // class name, and a bare name gets the package and a dot. For package p, Splash gives
            // p.Splash.
            String cls = name.startsWith(".") ? pkg + name : (name.contains(".") ? name : pkg + "." + name);
            return new Intent(Intent.ACTION_MAIN).setComponent(new ComponentName(pkg, cls));
        }
        PackageManager pm = app.getPackageManager();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
        // When several activities match, the first one returned wins.
        List<ResolveInfo> found = pm.queryIntentActivities(main, 0);
        if (found.isEmpty()) throw new IllegalStateException("no MAIN/LAUNCHER activity in the manifest; pass -Dlaunch=.Activity");
        ResolveInfo ri = found.get(0);
        // The package filter is cleared and an explicit component set, because start reads the
        // class name from the component.
        return main.setPackage(null).setComponent(new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @SuppressWarnings("unchecked")
    static Activity start(Intent intent) throws ClassNotFoundException {
        // The class must load from the test class path. setup runs create, start, postCreate,
        // resume and visible, so the activity comes back shown.
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
        return c.setup().get();
    }

    /** Let the main looper run for `seconds` of real time, advancing the fake clock alongside. */
    static void run(double seconds) throws InterruptedException {
        // Each step advances the paused looper's clock by 50 ms and then sleeps 50 ms, so posted
        // delays keep pace with real threads; 3 seconds gives about 60 steps. The final idle runs
        // whatever is due at the end.
        long end = System.nanoTime() + (long) (seconds * 1e9);
        while (System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void dump(View v, int depth) {
        // A view that is not visible is skipped with its whole subtree.
        if (v.getVisibility() != View.VISIBLE) return;
        boolean printed = false;
        String id = "";
        if (v.getId() != View.NO_ID) {
            // A failed name lookup, such as for an id made at run time, just leaves the id out.
            try { id = "#" + v.getResources().getResourceEntryName(v.getId()); } catch (Exception e) { id = ""; }
        }
        StringBuilder line = new StringBuilder();
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            // Text wins over the hint. An empty TextView without a hint prints only if it has a
            // content description.
            if (t.getText().length() > 0) line.append('"').append(t.getText()).append('"');
            else if (t.getHint() != null) line.append("hint \"").append(t.getHint()).append('"');
        }
        if (v.getContentDescription() != null) line.append(" [").append(v.getContentDescription()).append(']');
        if (line.length() > 0) {
            StringBuilder ind = new StringBuilder();
            for (int i = 0; i < depth; i++) ind.append("  ");
            // Each depth level adds two spaces. Children of an unprinted view keep its depth, so
            // lines nest only under printed lines.
            System.out.println(ind + v.getClass().getSimpleName() + id + ": " + line.toString().trim());
            printed = true;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), printed ? depth + 1 : depth);
        }
    }

    static void writePng(Window window, String path) throws Exception {
        View root = window.getDecorView();
        // A window with no size cannot back a bitmap, so it is reported and skipped.
        if (root.getWidth() == 0 || root.getHeight() == 0) { System.out.println("== window not laid out, no PNG"); return; }
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        AtomicInteger result = new AtomicInteger(-1);
        // PixelCopy answers through a main-looper handler, and the idle after it delivers the
        // result. If the result is still not SUCCESS (-1 means no answer), the view is drawn in
        // software instead.
        PixelCopy.request(window, bmp, result::set, new Handler(Looper.getMainLooper()));
        shadowOf(Looper.getMainLooper()).idle();
        if (result.get() != PixelCopy.SUCCESS) root.draw(new Canvas(bmp));  // plain software draw
        File f = new File(path);
        // Missing folders are created. A bare file name has no parent and lands in the working
        // directory.
        if (f.getParentFile() != null) f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            // PNG is lossless, so the quality argument of 100 is ignored.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot " + f.getAbsolutePath() + " (" + bmp.getWidth() + "x" + bmp.getHeight() + ")");
    }
}
