/*
 * Lists the seasons of a series as RecyclerView rows labelled by position, and reports both focus
 * and click to one callback. Gaining focus highlights the row and calls the callback with false,
 * and a click calls it with true, so the caller can tell a focus move from a choice. No selection
 * is stored here, and focus styling does not check MyApp.is_full.
 */
package gold.kds517.canadatv.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import gold.kds517.canadatv.R;
import gold.kds517.canadatv.apps.Utils;
import gold.kds517.canadatv.models.VodGenreVo;

import java.util.List;

import kotlin.jvm.functions.Function3;

public class SeasonCategoryAdapter extends RecyclerView.Adapter {
    public List<VodGenreVo> list;
    public Context context;
    /**
     * Receives the season item, its position and a flag: false when the row gains focus, true when
     * it is clicked.
     */
    public Function3<VodGenreVo, Integer, Boolean, Object> clickeListenerFunction;

    public SeasonCategoryAdapter(List<VodGenreVo> list, final Context context, Function3<VodGenreVo, Integer, Boolean, Object> clickeListenerFunction) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.list = list;
        this.clickeListenerFunction = clickeListenerFunction;


    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // These are VOD-row layouts, item_vod_list on a tablet and item_vod_list_p on other
        // devices. Both must contain main_lay and txt_category_name.
        if (Utils.isTablet(context)) {
            return new CategoryListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vod_list, parent, false));
        }
        return new CategoryListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vod_list_p, parent, false));
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        final CategoryListViewHolder viewHolder = (CategoryListViewHolder) holder;
        // The label comes from the position, not from the item, so position 0 shows "Season 1"
        // whatever the VodGenreVo holds.
        viewHolder.title.setText("Season " + (position + 1));
        viewHolder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The callback fires each time the row gains focus, so moving focus across three
                // rows makes three calls with false. Losing focus shrinks the row to 95% width and
                // 97% height on trans_black.
                if (hasFocus) {
                    viewHolder.itemView.setScaleX(1f);
                    viewHolder.itemView.setScaleY(1f);
                    viewHolder.main_lay.setBackgroundColor(ContextCompat.getColor(context, R.color.trans_blue));
                    clickeListenerFunction.invoke(list.get(position), position, false);
                } else {
                    viewHolder.itemView.setScaleX(0.95f);
                    viewHolder.itemView.setScaleY(0.97f);
                    viewHolder.main_lay.setBackgroundColor(ContextCompat.getColor(context, R.color.trans_black));
                }
            }
        });
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click passes true. It does not change any row styling, because this adapter
                // keeps no selection state.
                clickeListenerFunction.invoke(list.get(position), position, true);
            }
        });
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, which match the position-based season labels.
        return position;
    }

    @Override
    public int getItemCount() {
        // Reads the caller's list directly, so any change to it must be followed by a notify call.
        return list.size();
    }

    public class CategoryListViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public RelativeLayout main_lay;

        public CategoryListViewHolder(@NonNull View itemView) {
            super(itemView);
            main_lay = itemView.findViewById(R.id.main_lay);
            title = itemView.findViewById(R.id.txt_category_name);
        }


    }
}
