/*
 * Live search over the videos of the VOD genre currently held by AppModel. Each edit of search_txt
 * runs searchVideos, which keeps the videos whose title contains the query, ignoring case, in a
 * new search_models list and installs a new SearchVodListAdapter for it. A tapped row goes to
 * OnSearchClick with the VodVo and the position the adapter reports. The search button hands the
 * whole current result list to OnSearchVodClick. Back or Menu dismisses the dialog; the listener
 * calls do not.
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
import gold.kds517.canadatv.adapter.SearchVodListAdapter;
import gold.kds517.canadatv.apps.AppModel;
import gold.kds517.canadatv.apps.Utils;
import gold.kds517.canadatv.models.VodVo;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public class SearchVodDlg extends Dialog {

    public interface DialogSearchListener {
        public void OnSearchClick(Dialog dlg, VodVo vodVo, int index);
        public void OnSearchVodClick(Dialog dlg, List<VodVo> vo);
    }

    /**
     * Source list, read from AppModel's vodGenreVo at construction and again whenever the query is
     * cleared.
     */
    public List<VodVo> videos;
    /**
     * Latest results; empty at the start and after the query is cleared.
     */
    public List<VodVo> search_models;
    public Context context;
    public DialogSearchListener listener;
    public EditText search_txt;
    public RecyclerView search_list;
    public SearchVodListAdapter adapter;
    public Button btn_search;

    public SearchVodDlg(@NonNull Context context, DialogSearchListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        this.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        if (Utils.isTablet(context))
            setContentView(R.layout.dlg_search_vod);
        else
            setContentView(R.layout.dlg_search_vod_p);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // AppModel's vodGenreVo must be set before this dialog is built, or this read throws
        // NullPointerException.
        videos = AppModel.getInstance().vodGenreVo.videos;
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
                searchVideos(search);
            }
        });

        search_list = findViewById(R.id.search_list);
        adapter = new SearchVodListAdapter(search_models, context, new Function3<VodVo, Integer, Boolean, Unit>() {
            @Override
            public Unit invoke(VodVo vodVo, Integer pos, Boolean aBoolean) {
                // pos comes straight from the adapter and is unboxed into the int parameter, so a
                // null position would throw here.
                listener.OnSearchClick(SearchVodDlg.this, vodVo, pos);
                return null;
            }
        });
        search_list.setAdapter(adapter);
        search_list.setLayoutManager(new LinearLayoutManager(context));

        btn_search = findViewById(R.id.btn_search);
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the current search_models, which is empty when the field is empty or
                // nothing matched.
                listener.OnSearchVodClick(SearchVodDlg.this, search_models);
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

    public final void searchVideos(String search) {
        // Clearing the query empties the results and rereads the genre's videos, picking up a
        // genre change made in AppModel while the dialog was open.
        if (search == null || search.isEmpty()) {
            videos = AppModel.getInstance().vodGenreVo.videos;
            search_models = new ArrayList<>();
        } else {
            search_models = new ArrayList<>();
            for (int i = 0; i < videos.size(); i++) {
                VodVo vo = videos.get(i);
                // Matching is on title, not name: the query "MAT" matches the title "The Matrix"
                // because both sides are lowercased first.
                if (vo.title.toLowerCase().contains(search.toLowerCase())) {
                    search_models.add(vo);
                }
            }
        }
        // A new adapter is built on every call because search_models is a new list each time, and
        // the layout manager is reset with it.
        adapter = new SearchVodListAdapter(search_models, context, new Function3<VodVo, Integer, Boolean, Unit>() {
            @Override
            public Unit invoke(VodVo vodVo, Integer pos, Boolean aBoolean) {
                listener.OnSearchClick(SearchVodDlg.this, vodVo, pos);
                return null;
            }
        });
        search_list.setAdapter(adapter);
        search_list.setLayoutManager(new LinearLayoutManager(context));
    }
}
