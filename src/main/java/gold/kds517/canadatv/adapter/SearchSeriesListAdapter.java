/*
 * Shows VodGenreVo search results as RecyclerView rows that display only a name, and tracks one
 * selected row by its position. onCreateViewHolder picks a row layout by device type, and
 * onBindViewHolder hides the number, logo and play views and then styles the row as selected or
 * not. A click moves the selection, asks RecyclerView to rebind the old and new rows, then passes
 * the item, its position and true to the callback. Focus restyles a row only while MyApp.is_full
 * is false.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import gold.kds517.canadatv.R;
import gold.kds517.canadatv.apps.MyApp;
import gold.kds517.canadatv.apps.Utils;
import gold.kds517.canadatv.models.VodGenreVo;

import java.util.List;

import kotlin.jvm.functions.Function3;

public class SearchSeriesListAdapter extends RecyclerView.Adapter {
    public List<VodGenreVo> list;
    public Context context;
    /**
     * selectedId starts at 0, so the first row is drawn as selected before any click.
     * prevSelectedId is -1 until the first click.
     */
    public int selectedId = 0, prevSelectedId = -1;
    /**
     * Receives the item, its position and a flag; this adapter only passes true.
     */
    public Function3<VodGenreVo, Integer, Boolean, ?> clickeListenerFunction;

    public SearchSeriesListAdapter(List<VodGenreVo> list, final Context context, Function3<VodGenreVo, Integer, Boolean, ?> clickeListenerFunction) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.list = list;
        this.clickeListenerFunction = clickeListenerFunction;


    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // This uses the same channel-row layouts as the channel search list. Their number and logo
        // views are hidden during binding.
        if (Utils.isTablet(context)) {
            return new CategoryListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_channel_list, parent, false));
        }
        return new CategoryListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_channel_list_p, parent, false));
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        final CategoryListViewHolder viewHolder = (CategoryListViewHolder) holder;

        // Only the name is shown. The number and logo views are set to GONE on every bind, so no
        // recycled holder shows them.
        viewHolder.txt_num.setVisibility(View.GONE);
        viewHolder.txt_channel_name.setText(list.get(position).name);

        viewHolder.img_logo.setVisibility(View.GONE);


        // Gaining focus draws the row at full size on trans_blue, and losing it shrinks the row to
        // 95% by 90% on trans_black. This is skipped while MyApp.is_full is true.
        viewHolder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!MyApp.is_full) {
                    if (hasFocus) {
                        viewHolder.itemView.setScaleX(1f);
                        viewHolder.itemView.setScaleY(1f);
                        viewHolder.main_lay.setBackgroundColor(ContextCompat.getColor(context, R.color.trans_blue));
                    } else {
                        viewHolder.itemView.setScaleX(0.95f);
                        viewHolder.itemView.setScaleY(0.9f);
                        viewHolder.main_lay.setBackgroundColor(ContextCompat.getColor(context, R.color.trans_black));
                    }
                }
            }
        });
        // The selection look is reapplied on every bind so a recycled holder does not keep another
        // row's highlight.
        if (selectedId == position) {
            viewHolder.itemView.setScaleX(1f);
            viewHolder.itemView.setScaleY(1f);
            viewHolder.main_lay.setBackgroundColor(ContextCompat.getColor(context, R.color.trans_blue));
        } else {
            viewHolder.itemView.setScaleX(0.95f);
            viewHolder.itemView.setScaleY(0.9f);
            viewHolder.main_lay.setBackgroundColor(ContextCompat.getColor(context, R.color.trans_black));
        }


        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The previous selection is saved before it is overwritten so both rows are
                // redrawn. For example, with row 0 selected, clicking row 3 rebinds rows 0 and 3.
                // The position used is the one captured when the row was bound.
                prevSelectedId = selectedId;
                selectedId = position;
                notifyItemChanged(prevSelectedId);
                notifyItemChanged(position);
                clickeListenerFunction.invoke(list.get(position), position, true);
            }
        });
        viewHolder.img_play.setVisibility(View.GONE);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they do not follow an item if the list is reordered.
        return position;
    }

    @Override
    public int getItemCount() {
        // Reads the caller's list directly, so any change to it must be followed by a notify call.
        return list.size();
    }

    /**
     * Looks up the row views once per holder; all five ids must exist in both row layouts.
     */
    public class CategoryListViewHolder extends RecyclerView.ViewHolder {
        public TextView txt_channel_name;
        public TextView txt_num;
        public ImageView img_logo, img_play;
        public RelativeLayout main_lay;

        public CategoryListViewHolder(@NonNull View itemView) {
            super(itemView);
            main_lay = itemView.findViewById(R.id.main_lay);
            txt_channel_name = itemView.findViewById(R.id.txt_channel_name);
            txt_num = itemView.findViewById(R.id.txt_num);
            img_logo = itemView.findViewById(R.id.image_logo);
            img_play = itemView.findViewById(R.id.image_play);


        }


    }
}
