/*
 * Live search over the series list held in MyApp.seroesVos. Each edit of search_txt runs
 * searchSeries, which keeps the series whose name contains the query, ignoring case, in a new
 * search_models list and swaps in a new SearchSeriesListAdapter. Tapping one result sends that
 * VodGenreVo to OnSearchClick. The search button sends the whole current result list to
 * OnSearchVodClick. Neither callback closes the dialog; Back or Menu dismisses it.
 */
package gold.kds517.canadatv.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import gold.kds517.canadatv.R;
import gold.kds517.canadatv.adapter.SearchSeriesListAdapter;
import gold.kds517.canadatv.apps.MyApp;
import gold.kds517.canadatv.apps.Utils;
import gold.kds517.canadatv.models.VodGenreVo;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public class SearchSeriesDlg extends Dialog {

    public interface DialogSearchListener {
        public void OnSearchClick(Dialog dlg, VodGenreVo vodGenreVo);
        public void OnSearchVodClick(Dialog dlg, List<VodGenreVo> vo);
    }

    /**
     * Source list for filtering, read from MyApp.seroesVos at construction and again whenever the
     * query is cleared, not on each keystroke.
     */
    public List<VodGenreVo> series;
    /**
     * Latest results; empty at the start and after the query is cleared.
     */
    public List<VodGenreVo> search_models;
    public Context context;
    public DialogSearchListener listener;
    public EditText search_txt;
    public RecyclerView search_list;
    public SearchSeriesListAdapter adapter;
    public Button btn_search;

    public SearchSeriesDlg(@NonNull Context context, DialogSearchListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        this.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        if (Utils.isTablet(context))
            setContentView(R.layout.dlg_search_vod);
        else
            setContentView(R.layout.dlg_search_vod_p);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // series refers to the same list object as MyApp.seroesVos, so changes made to that list
        // in place are seen by later searches.
        series = MyApp.seroesVos;
        search_models = new ArrayList<>();

        search_txt = findViewById(R.id.search_txt);
        search_txt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String search = search_txt.getText().toString();
                searchSeries(search);
            }
        });

        search_list = findViewById(R.id.search_list);
        // The first adapter shows the empty search_models, so the list stays blank until text is
        // entered.
        adapter = new SearchSeriesListAdapter(search_models, context, new Function3<VodGenreVo, Integer, Boolean, Unit>() {
            @Override
            public Unit invoke(VodGenreVo v, Integer integer, Boolean aBoolean) {
                // The integer and boolean arguments from the adapter are ignored; only the tapped
                // series is passed on.
                listener.OnSearchClick(SearchSeriesDlg.this, v);
                return null;
            }
        });
        search_list.setAdapter(adapter);
        search_list.setLayoutManager(new LinearLayoutManager(context));

        btn_search = findViewById(R.id.btn_search);
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes whatever search_models holds at the moment of the click: the last
                // filtered results, or an empty list if the field is empty or nothing matched.
                listener.OnSearchVodClick(SearchSeriesDlg.this, search_models);
            }
        });
    }

    @Override
    public boolean dispatchKeyEvent(@NonNull KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && (event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_MENU)) {
            dismiss();
        }
        return super.dispatchKeyEvent(event);
    }

    public final void searchSeries(String search) {
        // An empty query clears the results instead of listing every series.
        if (search == null || search.isEmpty()) {
            series = MyApp.seroesVos;
            search_models = new ArrayList<>();
        } else {
            search_models = new ArrayList<>();
            for (int i = 0; i < series.size(); i++) {
                VodGenreVo vo = series.get(i);
                // Example: the query "Lost" lowercases to "lost" and matches a name such as "The
                // Lost Room".
                if (vo.name.toLowerCase().contains(search.toLowerCase())) {
                    search_models.add(vo);
                }
            }
        }
        // Because search_models is a new list on every call, a new adapter is created and set each
        // time so the RecyclerView shows the latest results; btn_search reads the field when
        // clicked, so it sends the same list.
        adapter = new SearchSeriesListAdapter(search_models, context, new Function3<VodGenreVo, Integer, Boolean, Unit>() {
            @Override
            public Unit invoke(VodGenreVo v, Integer integer, Boolean aBoolean) {
                listener.OnSearchClick(SearchSeriesDlg.this, v);
                return null;
            }
        });
        search_list.setAdapter(adapter);
        search_list.setLayoutManager(new LinearLayoutManager(context));
    }
}
