/*
 * Shows channel categories in a RecyclerView, one row per ChannelCategoryVo with its name and
 * channel count, and scales each row as it gains or loses focus for remote navigation. Picking a
 * row stores its position in MyApp.channel_category_pos and then starts a live playback activity
 * chosen by the saved "external_player" preference, so that activity reads the category from that
 * shared field. Rows come from a tablet or phone layout, picked by Utils.isTablet.
 */
package gold.kds517.canadatv.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import gold.kds517.canadatv.R;
import gold.kds517.canadatv.activity.LiveChannelExoPlayActivity;
import gold.kds517.canadatv.activity.LiveChannelPlayActivity;
import gold.kds517.canadatv.apps.MyApp;
import gold.kds517.canadatv.apps.Utils;
import gold.kds517.canadatv.models.ChannelCategoryVo;

import java.util.List;
import java.util.Map;

public class ChannelCategoryAdapter extends RecyclerView.Adapter {

    public Context context;
    /**
     * Kept by reference, not copied here, so the caller's later changes to the list show once the
     * adapter is notified.
     */
    public List<ChannelCategoryVo> datas;

    public ChannelCategoryAdapter(Context context, List<ChannelCategoryVo> list){
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.datas = list;
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        final CategoryListViewHolder categoryHolder = (CategoryListViewHolder) holder;

        // Categories after the first two carry a prefix before '_'
        if(position > 1){
            String title = datas.get(position).name;
            // Only the piece between the first and second '_' is shown, e.g. "CA_News" shows
            // "News" and "A_B_C" shows "B"; a name here with no '_' makes index 1 throw
            // ArrayIndexOutOfBoundsException.
            categoryHolder.title.setText(title.split("_")[1]);

        }else {
            categoryHolder.title.setText(datas.get(position).name);
        }
        // The count is the size of the category's channels list, so an empty category shows 0; the
        // "" prefix turns the int into text.
        categoryHolder.txt_count.setText(""+datas.get(position).channels.size());

        // A listener is set on every bind, replacing whatever a recycled holder had, so its
        // captured holder always matches the bound row.
        categoryHolder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    categoryHolder.itemView.setScaleX(1.0f);
                    categoryHolder.itemView.setScaleY(1.0f);
                }else {
                    // Unfocused rows shrink to 95% width and 90% height, which makes the focused
                    // full-size row stand out.
                    categoryHolder.itemView.setScaleX(0.95f);
                    categoryHolder.itemView.setScaleY(0.9f);
                }
            }
        });

        categoryHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The position was captured at bind time; it is stored before startActivity so the
                // new activity can read which category was picked.
                MyApp.channel_category_pos = position;

                // The saved value is cast to Integer before comparing, so it must be stored as an
                // Integer or the cast throws ClassCastException.
                Map values = MyApp.instance.getPreference().values;
                // A value of 1 for "external_player" opens the Exo activity, and any other number
                // opens the other one, as does none saved.
                if(values != null && values.get("external_player") != null && (Integer) values.get("external_player") == 1){
                    context.startActivity(new Intent(context, LiveChannelExoPlayActivity.class));
                }
                else{
                    context.startActivity(new Intent(context, LiveChannelPlayActivity.class));
                }

            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Both layouts must hold the main_lay, txt_category_name and txt_count ids that the holder
        // looks up.
        if (Utils.isTablet(context))
            return new CategoryListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category_list, parent, false));
        else
            return new CategoryListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category_list_p, parent, false));

    }

    public class CategoryListViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout main_lay;
        TextView txt_count;
        TextView title;

        public CategoryListViewHolder(@NonNull View itemView) {
            super(itemView);
            main_lay = itemView.findViewById(R.id.main_lay);
            title = itemView.findViewById(R.id.txt_category_name);
            txt_count = itemView.findViewById(R.id.txt_count);
        }
    }

    @Override
    public long getItemId(int position) {
        // The item id is the row's position.
        return position;
    }

}
