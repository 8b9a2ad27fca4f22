/*
 * Binds MoviesList rows to card views in a RecyclerView and forwards card taps to one listener.
 * The list is taken by reference in the constructor and in update(), which then redraws every row.
 * onBindViewHolder fills a PaceHolder's views from the row at its position and loads the poster
 * with Glide, and the listener set through setOnCVItemClickListener receives the tapped row.
 */
package live.mmfootballmobile.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.card.MaterialCardView;

import java.util.List;

public class MoviesAdapter extends RecyclerView.Adapter<MoviesAdapter.PaceHolder> {

    Context context;
    List<MoviesList> moviesLists;

    public MoviesAdapter(Context context, List<MoviesList> moviesLists) {
        this.context = context;
        this.moviesLists = moviesLists;
    }

    /**
     * Keeps the given list itself, not a copy, and notifyDataSetChanged redraws all rows. Passing
     * the same list again after adding to it therefore shows the new rows.
     */
    public void update(List<MoviesList> moviesLists){
        this.moviesLists = moviesLists;
        notifyDataSetChanged();
    }

    @Override
    public PaceHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.latest_card_item, parent, false);
        return new PaceHolder(view);
    }

    @Override
    public void onBindViewHolder(final PaceHolder holder, final int position) {

        // Any failure while binding is swallowed, leaving the holder with whatever was set before
        // it, including a previous row's text.
        try{

            Glide.with(context).load(moviesLists.get(position).getMovie_poster()).into(holder.iv_movie_poster);
            holder.tv_movie_name.setText(moviesLists.get(position).getMovie_name());
            holder.tv_movie_rating.setText(moviesLists.get(position).getMovie_rating());
            holder.tv_movie_league.setText(moviesLists.get(position).getMovie_league());
            holder.tv_movie_quality.setText(moviesLists.get(position).getMovie_quality());

            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time, so the item matches the card's current
                    // place; right after update() it is unknown until the next layout, and the tap
                    // is dropped. A listener must be set before cards are tapped.
                    int position = holder.getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        onCVItemClick.onItemClick(moviesLists.get(position));
                    }
                }
            });

        }catch (Exception e){

        }


    }

    @Override
    public int getItemCount() {
        // Reads the current list's size. The fragment starts the adapter with an empty list, so
        // this is zero until the first load.
        return moviesLists.size();
    }

    /**
     * Looks up the card's views once per inflated card, so binding only has to set values.
     */
    public class PaceHolder extends RecyclerView.ViewHolder{

        ImageView iv_movie_poster;
        TextView tv_movie_name,tv_movie_rating,tv_movie_quality,tv_movie_league;

        MaterialCardView cardView;

        public PaceHolder(View itemView) {
            super(itemView);

            try{

                iv_movie_poster = itemView.findViewById(R.id.iv_poster);
                tv_movie_name = itemView.findViewById(R.id.tv_movie_name);
                tv_movie_quality = itemView.findViewById(R.id.tv_quality);
                tv_movie_league = itemView.findViewById(R.id.tv_league);
                tv_movie_rating = itemView.findViewById(R.id.tv_rating);

                cardView = itemView.findViewById(R.id.latest_cardView);

            }catch (Exception e){

            }

        }
    }

    /**
     * Only one listener is kept; each call replaces the last.
     */
    private onCVItemClick onCVItemClick;
    public void setOnCVItemClickListener(onCVItemClick onCVItemClick){
        this.onCVItemClick = onCVItemClick;
    }

    public interface onCVItemClick{
        void onItemClick(MoviesList movie);
    }

}
