/*
 * A screenshot tour: tour builds an ordered map from screen name to a step that reaches that
 * screen from the ones before it. It runs the steps in insertion order, gives the looper half a
 * second, checks that the window has a size and saves it under the name plus the configuration.
 * The steps share state through the activity fields and the player preference, so their order
 * matters: the dialogs need player, movies or settings, and both play steps need detail. Dialogs
 * are dismissed after capture, so the next step acts on the activity beneath. The phone and tablet
 * tests run the same tour, the tablet one with the large qualifier.
 */
package gold.kds517.canadatv;

import static gold.kds517.canadatv.SettingsTest.dialog;
import static gold.kds517.canadatv.SettingsTest.row;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;

import gold.kds517.canadatv.activity.LoginActivity;
import gold.kds517.canadatv.activity.SeasonChannelActivity;
import gold.kds517.canadatv.activity.SeriesDetailActivity;
import gold.kds517.canadatv.activity.SettingActivity;
import gold.kds517.canadatv.activity.VodDetailActivity;
import gold.kds517.canadatv.apps.HideCategoryDlg;
import gold.kds517.canadatv.apps.MyApp;
import gold.kds517.canadatv.dialog.PackageDlg;
import gold.kds517.canadatv.dialog.ParentContrlDlg;
import gold.kds517.canadatv.dialog.SearchDlg;
import gold.kds517.canadatv.dialog.SearchSeriesDlg;
import gold.kds517.canadatv.dialog.SearchVodDlg;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.annotation.Config;

/**
 * Every screen and dialog of the app, reached as a user reaches it, opens with its resources and is saved to
 * target/screens/NAME_phone.png or NAME_tablet.png.
 */
public class ScreensTest extends AppTestBase {
    /**
     * Screens kept between steps; each is set by the step that opens it and read by the steps
     * after it.
     */
    public Activity login, home, live, player, movies, detail, series, settings;

    @Test
    public void phone() throws Exception {
        tour("phone");
    }

    @Test
    @Config(qualifiers = "+large")
    public void tablet() throws Exception {
        tour("tablet");
    }

    public void tour(String config) throws Exception {
        // LinkedHashMap keeps insertion order, which the loop below relies on to run the steps in
        // sequence.
        Map<String, Callable<Object>> screens = new LinkedHashMap<>();
        screens.put("login", () -> login = open(LoginActivity.class));
        screens.put("welcome", () -> home = home());
        screens.put("live", () -> live = next(home, R.id.btn_live));
        // tap waits until the live list has at least three rows before clicking the third one.
        screens.put("live_play", () -> player = item(live, R.id.category_list, 2));
        screens.put("dlg_search", () -> {
            click(player, R.id.img_search);
            return dialog(SearchDlg.class);
        });
        screens.put("dlg_package", () -> {
            // The menu key pressed on the player screen opens the package dialog.
            player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
            return dialog(PackageDlg.class);
        });
        screens.put("live_exo_play", () -> {
            // Setting the player preference and tapping the same row again captures the screen
            // that choice opens.
            MyApp.instance.getPreference().put("external_player", 1);
            return item(live, R.id.category_list, 2);
        });
        screens.put("movies", () -> {
            // Taps the second genre so the grid below shows that genre before the capture.
            tap(movies = next(home, R.id.btn_movies), R.id.category_list, 1);
            return movies;
        });
        screens.put("dlg_search_vod", () -> {
            fragment(movies).findViewById(R.id.image_search).performClick();
            return dialog(SearchVodDlg.class);
        });
        screens.put("movie_detail", () -> {
            detail = item(movies, R.id.vod_grid, 0);
            // Waiting for the movie model keeps the capture from showing an empty detail.
            waitFor(() -> ((VodDetailActivity) detail).movieModel != null);
            return detail;
        });
        screens.put("trailer", () -> next(detail, R.id.btn_trailer));
        // No preference is set here, so this step relies on the value 1 left by the live_exo_play
        // step; the next step sets 0 explicitly.
        screens.put("vod_exo_play", () -> next(detail, R.id.btn_play));
        screens.put("vod_play", () -> {
            MyApp.instance.getPreference().put("external_player", 0);
            return next(detail, R.id.btn_play);
        });
        screens.put("series", () -> series = next(home, R.id.btn_series));
        screens.put("dlg_search_series", () -> {
            fragment(series).findViewById(R.id.image_search).performClick();
            return dialog(SearchSeriesDlg.class);
        });
        screens.put("seasons", () -> {
            SeasonChannelActivity seasons = (SeasonChannelActivity) item(series, R.id.vod_grid, 0);
            tap(seasons, R.id.season_list, 0);
            return seasons;
        });
        screens.put("series_detail", () -> {
            RecyclerView grid = fragment(series).findViewById(R.id.vod_grid);
            // A long press, not a click, on the first show opens the series detail.
            grid.findViewHolderForAdapterPosition(0).itemView.performLongClick();
            SeriesDetailActivity detail = (SeriesDetailActivity) follow(series);
            waitFor(() -> detail.movieModel != null);
            return detail;
        });
        screens.put("settings", () -> settings = next(home, R.id.btn_settings));
        screens.put("dlg_hide_category", () -> {
            // row is SettingsTest's helper; these steps expect settings rows 2, 5, 6 and 7 to open
            // the dialogs they capture.
            row((SettingActivity) settings, 2);
            return dialog(HideCategoryDlg.class);
        });
        screens.put("dlg_parent", () -> {
            row((SettingActivity) settings, 5);
            return dialog(ParentContrlDlg.class);
        });
        screens.put("dlg_player", () -> {
            row((SettingActivity) settings, 6);
            return dialog(AlertDialog.class);
        });
        screens.put("dlg_aspect_ratio", () -> {
            row((SettingActivity) settings, 7);
            return dialog(AlertDialog.class);
        });

        for (Map.Entry<String, Callable<Object>> screen : screens.entrySet()) {
            Object shown = screen.getValue().call();
            // Half a second of looper time lets delayed posts run before the view is measured and
            // saved.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            // A dialog has its own window, so its decor view is captured rather than the
            // activity's.
            View view = shown instanceof Dialog ? ((Dialog) shown).getWindow().getDecorView() : ((Activity) shown).getWindow().getDecorView();
            // A zero width or height means the window was never laid out, and the saved image
            // would be empty.
            assertTrue(screen.getKey() + " is not laid out", view.getWidth() > 0 && view.getHeight() > 0);
            AppStart.save(view, screen.getKey() + "_" + config);
            // Dismissing keeps the dialog from covering the screen that the next step uses.
            if (shown instanceof Dialog) {
                ((Dialog) shown).dismiss();
            }
        }
    }

    /** Clicks a view of the activity and opens the activity that it starts. */
    public Activity next(Activity from, int id) {
        click(from, id);
        return follow(from);
    }

    /** Waits for a list of the activity (or of its fragment) to fill, taps a row and opens what it starts. */
    public Activity item(Activity from, int list, int position) {
        tap(from, list, position);
        return follow(from);
    }

    public static void tap(Activity from, int list, int position) {
        // The wait covers lists filled after loading: it ends only when the list exists, has an
        // adapter and has a row at the position.
        waitFor(() -> {
            RecyclerView view = from.findViewById(list);
            return view != null && view.getAdapter() != null && view.getAdapter().getItemCount() > position;
        });
        // A further 100 ms lets the rows be laid out, so the view holder for the position is there
        // to click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView view = from.findViewById(list);
        view.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static View fragment(Activity activity) {
        // The grid appears once the fragment is attached; the frame around it is returned so a
        // step can find the search button and grid inside.
        waitFor(() -> activity.findViewById(R.id.vod_grid) != null);
        return activity.findViewById(R.id.ly_frame);
    }
}
