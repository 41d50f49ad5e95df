/*
 * Drives the settings screen under Robolectric and checks what each setting saves in the app's
 * shared preference store, MyApp.instance. Each test calls settings() to log in and reach
 * Settings, then row() to tap a list row by adapter position. Next, dialog() waits for the dialog
 * that the row opens, and hide(), choose() or pin() fills it in and closes it. Rows go by
 * position: 0 autostart, 1 volume, 2 to 4 live, movie and series categories, 5 PIN, 6 player, 7
 * aspect ratio and 8 log out. Results are read back with pref(), so each assertion sees only what
 * the taps before it saved.
 */
package gold.kds517.canadatv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ToggleButton;

import gold.kds517.canadatv.activity.LoginActivity;
import gold.kds517.canadatv.activity.SettingActivity;
import gold.kds517.canadatv.activity.VodPlayActivity;
import gold.kds517.canadatv.activity.WelcomeActivity;
import gold.kds517.canadatv.apps.Constants;
import gold.kds517.canadatv.apps.HideCategoryDlg;
import gold.kds517.canadatv.apps.MyApp;
import gold.kds517.canadatv.dialog.ParentContrlDlg;
import gold.kds517.canadatv.models.ChannelCategoryVo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * open, click, follow, waitFor, toast and CODE are inherited from AppTestBase, because none is
 * declared or statically imported here.
 */
public class SettingsTest extends AppTestBase {

    /** Logs in (code, or alice on server "first") and opens Settings from the home screen. */
    public static SettingActivity settings(boolean code) {
        LoginActivity login = open(LoginActivity.class);
        // With code true, login goes through the single code field and its button. Otherwise it
        // uses the username and password fields and login_btn2, which sets Constants.getPassword()
        // as the log-out test reads it.
        if (code) {
            login.login_code.setText(CODE);
        } else {
            login.login_user2.setText("alice");
            login.login_passs2.setText("alice123");
        }
        click(login, code ? R.id.login_btn : R.id.login_btn2);
        // follow(login) runs only after MainActivity stops reporting busy, so it comes after the
        // login work that the click started.
        waitFor(() -> !MainActivity.isBusy());
        WelcomeActivity home = (WelcomeActivity) follow(login);
        click(home, R.id.btn_settings);
        return (SettingActivity) follow(home);
    }

    /** Scrolls the settings list to a row and taps it. */
    public static void row(SettingActivity activity, int position) {
        // A row that is off screen has no view holder until the list has laid it out, so the code
        // scrolls and idles 100 ms before looking the row up.
        activity.recyclerView.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        activity.recyclerView.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Drains the main looper, so anything the click posted, such as a dialog or a saved
        // preference, is done before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Checks both the type and isShowing, because the latest dialog can still be one that an
     * earlier step dismissed. The cast that follows cannot fail once the wait has passed.
     */
    public static <T extends Dialog> T dialog(Class<T> type) {
        waitFor(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return type.cast(ShadowDialog.getLatestDialog());
    }

    /** Taps the named category in the open hide dialog, then one of its buttons. */
    public static void hide(SettingActivity activity, String name, int button) {
        HideCategoryDlg dlg = dialog(HideCategoryDlg.class);
        // A null name taps no row, which lets tests press Select all or Cancel alone.
        if (name != null) {
            ListView list = dlg.findViewById(R.id.category_list);
            // Clicks by the name's index in activity.category_names, so the dialog list must list
            // names in that same order.
            list.performItemClick(null, Arrays.asList(activity.category_names).indexOf(name), 0);
        }
        dlg.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Every button this helper presses is expected to close the dialog.
        assertFalse(dlg.isShowing());
    }

    public static Object pref(String key) {
        return MyApp.instance.getPreference().get(key);
    }

    public static void choose(int item, int button) {
        AlertDialog dlg = dialog(AlertDialog.class);
        // Passes the position as both position and id, then presses the given button
        // (BUTTON_POSITIVE or BUTTON_NEGATIVE).
        dlg.getListView().performItemClick(null, item, item);
        dlg.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void autostartAndVolumeRowsToggleTheirSettings() {
        SettingActivity activity = settings(true);
        // Each tap flips its stored value. Here auto goes true, false, true and volume goes true,
        // false, so both defaults are true.
        row(activity, 0);
        assertEquals(false, pref("auto"));
        row(activity, 1);
        assertEquals(false, pref("volume"));
        row(activity, 0);
        assertEquals(true, pref("auto"));
        // Lets the rebound rows settle before their toggles are read, so the views must match the
        // stored values.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ToggleButton auto = activity.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.toggle_preselect);
        ToggleButton volume = activity.recyclerView.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.toggle_preselect);
        assertTrue(auto.isChecked());
        assertFalse(volume.isChecked());
    }

    @Test
    public void hiddenLiveCategoryIsSavedByItsGroupName() {
        SettingActivity activity = settings(true);
        row(activity, 2);
        dialog(HideCategoryDlg.class);
        // "All" must come first. The set comparison ignores the order of the other four names.
        assertEquals("All", activity.category_names[0]);
        assertEquals(new HashSet<>(Arrays.asList("All", "News", "Sports", "Kids", "Local")), new HashSet<>(Arrays.asList(activity.category_names)));
        hide(activity, "Sports", R.id.btn_ok);
        // The bare group name, as the live list matches it.
        assertEquals(Collections.singletonList("Sports"), pref(Constants.getInvisibleLiveCategories()));
    }

    @Test
    public void liveRowsScrolledIntoTheFirstRowsViewAreEnabled() {
        SettingActivity activity = settings(true);
        // Adds twelve categories such as "3_Group 3", so the dialog list is longer than one
        // screen.
        for (int i = 0; i < 12; i++) {
            ChannelCategoryVo category = new ChannelCategoryVo();
            category.name = i == 0 ? "All" : i + "_Group " + i;
            activity.channelCategoryVos.add(category);
        }
        row(activity, 2);
        ListView list = dialog(HideCategoryDlg.class).findViewById(R.id.category_list);
        // Scrolls a full height, so the rows checked are ones that were not on screen when the
        // dialog first laid out.
        list.scrollListBy(list.getHeight());
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            assertTrue("row " + (list.getFirstVisiblePosition() + i), list.getChildAt(i).isEnabled());
        }
    }

    @Test
    public void movieAndSeriesHideDialogsCancelOkAndSelectAll() {
        SettingActivity activity = settings(true);
        row(activity, 3);
        dialog(HideCategoryDlg.class);
        assertEquals(Arrays.asList("Action", "Classics", "Comedy", "Drama"), Arrays.asList(activity.category_names));
        // Cancel writes nothing, so the movie key stays unset, not an empty list.
        hide(activity, "Drama", R.id.btn_cancel);
        assertNull(pref(Constants.getInvisibleVodCategories()));

        row(activity, 3);
        // Drama is index 3 of the four movie names, and its box still shows the choice that Cancel
        // dropped.
        assertTrue(dialog(HideCategoryDlg.class).adapter.checks[3]);
        hide(activity, "Drama", R.id.btn_ok);
        assertEquals(Collections.singletonList("Drama"), pref(Constants.getInvisibleVodCategories()));

        // Opening the series dialog replaces category_names, and saving series leaves the movie
        // list as it was.
        row(activity, 4);
        dialog(HideCategoryDlg.class);
        assertEquals(Arrays.asList("Family", "Mystery"), Arrays.asList(activity.category_names));
        hide(activity, "Mystery", R.id.btn_ok);
        assertEquals(Collections.singletonList("Mystery"), pref(Constants.getInvisibleSeriesCategories()));
        assertEquals(Collections.singletonList("Drama"), pref(Constants.getInvisibleVodCategories()));

        row(activity, 3);
        assertFalse(dialog(HideCategoryDlg.class).adapter.checks[3]);
        // Select all taps no row, yet it must leave every entry of checkedItems true.
        hide(activity, null, R.id.btn_select_all);
        for (boolean checked : activity.checkedItems) {
            assertTrue(checked);
        }
        row(activity, 3);
        assertTrue(dialog(HideCategoryDlg.class).adapter.checks[3]);
        hide(activity, null, R.id.btn_cancel);
    }

    /**
     * Opens the PIN row, fills the old, new and confirmation fields, presses OK and drains the
     * looper. It returns the dialog so callers can check its fields and whether it closed.
     */
    public static ParentContrlDlg pin(SettingActivity activity, String old, String pin, String confirm) {
        row(activity, 5);
        ParentContrlDlg dlg = dialog(ParentContrlDlg.class);
        ((EditText) dlg.findViewById(R.id.txt_old_pass)).setText(old);
        ((EditText) dlg.findViewById(R.id.txt_new_pass)).setText(pin);
        ((EditText) dlg.findViewById(R.id.txt_pass_confirm)).setText(confirm);
        dlg.findViewById(R.id.btn_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dlg;
    }

    @Test
    public void pinChangesOnlyWithTheOldPin() {
        SettingActivity activity = settings(true);
        ParentContrlDlg dlg = pin(activity, "1111", "1234", "1234");
        // A wrong old PIN shows a toast, clears only the old field and keeps the stored "0000".
        assertEquals("Please confirm old password again", toast());
        assertEquals("", ((EditText) dlg.findViewById(R.id.txt_old_pass)).getText().toString());
        assertEquals("0000", pref("pin_code"));
        dlg.dismiss();

        // With the right old PIN and matching entries the PIN is saved and the dialog closes.
        dlg = pin(activity, "0000", "1234", "1234");
        assertFalse(dlg.isShowing());
        assertEquals("1234", pref("pin_code"));

        // A short confirmation, or a new PIN edited after its confirmation, saves nothing.
        pin(activity, "1234", "5678", "56");
        assertEquals("1234", pref("pin_code"));
        row(activity, 5);
        dlg = dialog(ParentContrlDlg.class);
        ((EditText) dlg.findViewById(R.id.txt_old_pass)).setText("1234");
        ((EditText) dlg.findViewById(R.id.txt_new_pass)).setText("5678");
        ((EditText) dlg.findViewById(R.id.txt_pass_confirm)).setText("5678");
        ((EditText) dlg.findViewById(R.id.txt_new_pass)).setText("9999");
        dlg.findViewById(R.id.btn_ok).performClick();
        assertEquals("1234", pref("pin_code"));
    }

    @Test
    public void playerChoiceIsSavedOnOkOnly() {
        SettingActivity activity = settings(true);
        row(activity, 6);
        // The saved value is the list index, so choosing item 3 with OK stores 3.
        choose(3, DialogInterface.BUTTON_POSITIVE);
        assertEquals(3, pref("external_player"));
        row(activity, 6);
        // Reopening checks the saved index, and choosing item 1 with the negative button leaves 3.
        assertEquals(3, dialog(AlertDialog.class).getListView().getCheckedItemPosition());
        choose(1, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(3, pref("external_player"));
    }

    @Test
    public void aspectRatioChoiceReachesThePlayer() {
        SettingActivity activity = settings(true);
        row(activity, 7);
        // Index 2 is saved as screen_mode 2, and the player then starts with the aspect ratio
        // "4:3".
        choose(2, DialogInterface.BUTTON_POSITIVE);
        assertEquals(2, pref("screen_mode"));
        Intent intent = new Intent(activity, VodPlayActivity.class).putExtra("url", "http://127.0.0.1/movie/alice/alice123/201.mp4");
        VodPlayActivity player = open(VodPlayActivity.class, intent);
        assertEquals("4:3", player.mMediaPlayer.aspectRatio);
    }

    @Test
    public void logOutForgetsTheLoginAndOpensLogin() {
        // A stored code and a username login are both set, so log out must clear both.
        MyApp.instance.getPreference().put("code", CODE);
        SettingActivity activity = settings(false);
        // The hidden lists are put in after Settings opens, so only log out can remove them.
        MyApp.instance.getPreference().put(Constants.getInvisibleLiveCategories(), new ArrayList<>(Collections.singletonList("News")));
        MyApp.instance.getPreference().put(Constants.getInvisibleVodCategories(), new ArrayList<>(Collections.singletonList("Drama")));
        MyApp.instance.getPreference().put(Constants.getInvisibleSeriesCategories(), new ArrayList<>(Collections.singletonList("Family")));
        assertEquals("alice123", pref(Constants.getPassword()));
        row(activity, 8);
        // Log out starts the login screen and finishes Settings.
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertNull(pref("code"));
        assertNull(pref(Constants.getInvisibleLiveCategories()));
        assertNull(pref(Constants.getInvisibleVodCategories()));
        assertNull(pref(Constants.getInvisibleSeriesCategories()));
        assertNull(pref(Constants.getUsername()));
        assertNull("password kept after log out", pref(Constants.getPassword()));
    }
}
