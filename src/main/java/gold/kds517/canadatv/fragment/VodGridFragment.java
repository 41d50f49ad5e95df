/*
 * Shows movies in a three-column grid that is filled 30 items at a time from a VodVo list. On
 * creation it reads saved favorite titles from preferences, marks the matching movies and then
 * builds the adapter. The adapter callback either opens a detail screen for a result or toggles a
 * favorite and writes the whole title list back to preferences. The detail screen's returned model
 * updates the cell at sub_pos, so sub_pos is set before every startActivityForResult. A search
 * dialog either opens one movie's details or rebuilds the grid on its result list.
 */
package gold.kds517.canadatv.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.facebook.drawee.backends.pipeline.Fresco;

import gold.kds517.canadatv.R;
import gold.kds517.canadatv.activity.VodDetailActivity;
import gold.kds517.canadatv.adapter.VodGridAdapter;
import gold.kds517.canadatv.apps.Constants;
import gold.kds517.canadatv.apps.MyApp;
import gold.kds517.canadatv.apps.Utils;
import gold.kds517.canadatv.dialog.SearchVodDlg;
import gold.kds517.canadatv.models.VodVo;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public class VodGridFragment extends MyFragment{
    public RecyclerView vod_grid;
    public ImageButton image_search;
    public SwipeRefreshLayout swipe_layout;

    /**
     * Sent to the detail screen as the "category" extra; no code in this class assigns it.
     */
    public String category_name;
    /**
     * Must be non-null before onCreateView runs, because the favorite-marking loop reads its size.
     */
    public List<VodVo> vodVos;
    public VodGridAdapter adapter;
    public List<String> fav_vod_names;
    /**
     * Index into adapter.list of the last movie opened, read back by onActivityResult when the
     * detail screen returns.
     */
    public int sub_pos = 0;

    // Returns the given page of the list, 30 items per page
    public final List<VodVo> getSubList(List<VodVo> lists, int page) {
        // For 75 items, page 0 gives indexes 0–29, page 2 takes the second branch and gives 60–74,
        // and page 3 stops here because 75 <= 90, returning an empty list.
        if (lists.size() <= 30 * page)
            return new ArrayList<>();
        if (lists.size() <= 30 * (page + 1)) {
            Log.e("VodGridFragment", "from " + 30 * page + " to " + lists.size());
            // subList returns a view backed by lists; onLoadMore copies each page into a new
            // ArrayList before appending it.
            return lists.subList(30 * page, lists.size());
        }
        Log.e("VodGridFragment", "from " + 30 * page + " to " + 30 * (page + 1));
        return lists.subList(30 * page, 30 * (page + 1));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The returned intent must carry a serializable VodVo under "model". Only its favorite
        // flag is copied onto the cell at sub_pos, and that cell is redrawn only when the flag
        // changed.
        VodVo model = (VodVo) data.getExtras().getSerializable("model");
        if (adapter.list.get(sub_pos).favorite != model.favorite) {
            adapter.list.get(sub_pos).favorite = model.favorite;
            adapter.notifyItemChanged(sub_pos);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Both policies detect every StrictMode check and only log violations. They are applied
        // process-wide again each time the view is created.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                .penaltyLog()
                .detectAll()
                .build());
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                .penaltyLog()
                .detectAll()
                .build());
        View root_view;
        if (Utils.isTablet(requireContext()))
            root_view =inflater.inflate(R.layout.fragment_vod, container, false);
        else
            root_view =inflater.inflate(R.layout.fragment_vod_p, container, false);

        Fresco.initialize(requireContext());


        // Favorites are saved as a list of movie titles under Constants.getFavMovies(); when
        // nothing is stored yet, the list starts empty.
        if (MyApp.instance.getPreference().get(Constants.getFavMovies()) != null) {
            fav_vod_names = (List<String>) MyApp.instance.getPreference().get(Constants.getFavMovies());
        } else {
            fav_vod_names = new ArrayList<>();
        }

        swipe_layout = root_view.findViewById(R.id.swipe_layout);
        vod_grid = root_view.findViewById(R.id.vod_grid);
        // Fixed size lets RecyclerView skip re-measuring the grid when items change, and the cache
        // keeps twelve off-screen cells for reuse without rebinding.
        vod_grid.setHasFixedSize(true);
        vod_grid.setItemViewCacheSize(12);
        vod_grid.setDrawingCacheEnabled(true);
        vod_grid.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);


        image_search = root_view.findViewById(R.id.image_search);
        image_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new SearchVodDlg(requireContext(), new SearchVodDlg.DialogSearchListener() {
                    @Override
                    public void OnSearchClick(Dialog dialog, VodVo vodVo, int position) {
                        dialog.dismiss();
                        // The dialog's position becomes sub_pos, which onActivityResult later uses
                        // as an index into adapter.list.
                        sub_pos = position;
                        Intent intent = new Intent(getContext(), VodDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("model", vodVo);
                        bundle.putString("category", category_name);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 100);
                    }

                    @Override
                    public void OnSearchVodClick(Dialog dialog, List<VodVo> list) {
                        dialog.dismiss();
                        // The grid is rebuilt from page 0 of the search results, and later pages
                        // also come from that result list.
                        setAdapter(list);
                    }
                }).show();
            }
        });

        // For each saved title, only the first movie whose title matches ignoring case is marked;
        // the break leaves later duplicates unmarked. Flags are only set here, never cleared.
        for (String name : fav_vod_names) {
            for (int i = 0; i < vodVos.size(); i++) {
                if (name.equalsIgnoreCase(vodVos.get(i).title)) {
                    vodVos.get(i).favorite = true;
                    break;
                }
            }
        }

        swipe_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh empties the grid, loads its first page again and ends the
                // refreshing indicator.
                adapter.resetListData();
                adapter.onLoadMoreListener.onLoadMore(0);
                swipe_layout.setRefreshing(false);
            }
        });

        // The adapter is built last, so its first page already carries the favorite flags set
        // above.
        setAdapter(vodVos);
        return root_view;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * The adapter starts with page 0 of the given list, and its load-more listener closes over
     * that same list. Pull-to-refresh and later pages therefore use the list passed in most
     * recently.
     */
    public final void setAdapter(final List<VodVo> vodVos) {
        vod_grid.setLayoutManager(new GridLayoutManager(requireContext(), 3));
        adapter = new VodGridAdapter(getSubList(vodVos, 0), requireContext(), vod_grid, new Function3<VodVo, Integer, Integer, Unit>() {
            @Override
            public Unit invoke(final VodVo vodVo, Integer position, Integer action) {
                switch (action) {
                    case 1:
                        // Open the movie detail screen
                        sub_pos = position;
                        Intent intent = new Intent(getContext(), VodDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("model", vodVo);
                        bundle.putString("category", category_name);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 100);
                        break;
                    case 2:
                        // Toggle the movie in the favorites list
                        boolean is_exist = false;
                        int exist_pos = 0;
                        for (int i = 0; i < fav_vod_names.size(); i++) {
                            if (vodVo.title.equalsIgnoreCase(fav_vod_names.get(i))) {
                                vodVo.favorite = false;
                                exist_pos = i;
                                is_exist = true;
                            }
                        }
                        if (is_exist)
                            fav_vod_names.remove(exist_pos);
                        else {
                            vodVo.favorite = true;
                            fav_vod_names.add(vodVo.title);
                        }
                        Log.e("fav_vod", fav_vod_names.toString());
                        // The whole updated list is saved after every toggle, so the preference
                        // always holds the current favorites.
                        MyApp.instance.getPreference().put(Constants.getFavMovies(), fav_vod_names);

                        final boolean finalIs_exist = is_exist;
                        // The toast text depends on the captured is_exist, copied into a final
                        // local so the Runnable can read it.
                        requireActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (finalIs_exist)
                                    Utils.toaster(requireContext(), "This movie removed from the favorite category");
                                else
                                    Utils.toaster(requireContext(), "This movie added to the favorite category");
                            }
                        });

                        // Only the toggled cell is redrawn, so its favorite state refreshes
                        // without rebinding the rest of the grid.
                        adapter.notifyItemChanged(position);
                        MyApp.is_long = false;
                        break;
                }
                return null;
            }
        });
        adapter.onLoadMoreListener = new VodGridAdapter.OnLoadMoreListener() {
            /**
             * Appends the given page of vodVos, the list the grid was set up with, to the adapter.
             */
            public void onLoadMore(int page) {
                Log.e("VodGridFragment", "load more " + page);
                List<VodVo> model = getSubList(vodVos, page);
                adapter.setLoaded();
                // curSize is read before the append, so it is where the new rows start. For 75
                // movies, page 1 inserts 30 rows at index 30 and page 2 inserts 15 at index 60. A
                // page past the end adds nothing.
                int curSize = adapter.getItemCount();
                int addSize = model.size();
                List<VodVo> arr = new ArrayList<>(model);
                adapter.list.addAll(arr);

                adapter.notifyDataSetChanged();
                adapter.notifyItemRangeInserted(curSize, addSize);
                adapter.setLoaded();
            }
        };
        vod_grid.setAdapter(adapter);
    }

}
