/*
 * Lists series categories in a side list and shows the seasons of the chosen category in a grid
 * fragment, in full screen. onCreate sets up the views, then either calls the inherited
 * reloadM3UChannels when the model's M3U channel list is empty or goes straight to doNextTask.
 * doNextTask fetches the categories with FetchSeriesTask, and getSeriesFilter drops hidden
 * categories and binds the rest. Each category pick, plus an initial preload of the first
 * category, runs getSeriesList, whose FetchSeasonTask result changFragment hands to a new
 * SeriesGridFragment. State passes between these steps through MyApp.seriesGenerVos,
 * MyApp.seroesVos and the season items held by AppModel.
 */
package gold.kds517.canadatv.activity;

import android.accounts.NetworkErrorException;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import gold.kds517.canadatv.MainActivity;
import gold.kds517.canadatv.R;
import gold.kds517.canadatv.adapter.VodCategoryAdapter;
import gold.kds517.canadatv.apps.AppModel;
import gold.kds517.canadatv.apps.Constants;
import gold.kds517.canadatv.apps.MyApp;
import gold.kds517.canadatv.apps.Utils;
import gold.kds517.canadatv.async.FetchSeasonTask;
import gold.kds517.canadatv.async.FetchSeriesTask;
import gold.kds517.canadatv.async.NetworkTask;
import gold.kds517.canadatv.fragment.SeriesGridFragment;
import gold.kds517.canadatv.models.VodGenreVo;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function3;

public class SeriesChannelActivity extends MainActivity {

    public RecyclerView category_list;
    public VodCategoryAdapter adapter;
    public TextView category_name,txt_vod;
    public SeriesGridFragment seriesGridFragment;
    /**
     * The latest season fetch; getSeriesList aborts it if it has not completed before starting
     * another.
     */
    public NetworkTask<Void, Void, ArrayList<VodGenreVo>> fetchSeasonTask;
    /**
     * The latest category fetch; doNextTask aborts it if it has not completed before starting
     * another.
     */
    public NetworkTask<Void, Void, ArrayList<VodGenreVo>> fetchSerisTask;
    List<VodGenreVo> vodGenreVos=new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .penaltyLog().detectAll().build();
        StrictMode.setThreadPolicy(policy);
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                .penaltyLog()
                .detectAll()
                .build());
        if (Utils.isTablet(this)) {
            setContentView(R.layout.activity_vod);
        }else {
            setContentView(R.layout.activity_vod_p);
        }
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Passes this activity to MyApp's HUD setup before doNextTask or any fetch calls
        // getkProgressHUD.
        MyApp.instance.setkProgressHUD(this);
        category_list = findViewById(R.id.category_list);
        // The category list takes focus at start, and onResume gives it focus again.
        category_list.requestFocus();
        FrameLayout ly_frame = findViewById(R.id.ly_frame);
        category_name = findViewById(R.id.txt_category_name);
        txt_vod = findViewById(R.id.txt_vod);
        txt_vod.setText("Serials");
        // When the inherited model has no M3U channels yet, reloadM3UChannels is called instead of
        // doNextTask; otherwise the category fetch starts at once.
        if(model.m3UChannelsItems.isEmpty()) {
            reloadM3UChannels(this);
        }else {
           doNextTask();
        }
    }
    /**
     * Overrides the parent's doNextTask to start the category fetch. An unfinished earlier fetch
     * is aborted before a new task replaces the field, and completion passes the result to
     * getSeriesFilter.
     */
    @Override
    public void doNextTask() {
        MyApp.instance.getkProgressHUD().show();
        if (fetchSerisTask != null && !fetchSerisTask.isComplete)
            fetchSerisTask.abort();
        fetchSerisTask = new FetchSeriesTask();
        fetchSerisTask.completeListener = new NetworkTask.OnCompleteListener() {
            @Override
            public void onComplete(Object o) {
                ArrayList<VodGenreVo> seroesVos = (ArrayList<VodGenreVo>) o;
                MyApp.instance.getkProgressHUD().dismiss();
                getSeriesFilter(seroesVos);

            }
        };
        fetchSerisTask.genericExceptionListener = new NetworkTask.OnExceptionListener() {
            @Override
            public void onException(Exception e) {
                // An exception occurred in the background task
                MyApp.instance.getkProgressHUD().dismiss();
                Utils.toaster(getApplicationContext(), getString(R.string.error_generic));
            }
        };
        fetchSerisTask.networkUnavailableListener = new NetworkTask.OnNetworkUnavailableListener() {
            @Override
            public void onNetworkException(NetworkErrorException e) {
                // A network connectivity problem occurred in the background task
                MyApp.instance.getkProgressHUD().dismiss();
                Utils.toaster(getApplicationContext(), getString(R.string.error_internet_connection));
            }
        };
        MyApp.instance.getkProgressHUD().show();
        fetchSerisTask.execute();
    }

    /**
     * Builds the visible category list in MyApp.seriesGenerVos: a copy of the fetched categories
     * minus each one whose name matches an entry in the saved hidden list, ignoring case. For each
     * hidden name the inner loop stops at its first match, so only the first of several same-named
     * categories is removed. Example: hidden ["drama"] and fetched Drama, Comedy, Drama leave
     * Comedy and the second Drama.
     */
    public final void getSeriesFilter(ArrayList<VodGenreVo> seroesVos) {
        MyApp.seriesGenerVos = new ArrayList<>();
        MyApp.seriesGenerVos.addAll(seroesVos);
        // The preference holds the hidden names as a List of String under the key from Constants;
        // a missing or empty list skips filtering.
        List<String> selected_id = (List<String>) MyApp.instance.getPreference().get(Constants.getInvisibleSeriesCategories());
        if (selected_id != null && selected_id.size()!=0) {
            Log.e("selected_id",selected_id.toString());
            for (String name : selected_id) {
                for (int i=0;i<seroesVos.size();i++){
                    if (name.equalsIgnoreCase(seroesVos.get(i).name)){
                        MyApp.seriesGenerVos.remove(seroesVos.get(i));
                        break;
                    }
                }
            }
        }
        // Only callbacks whose Boolean argument is true load a category: the season items become
        // that category's videos, the season fetch starts, and the header shows the category name.
        adapter = new VodCategoryAdapter(MyApp.seriesGenerVos, this, new Function3<VodGenreVo, Integer, Boolean, Object>(){

            @Override
            public Object invoke(VodGenreVo vodGenreVo, Integer integer, Boolean aBoolean) {
                if (aBoolean) {
                    AppModel.getInstance().setSeasonItems(vodGenreVo.videos);
                    getSeriesList();
                    category_name.setText(vodGenreVo.name);
                }
                 return null;

            }
        });
       category_list.setAdapter(adapter);
       category_list.setLayoutManager(new LinearLayoutManager(this));
        // With no click yet, the first visible category's videos are preloaded so the grid is not
        // empty. With no category left after filtering, the grid stays empty.
        if (MyApp.seriesGenerVos.isEmpty())
            return;
        AppModel.getInstance().seasonItems=MyApp.seriesGenerVos.get(0).videos;
        getSeriesList();
    }

    /**
     * Starts the season fetch for the current season items. It aborts an unfinished earlier fetch
     * and builds a new FetchSeasonTask; completion dismisses the HUD and passes the result to
     * changFragment, while a failure dismisses it and shows a toast.
     */
    public final void getSeriesList() {
        if (fetchSeasonTask != null && !fetchSeasonTask.isComplete)
            fetchSeasonTask.abort();
        fetchSeasonTask = new FetchSeasonTask();
        fetchSeasonTask.completeListener = new NetworkTask.OnCompleteListener() {
            @Override
            public void onComplete(Object o) {
                ArrayList<VodGenreVo> seroesVos = (ArrayList<VodGenreVo>) o;
                MyApp.instance.getkProgressHUD().dismiss();
                changFragment(seroesVos);

            }
        };
        fetchSeasonTask.genericExceptionListener = new NetworkTask.OnExceptionListener() {
            @Override
            public void onException(Exception e) {
                // An exception occurred in the background task
                MyApp.instance.getkProgressHUD().dismiss();
                Utils.toaster(getApplicationContext(), getString(R.string.error_generic));
            }
        };
        fetchSeasonTask.networkUnavailableListener = new NetworkTask.OnNetworkUnavailableListener() {
            @Override
            public void onNetworkException(NetworkErrorException e) {
                // A network connectivity problem occurred in the background task
                MyApp.instance.getkProgressHUD().dismiss();
                Utils.toaster(getApplicationContext(), getString(R.string.error_internet_connection));
            }
        };
        MyApp.instance.getkProgressHUD().show();
        fetchSeasonTask.execute();
    }

    /**
     * MyApp.seroesVos is set before the new SeriesGridFragment is created, so it already holds the
     * latest seasons when the fragment is attached in place of whatever ly_frame held.
     */
    public final void changFragment(List<VodGenreVo> seroesVos) {
        MyApp.seroesVos=seroesVos;
        seriesGridFragment=new SeriesGridFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(
                android.R.anim.fade_in,  // enter
                android.R.anim.fade_out
        ); // exit
        transaction.replace(R.id.ly_frame,seriesGridFragment);
        // commitNowAllowingStateLoss applies the swap at once and does not throw if the activity's
        // state was already saved, as when a fetch completes after the activity has stopped.
        transaction.commitNowAllowingStateLoss();
    }

    @Override
    public void onResume() {
        super.onResume();
        category_list.requestFocus();
    }
}
