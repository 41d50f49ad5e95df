/*
 * Shows live TV channel categories in a list that switches between a two-column grid and a single
 * column, with the choice kept in preferences. On create it picks a layout by device type and
 * reads the saved grid flag. It then either reloads the M3U channels, when the inherited model has
 * none, or calls doNextTask. doNextTask runs a FetchChannelsTask. When that completes, a
 * "Favorite" category built from saved channel names goes in at index 1. getLiveFilter then copies
 * the result into the shared MyApp.channelCategoryVos without the hidden categories and binds the
 * adapter.
 */
package gold.kds517.canadatv.activity;

import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;

import gold.kds517.canadatv.MainActivity;
import gold.kds517.canadatv.R;
import gold.kds517.canadatv.adapter.ChannelCategoryAdapter;
import gold.kds517.canadatv.apps.Constants;
import gold.kds517.canadatv.apps.MyApp;
import gold.kds517.canadatv.apps.Utils;
import gold.kds517.canadatv.async.FetchChannelsTask;
import gold.kds517.canadatv.async.NetworkTask;
import gold.kds517.canadatv.models.ChannelCategoryVo;

import java.util.ArrayList;
import java.util.List;

public class LiveChannelActivity extends MainActivity {
    public ChannelCategoryAdapter adapter;
    public RecyclerView category_list;
    /**
     * Starts true but onCreate replaces it with the stored preference, so the saved value wins.
     */
    public boolean is_grid = true;
    public ImageButton img_btn_change;
    public NetworkTask<Void, Void, ArrayList<ChannelCategoryVo>> fetchChannelsTask;
    public List<String> fav_names;
    public ChannelCategoryVo fav_channels;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both policies detect every violation but only log it, so StrictMode problems show up in
        // logcat without stopping the app.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                .penaltyLog()
                .detectAll()
                .build());
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                .penaltyLog()
                .detectAll()
                .build());
        if (Utils.isTablet(this)) {
            setContentView(R.layout.activity_live_channel);
        } else {
            setContentView(R.layout.activity_live_channel_p);
        }
        MyApp.instance.setkProgressHUD(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        img_btn_change = findViewById(R.id.img_btn_change);
        img_btn_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The stored value is the negation of the current field, so it matches the field
                // after the next line flips it; for example, true stores false and the list is
                // rebuilt as a single column.
                MyApp.instance.getPreference().put(Constants.getIsGrid(), !is_grid);
                is_grid = !is_grid;
                setAdapter(MyApp.channelCategoryVos, is_grid);
            }
        });
        // A focused button shrinks to 90% and switches to the yellow icon, and losing focus
        // restores both.
        img_btn_change.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    img_btn_change.setScaleX(0.9f);
                    img_btn_change.setScaleY(0.9f);
                    img_btn_change.setImageResource(R.drawable.icon_menu_yell);
                } else {
                    img_btn_change.setScaleX(1.0f);
                    img_btn_change.setScaleY(1.0f);
                    img_btn_change.setImageResource(R.drawable.icon_menu);
                }
            }
        });
        category_list = findViewById(R.id.category_list);
        category_list.requestFocus();
        // On first launch there is no stored flag, so grid view is chosen and saved for later
        // runs.
        if (MyApp.instance.getPreference().get(Constants.getIsGrid()) == null) {
            is_grid = true;
            MyApp.instance.getPreference().put(Constants.getIsGrid(), true);
        } else {
            is_grid = (Boolean) MyApp.instance.getPreference().get(Constants.getIsGrid());
        }
        category_list.requestFocus();
        // model comes from MainActivity; an empty channel list means the data must be reloaded
        // before categories can be fetched.
        if (model.m3UChannelsItems.isEmpty()) {
            reloadM3UChannels(this);
        } else {
            doNextTask();
        }
    }

    @Override
    public void doNextTask() {

        MyApp.instance.getkProgressHUD().show();
        // Abort a previous fetch that is still running
        if (fetchChannelsTask != null && !fetchChannelsTask.isComplete)
            fetchChannelsTask.abort();
        // A fresh task is created on every call, and each one gets its own listeners below.
        this.fetchChannelsTask = new FetchChannelsTask();
        this.fetchChannelsTask.completeListener = new NetworkTask.OnCompleteListener() {
            @Override
            public void onComplete(Object o) {
                ArrayList<ChannelCategoryVo> result = (ArrayList<ChannelCategoryVo>) o;
                MyApp.instance.getkProgressHUD().dismiss();

                // With no saved favorites, the Favorite category is empty but still carries id -1
                // and the fixed name.
                if (null == MyApp.instance.getPreference().get(Constants.getFavChannels())) {
                    fav_names = new ArrayList<>();
                    fav_channels = new ChannelCategoryVo();
                    fav_channels.channels = new ArrayList<>();
                    fav_channels.id = -1;
                    fav_channels.name = "Favorite";
                } else {
                    List fav_temp_vos = new ArrayList<>();
                    fav_channels = new ChannelCategoryVo();
                    fav_names = (List<String>) MyApp.instance.getPreference().get(Constants.getFavChannels());
                    // Each saved name is matched, ignoring case, against the channels of the first
                    // category only, and only the first match is taken. Matches are flagged as
                    // favorites and kept in saved-name order. For example, saved ["cbc","xyz"]
                    // with a "CBC" channel gives a Favorite list of [CBC]; "xyz" is dropped.
                    for (String item : fav_names) {
                        for (int i = 0; i < result.get(0).channels.size(); i++) {
                            if (item.equalsIgnoreCase(result.get(0).channels.get(i).name)) {
                                result.get(0).channels.get(i).favorite = true;
                                fav_temp_vos.add(result.get(0).channels.get(i));
                                break;
                            }
                        }
                    }
                    fav_channels.channels = fav_temp_vos;
                    fav_channels.id = -1;
                    fav_channels.name = "Favorite";
                }
                // Favorites category goes right after the first category
                result.add(1, fav_channels);
                getLiveFilter(result);
            }
        };
        // On failure the spinner is hidden and a generic error is toasted; the displayed list is
        // left as it was.
        this.fetchChannelsTask.genericExceptionListener = new NetworkTask.OnExceptionListener() {
            @Override
            public void onException(Exception e) {
                MyApp.instance.getkProgressHUD().dismiss();
                Utils.toaster(getApplicationContext(), getString(R.string.error_generic));
            }
        };
        // Now the network.
        MyApp.instance.getkProgressHUD().show();
        this.fetchChannelsTask.execute();
    }

    /**
     * A new adapter is built on every call, so toggling the layout fully rebinds the list rather
     * than changing the layout manager in place.
     */
    public final void setAdapter(ArrayList<ChannelCategoryVo> result, boolean is_grid) {
        adapter = new ChannelCategoryAdapter(LiveChannelActivity.this, result);
        category_list.setAdapter(adapter);
        if (is_grid) {
            category_list.setLayoutManager(new GridLayoutManager(LiveChannelActivity.this, 2));
        } else {
            category_list.setLayoutManager(new LinearLayoutManager(LiveChannelActivity.this));
        }
    }

    public final void getLiveFilter(ArrayList<ChannelCategoryVo> result) {
        // Hidden categories are removed from this copy, while the loop below keeps indexing the
        // untouched result list.
        MyApp.channelCategoryVos = new ArrayList<>();
        MyApp.channelCategoryVos.addAll(result);
        List<String> selected_id = (List<String>) MyApp.instance.getPreference().get(Constants.getInvisibleLiveCategories());
        if (selected_id != null && selected_id.size() != 0) {
            Log.e("selected_id", selected_id.toString());
            // Hide the categories the user marked invisible, skipping the first two
            for (String item : selected_id) {
                // Starts at 2 so the first category and the Favorite category at index 1 can never
                // be hidden. The name part after the first underscore is compared, so "12_News"
                // matches a stored "news". A category name without an underscore makes
                // split(...)[1] throw.
                for (int i = 2; i < result.size(); i++) {
                    if (item.equalsIgnoreCase(result.get(i).name.split("_")[1])) {
                        MyApp.channelCategoryVos.remove(result.get(i));
                        break;
                    }
                }
            }
        }
        setAdapter(MyApp.channelCategoryVos, is_grid);
    }
    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so this repeats that check; it reloads only
        // while the model's channel list is still empty.
        if (model.m3UChannelsItems.isEmpty()) {
            reloadM3UChannels(this);
        }
    }

}
