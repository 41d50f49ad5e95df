/*
 * Displays VOD entries as poster cards in a RecyclerView and reports focus, click and long-click
 * on each card to one three-argument callback, passing the item, its position and an action code
 * of 0, 1 or 2. When the RecyclerView uses a GridLayoutManager, a scroll listener asks
 * OnLoadMoreListener for the next page of 30 items whenever the end of a full page comes into
 * view. It also sets loading so that no second request fires. setLoaded is what clears loading
 * again and drops null entries from list. selected_id remembers the last focused position so that
 * rebinding can give focus back to that card.
 */
package gold.kds517.canadatv.adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import gold.kds517.canadatv.R;
import gold.kds517.canadatv.apps.MyApp;
import gold.kds517.canadatv.apps.Utils;
import gold.kds517.canadatv.models.VodVo;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function3;

public class VodGridAdapter extends RecyclerView.Adapter {
    /**
     * Receives (item, position, action), where action is 0 when a card gains focus, 1 on click and
     * 2 on long click.
     */
    public Function3<VodVo, Integer, Integer, ?> clickeListenerFunction;

    public OnLoadMoreListener onLoadMoreListener;
    /**
     * True from a page request until setLoaded runs; while true, the scroll listener requests
     * nothing.
     */
    public boolean loading = false;
    /**
     * Position of the card that last gained focus; the card bound at this position requests focus,
     * so the starting value of 0 focuses the first card on its first bind.
     */
    public int selected_id = 0;

    public Context context;

    public List<VodVo> list;

    public VodGridAdapter(List<VodVo> list,
                          Context context,
                          RecyclerView recyclerView,
                          Function3<VodVo, Integer, Integer, ?> clickeListener) {
        this.clickeListenerFunction = clickeListener;
        this.context = context;
        // Copies the given list, so later changes to the caller's list do not reach the adapter.
        this.list = new ArrayList<>(list);

        // Paging is wired only when a GridLayoutManager is set at construction; any other layout
        // manager gets no scroll listener and never requests pages.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            Log.e("VodGridAdapter", "gridlayoutmanager true");
            final GridLayoutManager layoutManager = (GridLayoutManager) recyclerView
                    .getLayoutManager();
            recyclerView
                    .addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                            super.onScrolled(recyclerView, dx, dy);


                            int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                            int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                            int visibleItemCount = layoutManager.getChildCount();
                            Log.e("VodGridAdapter", "scrolled captured " + firstVisibleItem + " " + visibleItemCount + " " + lastVisibleItem + "   " + loading + "    " + getItemCount() );

                            // Request the next page of 30 items once the end of a full page is visible
                            if (!loading && (getItemCount() % 30 == 0)
                                    && (visibleItemCount + firstVisibleItem) >= getItemCount()) {
                                if (onLoadMoreListener != null) {
                                    Log.e("VodGridAdapter", "condition true " + lastVisibleItem + " " + getItemCount());

                                    // Set before the callback, so a scroll event that fires during
                                    // onLoadMore cannot issue a second request for the same page.
                                    loading = true;
                                    // The page index is the number of full pages already loaded:
                                    // with 60 items, first visible 48 and 12 children, 48 + 12 >=
                                    // 60 and 60 % 30 == 0, so page 2 is requested. A short page
                                    // such as 45 items fails the modulo test and stops paging.
                                    int page_number = getItemCount()/30;
                                    onLoadMoreListener.onLoadMore(page_number);
                                    Log.e("VodGridAdapter", "" + page_number);
                                }
                            }
                        }
                    });
        }
    }

    @Override
    public int getItemCount() {
        return list == null? 0 : list.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        MovieListViewHolder holder = (MovieListViewHolder) viewHolder;

        // Captured for the listeners below, which are created anew at each bind and so report the
        // position the holder was bound to.
        final int lastPosition = position;

        final VodVo vo = list.get(position);

            // A missing, empty or unparsable cover URI falls back to the default icon.
            if (vo.cover != null && !vo.cover.isEmpty()) {
                try {
                    holder.movie_image.setImageURI(Uri.parse(vo.cover));
                } catch (Exception ex) {
                    holder.movie_image.setImageResource(R.drawable.icon_default);
                }
            } else {
                holder.movie_image.setImageResource(R.drawable.icon_default);
            }

            if (vo.favorite) {
                holder.img_star.setVisibility(View.VISIBLE);
            } else {
                holder.img_star.setVisibility(View.GONE);
            }
            holder.movie_title.setText(vo.title);
            holder.itemView.setLongClickable(true);

            // Focus doubles as selection: a focused card is raised, turned yellow, shown at full
            // scale and then reported with code 0. Losing focus restores the low, translucent card
            // at 90% scale.
            holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean focused) {
                    if (focused) {
                        selected_id = lastPosition;
                        holder.main_lay.setCardElevation(10);
                        holder.main_lay.setCardBackgroundColor(Color.parseColor("#FFD600"));
                        holder.itemView.setScaleX(1f);
                        holder.itemView.setScaleY(1f);

                        clickeListenerFunction.invoke(vo, lastPosition, 0);
                    } else {
                        holder.main_lay.setCardElevation(1);
                        holder.main_lay.setCardBackgroundColor(Color.parseColor("#25ffffff"));
                        holder.itemView.setScaleX(0.9f);
                        holder.itemView.setScaleY(0.9f);
                    }
                }
            });

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A click reports code 1 only while MyApp.is_long is false; the long-click
                    // handler below sets it to true.
                    if(!MyApp.is_long){
                        clickeListenerFunction.invoke(vo, lastPosition, 1);
                    }
                }
            });

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    MyApp.is_long = true;
                    clickeListenerFunction.invoke(vo, lastPosition, 2);
                    // Returning true consumes the long press.
                    return true;
                }
            });

            // Gives focus back to the remembered card when it is rebound, for example after new
            // pages are appended.
            if (position == selected_id) {
                holder.itemView.requestFocus();
            }

    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {

            // viewType is ignored; tablets get the wide layout and other devices get the phone
            // layout.
            if(Utils.isTablet(context)) {
                return new MovieListViewHolder(LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.item_movie_list, viewGroup, false));
            }else {
                return new MovieListViewHolder(LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.item_movie_list_p, viewGroup, false));
            }

    }

    public class MovieListViewHolder extends RecyclerView.ViewHolder {
        public TextView movie_title;
        public ImageView img_star;
        public SimpleDraweeView movie_image;
        public CardView main_lay;

        public MovieListViewHolder(@NonNull View itemView) {
            super(itemView);
            main_lay = itemView.findViewById(R.id.card);
            movie_title = itemView.findViewById(R.id.movie_title);
            movie_image = itemView.findViewById(R.id.movie_image);
            img_star = itemView.findViewById(R.id.imag_star);
        }
    }

    /**
     * Replaces the list with an empty one and redraws everything; loading and selected_id keep
     * their values.
     */
    public void resetListData() {
        this.list = new ArrayList<>();
        this.notifyDataSetChanged();
    }

    public interface OnLoadMoreListener {
        void onLoadMore(int page);
    }

    /**
     * Ends a page request: clears loading, then removes every null entry from the list and
     * notifies each removal.
     */
    public void setLoaded() {

        loading = false;
        for (int i = 0; i < getItemCount(); i++) {
            if (list.get(i) == null) {
                list.remove(i);
                notifyItemRemoved(i);
                // Steps back so that the element that slid into index i is checked too: with [a,
                // null, null, b], both nulls are removed at index 1 in turn.
                i--;
            }
        }
    }

}
