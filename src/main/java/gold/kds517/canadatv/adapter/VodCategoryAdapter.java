/*
 * Lists video categories by name for the caller. Focus scales a row and switches its background
 * between the transparent blue and black colours. A click reports the category and its position to
 * the callback only when it differs from the last clicked one, which is stored in selected_i.
 * Phone and tablet use different row layouts.
 */
package gold.kds517.canadatv.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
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

public class VodCategoryAdapter extends RecyclerView.Adapter {

    public Context context;
    public List<VodGenreVo> list;
    public Function3<VodGenreVo, Integer, Boolean, Object> clickeListenerFunction;

    /**
     * -1 matches no position, so the first click on any row always reaches the callback.
     */
    public int selected_i = -1;

    public VodCategoryAdapter(List<VodGenreVo> list, Context context, Function3<VodGenreVo, Integer, Boolean, Object> clickListener) {
        super();

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.list = list;
        this.clickeListenerFunction = clickListener;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, @SuppressLint("RecyclerView") final int i) {
        final CategoryListViewHolder holder = (CategoryListViewHolder) viewHolder;
        // Refers to the same object as holder; both names are used below.
        final CategoryListViewHolder categoryHolder = (CategoryListViewHolder) viewHolder;

        final VodGenreVo data = list.get(i);
        holder.title.setText(data.name);

        // A focused row is full size; an unfocused one shrinks slightly, more in width (0.95) than
        // in height (0.97).
        categoryHolder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if(hasFocus){
                    categoryHolder.itemView.setScaleX(1.0f);
                    categoryHolder.itemView.setScaleY(1.0f);
                    categoryHolder.main_lay.setBackgroundColor(context.getResources().getColor(R.color.trans_blue));
                }else{
                    categoryHolder.itemView.setScaleX(0.95f);
                    categoryHolder.itemView.setScaleY(0.97f);
                    categoryHolder.main_lay.setBackgroundColor(context.getResources().getColor(R.color.trans_black));
                }
            }
        });

        categoryHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("time0", ""+ System.currentTimeMillis());
                // Example: a click on row 3 sets selected_i to 3 and calls back; another click on
                // row 3 does nothing; a click on row 5 calls back again. The two timestamp logs
                // bracket the callback.
                if(selected_i != i){
                    selected_i = i;
                    clickeListenerFunction.invoke(data, i, true);
                    Log.e("time1", ""+ System.currentTimeMillis());
                }
            }
        });
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        if (Utils.isTablet(context)){
            return new CategoryListViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_vod_list, viewGroup, false));
        }else{
            return new CategoryListViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_vod_list_p, viewGroup, false));
        }

    }
    @Override
    public long getItemId(int position) {
        // The item id is just the position, so ids move when the list changes.
        return position;
    }

    /**
     * Caches the row's background layout and name label; both layouts must define main_lay and
     * txt_category_name.
     */
    public class CategoryListViewHolder extends RecyclerView.ViewHolder{

        public TextView title;

        public RelativeLayout main_lay;

        public CategoryListViewHolder(@NonNull View itemView) {
            super(itemView);

            main_lay = itemView.findViewById(R.id.main_lay);
            title = itemView.findViewById(R.id.txt_category_name);
        }
    }

}
