/*
 * Binds a list of WarmUpDetail entries to rows of the action item layout. Each row shows a
 * thumbnail, the action title and a randomly chosen label as its description. RecyclerView calls
 * onCreateViewHolder to inflate a row and cache its views in ViewHolder, then onBindViewHolder to
 * fill that row by position. A row tap goes to the single listener held in clickListener,
 * whichever setter stored it last.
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

public class ActionAdapter extends RecyclerView.Adapter<ActionAdapter.ViewHolder> {
    private ItemClickListener clickListener;
    /**
     * Raw list whose elements must all be WarmUpDetail, since onBindViewHolder casts them; a null
     * list shows as empty.
     */
    private List items;
    /**
     * Must hold at least five strings, because binding indexes it with random.nextInt(5), which
     * yields 0 to 4.
     */
    private String[] labels;
    public ActionAdapter(List items, String[] labels) {
        this.items = items;
        this.labels = labels;
    }

    /**
     * Does nothing when no listener has been set, so taps before a setter call are dropped.
     */
    private void dispatchItemClick(int position, View view) {
        if (clickListener != null) {
            clickListener.onItemClick(position, view);
        }
    }

    /**
     * Forwards in the same way as dispatchItemClick, to the same listener.
     */
    private void dispatchChildItemClick(int position, View view){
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
        // A new Random is made on each bind, so a row can show a different label every time it is
        // rebound, for example after scrolling back into view.
        holder.getDescription().setText(labels[random.nextInt(5)]+"");
        // The lambda captures the position given at this bind. The second setOnClickListener call
        // replaces this one, so taps reach the listener through dispatchChildItemClick.
        holder.itemView.setOnClickListener(v->dispatchItemClick(position, v));
        holder.itemView.setOnClickListener(v->dispatchChildItemClick(position, v));
    }

    @Override
    public ViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.adapter_item_action, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows rather than throwing.
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    /**
     * Both setters write the same field, so a later call to either replaces the listener set by
     * the other.
     */
    public void setItemClickListener(ItemClickListener clickListener){
        this.clickListener = clickListener;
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
        private AppCompatTextView description;

        /**
         * Looks the views up once per inflated row, so binding can reuse them each time the holder
         * is recycled.
         */
        public ViewHolder( View itemView) {
            super(itemView);
            picture = itemView.findViewById(IdRes.riv_pic);
            title = itemView.findViewById(IdRes.tv_title);
            description = itemView.findViewById(IdRes.tv_des);

        }

        public ImageView getPicture() {
            return picture;
        }

        public AppCompatTextView getDescription() {
            return description;
        }

        public AppCompatTextView getTitle() {
            return title;
        }

    }

}
