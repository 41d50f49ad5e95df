/*
 * Shows a grid of genre cards, each with the first video's cover image and the genre name, for a
 * list supplied by the caller. Focus enlarges and highlights a card and shrinks it back when focus
 * leaves. A click and a long press both go to the one caller-supplied callback with the genre and
 * its position, told apart only by the Boolean flag. A tablet check chooses between two row
 * layouts.
 */
package gold.kds517.canadatv.adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import gold.kds517.canadatv.R;
import gold.kds517.canadatv.apps.Utils;
import gold.kds517.canadatv.models.VodGenreVo;

import java.util.List;

import kotlin.jvm.functions.Function3;

public class SeriesGridAdapter extends RecyclerView.Adapter {

    public Context context;
    public List<VodGenreVo> list;
    /**
     * Called with the bound genre, its position, and true for a click or false for a long press.
     */
    public Function3<VodGenreVo, Integer, Boolean, ?> clickeListenerFunction;

    public SeriesGridAdapter(List<VodGenreVo> list, Context context, Function3<VodGenreVo, Integer, Boolean, ?> clickListener) {
        super();

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.clickeListenerFunction = clickListener;
        this.context = context;
        this.list = list;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int i) {
        final MovieListViewHolder movieHolder = (MovieListViewHolder) viewHolder;

        // Each genre needs at least one video, since get(0) throws on an empty list. A null or
        // empty cover shows the default icon without trying to load anything.
        if (list.get(i).videos.get(0).cover == null || list.get(i).videos.get(0).cover.isEmpty()) {
            movieHolder.movie_image.setImageResource(R.drawable.icon_default);
        } else {
            // Any exception while parsing or setting the cover URI also falls back to the default
            // icon, so a bad value never leaves the card blank.
            try {
                movieHolder.movie_image.setImageURI(Uri.parse(list.get(i).videos.get(0).cover));
            } catch (Exception e) {
                movieHolder.movie_image.setImageResource(R.drawable.icon_default);
            }
        }

        movieHolder.movie_title.setText(list.get(i).name);

        // The listener is set on every bind, so a recycled holder gets the current card's
        // behaviour. A focused card gets full scale, elevation 10 and the highlight colour; an
        // unfocused one drops to 0.9 scale, elevation 1 and the dim background.
        movieHolder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if(hasFocus){
                    movieHolder.main_lay.setCardElevation(10.0f);
                    movieHolder.main_lay.setCardBackgroundColor(Color.parseColor("#FFD600"));
                    movieHolder.itemView.setScaleX(1.0f);
                    movieHolder.itemView.setScaleY(1.0f);
                }else{
                    movieHolder.main_lay.setCardElevation(1.0f);
                    movieHolder.main_lay.setCardBackgroundColor(Color.parseColor("#25ffffff"));
                    movieHolder.itemView.setScaleX(0.9f);
                    movieHolder.itemView.setScaleY(0.9f);
                }
            }
        });

        movieHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag true marks a plain click; the position is the one captured when the row
                // was bound.
                clickeListenerFunction.invoke(list.get(i), i, true);
            }
        });

        movieHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                clickeListenerFunction.invoke(list.get(i), i, false);
                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        });

    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Both layouts must contain the card, movie_title and movie_image ids that the holder
        // looks up.
        if (Utils.isTablet(context)){
            return new MovieListViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_movie_list, viewGroup, false));
        }else{
            return new MovieListViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_movie_list_p, viewGroup, false));
        }

    }
    @Override
    public long getItemId(int position) {
        // The item id is just the position, so it shifts whenever items are inserted or removed.
        return position;
    }

    /**
     * Looks up the card, title and image views once per inflated row, so binds don't search the
     * view tree again.
     */
    public class MovieListViewHolder extends RecyclerView.ViewHolder {

        public TextView movie_title;
        public SimpleDraweeView movie_image;
        public CardView main_lay;

        public MovieListViewHolder(@NonNull View itemView) {
            super(itemView);
            main_lay = itemView.findViewById(R.id.card);
            movie_title = itemView.findViewById(R.id.movie_title);
            movie_image = itemView.findViewById(R.id.movie_image);
        }
    }

}
