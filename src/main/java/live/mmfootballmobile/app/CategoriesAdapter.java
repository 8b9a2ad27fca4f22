/*
 * Shows a list of CategoriesList entries as cards in a RecyclerView. Each card has an image loaded
 * with Glide, a name and a view-count text. Tapping a card passes that row's entry to the listener
 * registered through setOnCVItemClickListener. update swaps the whole list and redraws every row.
 * Each holder looks up its views once when it is created, so binding only fills in content.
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

public class CategoriesAdapter extends RecyclerView.Adapter<CategoriesAdapter.PaceHolder> {
    /**
     * The list is held by reference. getItemCount and every bind read it directly, so a change
     * made to it elsewhere shows up on the next redraw.
     */
    List<CategoriesList> categoriesLists;
    Context context;

    public CategoriesAdapter(Context c, List<CategoriesList> categoriesLists){
        context=c;
        this.categoriesLists=categoriesLists;
    }

    /**
     * notifyDataSetChanged rebinds every visible row rather than animating single changes. Passing
     * a null list would make getItemCount fail on the next layout.
     */
    public void update(List<CategoriesList> categoriesLists) {
        this.categoriesLists = categoriesLists;
        notifyDataSetChanged();
    }

    @Override
    public PaceHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot set to false lets the card take its layout params from
        // the RecyclerView, while the RecyclerView itself attaches the view.
        View view= LayoutInflater.from(context).inflate(R.layout.categories_card_item,parent,false);

        return new PaceHolder(view);
    }

    @Override
    public void onBindViewHolder(final PaceHolder holder, final int position) {
        //BIND
        Glide.with(context).load(categoriesLists.get(position).getCategory_image()).into(holder.category_image);
        // All three fields come from the entry at the bound position, so a recycled holder shows
        // only its new row's data.
        holder.category_name.setText(categoriesLists.get(position).getCategory_name());
        holder.category_count_view.setText(categoriesLists.get(position).getCategory_count_view());

        // Each rebind replaces the holder's previous click listener, so one holder never carries
        // more than one listener.
        holder.category_cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time instead of using the bound one, so a recycled
                // holder reports its current row. Right after update() it is unknown until the next
                // layout, and the tap is dropped. The listener must be set through
                // setOnCVItemClickListener before any card is tapped, since the field starts null.
                int position = holder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    onCVItemClick.onItemClick(categoriesLists.get(position));
                }

            }
        });


    }

    @Override
    public int getItemCount() {
        return categoriesLists.size();
    }

    /**
     * Caches the image, the two texts and the clickable card for one row, so findViewById runs
     * once per holder rather than once per bind.
     */
    public class PaceHolder extends RecyclerView.ViewHolder
    {
        ImageView category_image;
        TextView category_name,category_count_view;
        MaterialCardView category_cardView;

        public PaceHolder(View itemView) {
            super(itemView);

            category_image =itemView.findViewById(R.id.iv_category_image);
            category_name = itemView.findViewById(R.id.tv_category_name);
            category_count_view = itemView.findViewById(R.id.tv_category_count_view);
            category_cardView = itemView.findViewById(R.id.category_cardView);

        }
    }

    private onCVItemClick onCVItemClick;

    public void setOnCVItemClickListener(onCVItemClick listener) {
        onCVItemClick = listener;
    }

    /**
     * The tapped card's whole CategoriesList entry is passed on, not its position.
     */
    public interface onCVItemClick {
        void onItemClick(CategoriesList category);
    }

}
