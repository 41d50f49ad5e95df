/*
 * Shows ChannelVo search results as RecyclerView rows with a number, a name and a logo, and tracks
 * one selected row by its position. onCreateViewHolder picks a row layout by device type, and
 * onBindViewHolder fills the row and styles it as selected or not. A click moves the selection,
 * asks RecyclerView to rebind the old and new rows, then hands the item and its position to the
 * callback. Focus changes restyle a row only while MyApp.is_full is false.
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
import gold.kds517.canadatv.models.ChannelVo;

import java.util.List;

import kotlin.jvm.functions.Function3;

public class SearchListAdapter extends RecyclerView.Adapter {
    public List<ChannelVo> list;
    public Context context;
    /**
     * selectedId starts at 0, so the first row is drawn as selected before any click.
     * prevSelectedId stays -1 until the first click, and after that it holds the position that was
     * selected before the latest click.
     */
    public int selectedId = 0, prevSelectedId = -1;
    /**
     * Callback that receives the item, its position and a flag; the only call in this adapter
     * passes true.
     */
    public Function3<ChannelVo, Integer, Boolean, ?> clickeListenerFunction;

    public SearchListAdapter(List<ChannelVo> list, final Context context, Function3<ChannelVo, Integer, Boolean, ?> clickeListenerFunction) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.list = list;
        this.clickeListenerFunction = clickeListenerFunction;


    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // A tablet gets item_channel_list and other devices get item_channel_list_p. Both layouts
        // must contain every id that CategoryListViewHolder looks up.
        if (Utils.isTablet(context)) {
            return new CategoryListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_channel_list, parent, false));
        }
        return new CategoryListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_channel_list_p, parent, false));
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        final CategoryListViewHolder viewHolder = (CategoryListViewHolder) holder;

        // When channelNo is null, the label falls back to the 1-based position, so position 4
        // shows "5".
        if (list.get(position).channelNo == null) {
            viewHolder.txt_num.setText("" + (position + 1));
        } else
            viewHolder.txt_num.setText("" + list.get(position).channelNo);
        viewHolder.txt_channel_name.setText(list.get(position).name);

        // A null or empty logo loads R.drawable.icon. The catch only sees exceptions thrown while
        // Picasso sets up the request; a download that fails later is not caught here.
        if (list.get(position).logo != null && !list.get(position).logo.isEmpty())
            try {
                Picasso.get().load(list.get(position).logo).into(viewHolder.img_logo);
            } catch (Exception e) {
                Picasso.get().load(R.drawable.icon).into(viewHolder.img_logo);
            }
        else
            Picasso.get().load(R.drawable.icon).into(viewHolder.img_logo);


        // A focused row is drawn at full size on trans_blue, and an unfocused row is shrunk to 95%
        // width and 90% height on trans_black. While MyApp.is_full is true, focus changes are
        // ignored and the row keeps its last style.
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
        // The selection styling is reapplied on every bind because holders are recycled. Without
        // the else branch, a reused holder would keep the selected look of the row it showed
        // before.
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
                // row 2 selected, clicking row 5 sets prevSelectedId to 2 and selectedId to 5, and
                // rows 2 and 5 are redrawn. The position is the one captured at bind time.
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
        // Ids are row positions, so they name slots in the list, not channels.
        return position;
    }

    @Override
    public int getItemCount() {
        // The count reads the caller's list through the same reference, so a caller that changes
        // the list must notify the adapter.
        return list.size();
    }

    /**
     * Caches the row's views by id so binding does not search the view tree each time.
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
