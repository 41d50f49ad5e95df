/*
 * Robolectric tests of the movie screens, driven as a user drives them: home screen, genre list,
 * poster grid, detail screen and the players. The static helpers chain together, and SeriesTest
 * reuses several of them. movies opens the genre screen, genre clicks a genre row and returns the
 * grid fragment, cell finds a poster by title, and detail clicks it and follows into the detail
 * activity. Each step idles the main looper or waits on a condition, so adapters and
 * asynchronously loaded models exist before a test reads them. Favourites and hidden genres live
 * in MyApp's shared preference store, so a test that seeds them does so before opening the movie
 * screen.
 */
package gold.kds517.canadatv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import gold.kds517.canadatv.activity.ExternalVlcActivity;
import gold.kds517.canadatv.activity.MXPlayerAcitivity;
import gold.kds517.canadatv.activity.TrailerActivity;
import gold.kds517.canadatv.activity.VodChannelActivity;
import gold.kds517.canadatv.activity.VodDetailActivity;
import gold.kds517.canadatv.activity.VodExoPlayActivity;
import gold.kds517.canadatv.activity.VodPlayActivity;
import gold.kds517.canadatv.apps.Constants;
import gold.kds517.canadatv.apps.MyApp;
import gold.kds517.canadatv.dialog.SearchVodDlg;
import gold.kds517.canadatv.fragment.VodGridFragment;
import gold.kds517.canadatv.models.VodGenreVo;
import gold.kds517.canadatv.models.VodVo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

public class MovieTest extends AppTestBase {

    /** Logs in with the activation code and returns the home screen. */
    public static VodChannelActivity movies() {
        return movies(home());
    }

    /** Opens Movies from the home screen. */
    public static VodChannelActivity movies(Activity home) {
        click(home, R.id.btn_movies);
        // The cast expects the Movies button to start VodChannelActivity; any other screen fails
        // the test here with a ClassCastException.
        VodChannelActivity movies = (VodChannelActivity) follow(home);
        // The fragment and its adapter appear only after the activity has started, so reading them
        // before this wait could see null.
        waitFor(() -> movies.vodGridFragment != null && movies.vodGridFragment.adapter != null);
        return movies;
    }

    /** Lays the list out with the given row on screen and returns the row's view. */
    public static View row(RecyclerView list, int position) {
        // Scrolling only requests a layout and idling the looper runs it; without that,
        // findViewHolderForAdapterPosition returns null for an off-screen row and the next step
        // throws a NullPointerException.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Names in list order, so indexOf on the result gives a genre's row position in category_list.
     */
    public static List<String> names(List<VodGenreVo> genres) {
        List<String> names = new ArrayList<>();
        for (VodGenreVo genre : genres) names.add(genre.name);
        return names;
    }

    /**
     * Titles in adapter order, so an index here is also the position of the cell in the grid.
     */
    public static List<String> titles(List<VodVo> vods) {
        List<String> titles = new ArrayList<>();
        for (VodVo vod : vods) titles.add(vod.title);
        return titles;
    }

    public static VodGridFragment genre(VodChannelActivity movies, String name) {
        // The row index is looked up in MyApp.vodGenreVos, so that list must be in the same order
        // as the category list's adapter; a missing name gives -1.
        row(movies.category_list, names(MyApp.vodGenreVos).indexOf(name)).performClick();
        // Idling lets the click's posted work update the header and the grid before the check
        // below.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(name, movies.category_name.getText().toString());
        // The same fragment instance serves every genre in these tests: the first test reads
        // Action's titles from the grid it got back for Classics.
        return movies.vodGridFragment;
    }

    public static View cell(VodGridFragment grid, String title) {
        int position = titles(grid.adapter.list).indexOf(title);
        // A missing title gives -1; this turns it into a readable failure before row is asked for
        // that position.
        assertTrue(title + " not in the grid", position >= 0);
        return row(grid.vod_grid, position);
    }

    public static VodDetailActivity detail(VodChannelActivity movies, String genre, String title) {
        cell(genre(movies, genre), title).performClick();
        VodDetailActivity detail = (VodDetailActivity) follow(movies);
        // The detail loads its movie after it starts, so fields such as title_txt are only read
        // once movieModel is set.
        waitFor(() -> detail.movieModel != null);
        return detail;
    }

    public static String movieUrl(String id) {
        // Expected stream URL: host from the iptv.server system property, then the account path
        // alice/alice123 and an id that carries the file extension, e.g. movieUrl("204.avi").
        return "http://" + System.getProperty("iptv.server") + "/movie/alice/alice123/" + id;
    }

    public static List<String> favourites() {
        // Unchecked cast of the stored object; after the last favourite is removed it is an empty
        // list rather than absent, which later tests compare against.
        return (List<String>) MyApp.instance.getPreference().get(Constants.getFavMovies());
    }

    @Test
    public void genresFavoriteFirstHiddenRemovedAndPagesOf30() throws Exception {
        Activity home = home();
        // Hiding is seeded before the movie screen opens and written in lower case, so the test
        // also shows that 'drama' hides the genre 'Drama'.
        MyApp.instance.getPreference().put(Constants.getInvisibleVodCategories(), new ArrayList<>(Arrays.asList("drama")));
        VodChannelActivity movies = movies(home);
        // Favorite is put ahead of the genres from the server and Drama is gone, leaving four
        // rows.
        assertEquals(Arrays.asList("Favorite", "Action", "Classics", "Comedy"), names(MyApp.vodGenreVos));
        assertEquals(4, movies.category_list.getAdapter().getItemCount());
        // The screen opens on the first genre, Favorite.
        assertEquals("Favorite", movies.category_name.getText().toString());

        VodGridFragment grid = genre(movies, "Classics");
        // The first page holds 30 movies, ending with Classic Reel 30, though Classics has more.
        assertEquals(30, grid.adapter.getItemCount());
        assertEquals("Classic Reel 30", grid.adapter.list.get(29).title);
        // Bringing the last row on screen loads the next page; the wait ends when the 31st item,
        // Classic Reel 31, arrives and the loading flag is back to false.
        row(grid.vod_grid, 29);
        waitFor(() -> grid.adapter.getItemCount() == 31);
        assertEquals("Classic Reel 31", grid.adapter.list.get(30).title);
        assertFalse(grid.adapter.loading);

        // A pull to refresh: the layout calls its listener when the pull's animation ends, which
        // no frame draws here.
        grid.swipe_layout.setRefreshing(true);
        // mListener is private in SwipeRefreshLayout, so reflection is the only way to call the
        // listener directly.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(grid.swipe_layout)).onRefresh();
        // The refresh turns the spinner off and resets the grid to the first page: 30 items
        // starting again at Classic Reel 01.
        assertFalse(grid.swipe_layout.isRefreshing());
        assertEquals("Classic Reel 01", grid.adapter.list.get(0).title);
        assertEquals(30, grid.adapter.getItemCount());

        // Switching genre refills the same fragment, so grid now holds Action's two movies.
        genre(movies, "Action");
        assertEquals(Arrays.asList("Iron Harbour", "Night Convoy"), titles(grid.adapter.list));
    }

    @Test
    public void longPressTogglesAFavourite() {
        VodChannelActivity movies = movies();
        VodGridFragment grid = genre(movies, "Comedy");
        // A long click toggles the favourite; idling lets the preference, toast and cell update
        // before the checks.
        cell(grid, "Uncle Gadget").performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("Uncle Gadget"), favourites());
        assertEquals("This movie added to the favorite category", toast());
        // The cell is fetched again because the adapter may have rebound it; its star shows the
        // favourite.
        assertEquals(View.VISIBLE, cell(grid, "Uncle Gadget").findViewById(R.id.imag_star).getVisibility());
        assertFalse(MyApp.is_long);

        // The Favorite genre lists exactly the stored titles, and a second long click there
        // removes the title again.
        genre(movies, "Favorite");
        assertEquals(Arrays.asList("Uncle Gadget"), titles(grid.adapter.list));
        cell(grid, "Uncle Gadget").performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(new ArrayList<String>(), favourites());
        assertEquals("This movie removed from the favorite category", toast());
    }

    public static SearchVodDlg search(VodGridFragment grid, String text) {
        // The search dialog is opened from the grid; idling after typing lets the dialog filter
        // its results list from the text.
        grid.image_search.performClick();
        // getLatestDialog returns the last dialog shown, which is the one the click just opened.
        SearchVodDlg dialog = (SearchVodDlg) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.search_txt.setText(text);
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void searchOpensTheFoundTitleOrShowsAllResultsInTheGrid() {
        VodChannelActivity movies = movies();
        VodGridFragment grid = genre(movies, "Classics");
        // The match ignores case and looks inside titles: 'REEL 3' finds Classic Reel 30 and 31
        // but not Classic Reel 03.
        SearchVodDlg dialog = search(grid, "REEL 3");
        assertEquals(Arrays.asList("Classic Reel 30", "Classic Reel 31"), titles(dialog.search_models));
        row(dialog.search_list, 0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // Picking a result closes the dialog and starts the detail with the movie in the
        // serialized 'model' extra and the current genre in 'category'.
        Intent started = shadowOf(movies).getNextStartedActivity();
        assertEquals(VodDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("Classic Reel 30", ((VodVo) started.getSerializableExtra("model")).title);
        assertEquals("Classics", started.getStringExtra("category"));

        dialog = search(grid, "reel 3");
        // The search button, unlike picking a row, puts every result into the grid behind the
        // dialog.
        dialog.btn_search.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("Classic Reel 30", "Classic Reel 31"), titles(grid.adapter.list));
    }

    /**
     * Runs with the large screen qualifier, so the detail screen is checked in its large layout.
     */
    @Test
    @Config(qualifiers = "+large")
    public void detailShowsServerInfoTogglesFavouriteAndTrailerOnlyWithOne() {
        VodChannelActivity movies = movies();
        VodDetailActivity detail = detail(movies, "Action", "Iron Harbour");
        assertEquals("Iron Harbour", detail.title_txt.getText().toString());
        assertEquals("Action", detail.cat_txt.getText().toString());
        assertEquals("7.4", detail.rating_txt.getText().toString());
        // The rating bar holds the same 7.4 as the text, compared within 0.01.
        assertEquals(7.4f, detail.ratingBar.getRating(), 0.01f);
        assertEquals("Ann Stone, Rob Vale", detail.actor_txt.getText().toString());
        assertEquals("A dock worker uncovers a smuggling ring.", detail.desc_txt.getText().toString());
        // The duration is shown as hours, minutes and seconds: 01:52:00 is 112 minutes.
        assertEquals("01:52:00", detail.txt_duration.getText().toString());
        assertEquals("2019-05-10", detail.view_txt.getText().toString());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_trailer).getVisibility());

        // The fav button flips its label and the stored list; it uses the same stored list as the
        // grid's long-press toggle.
        click(detail, R.id.btn_fav);
        assertEquals("Remove from Fav", detail.btn_fav.getText().toString());
        assertEquals(Arrays.asList("Iron Harbour"), favourites());
        assertEquals("This movie added to the favorite category", toast());
        click(detail, R.id.btn_fav);
        assertEquals("Add to Fav", detail.btn_fav.getText().toString());
        assertEquals(new ArrayList<String>(), favourites());

        // Night Convoy has no trailer link, so its trailer button is GONE where Iron Harbour's is
        // visible.
        detail = detail(movies, "Action", "Night Convoy");
        assertEquals(View.GONE, detail.findViewById(R.id.btn_trailer).getVisibility());
    }

    /** Chooses the player in the preferences, presses Play and returns the intent the detail started. */
    public static Intent play(VodDetailActivity detail, int player) {
        // The 'external_player' preference picks the screen Play starts; these tests expect 0 to
        // start VodPlayActivity, 1 VodExoPlayActivity, 2 ExternalVlcActivity and 3
        // MXPlayerAcitivity.
        MyApp.instance.getPreference().put("external_player", player);
        click(detail, R.id.btn_play);
        // getNextStartedActivity removes the intent from Robolectric's queue, so each call to play
        // sees only the start it caused.
        return shadowOf(detail).getNextStartedActivity();
    }

    /** The external player screen hands the URL to the other app's package and finishes. */
    public static void assertHandedOver(Intent started, String type, String pkg, String url) {
        // Checks two hops: the intent from the detail names the external screen and carries the
        // URL as 'video_url', and that screen, once created, passes the URL on.
        assertEquals(type, started.getComponent().getClassName());
        assertEquals(url, started.getStringExtra("video_url"));
        // classOf turns the class name checked above into the Class that open needs to build the
        // activity from the intent.
        Activity external = open(classOf(type), started);
        Intent view = shadowOf(external).getNextStartedActivity();
        // The handover is an ACTION_VIEW intent restricted to the given package with the URL as
        // its data; the external screen finishes itself straight after.
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(pkg, view.getPackage());
        assertEquals(url, view.getDataString());
        assertTrue(external.isFinishing());
    }

    public static Class<Activity> classOf(String name) {
        try {
            // Unchecked cast; a class that can't be found becomes an AssertionError, so the test
            // fails instead of throwing a checked exception.
            return (Class<Activity>) Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void playAMovieWithVlcAndTheExternalPlayers() {
        VodDetailActivity detail = detail(movies(), "Drama", "Paper Boats");
        Intent started = play(detail, 0);
        assertEquals(VodPlayActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(movieUrl("204.avi"), started.getStringExtra("url"));
        VodPlayActivity vlc = open(VodPlayActivity.class, started);
        // The player inside VodPlayActivity is given the same URL and is playing once the activity
        // is up.
        assertEquals(movieUrl("204.avi"), vlc.mMediaPlayer.media.getUri().toString());
        assertTrue(vlc.mMediaPlayer.playing);
        assertEquals("Paper Boats", vlc.txt_title.getText().toString());

        // The same movie handed to the other two player choices, 2 and 3, each to its own package.
        assertHandedOver(play(detail, 2), ExternalVlcActivity.class.getName(), "org.videolan.vlc", movieUrl("204.avi"));
        assertHandedOver(play(detail, 3), MXPlayerAcitivity.class.getName(), "com.mxtech.videoplayer.ad", movieUrl("204.avi"));
    }

    @Test
    public void trailerCuesTheVideoIdOfTheTrailerLink() {
        VodDetailActivity detail = detail(movies(), "Comedy", "The Wrong Wedding");
        click(detail, R.id.btn_trailer);
        Intent started = shadowOf(detail).getNextStartedActivity();
        // The detail passes only the video id from the trailer link as 'content_Uri', and the
        // trailer screen cues that id in its player.
        assertEquals("abcWEDD0003", started.getStringExtra("content_Uri"));
        TrailerActivity trailer = open(TrailerActivity.class, started);
        assertEquals("abcWEDD0003", trailer.myYouTubePlayerFragment.playerView.player.videoId);
    }

    @Test
    public void playAMovieWithExo() {
        VodDetailActivity detail = detail(movies(), "Action", "Night Convoy");
        Intent started = play(detail, 1);
        assertEquals(VodExoPlayActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(movieUrl("202.mkv"), started.getStringExtra("url"));
        VodExoPlayActivity exo = open(VodExoPlayActivity.class, started);
        // The player inside VodExoPlayActivity gets the URL and is set to start as soon as it is
        // ready.
        assertEquals(movieUrl("202.mkv"), exo.player.uri.toString());
        assertTrue(exo.player.playWhenReady);
        assertEquals("Night Convoy", exo.txt_title.getText().toString());
    }

    // Rules the movie screens rest on.

    @Test
    public void favouriteSavedInAnyCaseIsListedMarkedAndRemoved() {
        Activity home = home();
        // A favourite stored in a different case from the title still matches: 'quiet ORCHARD'
        // lists Quiet Orchard under Favorite, stars its cell and makes the detail's button read
        // Remove, and removing it empties the list.
        MyApp.instance.getPreference().put(Constants.getFavMovies(), new ArrayList<>(Arrays.asList("quiet ORCHARD")));
        VodChannelActivity movies = movies(home);
        assertEquals(Arrays.asList("Quiet Orchard"), titles(genre(movies, "Favorite").adapter.list));
        VodGridFragment grid = genre(movies, "Drama");
        assertEquals(View.VISIBLE, cell(grid, "Quiet Orchard").findViewById(R.id.imag_star).getVisibility());
        VodDetailActivity detail = detail(movies, "Drama", "Quiet Orchard");
        assertEquals("Remove from Fav", detail.btn_fav.getText().toString());
        click(detail, R.id.btn_fav);
        assertEquals(new ArrayList<String>(), favourites());
    }
}
