/*
 * Base for Robolectric tests that drive the app's activities inside the JVM. Before each test,
 * startHost starts the IPTV server once, resets the app's static state and grants the runtime
 * permissions. The static helpers build activities through their full start-up, press views, and
 * idle the main looper after each action so posted work finishes before the next assertion. follow
 * chains screens by opening the intent the previous activity started, and home combines open,
 * click, waitFor and follow into one login.
 */
package gold.kds517.canadatv;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.facebook.soloader.SoLoader;
import com.squareup.picasso.PicassoProvider;

import gold.kds517.canadatv.activity.LoginActivity;
import gold.kds517.canadatv.activity.WelcomeActivity;
import gold.kds517.canadatv.apps.AppModel;
import gold.kds517.canadatv.apps.FirstServer;
import gold.kds517.canadatv.apps.MyApp;
import gold.kds517.canadatv.models.ChannelCategoryVo;
import gold.kds517.canadatv.models.VodGenreVo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.server.IptvServer;

/**
 * Runs the app as the Android host would, against the stand-in IPTV server on a free loopback port.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Activation code that home types in; LoginTest expects it to log in as user alice.
     */
    public static final String CODE = "111222333";

    @Before
    public void startHost() throws Exception {
        // Runs only while no server exists, so the server starts once per JVM. Port 0 lets the OS
        // choose a free port, and what start returns is written to iptv.server for the app to
        // connect to. AppStart starts its own server before calling this, so the branch is skipped
        // there.
        if (IptvServer.server == null) {
            System.setProperty("iptv.server", "127.0.0.1:" + IptvServer.start("127.0.0.1", 0));
        }
        // Registers Picasso's provider under the app-prefixed authority, so Picasso has its
        // context before any screen loads an image.
        Robolectric.setupContentProvider(PicassoProvider.class, "gold.kds517.canadatv.com.squareup.picasso");
        SoLoader.setInTestMode();
        // The app keeps its state in statics, which outlive one test in the same sandbox.
        AppModel.instance = null;
        MainActivity.busy = false;
        MyApp.user = MyApp.pass = MyApp.code = "";
        MyApp.firstServer = FirstServer.first;
        MyApp.is_full = MyApp.is_long = MyApp.is_current = false;
        MyApp.channel_category_pos = 0;
        MyApp.channelCategoryVos = new ArrayList<ChannelCategoryVo>();
        MyApp.vodGenreVos = new ArrayList<VodGenreVo>();
        MyApp.seriesGenerVos = new ArrayList<VodGenreVo>();
        MyApp.seroesVos = new ArrayList<VodGenreVo>();
        MyApp.all_vods = new ArrayList<>();
        Application app = RuntimeEnvironment.getApplication();
        // Granted up front, so the login screen finds both permissions already allowed.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
    }

    /** Lets background tasks and the main looper run until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        // Sets a ten-second wall-clock deadline. The condition is tested before the deadline, so
        // one that already holds returns at once. Each round idles the main looper so callbacks
        // posted by background work run, then sleeps 10 ms to let those threads progress.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            SystemClock.sleep(10);
        }
    }

    /** Logs in with the activation code and opens the home screen that the login leads to. */
    public static WelcomeActivity home() {
        LoginActivity login = open(LoginActivity.class);
        login.login_code.setText(CODE);
        click(login, R.id.login_btn);
        waitFor(() -> !MainActivity.isBusy());
        return (WelcomeActivity) follow(login);
    }

    public static <T extends Activity> T open(Class<T> type) {
        return open(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start, post-create, resume and visible, so
        // its views exist and are attached when it returns.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        return controller.get();
    }

    /** Opens the activity that the given one started last. */
    public static Activity follow(Activity from) {
        // getNextStartedActivity removes the intent it returns. Each started activity can
        // therefore be followed only once, and a later call sees the next intent or null.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertTrue("no activity started", next != null);
        try {
            // The started intent is passed on, so its extras reach the new activity; the class to
            // build comes from the intent's component name.
            return open((Class<Activity>) Class.forName(next.getComponent().getClassName()), next);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Presses the view with a finger for a second, a long press, then lifts it. */
    public static void hold(View view) {
        long down = SystemClock.uptimeMillis();
        // Both events share one down time. idleFor advances the looper clock by a second between
        // them, so timed long-press callbacks fire before the finger lifts.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
