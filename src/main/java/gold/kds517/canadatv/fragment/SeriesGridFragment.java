/*
 * Shows series genre entries in a three-column grid, starting from the shared MyApp.seroesVos list
 * and inflating a tablet or phone layout. A search dialog either opens the seasons screen for one
 * chosen entry or replaces the grid's contents with its result list through setAdpter. The chosen
 * entry reaches the next screen through the AppModel singleton, not through intent extras, so it
 * is stored before each startActivity call.
 */
package gold.kds517.canadatv.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.facebook.drawee.backends.pipeline.Fresco;

import gold.kds517.canadatv.R;
import gold.kds517.canadatv.activity.SeasonChannelActivity;
import gold.kds517.canadatv.activity.SeriesDetailActivity;
import gold.kds517.canadatv.adapter.SeriesGridAdapter;
import gold.kds517.canadatv.apps.AppModel;
import gold.kds517.canadatv.apps.MyApp;
import gold.kds517.canadatv.apps.Utils;
import gold.kds517.canadatv.dialog.SearchSeriesDlg;
import gold.kds517.canadatv.models.VodGenreVo;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public class SeriesGridFragment extends MyFragment{
    public RecyclerView vod_grid;
    public ImageButton image_search;

    public List<VodGenreVo> vodVos;
    public SeriesGridAdapter adapter;
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Both layouts must contain vod_grid, swipe_layout and image_search, because the lookups
        // below dereference all three without null checks.
        View root_view;
        if (Utils.isTablet(requireContext()))
            root_view =inflater.inflate(R.layout.fragment_vod, container, false);
        else
            root_view =inflater.inflate(R.layout.fragment_vod_p, container, false);

        // Fresco is initialized before setAdpter builds the adapter, so the grid cells' images can
        // load through its pipeline.
        Fresco.initialize(requireContext());
        vod_grid = root_view.findViewById(R.id.vod_grid);
        // The grid has nothing to reload, so a pull only ends the refreshing indicator it starts.
        final SwipeRefreshLayout swipe_layout = root_view.findViewById(R.id.swipe_layout);
        swipe_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipe_layout.setRefreshing(false);
            }
        });
        image_search = root_view.findViewById(R.id.image_search);
        image_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new SearchSeriesDlg(requireContext(), new SearchSeriesDlg.DialogSearchListener() {
                    @Override
                    public void OnSearchClick(Dialog dialog, VodGenreVo serisGenreVo) {
                        dialog.dismiss();
                        // The search pick goes into the shared AppModel field before the activity
                        // starts, because the intent itself carries no extras.
                        AppModel.getInstance().serisGenreVo = serisGenreVo;
                        Intent intent = new Intent(getContext(), SeasonChannelActivity.class);
                        startActivity(intent);
                    }

                    @Override
                    public void OnSearchVodClick(Dialog dialog, List<VodGenreVo> list) {
                        dialog.dismiss();
                        // Search results replace the whole grid with a new adapter; the
                        // MyApp.seroesVos entries come back only when the view is created again.
                        setAdpter(list);
                    }
                }).show();
            }
        });
        // The empty list is discarded at once, so vodVos ends up referring to the MyApp.seroesVos
        // object itself, and that shared list is what setAdpter receives.
        vodVos = new ArrayList<>();
        vodVos = MyApp.seroesVos;
        setAdpter(vodVos);
        return root_view;
    }

    /**
     * Each call builds a new adapter for the given list and a new three-column layout manager,
     * replacing whatever the grid showed. It needs vod_grid from onCreateView and an attached
     * fragment, since requireContext throws otherwise.
     */
    public final void setAdpter(List<VodGenreVo> list) {
        adapter = new SeriesGridAdapter(list, requireContext(), new Function3<VodGenreVo, Integer, Boolean, Unit>() {
            @Override
            public Unit invoke(VodGenreVo genreVo, Integer integer, Boolean is_click) {
                // A click (true) opens the seasons screen and a long press (false) the series
                // detail screen; both read the series from AppModel.
                AppModel.getInstance().setSerisGenreVo(genreVo);
                if (is_click) {
                    Intent intent = new Intent(getContext(), SeasonChannelActivity.class);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(getContext(), SeriesDetailActivity.class));
                }
                return null;
            }
        });
        vod_grid.setAdapter(adapter);
        vod_grid.setLayoutManager(new GridLayoutManager(requireContext(), 3));
    }


}
