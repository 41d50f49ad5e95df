/*
 * Builds a settings screen of nine menu rows and sends each row tap to an action: hiding live, VOD
 * or series categories, a PIN dialog, choosing a player, choosing a screen ratio, or logging out.
 * The hide-category flow fills the shared arrays category_names, category_ids and checkedItems,
 * plus selectedIds, then hands them to HideCategoryDlg through showHideCategory. Those arrays come
 * from a per-type category cache, or from a network task when that cache is empty; the task builds
 * the arrays itself on completion. Player and ratio choices are saved in the app preference map
 * and preselected on the next open.
 */
package gold.kds517.canadatv.activity;

import android.accounts.NetworkErrorException;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.WindowManager;

import gold.kds517.canadatv.MainActivity;
import gold.kds517.canadatv.R;
import gold.kds517.canadatv.adapter.SettingRecycleAdapter;
import gold.kds517.canadatv.apps.CategoryType;
import gold.kds517.canadatv.apps.Constants;
import gold.kds517.canadatv.apps.HideCategoryDlg;
import gold.kds517.canadatv.apps.MyApp;
import gold.kds517.canadatv.apps.MyPreference;
import gold.kds517.canadatv.apps.Utils;
import gold.kds517.canadatv.async.FetchChannelsTask;
import gold.kds517.canadatv.async.FetchSeriesTask;
import gold.kds517.canadatv.async.FetchVideosTask;
import gold.kds517.canadatv.async.NetworkTask;
import gold.kds517.canadatv.dialog.ParentContrlDlg;
import gold.kds517.canadatv.models.ChannelCategoryVo;
import gold.kds517.canadatv.models.SideMenu;
import gold.kds517.canadatv.models.VodGenreVo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlin.jvm.functions.Function3;

public class SettingActivity extends MainActivity {

    /**
     * selectedIds holds the category names stored as hidden for the type being shown. It is
     * replaced from the preference when that preference has a value.
     */
    public RecyclerView recyclerView;
    public List<String> selectedIds = new ArrayList<>();
    /**
     * checkedItems, category_names and category_ids are parallel: index i of each describes the
     * same category. checkedItems[i] is true when that name is not in selectedIds, so a checked
     * box means the category is shown.
     */
    public boolean[] checkedItems;
    public String[] category_names;
    public Integer[] category_ids;
    /**
     * The three Vo lists cache fetched categories for the life of this activity. Once a list is
     * filled, later openings of the same dialog skip the network fetch.
     */
    public ArrayList<VodGenreVo> vodGenreVos = new ArrayList<>();
    public ArrayList<ChannelCategoryVo> channelCategoryVos = new ArrayList<>();
    public ArrayList<VodGenreVo> seriesGenerVos = new ArrayList<>();
    public NetworkTask<Void, Void, ArrayList<ChannelCategoryVo>> fetchChannelsTask;
    public NetworkTask<Void, Void, ArrayList<VodGenreVo>> fetchVideosTask;
    public NetworkTask<Void, Void, ArrayList<VodGenreVo>> fetchSerisTask;
    public SettingRecycleAdapter adapter;
    public List<SideMenu> lists;
    /**
     * checked_player and checked_ratio are the indices preselected in the player and ratio
     * dialogs. Both are loaded from preferences in onCreate and default to 0.
     */
    public int checked_player = 0;
    public int checked_ratio = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // StrictMode with detectAll and penaltyLog only logs thread and VM policy violations; it
        // does not crash the app.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().
                penaltyLog().detectAll().build();
        StrictMode.setThreadPolicy(policy);

        StrictMode.VmPolicy vm = new StrictMode.VmPolicy.Builder().penaltyLog().detectAll().build();

        StrictMode.setVmPolicy(vm);
        setContentView(R.layout.activity_setting);
        // Binds the shared progress HUD to this activity. The fetch paths in doNextTask show and
        // dismiss it, so this must run before any category dialog is opened.
        MyApp.instance.setkProgressHUD(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The window runs fullscreen and keeps the screen on while the settings screen is visible.
        super.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Map<String, Object> values = MyApp.instance.getPreference().values;
        // A missing map or key falls back to index 0, the first player. A stored value must be an
        // Integer for the int cast to succeed.
        if(values == null || values.get("external_player") == null)
            checked_player = 0;
        else
            checked_player = (int) values.get("external_player");

        Map<String, Object> ratioValues = MyApp.instance.getPreference().values;
        // Same fallback for the ratio: with no stored "screen_mode", index 0 ("Full Screen") is
        // preselected.
        checked_ratio = ratioValues == null || ratioValues.get("screen_mode") == null ? 0 : (int) ratioValues.get("screen_mode");
        // The order of these rows fixes the positions that the adapter callback switches on.
        // Inserting a row shifts every case below it.
        lists = new ArrayList<>();
        lists.add(new SideMenu("Autostart on Bootup"));
        lists.add(new SideMenu("Change volume by left/right keys"));
        lists.add(new SideMenu("Select Live Hide categories"));
        lists.add(new SideMenu("Select Vod Hide categories"));
        lists.add(new SideMenu("Select Series Hide categories"));
        lists.add(new SideMenu("Set password setting"));//change password
        lists.add(new SideMenu("Select player"));
        lists.add(new SideMenu("Change Aspect Ratio"));
        lists.add(new SideMenu("Log out"));

        recyclerView = findViewById(R.id.recycler_view);
        // The adapter calls back with (menu, position, selected) as untyped objects, and only
        // position is read. Positions 0 and 1 have no case here, so tapping them does nothing in
        // this callback.
        adapter = new SettingRecycleAdapter(lists, this, new Function3() {
            @Override
            public Object invoke(Object menu, Object position, Object selected) {
                Integer pos = (Integer)position;
                switch (pos){
                    case 2:
                        showMultiSelection(CategoryType.live);
                        break;
                    case 3:
                        showMultiSelection(CategoryType.vod);
                        break;
                    case 4:
                        showMultiSelection(CategoryType.series);
                        break;
                    case 5:
                        showPinDlg();
                        break;
                    case 6:
                        showSelectPlayer();
                        break;
                    case 7:
                        showScreenMode();
                        break;
                    case 8:
                        // Log out clears the PIN, the codes, the username, the password, the
                        // hidden-category lists and the grid flag. Map keys are removed and then
                        // saved so the change is persisted.
                        MyPreference pinPreference = MyApp.instance.getPreference();
                        if (pinPreference.values != null) {
                            pinPreference.values.remove("pin_code");
                            pinPreference.save();
                        }
                        MyPreference codePreference = MyApp.instance.getPreference();
                        if (codePreference.values != null) {
                            codePreference.values.remove("code");
                            codePreference.save();
                        }
                        // Username and password are removed by the keys that Constants supplies,
                        // through the preference's own remove method.
                        MyApp.instance.getPreference().remove(Constants.getUsername());
                        MyApp.instance.getPreference().remove(Constants.getPassword());

                        MyApp.instance.getPreference().remove(Constants.getInvisibleLiveCategories());
                        MyApp.instance.getPreference().remove(Constants.getInvisibleVodCategories());
                        MyApp.instance.getPreference().remove(Constants.getInvisibleSeriesCategories());
                        MyApp.instance.getPreference().remove(Constants.getIsGrid());
                        MyPreference isCodePreference = MyApp.instance.getPreference();
                        if (isCodePreference.values != null) {
                            isCodePreference.values.remove("is_code");
                            isCodePreference.save();
                        }

                        // LoginActivity is started and this activity finished, so Back from login
                        // does not return to a settings screen of a logged-out session.
                        startActivity(new Intent(SettingActivity.this, LoginActivity.class));
                        finish();
                        break;
                }
                return null;
            }
        });

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    public final void showHideCategory(final CategoryType mode){
        // The dialog receives the current array references and a listener bound to this mode. The
        // arrays must therefore be rebuilt for the same mode before this call.
        HideCategoryDlg hideDlg = new HideCategoryDlg(this, category_names, checkedItems, mode, new HideCategoryListener(this, mode));
        hideDlg.show();
    }

    // Loads the categories of the given type, then shows the hide dialog
    public final void doNextTask(final CategoryType mode)
    {
            // Each branch follows the same order: abort an unfinished earlier task of that type,
            // wire its listeners, show the HUD, then execute. Every listener dismisses the HUD, so
            // it does not stay up after success or failure.
            switch (mode) {
                case live:
                    // An unfinished earlier fetch of the same type is aborted before its field is
                    // replaced, so only the newest request for that type is tracked.
                    if (fetchChannelsTask != null && !fetchChannelsTask.isComplete) {
                        fetchChannelsTask.abort();
                    }
                    fetchChannelsTask = new FetchChannelsTask();
                    fetchChannelsTask.completeListener = new NetworkTask.OnCompleteListener() {
                        @Override
                        public void onComplete(Object data) {
                            ArrayList<ChannelCategoryVo> subData = (ArrayList<ChannelCategoryVo>) data;
                            MyApp.instance.getkProgressHUD().dismiss();
                            // Results are appended to the cache. This path runs only when
                            // showMultiSelection found the cache empty, so the cache then holds
                            // exactly this response.
                            channelCategoryVos.addAll(subData);

                            category_names = new String[channelCategoryVos.size()];
                            category_ids = new Integer[channelCategoryVos.size()];
                            checkedItems = new boolean[category_names.length];
                            for (int i = 0; i < channelCategoryVos.size(); i++) {
                                // The first category's name is used whole. Every later name must
                                // contain an underscore, because element 1 of the split is read.
                                // Example: "CA_News_HD" splits into [CA, News, HD] and shows
                                // "News". Hidden names are compared in the same trimmed form.
                                if(i==0){
                                    category_names[i] = channelCategoryVos.get(i).name;
                                    checkedItems[i] = !selectedIds.contains(channelCategoryVos.get(i).name);
                                }
                                else{
                                    category_names[i] = channelCategoryVos.get(i).name.split("_")[1];
                                    checkedItems[i] = !selectedIds.contains(channelCategoryVos.get(i).name.split("_")[1]);
                                }
                                category_ids[i] = channelCategoryVos.get(i).id;
                            }
                            // On success the dialog is opened from here. showMultiSelection has
                            // already returned without opening it.
                            showHideCategory(mode);
                        }
                    };
                    fetchChannelsTask.genericExceptionListener = new NetworkTask.OnExceptionListener() {
                        @Override
                        public void onException(Exception ex) {
                            MyApp.instance.getkProgressHUD().dismiss();
                            // Any failure other than a missing network shows the generic error
                            // toast.
                            Utils.toaster(getApplicationContext(), getString(R.string.error_generic));
                        }
                    };
                    MyApp.instance.getkProgressHUD().show();
                    fetchChannelsTask.execute();
                    break;
                case vod:
                    if (fetchVideosTask != null && !fetchVideosTask.isComplete) {
                        fetchVideosTask.abort();
                    }
                    fetchVideosTask = new FetchVideosTask();
                    fetchVideosTask.completeListener = new NetworkTask.OnCompleteListener() {
                        @Override
                        public void onComplete(Object data) {
                            ArrayList<VodGenreVo> subData = (ArrayList<VodGenreVo>) data;
                            MyApp.instance.getkProgressHUD().dismiss();
                            vodGenreVos.addAll(subData);

                            category_names = new String[vodGenreVos.size()];
                            category_ids = new Integer[vodGenreVos.size()];
                            checkedItems = new boolean[category_names.length];
                            for (int i = 0; i < vodGenreVos.size(); i++) {
                                category_names[i] = vodGenreVos.get(i).name;
                                category_ids[i] = vodGenreVos.get(i).id;
                                checkedItems[i] = !selectedIds.contains(vodGenreVos.get(i).name);
                            }
                            showHideCategory(mode);
                        }
                    };
                    fetchVideosTask.genericExceptionListener = new NetworkTask.OnExceptionListener() {
                        @Override
                        public void onException(Exception ex) {
                            MyApp.instance.getkProgressHUD().dismiss();
                            Utils.toaster(getApplicationContext(), getString(R.string.error_generic));
                        }
                    };
                    // With no network, a separate listener shows the internet-connection message
                    // instead of the generic one.
                    fetchVideosTask.networkUnavailableListener = new NetworkTask.OnNetworkUnavailableListener() {
                        @Override
                        public void onNetworkException(NetworkErrorException ex) {
                            MyApp.instance.getkProgressHUD().dismiss();
                            // The HUD is dismissed before the toast, as in the other failure
                            // paths.
                            Utils.toaster(getApplicationContext(), getString(R.string.error_internet_connection));
                        }
                    };
                    MyApp.instance.getkProgressHUD().show();
                    // execute() starts the fetch. The arrays and dialog are handled later, in the
                    // listener that fires.
                    fetchVideosTask.execute();
                    break;
                case series:
                    if (fetchSerisTask != null && !fetchSerisTask.isComplete) {
                        fetchSerisTask.abort();
                    }
                    fetchSerisTask = new FetchSeriesTask();
                    fetchSerisTask.completeListener = new NetworkTask.OnCompleteListener() {
                        @Override
                        public void onComplete(Object data) {
                            ArrayList<VodGenreVo> subData = (ArrayList<VodGenreVo>) data;
                            MyApp.instance.getkProgressHUD().dismiss();
                            // Series genres use the same VodGenreVo model as VOD but have their
                            // own cache, so the two lists stay apart.
                            seriesGenerVos.addAll(subData);

                            category_names = new String[seriesGenerVos.size()];
                            category_ids = new Integer[seriesGenerVos.size()];
                            checkedItems = new boolean[category_names.length];
                            for (int i = 0; i < seriesGenerVos.size(); i++) {
                                category_names[i] = seriesGenerVos.get(i).name;
                                category_ids[i] = seriesGenerVos.get(i).id;
                                checkedItems[i] = !selectedIds.contains(seriesGenerVos.get(i).name);
                            }

                            showHideCategory(mode);
                        }
                    };
                    fetchSerisTask.genericExceptionListener = new NetworkTask.OnExceptionListener() {
                        @Override
                        public void onException(Exception ex) {
                            MyApp.instance.getkProgressHUD().dismiss();
                            Utils.toaster(getApplicationContext(), getString(R.string.error_generic));
                        }
                    };
                    fetchSerisTask.networkUnavailableListener = new NetworkTask.OnNetworkUnavailableListener() {
                        @Override
                        public void onNetworkException(NetworkErrorException ex) {
                            MyApp.instance.getkProgressHUD().dismiss();
                            Utils.toaster(getApplicationContext(), getString(R.string.error_internet_connection));
                        }
                    };
                    MyApp.instance.getkProgressHUD().show();
                    fetchSerisTask.execute();
                    break;
            }
    }

    /**
     * onResume only defers to the parent and refreshes nothing. The cached lists and preselected
     * indices keep their values while the activity is alive.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    public final void showMultiSelection(final CategoryType mode){
        switch (mode){
            case live:
                // The stored hidden list for live categories is read under the key from Constants
                // and cast to a list of names. If nothing is stored, selectedIds keeps its current
                // contents.
                if(MyApp.instance.getPreference().get(Constants.getInvisibleLiveCategories()) != null) {
                    selectedIds = (List<String>)MyApp.instance.getPreference().get(Constants.getInvisibleLiveCategories());
                }

                // Category List
                if (channelCategoryVos == null || channelCategoryVos.size() == 0) {
                    doNextTask(CategoryType.live);
                    return;
                }
                // The live arrays are built here exactly as in the fetch listener, including the
                // whole-name rule for index 0 and the underscore split for later names.
                category_names = new String[channelCategoryVos.size()];
                category_ids = new Integer[channelCategoryVos.size()];
                checkedItems = new boolean[category_names.length];
                for (int i = 0; i < channelCategoryVos.size(); i++) {
                    if(i==0){
                        category_names[i] = channelCategoryVos.get(i).name;
                        checkedItems[i] = !selectedIds.contains(channelCategoryVos.get(i).name);
                    }
                    else{
                        category_names[i] = channelCategoryVos.get(i).name.split("_")[1];
                        checkedItems[i] = !selectedIds.contains(channelCategoryVos.get(i).name.split("_")[1]);
                    }
                    category_ids[i] = channelCategoryVos.get(i).id;
                }

                break;
            case series:
                if(MyApp.instance.getPreference().get(Constants.getInvisibleSeriesCategories()) != null) {
                    selectedIds = (List<String>)MyApp.instance.getPreference().get(Constants.getInvisibleSeriesCategories());
                }

                // Category List
                if (seriesGenerVos == null || seriesGenerVos.size() == 0) {
                    doNextTask(CategoryType.series);
                    return;
                }
                // Series and VOD names are used whole, with no underscore split. Each is checked
                // unless it is in selectedIds.
                category_names = new String[seriesGenerVos.size()];
                category_ids = new Integer[seriesGenerVos.size()];
                checkedItems = new boolean[category_names.length];
                for (int i = 0; i < seriesGenerVos.size(); i++) {
                    category_names[i] = seriesGenerVos.get(i).name;
                    category_ids[i] = seriesGenerVos.get(i).id;
                    checkedItems[i] = !selectedIds.contains(seriesGenerVos.get(i).name);
                }
                break;
            case vod:
                if(MyApp.instance.getPreference().get(Constants.getInvisibleVodCategories()) != null) {
                    selectedIds = (List<String>)MyApp.instance.getPreference().get(Constants.getInvisibleVodCategories());
                }

                // Category List
                if (vodGenreVos == null || vodGenreVos.size() == 0) {
                    doNextTask(CategoryType.vod);
                    return;
                }
                category_names = new String[vodGenreVos.size()];
                category_ids = new Integer[vodGenreVos.size()];
                checkedItems = new boolean[category_names.length];
                for (int i = 0; i < vodGenreVos.size(); i++) {
                    category_names[i] = vodGenreVos.get(i).name;
                    category_ids[i] = vodGenreVos.get(i).id;
                    checkedItems[i] = !selectedIds.contains(vodGenreVos.get(i).name);
                }
                break;
        }
        // Reached only when the chosen type's cache was non-empty, after its arrays were rebuilt
        // above.
        showHideCategory(mode);
    }

    public final void showPinDlg(){
        // ParentContrlDlg handles the PIN itself. This listener only decides when the dialog
        // closes.
        final ParentContrlDlg parentContrlDlg = new ParentContrlDlg(this, new ParentContrlDlg.DialogUpdateListener() {
            @Override
            public void OnUpdateNowClick(Dialog dialog, int mode) {
                // OnUpdateNowClick closes the dialog only for mode 1; any other mode leaves it
                // open. Skip always closes it.
                if(mode == 1){
                    dialog.dismiss();
                }
            }
            @Override
            public void OnUpdateSkipClick(Dialog dialog, int mode) {
                dialog.dismiss();
            }
        });
        parentContrlDlg.show();
    }

    public final void showScreenMode(){
        // Dialog indices 0, 1 and 2 are also the values stored under "screen_mode": Full Screen,
        // 16:9 and 4:3.
        final String[] players = {"Full Screen", "16:9", "4:3"};
        // Seeding selected_screen with the saved index means pressing OK without tapping a row
        // saves the current ratio unchanged.
        selected_screen = checked_ratio;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Screen Mode");
        builder.setSingleChoiceItems(players, checked_ratio, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                selected_screen = which;
            }
        });
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Indices 0 and 1 are stored as themselves, and any other index is stored as 2.
                if(selected_screen == 0)
                    MyApp.instance.getPreference().put("screen_mode", 0);
                else if(selected_screen == 1)
                    MyApp.instance.getPreference().put("screen_mode", 1);
                else
                    MyApp.instance.getPreference().put("screen_mode", 2);
                // Updating checked_ratio makes the next opening preselect the saved choice. Cancel
                // has no listener, so neither the preference nor checked_ratio changes.
                checked_ratio = selected_screen;
            }
        });
        builder.setNegativeButton("Cancel", null);
        AlertDialog dialog = builder.create();
        dialog.show();

    }

    /**
     * selected_item and selected_screen hold the row picked in an open dialog. They reach
     * preferences only through OK and are reseeded from the saved index on each opening.
     */
    public int selected_item;
    public int selected_screen;
    public final void showSelectPlayer(){
        final String[] players = {"Internal VLC Player", "Internal Exo Player", "External VLC Player", "External MX Player"};
        // Seeded from checked_player, so OK with no tap keeps the saved player.
        selected_item = checked_player;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Player");
        // Tapping a row only records the index; nothing is saved until OK.
        builder.setSingleChoiceItems(players, checked_player, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                selected_item = which;
            }
        });
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The stored value is the index into players: 0 Internal VLC, 1 Internal Exo, 2
                // External VLC, 3 External MX. Reordering that array changes what saved values
                // mean.
                MyApp.instance.getPreference().put("external_player", selected_item);
                // checked_player follows the saved value so the next opening of this dialog
                // highlights it.
                checked_player = selected_item;
            }
        });
        // Cancel has no listener, so it leaves the preference and checked_player as they were.
        builder.setNegativeButton("Cancel", null);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * A static class holding an explicit activity reference and the category type. HideCategoryDlg
     * receives one new instance per showHideCategory call.
     */
    public static class HideCategoryListener implements HideCategoryDlg.DialogSearchListener {
        public final SettingActivity settingActivity;
        public final CategoryType categoryType;

        /**
         * HideCategoryDlg reads the activity's category arrays through settingActivity and saves the
         * hidden names under the key of categoryType.
         */
        public HideCategoryListener(SettingActivity settingActivity, CategoryType categoryType) {
            this.settingActivity = settingActivity;
            this.categoryType = categoryType;
        }

        /**
         * Cancel does nothing in this listener, so closing the dialog this way writes no
         * preference here.
         */
        public void OnCancelClick(Dialog dialog) {
        }
    }
}
