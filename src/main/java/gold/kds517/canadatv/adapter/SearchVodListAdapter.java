/*
 * Shows VodVo search results as RecyclerView rows with a title and a cover image, and tracks one
 * selected row by its position. onCreateViewHolder picks a row layout by device type, and
 * onBindViewHolder hides the number and play views, loads the cover, and styles the row as
 * selected or not. A click moves the selection, rebinds the old and new rows, then passes the
 * item, its position and true to the callback. Focus restyles a row only while MyApp.is_full is
 * false.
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

import com.squareup.picasso.Picasso;

import gold.kds517.canadatv.R;
import gold.kds517.canadatv.apps.MyApp;
import gold.kds517.canadatv.apps.Utils;
import gold.kds517.canadatv.models.VodVo;

import java.util.List;

import kotlin.jvm.functions.Function3;

public class SearchVodListAdapter extends RecyclerView.Adapter {
    public List<VodVo> list;
    public Context context;
    /**
     * selectedId starts at 0, so the first result is highlighted before any click. prevSelectedId
     * is -1 until the first click sets it.
     */
    public int selectedId = 0, prevSelectedId = -1;
    /**
     * Receives the clicked item, its position and a flag; the only call in this adapter passes
     * true.
     */
    public Function3<VodVo, Integer, Boolean, ?> clickeListenerFunction;

    public SearchVodListAdapter(List<VodVo> list, final Context context, Function3<VodVo, Integer, Boolean, ?> clickeListenerFunction) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.list = list;
        this.clickeListenerFunction = clickeListenerFunction;


    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // This reuses the channel-row layouts: item_channel_list on a tablet and
        // item_channel_list_p on other devices.
        if (Utils.isTablet(context)) {
            return new CategoryListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_channel_list, parent, false));
        }
        return new CategoryListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_channel_list_p, parent, false));
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        final CategoryListViewHolder viewHolder = (CategoryListViewHolder) holder;

        // The number view is hidden on every bind, so rows show only the title and the cover.
        viewHolder.txt_num.setVisibility(View.GONE);
        viewHolder.txt_channel_name.setText(list.get(position).title);

        // A null or empty cover loads R.drawable.icon_default. The catch also falls back to it if
        // Picasso throws while setting up the request, but a download that fails later is not
        // caught here.
        if (list.get(position).cover != null && !list.get(position).cover.isEmpty())
            try {
                Picasso.get().load(list.get(position).cover).into(viewHolder.img_logo);
            } catch (Exception e) {
                Picasso.get().load(R.drawable.icon_default).into(viewHolder.img_logo);
            }
        else
            Picasso.get().load(R.drawable.icon_default).into(viewHolder.img_logo);


        // Focus gained gives a full-size row on trans_blue, and focus lost gives 95% width, 90%
        // height and trans_black. While MyApp.is_full is true, the row keeps whatever style it
        // had.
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
        // Styling is reapplied from selectedId on every bind so a recycled holder does not carry
        // over another row's highlight.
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
                // The old selection is saved first so both rows can be rebound. For example, with
                // row 1 selected, clicking row 6 makes prevSelectedId 1 and selectedId 6, and both
                // rows are redrawn before the callback runs.
                prevSelectedId = selectedId;
                selectedId = position;
                notifyItemChanged(prevSelectedId);
                notifyItemChanged(position);
                clickeListenerFunction.invoke(list.get(position), position, true);
            }
        });
        // The play icon is hidden on every row of this list.
        viewHolder.img_play.setVisibility(View.GONE);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they identify slots in the list, not titles.
        return position;
    }

    @Override
    public int getItemCount() {
        // Uses the list reference passed in, so the caller must notify after changing it.
        return list.size();
    }

    /**
     * Finds the row views once per holder; the ids must exist in both channel-row layouts.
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
