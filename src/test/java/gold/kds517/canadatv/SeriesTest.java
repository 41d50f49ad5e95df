/*
 * Robolectric tests of the series screens: the genre list and show grid, search, the seasons
 * screen with its episodes, the show's detail, and playback with each player choice. It reuses
 * MovieTest's row, names, titles and assertHandedOver. Unlike the movie screen, each genre click
 * puts a new grid fragment in place, so genre waits for a fresh instance with an adapter. Show
 * names are read from the grid's cells rather than from the adapter's list.
 */
package gold.kds517.canadatv;

import static gold.kds517.canadatv.MovieTest.assertHandedOver;
import static gold.kds517.canadatv.MovieTest.names;
import static gold.kds517.canadatv.MovieTest.row;
import static gold.kds517.canadatv.MovieTest.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import gold.kds517.canadatv.activity.ExternalVlcActivity;
import gold.kds517.canadatv.activity.MXPlayerAcitivity;
import gold.kds517.canadatv.activity.SeasonChannelActivity;
import gold.kds517.canadatv.activity.SeriesChannelActivity;
import gold.kds517.canadatv.activity.SeriesDetailActivity;
import gold.kds517.canadatv.activity.VodExoPlayActivity;
import gold.kds517.canadatv.activity.VodPlayActivity;
import gold.kds517.canadatv.apps.AppModel;
import gold.kds517.canadatv.apps.Constants;
import gold.kds517.canadatv.apps.MyApp;
import gold.kds517.canadatv.dialog.SearchSeriesDlg;
import gold.kds517.canadatv.fragment.SeriesGridFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

public class SeriesTest extends AppTestBase {

    public static SeriesChannelActivity series(Activity home) {
        click(home, R.id.btn_series);
        SeriesChannelActivity series = (SeriesChannelActivity) follow(home);
        // The grid fragment and its adapter exist only after the screen has loaded, so the wait
        // guards every later read.
        waitFor(() -> series.seriesGridFragment != null && series.seriesGridFragment.adapter != null);
        return series;
    }

    public static SeriesGridFragment genre(SeriesChannelActivity series, String name) {
        // The current fragment is kept so the wait can tell when the click has replaced it;
        // checking only for an adapter could return the old grid.
        SeriesGridFragment before = series.seriesGridFragment;
        // names is MovieTest's helper; the index assumes seriesGenerVos is in the same order as
        // the category list.
        row(series.category_list, names(MyApp.seriesGenerVos).indexOf(name)).performClick();
        waitFor(() -> series.seriesGridFragment != before && series.seriesGridFragment.adapter != null);
        assertEquals(name, series.category_name.getText().toString());
        return series.seriesGridFragment;
    }

    /** The show names the grid shows. */
    public static List<String> shows(SeriesGridFragment grid) {
        List<String> shows = new ArrayList<>();
        for (int i = 0; i < grid.adapter.getItemCount(); i++) {
            // Each row is scrolled into view in turn, since only laid-out rows have a view holder;
            // trimming keeps padding in the shown name out of comparisons.
            shows.add(((TextView) row(grid.vod_grid, i).findViewById(R.id.movie_title)).getText().toString().trim());
        }
        return shows;
    }

    public static View show(SeriesGridFragment grid, String name) {
        int position = shows(grid).indexOf(name);
        assertTrue(name + " not in the grid", position >= 0);
        return row(grid.vod_grid, position);
    }

    public static SeasonChannelActivity seasons(SeriesChannelActivity series, String genre, String show) {
        show(genre(series, genre), show).performClick();
        SeasonChannelActivity seasons = (SeasonChannelActivity) follow(series);
        // The wait ends once seasonAdapter exists, so season_list can be read.
        waitFor(() -> seasons.seasonAdapter != null);
        return seasons;
    }

    public static List<String> labels(RecyclerView list) {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Reads each row's txt_category_name; the season list and the episode list both use
            // that view id.
            labels.add(((TextView) row(list, i).findViewById(R.id.txt_category_name)).getText().toString());
        }
        return labels;
    }

    public static String episodeUrl(String file) {
        // Expected episode URL, like movieUrl but under /series/: episodeUrl("313.mkv") ends in
        // /series/alice/alice123/313.mkv.
        return "http://" + System.getProperty("iptv.server") + "/series/alice/alice123/" + file;
    }

    /** Chooses the player, clicks the episode and returns the intent the seasons screen started. */
    public static Intent play(SeasonChannelActivity seasons, String episode, int player) {
        MyApp.instance.getPreference().put("external_player", player);
        // The episode is found by title in episodeAdapter.list, so its season must already be
        // selected.
        row(seasons.episode_list, titles(seasons.episodeAdapter.list).indexOf(episode)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(seasons).getNextStartedActivity();
    }

    @Test
    public void genresHiddenRemovedAndTheGenresShowsInAGrid() {
        Activity home = home();
        SeriesChannelActivity series = series(home);
        // Only the two server genres are listed, with no Favorite row as movies have, and the grid
        // opens on the first.
        assertEquals(Arrays.asList("Family", "Mystery"), labels(series.category_list));
        assertEquals(Arrays.asList("Garden Street"), shows(series.seriesGridFragment));
        assertEquals(Arrays.asList("Fog Point"), shows(genre(series, "Mystery")));

        // Hidden names match in any case: 'FAMILY' hides Family, and a new series screen opened
        // from the same home shows only Mystery.
        MyApp.instance.getPreference().put(Constants.getInvisibleSeriesCategories(), new ArrayList<>(Arrays.asList("FAMILY")));
        series = series(home);
        assertEquals(Arrays.asList("Mystery"), labels(series.category_list));
        assertEquals(Arrays.asList("Fog Point"), shows(series.seriesGridFragment));

        MyApp.instance.getPreference().put(Constants.getInvisibleSeriesCategories(), new ArrayList<>(Arrays.asList("Family", "Mystery")));
        // With every genre hidden the category list is empty, so the wait here is on that adapter
        // alone rather than on a grid fragment as series() does.
        click(home, R.id.btn_series);
        SeriesChannelActivity none = (SeriesChannelActivity) follow(home);
        waitFor(() -> none.adapter != null);
        assertEquals(0, none.adapter.getItemCount());
    }

    @Test
    public void searchOpensTheShowFoundOrShowsAllResultsInTheGrid() {
        SeriesChannelActivity series = series(home());
        SeriesGridFragment grid = genre(series, "Mystery");
        grid.image_search.performClick();
        SearchSeriesDlg dialog = (SearchSeriesDlg) ShadowDialog.getLatestDialog();
        // Case is ignored: 'FOG' finds Fog Point.
        dialog.search_txt.setText("FOG");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, dialog.search_models.size());
        // Picking the result closes the dialog, starts the seasons screen and leaves the chosen
        // show in AppModel.serisGenreVo.
        row(dialog.search_list, 0).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(SeasonChannelActivity.class.getName(), shadowOf(series).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Fog Point", AppModel.getInstance().serisGenreVo.name.trim());

        grid.image_search.performClick();
        dialog = (SearchSeriesDlg) ShadowDialog.getLatestDialog();
        dialog.search_txt.setText("point");
        dialog.btn_search.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // The grid's adapter takes the dialog's results list itself, not a copy.
        assertSame(dialog.search_models, grid.adapter.list);
        assertEquals(Arrays.asList("Fog Point"), shows(grid));
    }

    @Test
    @Config(qualifiers = "+large")
    public void seasonsOfTheShowItsEpisodesAndPlayOne() {
        SeasonChannelActivity seasons = seasons(series(home()), "Mystery", "Fog Point");
        assertEquals(Arrays.asList("Season 1", "Season 2"), labels(seasons.season_list));
        // Selecting the second season refills the episode list with that season's episodes.
        row(seasons.season_list, 1).performClick();
        assertEquals(Arrays.asList("Fog Point S02 E01", "Fog Point S02 E02"), labels(seasons.episode_list));

        // Player choice 0 starts VodPlayActivity with the episode's URL.
        Intent started = play(seasons, "Fog Point S02 E01", 0);
        assertEquals(VodPlayActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(episodeUrl("313.mkv"), started.getStringExtra("url"));
        VodPlayActivity vlc = open(VodPlayActivity.class, started);
        assertEquals(episodeUrl("313.mkv"), vlc.mMediaPlayer.media.getUri().toString());
        assertTrue(vlc.mMediaPlayer.playing);
    }

    @Test
    public void episodeWithTheExternalPlayers() {
        SeasonChannelActivity seasons = seasons(series(home()), "Family", "Garden Street");
        // The first season is selected so that play can find these episodes by title.
        row(seasons.season_list, 0).performClick();
        assertHandedOver(play(seasons, "Garden Street S01 E02", 2), ExternalVlcActivity.class.getName(), "org.videolan.vlc", episodeUrl("322.mp4"));
        assertHandedOver(play(seasons, "Garden Street S01 E01", 3), MXPlayerAcitivity.class.getName(), "com.mxtech.videoplayer.ad", episodeUrl("321.mp4"));
    }

    @Test
    public void detailOfTheShowFromTheServer() {
        SeriesGridFragment grid = genre(series(home()), "Mystery");
        // hold long-presses the show; the null check after follow shows that nothing else was
        // started along with the detail screen.
        hold(show(grid, "Fog Point"));
        SeriesDetailActivity detail = (SeriesDetailActivity) follow(grid.requireActivity());
        assertNull("a click followed the long press", shadowOf(grid.requireActivity()).getNextStartedActivity());
        // The detail fills its fields from the server's data only after movieModel is set.
        waitFor(() -> detail.movieModel != null);
        assertEquals("Fog Point", detail.title_txt.getText().toString().trim());
        assertEquals("8.0", detail.rating_txt.getText().toString());
        assertEquals("Dan Shore, Amy Kent", detail.actor_txt.getText().toString());
        assertEquals("Detectives of a coastal town chase cases through the fog.", detail.desc_txt.getText().toString());
        assertEquals("00:45:00", detail.txt_duration.getText().toString());
        assertEquals("2016-10-01", detail.view_txt.getText().toString());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_trailer).getVisibility());
    }

    @Test
    public void episodeWithExo() {
        SeasonChannelActivity seasons = seasons(series(home()), "Mystery", "Fog Point");
        row(seasons.season_list, 0).performClick();
        // Player choice 1 starts VodExoPlayActivity, whose player gets the episode URL and starts
        // as soon as it is ready.
        Intent started = play(seasons, "Fog Point S01 E02", 1);
        assertEquals(VodExoPlayActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(episodeUrl("312.mkv"), started.getStringExtra("url"));
        VodExoPlayActivity exo = open(VodExoPlayActivity.class, started);
        assertEquals(episodeUrl("312.mkv"), exo.player.uri.toString());
        assertTrue(exo.player.playWhenReady);
    }
}
