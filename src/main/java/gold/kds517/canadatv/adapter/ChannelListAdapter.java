/*
 * Lists the channels of one category in a RecyclerView, each row with a number, favorite star,
 * name, logo and play mark, and reports focus, click and long press to a callback as codes 0, 1
 * and 2. selectedId marks the chosen row: a click moves it and redraws the old and new rows, and
 * bind gives that row the highlight, focus and, while MyApp.is_current is set, the play icon. With
 * a GridLayoutManager, a scroll listener asks OnLoadMoreListener for the next page when the end
 * shows, and the loading flag blocks repeat requests until insertData or setLoaded clears it.
 */
package gold.kds517.canadatv.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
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

public class ChannelListAdapter extends RecyclerView.Adapter {

    public Context context;
    public List<ChannelVo> list;

    /**
     * True from the moment a page request is sent until setLoaded runs; while true the scroll
     * listener sends no further request.
     */
    public boolean loading = false;
    /**
     * selectedId is the position of the highlighted row, starting at the first; prevSelectedId
     * holds the one before the latest click so that row can be redrawn unselected.
     */
    public int selectedId = 0, prevSelectedId = -1;
    public OnLoadMoreListener onLoadMoreListener;

    /**
     * With limit_load the new page is appended to the current list; otherwise the given list
     * replaces it by reference. setLoaded runs first to drop null rows and clear loading so the
     * next page can be asked for.
     */
    public void insertData(List<ChannelVo> items, boolean limit_load){
        setLoaded();
        // The start is read before the list grows, e.g. 30 rows plus a page of 30 gives start 30
        // and count 30.
        int positionStart = getItemCount();
        int itemCount = items.size();
        if(limit_load){
            list.addAll(items);
            notifyDataSetChanged();
        }
        else{
            list = items;
            notifyDataSetChanged();
        }

        notifyItemRangeInserted(positionStart, itemCount);

    }

    public interface OnLoadMoreListener {
        /**
         * pageId is the number of whole 30-item pages already in the list.
         */
        void onLoadMore(int pageId);
    }

    /**
     * Gets the channel, its position and an action code: 0 on focus, 1 on click, 2 on long press.
     */
    public Function3<ChannelVo, Integer, Integer, Object> clickeListenerFunction;

    public ChannelListAdapter(List<ChannelVo> list, Context context, RecyclerView recyclerView, Function3<ChannelVo, Integer, Integer, Object> cb){
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.context = context;
        this.list = list;
        this.clickeListenerFunction = cb;

        // Paging only works with a GridLayoutManager; any other layout manager gets no scroll
        // listener, so onLoadMore is never called.
        if(recyclerView.getLayoutManager() instanceof GridLayoutManager){
            Log.e("VodGridAdapter", "gridlayoutmanager true");
            final GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    int laseitem_pos = layoutManager.findLastVisibleItemPosition();
                    int firstitem_pos = layoutManager.findFirstVisibleItemPosition();
                    int visibleItemCount = layoutManager.getChildCount();
                    Log.e("VodGridAdapter", "scrolled captured " + firstitem_pos + " " + visibleItemCount + " " + laseitem_pos);
                    // Ask for the next page (30 items per page) once the end of the list is visible
                    if(!loading && (firstitem_pos + visibleItemCount) >= getItemCount()) {
                        if(onLoadMoreListener != null){
                            Log.e("VodGridAdapter", "condition true " + laseitem_pos + " " + getItemCount());
                            if(onLoadMoreListener != null){
                                        // Integer division gives the page to fetch, e.g. 60 rows
                                        // gives page 2 and 45 rows gives page 1.
                                        int currentpage =  (getItemCount() / 30) ;
                                        onLoadMoreListener.onLoadMore(currentpage);
                                        Log.e("VodGridAdapter", "" + currentpage);
                            }
                            // Set after the request so later scroll events in the same pass don't
                            // ask for the same page again.
                            loading = true;
                        }
                    }
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {

        final CategoryListViewHolder categoryHolder = (CategoryListViewHolder) holder;
        // With no channelNo the row shows its 1-based position, e.g. position 0 shows "1".
        if(list.get(position).channelNo == null)
            categoryHolder.txt_num.setText(""+(position+1));
        else categoryHolder.txt_num.setText(""+list.get(position).channelNo);
        if(list.get(position).favorite){
            categoryHolder.img_star.setVisibility(View.VISIBLE);
        }else{
            categoryHolder.img_star.setVisibility(View.GONE);
        }

        categoryHolder.txt_channel_name.setText(list.get(position).name);

        // A null or empty logo goes straight to the app icon; the catch only covers exceptions
        // thrown while the Picasso request is set up.
        if(list.get(position).logo == null || list.get(position).logo.isEmpty()){
            Picasso.get().load(R.drawable.icon).into(categoryHolder.img_logo, null);
        }else {
            try {
                Picasso.get().load(list.get(position).logo).into(categoryHolder.img_logo, null);
            } catch (Exception e) {
                Picasso.get().load(R.drawable.icon).into(categoryHolder.img_logo, null);
            }
        }

        categoryHolder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // While MyApp.is_full is set, focus changes leave the row's look alone and send no
                // callback.
                if(!MyApp.is_full){
                    if (hasFocus) {
                        categoryHolder.itemView.setScaleX(1.0f);
                        categoryHolder.itemView.setScaleY(1.0f);

                        categoryHolder.main_lay.setBackgroundColor(ContextCompat.getColor(context, R.color.trans_blue));
                        // Focus reports code 0 and does not change selectedId, so moving focus
                        // alone never moves the selection.
                        clickeListenerFunction.invoke(list.get(position),position, 0);
                    }else {
                        categoryHolder.itemView.setScaleX(0.95f);
                        categoryHolder.itemView.setScaleY(0.9f);

                        categoryHolder.main_lay.setBackgroundColor(ContextCompat.getColor(context, R.color.trans_black));
                    }
                }

            }
        });

        // The bound look follows selectedId rather than focus, so a redrawn row keeps or loses the
        // highlight by selection.
        if(selectedId == position){
            categoryHolder.itemView.setScaleX(1.0f);
            categoryHolder.itemView.setScaleY(1.0f);

            categoryHolder.main_lay.setBackgroundColor(ContextCompat.getColor(context, R.color.trans_blue));
        }else {
            categoryHolder.itemView.setScaleX(0.95f);
            categoryHolder.itemView.setScaleY(0.9f);

            categoryHolder.main_lay.setBackgroundColor(ContextCompat.getColor(context, R.color.trans_black));
        }
        categoryHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the old and the new row are redrawn; is_current is set before the new row's
                // redraw so its bind shows the play icon.
                prevSelectedId = selectedId;
                selectedId = position;
                notifyItemChanged(prevSelectedId);
                MyApp.is_current = true;
                notifyItemChanged(position);
                clickeListenerFunction.invoke(list.get(position), position, 1);
            }
        });

        categoryHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press sets is_current but leaves selectedId unchanged, unlike a click.
                MyApp.is_current = true;
                clickeListenerFunction.invoke(list.get(position), position, 2);
                // Returning true consumes the long press, so no click follows it on release.
                return true;
            }
        });

        // Binding the selected row requests focus, so after a redraw or scroll the D-pad focus
        // returns to it.
        if(position == selectedId) categoryHolder.itemView.requestFocus();

        // The play icon shows only on the selected row and only after a click or long press has
        // set is_current.
        if(selectedId == position && MyApp.is_current){
            categoryHolder.img_play.setVisibility(View.VISIBLE);
        }else{
            categoryHolder.img_play.setVisibility(View.GONE);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Both layouts must hold every id the holder looks up, including image_play and img_star.
        if (Utils.isTablet(context))
            return new CategoryListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_channel_list, parent, false));
        else
            return new CategoryListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_channel_list_p, parent, false));

    }

    public class CategoryListViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout main_lay;
        TextView txt_channel_name;
        TextView txt_num;
        ImageView img_logo, img_play ;
        ImageView img_star;

        public CategoryListViewHolder(@NonNull View itemView) {
            super(itemView);
            main_lay = itemView.findViewById(R.id.main_lay);
            txt_channel_name = itemView.findViewById(R.id.txt_channel_name);
            txt_num = itemView.findViewById(R.id.txt_num);
            img_logo = itemView.findViewById(R.id.image_logo);
            img_play = itemView.findViewById(R.id.image_play);

            img_star = itemView.findViewById(R.id.img_star);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }



    /**
     * Clears loading, then removes a null entry when one is met at index i and tells the
     * RecyclerView of that single removal.
     */
    public void setLoaded(){
        loading = false;
        for(int i = 0; i< getItemCount(); i++){
            if(list.get(i) == null){
                list.remove(i);
                notifyItemRemoved(i);
            }
        }
    }

}
