/*
 * Checks the login screen against the IPTV server: activation-code and user/password logins,
 * refusal of blank input, unknown codes, failing servers, the remembered form choice and the boot
 * receiver. Each test opens LoginActivity, fills its fields and clicks a button, then waits until
 * MainActivity is no longer busy. It then reads the toast, the saved preferences, AppModel and the
 * activity the login started.
 */
package gold.kds517.canadatv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import gold.kds517.canadatv.activity.LoginActivity;
import gold.kds517.canadatv.activity.WelcomeActivity;
import gold.kds517.canadatv.apps.AppModel;
import gold.kds517.canadatv.apps.BootCompletedIntentReceiver;
import gold.kds517.canadatv.apps.MyApp;

import java.net.InetSocketAddress;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.server.IptvServer;

public class LoginTest extends AppTestBase {

    public LoginActivity login() {
        return open(LoginActivity.class);
    }

    /**
     * Polls until the login's background work clears MainActivity's busy flag.
     */
    public void waitForLogin(LoginActivity activity) {
        waitFor(() -> !MainActivity.isBusy());
    }

    @Test
    public void startShowsMacAndSavedCode() {
        // A saved code is put back into the code field. The MAC shown must match the saved MAC
        // once upper-cased.
        MyApp.instance.getPreference().put("code", CODE);
        LoginActivity activity = login();
        assertEquals(MyApp.instance.getPreference().get("mac_address"), activity.txt_mac.getText().toString().toUpperCase());
        assertEquals(CODE, activity.login_code.getText().toString());
    }

    @Test
    public void codeLoginOpensHomeWithThePlaylistSplit() {
        LoginActivity activity = login();
        activity.login_code.setText(CODE);
        click(activity, R.id.login_btn);
        waitForLogin(activity);
        // Only the started intent is checked; the home activity itself is not opened.
        assertEquals(WelcomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        AppModel model = AppModel.getInstance();
        // The playlist is split into channel, movie and series items, and each part is non-empty
        // for this code.
        assertFalse(model.m3UChannelsItems.isEmpty());
        assertFalse(model.m3UVideosItems.isEmpty());
        assertFalse(model.m3USeriesItems.isEmpty());
        assertEquals("alice", MyApp.user);
        assertTrue(model.base_url.endsWith("/player_api.php?"));
        assertEquals(CODE, MyApp.instance.getPreference().get("code"));
    }

    @Test
    public void blankCodeIsRefused() {
        LoginActivity activity = login();
        click(activity, R.id.login_btn);
        // A blank code is refused with a toast before any request, and the busy flag is left
        // clear.
        assertEquals("Active code cannot be blank.", toast());
        assertFalse(MainActivity.isBusy());
    }

    @Test
    public void unknownCodeEndsInNoPlaylist() {
        // The unknown code reaches the field through the saved preference. Once the login finds no
        // playlist, it shows a toast, clears the saved code and starts nothing.
        MyApp.instance.getPreference().put("code", "999");
        LoginActivity activity = login();
        click(activity, R.id.login_btn);
        waitForLogin(activity);
        assertEquals(activity.getString(R.string.no_m3u_url), toast());
        assertNull(MyApp.instance.getPreference().get("code"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void userLoginOnServerFirstAndThird() {
        LoginActivity activity = login();
        activity.login_user2.setText("alice");
        activity.login_passs2.setText("alice123");
        // btn2 logs in with the second form and saves the user under the first-server username
        // key. btn0 then logs in with the other form and different credentials.
        click(activity, R.id.login_btn2);
        waitForLogin(activity);
        assertEquals(WelcomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("alice", MyApp.instance.getPreference().get(gold.kds517.canadatv.apps.Constants.getUsernameFirst()));

        activity = login();
        activity.login_user0.setText("bob");
        activity.login_pass0.setText("bob456");
        click(activity, R.id.login_btn0);
        waitForLogin(activity);
        assertEquals(WelcomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void blankUserOrPasswordIsRefused() {
        LoginActivity activity = login();
        click(activity, R.id.login_btn2);
        assertEquals("User name cannot be blank.", toast());
        activity.login_user0.setText("bob");
        click(activity, R.id.login_btn0);
        assertEquals("Password cannot be blank.", toast());
    }

    /**
     * Two rounds must both end in the generic error toast. The first uses the original address
     * with the server stopped; the second uses a local server that answers every path with status
     * 500.
     */
    @Test
    public void stoppedServerOrErrorStatusEndsInGenericError() throws Exception {
        String address = System.getProperty("iptv.server");
        HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        failing.createContext("/", ex -> {
            byte[] body = "Internal Server Error".getBytes();
            ex.sendResponseHeaders(500, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        failing.start();
        IptvServer.stop();
        try {
            for (String server : new String[]{address, "127.0.0.1:" + failing.getAddress().getPort()}) {
                System.setProperty("iptv.server", server);
                // Cleared each round so the toast read belongs to this login; the server address
                // serves as the assertion message.
                ShadowToast.reset();
                LoginActivity activity = login();
                activity.login_code.setText(CODE);
                click(activity, R.id.login_btn);
                waitForLogin(activity);
                assertEquals(server, activity.getString(R.string.error_generic), toast());
            }
        } finally {
            System.setProperty("iptv.server", address);
            failing.stop(0);
            IptvServer.start("127.0.0.1", Integer.parseInt(address.split(":")[1]));
        }
    }

    @Test
    public void changeSwitchesTheFormAndIsRemembered() {
        LoginActivity activity = login();
        click(activity, R.id.btn_change);
        // The change button hides the code form, shows the user form and saves is_code as false. A
        // new login screen reads that back, and a second press flips both back.
        assertEquals(View.GONE, activity.ly_code.getVisibility());
        assertEquals(View.VISIBLE, activity.ly_user.getVisibility());
        assertEquals(false, MyApp.instance.getPreference().get("is_code"));
        activity = login();
        assertEquals(View.GONE, activity.ly_code.getVisibility());
        assertEquals(View.VISIBLE, activity.ly_user.getVisibility());
        click(activity, R.id.btn_change);
        assertEquals(View.VISIBLE, activity.ly_code.getVisibility());
        assertEquals(true, MyApp.instance.getPreference().get("is_code"));
    }

    @Test
    public void bootOpensLoginOnlyWithAutostart() {
        // Autostart is on by default, also before the login screen first saves it.
        BootCompletedIntentReceiver receiver = new BootCompletedIntentReceiver();
        receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent(Intent.ACTION_BOOT_COMPLETED));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        // Opening the login screen first lets it save its settings, so the false written
        // afterwards is the value the receiver reads.
        login();
        MyApp.instance.getPreference().put("auto", false);
        receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent(Intent.ACTION_BOOT_COMPLETED));
        // With autostart off, the receiver starts no activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
