/*
 * Lists episodes by title in a RecyclerView and reports them to a callback: gaining focus sends
 * the episode with false, a click sends it with true. Focused rows show full size on a blue
 * background, unfocused rows shrink on a black one. Rows come from a tablet or phone layout,
 * picked by Utils.isTablet.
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
import gold.kds517.canadatv.models.VodVo;

import java.util.List;

import kotlin.jvm.functions.Function3;

public class EpisodeListAdapter extends RecyclerView.Adapter {

    public Context context;
    public List<VodVo> list;

    /**
     * Gets the episode, its position and whether the call came from a click (true) or from focus
     * (false).
     */
    public Function3<VodVo, Integer, Boolean, Object> clickeListenerFunction;

    public EpisodeListAdapter(List<VodVo> list, Context context, Function3<VodVo, Integer, Boolean, Object> cb){
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.context = context;
        this.list = list;
        this.clickeListenerFunction = cb;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        final CategoryListViewHolder categoryHolder = (CategoryListViewHolder) holder;
        // Only the title is shown; the row is looked up again by position on each bind.
        categoryHolder.title.setText(list.get(position).title);

        categoryHolder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    categoryHolder.itemView.setScaleX(1.0f);
                    categoryHolder.itemView.setScaleY(1.0f);

                    categoryHolder.main_lay.setBackgroundColor(ContextCompat.getColor(context, R.color.trans_blue));
                    // Each gain of focus calls back with false, so moving through the list with a
                    // remote reports every row it lands on.
                    clickeListenerFunction.invoke(list.get(position),position, false);
                }else {
                    categoryHolder.itemView.setScaleX(0.95f);
                    // Unfocused rows shrink to 95% width and 97% height.
                    categoryHolder.itemView.setScaleY(0.97f);

                    categoryHolder.main_lay.setBackgroundColor(ContextCompat.getColor(context, R.color.trans_black));
                }
            }
        });
        categoryHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position was captured at bind time, so the callback gets the row as it was
                // when bound.
                clickeListenerFunction.invoke(list.get(position), position, true);
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Both layouts must hold the main_lay and txt_category_name ids the holder looks up.
        if (Utils.isTablet(context))
            return new CategoryListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vod_list, parent, false));
        else
            return new CategoryListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vod_list_p, parent, false));

    }

    public class CategoryListViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout main_lay;
        TextView title;

        public CategoryListViewHolder(@NonNull View itemView) {
            super(itemView);
            main_lay = itemView.findViewById(R.id.main_lay);
            title = itemView.findViewById(R.id.txt_category_name);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

}
