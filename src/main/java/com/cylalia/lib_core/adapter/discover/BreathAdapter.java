/*
 * Shows a list of DiscoverTabInfo entries as rows of the meditation item layout. Each row has a
 * cover image, a title, a subtitle and a VIP badge shown only for entries that are not free.
 * onCreateViewHolder inflates a row and ViewHolder caches its four views. onBindViewHolder fills
 * them by position and routes a tap through dispatchItemClick to the one stored listener.
 */
package com.cylalia.lib_core.adapter.discover;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.http.bean.DiscoverTabInfo;
import com.cylalia.lib_core.tool.ImageLoader;

import java.util.List;

import res.IdRes;
import res.LayoutRes;

public class BreathAdapter extends RecyclerView.Adapter<BreathAdapter.ViewHolder> {
    private ItemClickListener clickListener;
    /**
     * Raw list whose elements must all be DiscoverTabInfo, as binding casts them; null counts as
     * empty.
     */
    private List items;

    public BreathAdapter(List items) {
        this.items = items;
    }

    /**
     * Forwards the tap only when a listener is set; otherwise the tap is ignored.
     */
    private void dispatchItemClick(int position, View view) {
        if (clickListener != null) {
            clickListener.onItemClick(position, view);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        DiscoverTabInfo item = (DiscoverTabInfo) items.get(position);
        // Both branches set visibility because holders are recycled; without the free branch, a
        // row reused from a paid entry would keep its badge. INVISIBLE keeps the badge's space, so
        // the layout does not shift between free and paid rows.
        if(item.isFree()){
            holder.getVipIcon().setVisibility(View.INVISIBLE);
        }else{
            holder.getVipIcon().setVisibility(View.VISIBLE);
        }
        ImageLoader.getInstance(holder.itemView.getContext()).loadImage(item.getImg(), holder.getCover());
        holder.getTitle().setText(item.getTitle());
        holder.getDescription().setText(item.getSubtitle());
        // Reports the position this row had when it was bound.
        holder.itemView.setOnClickListener(v->dispatchItemClick(position, v));
    }

    @Override
    public ViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.adapter_item_meditation, parent, false);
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
     * Both setters assign the same field, so the most recent call from either wins.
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
        private ImageView cover;
        private ImageView vipIcon;
        private AppCompatTextView title;
        private AppCompatTextView description;

        public ViewHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(IdRes.riv_pic);
            vipIcon = itemView.findViewById(IdRes.iv_vip);
            title = itemView.findViewById(IdRes.tv_title);
            description = itemView.findViewById(IdRes.tv_des);
        }

        public ImageView getCover() {
            return cover;
        }

        public ImageView getVipIcon() {
            return vipIcon;
        }

        public AppCompatTextView getDescription() {
            return description;
        }

        public AppCompatTextView getTitle() {
            return title;
        }
    }

}
