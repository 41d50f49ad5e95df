/*
 * Live channel search over the currently selected channel category. The constructor loads that
 * category's channels. Each edit of search_txt then calls searchChannels, which rebuilds
 * search_models by a case-insensitive substring match on the channel name and puts a new
 * SearchListAdapter on the RecyclerView. Tapping a result hands its ChannelVo to
 * DialogSearchListener.OnSearchClick without closing the dialog; Back or Menu dismisses it.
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
import android.widget.EditText;

import gold.kds517.canadatv.R;
import gold.kds517.canadatv.adapter.SearchListAdapter;
import gold.kds517.canadatv.apps.MyApp;
import gold.kds517.canadatv.apps.Utils;
import gold.kds517.canadatv.models.ChannelVo;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public class SearchDlg extends Dialog {

    public interface DialogSearchListener {
        public void OnSearchClick(Dialog dlg, ChannelVo channel);
    }

    /**
     * Source list for filtering, taken from MyApp.channelCategoryVos at index
     * MyApp.channel_category_pos; it is reloaded only when the query becomes empty.
     */
    public List<ChannelVo> channels;
    /**
     * Current results; it starts empty, so nothing shows until the user types.
     */
    public List<ChannelVo> search_models;
    public Context context;
    public DialogSearchListener listener;
    public EditText search_txt;
    public RecyclerView search_list;
    public SearchListAdapter adapter;

    public SearchDlg(@NonNull Context context, DialogSearchListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        this.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        if (Utils.isTablet(context))
            setContentView(R.layout.dlg_search);
        else
            setContentView(R.layout.dlg_search_p);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Must run before the adapter below is built, because the adapter is given search_models,
        // which is null until initChannelData assigns it.
        initChannelData();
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
                searchChannels(search);
            }
        });

        search_list = findViewById(R.id.search_list);
        adapter = new SearchListAdapter(search_models, context, new Function3<ChannelVo, Integer, Boolean, Unit>() {
            @Override
            public Unit invoke(ChannelVo channelVo, Integer integer, Boolean aBoolean) {
                // Fires for each tapped row; the integer and boolean arguments from the adapter
                // are not used.
                listener.OnSearchClick(SearchDlg.this, channelVo);
                return null;
            }
        });
        search_list.setAdapter(adapter);
        search_list.setLayoutManager(new LinearLayoutManager(context));
    }

    @Override
    public boolean dispatchKeyEvent(@NonNull KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && (event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_MENU)) {
            dismiss();
        }
        return super.dispatchKeyEvent(event);
    }

    public final void initChannelData() {
        // Throws if channel_category_pos is out of range for channelCategoryVos.
        channels = MyApp.channelCategoryVos.get(MyApp.channel_category_pos).channels;
        search_models = new ArrayList<>();
    }

    public final void searchChannels(String search) {
        // An empty query resets the results to empty and refetches channels, so a category change
        // made while the dialog is open is seen only after the field is cleared.
        if (search == null || search.isEmpty()) {
            initChannelData();
        } else {
            search_models = new ArrayList<>();
            for (int i = 0; i < channels.size(); i++) {
                ChannelVo vo = channels.get(i);
                // Both sides are lowercased, so "news" matches a channel named "CNN News HD"; a
                // channel with a null name throws here.
                if (vo.name.toLowerCase().contains(search.toLowerCase())) {
                    search_models.add(vo);
                }
            }
        }
        // search_models is a new list on every call rather than being changed in place, so a fresh
        // adapter holding it is set each time, together with a new layout manager.
        adapter = new SearchListAdapter(search_models, context, new Function3<ChannelVo, Integer, Boolean, Unit>() {
            @Override
            public Unit invoke(ChannelVo channelVo, Integer integer, Boolean aBoolean) {
                listener.OnSearchClick(SearchDlg.this, channelVo);
                return null;
            }
        });
        search_list.setAdapter(adapter);
        search_list.setLayoutManager(new LinearLayoutManager(context));
    }
}
