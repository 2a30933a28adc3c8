/*
 * Presents DiscoverNoise entries as tiles of the choiceness layout, each with a cover image, the
 * entry's title and a VIP badge that appears only for entries that are not free. ViewHolder caches
 * the tile's views once, and onBindViewHolder fills them for each position. A tap is forwarded
 * through dispatchItemClick to the listener set with setOnChildItemClickListener, the only setter
 * available.
 */
package com.cylalia.lib_core.adapter.discover;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.http.bean.DiscoverNoise;
import com.cylalia.lib_core.tool.ImageLoader;

import java.util.List;

import res.IdRes;
import res.LayoutRes;

public class DiscoverChoicenessAdapter extends RecyclerView.Adapter<DiscoverChoicenessAdapter.ViewHolder> {
    private ItemClickListener clickListener;
    /**
     * Raw list whose elements must all be DiscoverNoise because binding casts them; null means no
     * tiles.
     */
    private List items;

    public DiscoverChoicenessAdapter(List items) {
        this.items = items;
    }

    /**
     * A tap made before any listener is set is ignored.
     */
    private void dispatchItemClick(int position, View view) {
        if (clickListener != null) {
            clickListener.onItemClick(position, view);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        DiscoverNoise item = (DiscoverNoise) items.get(position);
        // Both branches are needed, since a recycled tile would otherwise keep the last entry's
        // badge state. INVISIBLE rather than GONE leaves the tile's layout unchanged.
        if(item.isFree()){
            holder.getVipIcon().setVisibility(View.INVISIBLE);
        }else{
            holder.getVipIcon().setVisibility(View.VISIBLE);
        }
        ImageLoader.getInstance(holder.itemView.getContext()).loadImage(item.getImg(), holder.getCover());
        // The entry's title is shown in the name view.
        holder.getName().setText(item.getTitle());
        // Reports the position this tile had at bind time.
        holder.itemView.setOnClickListener(v->dispatchItemClick(position, v));
    }

    @Override
    public ViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.adapter_item_discover_choiceness, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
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
        private AppCompatTextView name;
        private AppCompatImageView videoIcon;

        public ViewHolder( View itemView) {
            super(itemView);
            cover = itemView.findViewById(IdRes.iv_pic);
            vipIcon = itemView.findViewById(IdRes.iv_vip);
            videoIcon = itemView.findViewById(IdRes.iv_video_icon);
            name = itemView.findViewById(IdRes.tv_name);

        }

        public ImageView getCover() {
            return cover;
        }

        public ImageView getVipIcon() {
            return vipIcon;
        }

        public AppCompatTextView getName() {
            return name;
        }

    }

}
