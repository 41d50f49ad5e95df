/*
 * Drives the live TV screens end to end. home() logs in, live() opens the category screen, and
 * play() opens the player for a named category. The row, key and click helpers act on lists and
 * keys and idle the main looper after each action. Assertions read the activities' public fields,
 * the app's preferences and the media player objects the activities hold. The fixtures include
 * Sports with streams 104 to 106, Kids from 107, Local with 31 channels from 401, and the All and
 * Favorite entries.
 */
package gold.kds517.canadatv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import gold.kds517.canadatv.activity.LiveChannelActivity;
import gold.kds517.canadatv.activity.LiveChannelExoPlayActivity;
import gold.kds517.canadatv.activity.LiveChannelPlayActivity;
import gold.kds517.canadatv.activity.SeriesChannelActivity;
import gold.kds517.canadatv.activity.SettingActivity;
import gold.kds517.canadatv.activity.VodChannelActivity;
import gold.kds517.canadatv.activity.WelcomeActivity;
import gold.kds517.canadatv.apps.Constants;
import gold.kds517.canadatv.apps.MyApp;
import gold.kds517.canadatv.dialog.PackageDlg;
import gold.kds517.canadatv.dialog.SearchDlg;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** Home, live categories, the live players, programme guide, favourites and channel search. */
public class LiveTest extends AppTestBase {

    public static LiveChannelActivity live(WelcomeActivity home) {
        click(home, R.id.btn_live);
        LiveChannelActivity live = (LiveChannelActivity) follow(home);
        // Waiting until the adapter is set means the category rows can be read.
        waitFor(() -> live.adapter != null);
        return live;
    }

    /** The bound row at pos, scrolled into view. */
    public static View row(RecyclerView list, int pos) {
        // Scrolling and then idling lays the row out. findViewHolderForAdapterPosition returns
        // null for a row that is not bound, which the assertion reports.
        list.scrollToPosition(pos);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(pos);
        assertNotNull("row " + pos + " not shown", holder);
        return holder.itemView;
    }

    public static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The category rows as shown: name -> channel count, in list order. */
    public static Map<String, String> categories(LiveChannelActivity live) {
        Map<String, String> shown = new LinkedHashMap<>();
        // Keyed by name in list order, so two rows with the same name would collapse into one
        // entry.
        for (int i = 0; i < live.adapter.getItemCount(); i++) {
            View row = row(live.category_list, i);
            shown.put(text(row, R.id.txt_category_name), text(row, R.id.txt_count));
        }
        return shown;
    }

    public static int position(LiveChannelActivity live, String category) {
        // Gives the index in the shown order, or -1 when the category is not listed.
        return new ArrayList<>(categories(live).keySet()).indexOf(category);
    }

    /** Clicks the category's row and opens the player it starts. */
    public static LiveChannelPlayActivity play(LiveChannelActivity live, String category) {
        row(live.category_list, position(live, category)).performClick();
        return (LiveChannelPlayActivity) follow(live);
    }

    public static void key(Activity activity, int code) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void clickChannel(LiveChannelPlayActivity player, int pos) {
        row(player.channel_list, pos).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void longPress(LiveChannelPlayActivity player, int pos) {
        row(player.channel_list, pos).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the LibVLC stand-in was handed last. */
    public static String playing(LiveChannelPlayActivity player) {
        // Checks that the player is marked as playing before reading the URI of the media it was
        // given.
        assertTrue(player.mMediaPlayer.playing);
        return player.mMediaPlayer.media.getUri().toString();
    }

    public static List<String> favourites() {
        // Favourites are stored as a list of channel names under the favourite-channels preference
        // key.
        return (List<String>) MyApp.instance.getPreference().get(Constants.getFavChannels());
    }

    @Test
    public void homeOpensLiveMoviesSeriesAndSettings() {
        WelcomeActivity home = home();
        // Each click starts one activity, and follow consumes that intent, so every round checks
        // only the screen its own button opened.
        Object[][] buttons = {{R.id.btn_live, LiveChannelActivity.class}, {R.id.btn_movies, VodChannelActivity.class},
                {R.id.btn_series, SeriesChannelActivity.class}, {R.id.btn_settings, SettingActivity.class}};
        for (Object[] button : buttons) {
            click(home, (Integer) button[0]);
            assertEquals(button[1], follow(home).getClass());
        }
    }

    @Test
    public void liveCategoriesHideAndRememberGridOrList() {
        WelcomeActivity home = home();
        // Set before the live screen opens. With sports listed as invisible, no Sports row is
        // among the names checked below.
        MyApp.instance.getPreference().put(Constants.getInvisibleLiveCategories(), new ArrayList<>(Arrays.asList("sports")));
        LiveChannelActivity live = live(home);
        Map<String, String> shown = categories(live);
        // All and Favorite must come first in this order. The remaining names are compared as a
        // set, so their order is not fixed here.
        assertEquals(Arrays.asList("All", "Favorite"), new ArrayList<>(shown.keySet()).subList(0, 2));
        assertEquals(new HashSet<>(Arrays.asList("All", "Favorite", "News", "Kids", "Local")), shown.keySet());
        // Counts are the text shown on each row, so they compare as strings.
        assertEquals("39", shown.get("All"));
        assertEquals("0", shown.get("Favorite"));
        assertEquals("3", shown.get("News"));
        assertEquals("31", shown.get("Local"));

        // The category list starts as a grid. The change button switches it to a list and saves
        // false under the grid key, and a newly opened live screen reads that back. Pressing the
        // button again restores the grid for the next screen.
        assertTrue(live.category_list.getLayoutManager() instanceof GridLayoutManager);
        click(live, R.id.img_btn_change);
        assertFalse(live.category_list.getLayoutManager() instanceof GridLayoutManager);
        assertEquals(false, MyApp.instance.getPreference().get(Constants.getIsGrid()));
        live = live(home);
        assertFalse(live.category_list.getLayoutManager() instanceof GridLayoutManager);
        assertTrue(live.category_list.getLayoutManager() instanceof LinearLayoutManager);
        click(live, R.id.img_btn_change);
        assertTrue(live(home).category_list.getLayoutManager() instanceof GridLayoutManager);
    }

    @Test
    public void playerPlaysSwitchesGoesFullScreenAndBrowsesCategories() {
        // Opening Sports plays its first channel, 104. The content URL ends with the user,
        // password and stream id segments.
        LiveChannelPlayActivity player = play(live(home()), "Sports");
        assertEquals("Sports", player.txt_category_name.getText().toString());
        assertEquals(104, player.mStream_id);
        assertTrue(player.content_url.endsWith("/alice/alice123/104"));
        assertEquals(player.content_url, playing(player));
        org.videolan.libvlc.MediaPlayer first = player.mMediaPlayer;

        // A click on another row releases the old player and plays the new channel, 105, without
        // going full screen.
        clickChannel(player, 1);
        assertTrue(first.released);
        assertEquals(105, player.mStream_id);
        assertTrue(playing(player).endsWith("/105"));
        assertEquals("5. Court Side", player.txt_channel_name.getText().toString());
        assertFalse(MyApp.is_full);

        // A second click on the channel already playing goes full screen: the bottom bar shows and
        // the surface takes the screen width.
        clickChannel(player, 1);
        assertTrue(MyApp.is_full);
        assertEquals(View.VISIBLE, player.ly_bottom.getVisibility());
        assertEquals(MyApp.SCREEN_WIDTH, player.ly_surface.getLayoutParams().width);
        // In full screen, up steps forward and down steps back through the category's three
        // streams, wrapping at both ends. So 105 up gives 106, 106 up gives 104, and 104 down
        // gives 106. The guide's stream id follows the same step.
        key(player, KeyEvent.KEYCODE_DPAD_UP);
        assertTrue(playing(player).endsWith("/106"));
        assertEquals(106, player.epg_stream_id);
        key(player, KeyEvent.KEYCODE_DPAD_UP);
        assertTrue(playing(player).endsWith("/104"));
        key(player, KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(playing(player).endsWith("/106"));
        assertEquals(106, player.mStream_id);
        // Clicking a row while in full screen returns the surface to its windowed width.
        clickChannel(player, 2);
        assertFalse(MyApp.is_full);
        assertEquals(MyApp.SURFACE_WIDTH, player.ly_surface.getLayoutParams().width);

        // Left steps back to All at position 0, and one more press wraps to the last index, which
        // is also saved in MyApp. Right from the last index wraps back to 0.
        while (player.int_cat_pos > 0) {
            click(player, R.id.image_left);
        }
        assertEquals("All", player.txt_category_name.getText().toString());
        click(player, R.id.image_left);
        int last = MyApp.channelCategoryVos.size() - 1;
        assertEquals(last, player.int_cat_pos);
        assertEquals(last, MyApp.channel_category_pos);
        click(player, R.id.image_right);
        assertEquals(0, player.int_cat_pos);
        assertEquals("All", player.txt_category_name.getText().toString());
        assertEquals(39, player.channel_list.getAdapter().getItemCount());

        // With no favourite, Favorite leaves All's list on screen, for up and down too.
        click(player, R.id.image_right);
        assertEquals(1, player.int_cat_pos);
        assertEquals("All", player.txt_category_name.getText().toString());
        // Here the first click on row 5 already goes full screen, and up from it plays 107.
        clickChannel(player, 5);
        assertTrue(MyApp.is_full);
        key(player, KeyEvent.KEYCODE_DPAD_UP);
        assertTrue(playing(player).endsWith("/107"));
    }

    @Test
    public void localGroupOf31IsPagedBy30AndFullyReachable() {
        LiveChannelPlayActivity player = play(live(home()), "Local");
        // getSubList pages a list by 30: page 0 holds 30, page 1 the single 31st channel, and page
        // 2 nothing. The adapter still shows all 31 channels.
        assertEquals(30, player.getSubList(player.channels, 0).size());
        assertEquals("Local Channel 31", player.getSubList(player.channels, 1).get(0).name);
        assertEquals(1, player.getSubList(player.channels, 1).size());
        assertTrue(player.getSubList(player.channels, 2).isEmpty());
        assertEquals(31, player.channel_list.getAdapter().getItemCount());
        // Down from the first row wraps to the last channel, 431, which lies beyond the first page
        // of 30.
        clickChannel(player, 0);
        key(player, KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(playing(player).endsWith("/431"));
    }

    @Test
    @Config(qualifiers = "+large")
    public void volumeKeysOnTabletOnlyWhenVolumeIsOn() {
        WelcomeActivity home = home();
        LiveChannelPlayActivity player = play(live(home), "News");
        AudioManager audio = player.audio;
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        clickChannel(player, 0);
        assertTrue(MyApp.is_full);
        key(player, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(View.VISIBLE, player.vol_lay.getVisibility());
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // Progress is the volume as a truncated percentage of the maximum. For example, with a
        // maximum of 15, a volume of 4 gives (int) 26.67 = 26.
        assertEquals((int) (4 * 100.0 / max), player.bar.progress);
        key(player, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        key(player, KeyEvent.KEYCODE_BACK);
        assertFalse(MyApp.is_full);
        // With volume set to false, right neither shows the bar nor changes the volume. Reopening
        // News lands on that category's own position.
        MyApp.instance.getPreference().put("volume", false);
        LiveChannelActivity live = live(home);
        player = play(live, "News");
        player.audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        clickChannel(player, 0);
        assertTrue(MyApp.is_full);
        key(player, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(View.GONE, player.vol_lay.getVisibility());
        assertEquals(3, player.audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(position(live, "News"), player.int_cat_pos);
    }

    @Test
    public void guideOfTheFocusedChannelAndNoGuideForLocal() {
        LiveChannelActivity live = live(home());
        LiveChannelPlayActivity player = play(live, "News");
        // Focusing row 0 makes the player load that channel's guide; the wait covers that
        // background load.
        row(player.channel_list, 0).requestFocusFromTouch();
        waitFor(() -> player.info_list.getAdapter() != null);
        List<String> titles = Arrays.asList("Morning Headlines", "World Report", "Weather Desk");
        String now = player.txt_current.getText().toString();
        assertTrue(now, titles.contains(now));
        // The next title is the one after the current title in this cycle. For example, if Weather
        // Desk is on now, Morning Headlines is next.
        assertEquals(titles.get((titles.indexOf(now) + 1) % 3), player.txt_next.getText().toString());
        assertTrue(player.txt_time.getText().toString().matches("\\d\\d:\\d\\d"));
        assertEquals(4, player.info_list.getAdapter().getCount());
        assertEquals(View.GONE, player.txt_no_guide.getVisibility());
        // No message logged under the url tag may contain the account password.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("url")) {
            assertFalse("password in the log: " + item.msg, item.msg.contains("alice123"));
        }

        LiveChannelPlayActivity local = play(live, "Local");
        row(local.channel_list, 0).requestFocusFromTouch();
        // Local channels have no guide: the no-guide text replaces the list and the current title
        // stays empty. The guide id still follows the focus to 401.
        waitFor(() -> local.txt_no_guide.getVisibility() == View.VISIBLE);
        assertEquals(401, local.epg_stream_id);
        assertEquals(View.GONE, local.info_list.getVisibility());
        assertEquals("", local.txt_current.getText().toString());
    }

    @Test
    public void favouritesByLongPressAndMenuListedInFavorite() {
        WelcomeActivity home = home();
        LiveChannelPlayActivity player = play(live(home), "News");
        // A long press toggles the channel in favourites by its name. It also flips the first menu
        // entry between Add and Remove and shows or hides the row's star.
        longPress(player, 1);
        assertEquals(Arrays.asList("Valley News 24"), favourites());
        assertEquals("Remove from Fav", player.pkg_datas.get(0));
        assertEquals(View.VISIBLE, row(player.channel_list, 1).findViewById(R.id.img_star).getVisibility());

        row(player.channel_list, 2).requestFocusFromTouch();
        // Menu on the focused row offers the same choice in a dialog. Picking it closes the dialog
        // and appends Market Watch after Valley News 24.
        key(player, KeyEvent.KEYCODE_MENU);
        PackageDlg menu = (PackageDlg) ShadowDialog.getLatestDialog();
        ListView rows = menu.findViewById(R.id.package_list);
        assertEquals("Add to Fav", rows.getAdapter().getItem(0));
        rows.performItemClick(null, 0, 0);
        assertFalse(menu.isShowing());
        assertEquals(Arrays.asList("Valley News 24", "Market Watch"), favourites());

        // A second long press on row 1 removes Valley News 24 again.
        longPress(player, 1);
        assertEquals("Add to Fav", player.pkg_datas.get(0));
        assertEquals(Arrays.asList("Market Watch"), favourites());
        assertEquals(View.GONE, row(player.channel_list, 1).findViewById(R.id.img_star).getVisibility());

        // Favorite sits at position 1. With one favourite it lists only that channel, and the live
        // screen then shows a count of 1 for it.
        while (player.int_cat_pos != 1) {
            click(player, R.id.image_left);
        }
        assertEquals("Favorite", player.txt_category_name.getText().toString());
        assertEquals(1, player.channel_list.getAdapter().getItemCount());
        assertEquals("Market Watch", text(row(player.channel_list, 0), R.id.txt_channel_name));
        assertEquals("1", categories(live(home)).get("Favorite"));
    }

    @Test
    public void searchFiltersAndPlaysTheChannelFound() {
        LiveChannelPlayActivity player = play(live(home()), "All");
        click(player, R.id.img_search);
        SearchDlg search = (SearchDlg) ShadowDialog.getLatestDialog();
        // Matching ignores case: LANE finds one channel, and news finds two, with Valley News 24
        // as the second row.
        search.search_txt.setText("LANE");
        assertEquals(1, search.search_list.getAdapter().getItemCount());
        search.search_txt.setText("news");
        assertEquals(2, search.search_list.getAdapter().getItemCount());
        assertEquals("Valley News 24", text(row(search.search_list, 1), R.id.txt_channel_name));
        // Picking a result closes the dialog and plays that channel. It sets both the play and
        // guide ids and shows the title with its number.
        row(search.search_list, 1).performClick();
        assertFalse(search.isShowing());
        assertEquals(102, player.mStream_id);
        assertEquals(102, player.epg_stream_id);
        assertTrue(playing(player).endsWith("/102"));
        assertEquals("2. Valley News 24", player.txt_channel_name.getText().toString());
    }

    @Test
    public void exoPlayerPlaysWhenChosen() {
        // Setting external_player to 1 makes the category screen start the ExoPlayer activity
        // instead of the LibVLC one.
        MyApp.instance.getPreference().put("external_player", 1);
        LiveChannelActivity live = live(home());
        row(live.category_list, position(live, "Kids")).performClick();
        LiveChannelExoPlayActivity player = (LiveChannelExoPlayActivity) follow(live);
        assertEquals(107, player.mStream_id);
        assertEquals(player.content_url, player.player.uri.toString());
        assertTrue(player.player.playWhenReady);
        com.google.android.exoplayer2.SimpleExoPlayer first = player.player;
        // Switching channel releases the old ExoPlayer and starts a new one that is already set to
        // play when ready.
        clickChannel(player, 1);
        assertTrue(first.released);
        assertTrue(player.player.uri.toString().endsWith("/108"));
        assertTrue(player.player.playWhenReady);
    }
}
