/*
 * Shows movie categories in a list beside a grid of the selected category's movies. onCreate picks
 * a tablet or phone layout and reloads the channel list in model if it is empty; otherwise it
 * calls doNextTask at once. doNextTask fetches genres in the background and puts a built
 * favourites genre at index 0. getVodFilter then drops hidden categories, builds the category
 * adapter and shows the row at cat_pos. Selecting a row goes through changFragment, which creates
 * the grid fragment once and afterwards only swaps its data.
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
import gold.kds517.canadatv.apps.Constants;
import gold.kds517.canadatv.apps.MyApp;
import gold.kds517.canadatv.apps.Utils;
import gold.kds517.canadatv.async.FetchVideosTask;
import gold.kds517.canadatv.async.NetworkTask;
import gold.kds517.canadatv.fragment.VodGridFragment;
import gold.kds517.canadatv.models.VodGenreVo;
import gold.kds517.canadatv.models.VodVo;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function3;

public class VodChannelActivity extends MainActivity {

    public RecyclerView category_list;
    /**
     * Null until the first changFragment call creates and attaches the grid; later calls reuse it.
     */
    public VodGridFragment vodGridFragment = null;
    public VodCategoryAdapter adapter;

    /**
     * Kept so that a later doNextTask call can abort a fetch that has not completed yet.
     */
    public NetworkTask<Void, Void, ArrayList<VodGenreVo>> fetchVideosTask;
    public VodGenreVo fav_vo;
    public TextView category_name;
    /**
     * Favourite movie titles as stored in preferences; getFavVo replaces this list when a stored
     * one exists.
     */
    public List<String> fav_vod_names = new ArrayList<>();
    public int cat_pos=0;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                .penaltyLog()
                .detectAll()
                .build());
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                .penaltyLog()
                .detectAll()
                .build());
        // Utils.isTablet chooses between the tablet layout and the phone layout.
        if (Utils.isTablet(this)) {
            setContentView(R.layout.activity_vod);
        } else {
            setContentView(R.layout.activity_vod_p);
        }

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The progress HUD is bound to this activity before doNextTask shows it.
        MyApp.instance.setkProgressHUD(VodChannelActivity.this);
        category_list = findViewById(R.id.category_list);
        category_list.requestFocus();
        FrameLayout ly_frame = findViewById(R.id.ly_frame);
        category_name = findViewById(R.id.txt_category_name);
        // An empty channel list triggers a reload instead of a genre fetch; only a filled list
        // fetches at once.
        if (model.m3UChannelsItems.isEmpty())
            reloadM3UChannels(VodChannelActivity.this);
        else
           doNextTask() ;

    }

    public final void changFragment(VodGenreVo vgv) {
        // The movie search reads the genre on show from here.
        model.vodGenreVo = vgv;
        // The first call attaches a new fragment with replace; later calls set its fields and call
        // setAdapter, so the fragment is not recreated on each selection.
        if (vodGridFragment == null) {
            vodGridFragment = new VodGridFragment();
            // The fields are set before the transaction is committed, so the fragment holds its
            // data from the start.
            vodGridFragment.vodVos = vgv.videos;
            vodGridFragment.category_name = vgv.name;
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.ly_frame, vodGridFragment);
            transaction.commit();
        } else {
            vodGridFragment.vodVos = vgv.videos;
            vodGridFragment.category_name = vgv.name;
            vodGridFragment.setAdapter(vgv.videos);

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Same check as in onCreate: returning with an emptied list reloads it, while a filled
        // list is not refetched on resume.
        if (model.m3UChannelsItems.isEmpty())
            reloadM3UChannels(VodChannelActivity.this);
    }

    @Override
    public void doNextTask() {
        MyApp.instance.getkProgressHUD().show();
        // Favourites are built before the fetch, from MyApp.all_vods as it is at this moment.
        fav_vo = getFavVo();
        // An unfinished earlier fetch is aborted before the field is replaced by the new task.
        if (fetchVideosTask != null && !fetchVideosTask.isComplete) fetchVideosTask.abort();

        fetchVideosTask = new FetchVideosTask();

        fetchVideosTask.completeListener = new NetworkTask.OnCompleteListener() {
            @Override
            public void onComplete(Object data) {



                ArrayList<VodGenreVo> result = (ArrayList<VodGenreVo>) data;

                MyApp.instance.getkProgressHUD().dismiss();


                // Inserting fav_vo at index 0 shifts every fetched genre down by one, which is why
                // the adapter callback treats position 0 as favourites.
                result.add(0,fav_vo);

                getVodFilter(result);
            }

        };

        // Both failure listeners dismiss the HUD and show a toast; neither builds the category
        // list.
        fetchVideosTask.genericExceptionListener = new NetworkTask.OnExceptionListener() {
            @Override
            public void onException(Exception e) {

                MyApp.instance.getkProgressHUD().dismiss();

                Utils.toaster(getApplicationContext(), getString(R.string.error_generic));
            }
        };

        fetchVideosTask.networkUnavailableListener = new NetworkTask.OnNetworkUnavailableListener() {
            @Override
            public void onNetworkException(NetworkErrorException e) {
                MyApp.instance.getkProgressHUD().dismiss();

                Utils.toaster(getApplicationContext(), getString(R.string.error_internet_connection));
            }
        };

        MyApp.instance.getkProgressHUD().show();
        fetchVideosTask.execute();

    }
    /**
     * Builds the favourites genre (id -1, name "Favorite") from the stored title list. For each
     * title it takes the first movie in MyApp.all_vods whose title matches ignoring case, marks it
     * favourite and adds it, so the order follows the stored list and titles with no match are
     * dropped. With nothing stored, the genre is empty.
     */
    public final VodGenreVo getFavVo() {
        List<VodVo> fav = new ArrayList<>();
        VodGenreVo vo = new VodGenreVo();
        if(MyApp.instance.getPreference().get(Constants.getFavMovies()) ==null){
            vo.id = -1;
            vo.name = "Favorite";
            vo.videos = fav;
        }else {
            fav_vod_names = (List<String>) MyApp.instance.getPreference().get(Constants.getFavMovies());
            Log.e("fav_names", fav_vod_names.toString());


            for (int i = 0; i < fav_vod_names.size(); i++) {
                for (int j = 0; j < MyApp.all_vods.size(); j++) {
                    if (fav_vod_names.get(i).equalsIgnoreCase(MyApp.all_vods.get(j).title)) {
                        MyApp.all_vods.get(j).favorite = true;
                        fav.add(MyApp.all_vods.get(j));
                        // The break keeps one movie per stored title, even if several movies share
                        // it.
                        break;
                    }
                }
            }
            vo.id = -1;
            vo.name = "Favorite";
            vo.videos = fav;

        }
        return vo;
    }
    /**
     * Copies result into a new MyApp.vodGenreVos and removes only from the copy, so result keeps
     * every genre. Each hidden name removes the first genre whose name matches ignoring case. For
     * example, hidden ["Drama"] with rows Favorite, Action, Drama leaves Favorite, Action.
     */
    public final void getVodFilter(ArrayList<VodGenreVo> result) {

        MyApp.vodGenreVos =new ArrayList<>();
        MyApp.vodGenreVos.addAll(result);
        List<String> selected_id = (List<String>) MyApp.instance.getPreference().get(Constants.getInvisibleVodCategories());
        // A null or empty hidden list leaves every genre visible.
        if (selected_id != null && selected_id.size() !=0) {

            Log.e("selected_id", selected_id.toString());

            // Hide the categories the user marked as invisible
            for (String id : selected_id) {
                for(int i = 0; i<result.size(); i++){
                    if (id.equalsIgnoreCase(result.get(i).name)){
                        MyApp.vodGenreVos.remove(result.get(i));
                        break;
                    }
                }
            }
        }

        adapter = new VodCategoryAdapter(MyApp.vodGenreVos, this, new Function3<VodGenreVo, Integer, Boolean, Object>() {
            @Override
            public Object invoke(VodGenreVo channelGenreVO, Integer position, Boolean isSelected) {
                // Only selection events act: they store the row in cat_pos and show its genre. Row
                // 0 rebuilds favourites first, so favourites marked since the fetch appear.
                if (isSelected) {
                    cat_pos =position;
                    category_name.setText(channelGenreVO.name);
                    if (position == 0) {
                        fav_vo = getFavVo();
                        changFragment(fav_vo);
                    }
                    else{
                        changFragment(channelGenreVO);
                    }


                }
                return null;
            }
        });
        category_list.setAdapter(adapter);
        category_list.setLayoutManager(new LinearLayoutManager(this));
        // cat_pos starts at 0, the favourites row, and keeps the last picked row across refetches;
        // a refetch with that row gone starts again at 0.
        if (cat_pos >= MyApp.vodGenreVos.size())
            cat_pos = 0;
        // Shows the row at cat_pos right away, so the grid is filled without waiting for a
        // selection event.
        changFragment(MyApp.vodGenreVos.get(cat_pos));
        category_name.setText(MyApp.vodGenreVos.get(cat_pos).name);
    }

}
