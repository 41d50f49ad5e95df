/*
 * Shows a full-screen, two-pane browser of seasons and their episodes, and starts playback of a
 * chosen episode. onCreate picks the tablet or phone layout, runs FetchEpisodeTask behind the
 * shared progress HUD, and hands the season list it returns to setSeasonAdapter. Each season
 * callback rebuilds the episode list from that season's videos through setEpisodeAdapter. Each
 * episode callback loads that episode's cover into episode_image and, when its Boolean argument is
 * true, opens a player screen. Between these steps the only state kept is in the fields holding
 * the views, adapters, season list and task.
 */
package gold.kds517.canadatv.activity;

import android.accounts.NetworkErrorException;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.WindowManager;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import gold.kds517.canadatv.R;
import gold.kds517.canadatv.adapter.EpisodeListAdapter;
import gold.kds517.canadatv.adapter.SeasonCategoryAdapter;
import gold.kds517.canadatv.apps.MyApp;
import gold.kds517.canadatv.apps.Utils;
import gold.kds517.canadatv.async.FetchEpisodeTask;
import gold.kds517.canadatv.async.NetworkTask;
import gold.kds517.canadatv.models.VodGenreVo;
import gold.kds517.canadatv.models.VodVo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlin.jvm.functions.Function3;

public class SeasonChannelActivity extends AppCompatActivity {
    public RecyclerView season_list, episode_list;
    public ImageView episode_image;
    public SeasonCategoryAdapter seasonAdapter;
    public EpisodeListAdapter episodeAdapter;
    /**
     * Holds the season list from the last completed fetch; it stays null until FetchEpisodeTask
     * completes.
     */
    public List<VodGenreVo> seasnList;
    /**
     * The fetch whose result fills the season list; onCreate creates it, attaches its listeners,
     * then executes it.
     */
    public NetworkTask<Void, Void, ArrayList<VodGenreVo>> fetchepisodeTask;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These StrictMode policies log every detected thread and VM violation without stopping
        // the app.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .penaltyLog().detectAll().build();
        StrictMode.setThreadPolicy(policy);
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                .penaltyLog()
                .detectAll()
                .build());
        // Tablets get activity_season and other devices activity_season_p; both must define
        // season_list, episode_list and image_episode, or the findViewById calls below return
        // null.
        if (Utils.isTablet(this)) {
            setContentView(R.layout.activity_season);
        }else {
            setContentView(R.layout.activity_season_p);
        }

        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        season_list = findViewById(R.id.season_list);
        episode_list = findViewById(R.id.episode_list);
        episode_image = findViewById(R.id.image_episode);

        if (fetchepisodeTask != null && fetchepisodeTask.isComplete)
            fetchepisodeTask.abort();
        // Every outcome dismisses the HUD shown just before execute: completion fills the season
        // list, while a generic or network failure shows the matching toast instead.
        fetchepisodeTask = new FetchEpisodeTask();
        fetchepisodeTask.completeListener = new NetworkTask.OnCompleteListener() {
            @Override
            public void onComplete(Object o) {
                // The untyped result is cast to a list of seasons; a null result passes this cast
                // unchanged and reaches setSeasonAdapter as null.
                ArrayList<VodGenreVo> epnList = (ArrayList<VodGenreVo>) o;
                MyApp.instance.getkProgressHUD().dismiss();
                seasnList = new ArrayList<>();
                seasnList = epnList;
                setSeasonAdapter(seasnList);
            }
        };
        fetchepisodeTask.genericExceptionListener = new NetworkTask.OnExceptionListener() {
            @Override
            public void onException(Exception e) {
                // An exception occurred in the background task
                MyApp.instance.getkProgressHUD().dismiss();
                Utils.toaster(getApplicationContext(),getString(R.string.error_generic));
            }
        };
        fetchepisodeTask.networkUnavailableListener = new NetworkTask.OnNetworkUnavailableListener() {
            @Override
            public void onNetworkException(NetworkErrorException e) {
                // A network connectivity problem occurred in the background task
                MyApp.instance.getkProgressHUD().dismiss();
                Utils.toaster(getApplicationContext(),getString(R.string.error_internet_connection));
            }
        };
        // The HUD shown here is dismissed by whichever of the three listeners fires.
        MyApp.instance.getkProgressHUD().show();
        fetchepisodeTask.execute();

    }

    /**
     * Rebuilds the episode list for one season. Every call makes a new EpisodeListAdapter and a
     * new LinearLayoutManager, so choosing another season discards the previous list and its
     * scroll position.
     */
    public final void setEpisodeAdapter(List<VodVo> episodeVos) {
        episodeAdapter = new EpisodeListAdapter(episodeVos, this, new Function3<VodVo, Integer, Boolean, Object>() {
            @Override
            public Object invoke(VodVo episodeVo, Integer integer, Boolean aBoolean) {
                // A null or empty cover falls back to icon_default, so the image does not keep the
                // previous episode's cover.
                if (episodeVo.cover!=null && !episodeVo.cover.isEmpty()){
                   Picasso.get().load(episodeVo.cover).into(episode_image,null);
                }else {
                    Picasso.get().load(R.drawable.icon_default).into(episode_image,null);
                }
                // The picture updates on every callback, but a player starts only when the Boolean
                // argument is true.
                if (aBoolean){
                    // The "external_player" preference picks the player: 0 VodPlayActivity, 1
                    // VodExoPlayActivity, 2 ExternalVlcActivity, 3 MXPlayerAcitivity; none saved is
                    // 0. Any other value starts nothing.
                    Map values = MyApp.instance.getPreference().values;
                    // A stored value that is not an Integer makes this cast throw
                    // ClassCastException.
                    int preference_ext_internal = values == null || values.get("external_player") == null ? 0 : (Integer) values.get("external_player");
                    switch (preference_ext_internal) {
                        case 0:
                            // Cases 0 and 1 pass url, title and cover under url, title and img;
                            // cases 2 and 3 pass only url and title under video_url and
                            // video_title, so those two players get no cover.
                            Intent intent = new Intent(SeasonChannelActivity.this, VodPlayActivity.class);
                            intent.putExtra("url", episodeVo.url);
                            intent.putExtra("title", episodeVo.title);
                            intent.putExtra("img", episodeVo.cover);
                            startActivity(intent);
                            break;
                        case 1:
                            Intent intent1 = new Intent(SeasonChannelActivity.this, VodExoPlayActivity.class);
                            intent1.putExtra("url", episodeVo.url);
                            intent1.putExtra("title", episodeVo.title);
                            intent1.putExtra("img", episodeVo.cover);
                            startActivity(intent1);
                            break;
                        case 2:
                            Intent iext = new Intent(SeasonChannelActivity.this, ExternalVlcActivity.class);
                            iext.putExtra("video_url", episodeVo.url);
                            iext.putExtra("video_title", episodeVo.title);
                            startActivity(iext);
                            break;
                        case 3:
                            Intent imx = new Intent(SeasonChannelActivity.this, MXPlayerAcitivity.class);
                            imx.putExtra("video_url", episodeVo.url);
                            imx.putExtra("video_title", episodeVo.title);
                            startActivity(imx);
                            break;
                    }
                }
                return null;
            }
        });
        episode_list.setAdapter(episodeAdapter);
        episode_list.setLayoutManager(new LinearLayoutManager(this));
    }

    /**
     * Binds the fetched seasons to season_list. The callback ignores its position and Boolean
     * arguments and refills the episode list from the season's videos every time it fires.
     */
    public final void setSeasonAdapter(List<VodGenreVo> seasnList) {
        seasonAdapter = new SeasonCategoryAdapter(seasnList, this, new Function3<VodGenreVo, Integer, Boolean, Object>() {
            @Override
            public Object invoke(VodGenreVo seasonVo, Integer integer, Boolean aBoolean) {
                setEpisodeAdapter(seasonVo.videos);
                return null;
            }
        });
        season_list.setAdapter(seasonAdapter);
        season_list.setLayoutManager(new LinearLayoutManager(this));
    }
}
