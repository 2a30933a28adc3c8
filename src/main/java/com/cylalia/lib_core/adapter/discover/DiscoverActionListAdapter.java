/*
 * Lists WarmUpDetail actions as rows of the action list layout, each with a thumbnail, the action
 * title and a label drawn at random from the labels array into the time view.
 * DiscoverActionAdapter uses it as the inner list of each row. Its listener receives the position
 * of each tapped row through dispatchItemClick.
 */
package com.cylalia.lib_core.adapter.discover;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.bean.course.WarmUpDetail;
import com.cylalia.lib_core.tool.ImageLoader;

import java.util.List;
import java.util.Random;

import res.IdRes;
import res.LayoutRes;

public class DiscoverActionListAdapter extends RecyclerView.Adapter<DiscoverActionListAdapter.ViewHolder> {
    private ItemClickListener clickListener;
    /**
     * Raw list of WarmUpDetail elements; a null list shows no rows.
     */
    private List items;
    /**
     * Needs at least five strings, because random.nextInt(5) returns 0 to 4 and a shorter array
     * throws ArrayIndexOutOfBoundsException on bind.
     */
    private String[] labels;
    public DiscoverActionListAdapter(List items, String[] labels) {
        this.items = items;
        this.labels = labels;
    }

    /**
     * Drops the tap when no listener is set.
     */
    private void dispatchItemClick(int position, View view) {
        if (clickListener != null) {
            clickListener.onItemClick(position, view);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        WarmUpDetail item = (WarmUpDetail) items.get(position);
        ImageLoader.getInstance(holder.itemView.getContext()).loadImage(item.getActionThumbnail(), holder.getPicture());
        holder.getTitle().setText(item.getActionTitle());

        // picks one of the first five labels at random
        Random random = new Random();
        // A fresh Random on each bind means the label for a given row can change each time that
        // row is rebound.
        holder.getTime().setText(labels[random.nextInt(5)]+"");

        // Captures the bind-time position, which DiscoverActionAdapter pairs with its own row
        // position.
        holder.itemView.setOnClickListener(v->dispatchItemClick(position, v));
    }

    @Override
    public ViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.adapter_item_discover_action_list, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    /**
     * Either setter replaces the single stored listener.
     */
    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.clickListener = itemClickListener;
    }

    public void setOnChildItemClickListener(ItemClickListener itemClickListener) {
        this.clickListener= itemClickListener;
    }

    public interface ItemClickListener{
        void onItemClick(int position, View view);
    }

    public class ViewHolder  extends RecyclerView.ViewHolder {
        private ImageView picture;
        private AppCompatTextView title;
        private AppCompatTextView time;

        /**
         * Views are found once per inflated row and reused on every later bind.
         */
        public ViewHolder( View itemView) {
            super(itemView);
            picture = itemView.findViewById(IdRes.iv_pic);
            title = itemView.findViewById(IdRes.tv_title);
            time = itemView.findViewById(IdRes.tv_time);

        }

        public ImageView getPicture() {
            return picture;
        }

        public AppCompatTextView getTime() {
            return time;
        }

        public AppCompatTextView getTitle() {
            return title;
        }

    }

}
