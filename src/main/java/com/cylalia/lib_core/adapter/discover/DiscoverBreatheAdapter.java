/*
 * Shows DiscoverBreath entries as rows of the breathe item layout, each with a cover, a title, a
 * subtitle and a VIP badge for entries that are not free. Only the first three entries of the list
 * are ever displayed. Rows are inflated and their views cached in ViewHolder, then filled by
 * position in onBindViewHolder. A tap goes through dispatchItemClick to the one stored listener.
 */
package com.cylalia.lib_core.adapter.discover;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.http.bean.DiscoverBreath;
import com.cylalia.lib_core.tool.ImageLoader;

import java.util.List;

import res.IdRes;
import res.LayoutRes;

public class DiscoverBreatheAdapter extends RecyclerView.Adapter<DiscoverBreatheAdapter.ViewHolder> {
    private ItemClickListener clickListener;
    /**
     * Raw list in which each element must be a DiscoverBreath; only indices 0 to 2 are ever bound.
     */
    private List items;

    public DiscoverBreatheAdapter(List items) {
        this.items = items;
    }

    private void dispatchItemClick(int position, View view) {
        if (clickListener != null) {
            clickListener.onItemClick(position, view);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        DiscoverBreath item = (DiscoverBreath) items.get(position);
        // Sets the badge in both branches because recycled holders keep the previous row's
        // visibility. INVISIBLE keeps the badge's space, so the text does not shift.
        if(item.isFree()){
            holder.getVipIcon().setVisibility(View.INVISIBLE);
        }else{
            holder.getVipIcon().setVisibility(View.VISIBLE);
        }
        ImageLoader.getInstance(holder.itemView.getContext()).loadImage(item.getCoverImg(), holder.getCover());
        holder.getTitle().setText(item.getTitle());
        holder.getDescription().setText(item.getSubtitle());
        // The reported position indexes the full list and never exceeds 2.
        holder.itemView.setOnClickListener(v->dispatchItemClick(position, v));
    }

    @Override
    public ViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.adapter_item_discover_breathe, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        if (null == items){
            return 0;
        }
        // For example, a list of five entries gives 3 rows, a list of two gives 2, and an empty
        // list gives 0.
        int size = items.size();

        // shows at most three entries
        return size > 3 ? 3 : size;
    }

    /**
     * Both setters store into the same field, so the later call replaces the earlier listener.
     */
    public void setItemClickListener(ItemClickListener clickListener){
        this.clickListener = clickListener;
    }

    public void setOnChildItemClickListener(ItemClickListener itemClickListener) {
        this.clickListener = itemClickListener;
    }

    public interface ItemClickListener{
        void onItemClick(int position, View view);
    }

    public class ViewHolder  extends RecyclerView.ViewHolder {
        private ImageView cover;
        private ImageView vipIcon;
        private AppCompatTextView title;
        private AppCompatTextView description;

        public ViewHolder( View itemView) {
            super(itemView);
            cover = itemView.findViewById(IdRes.iv_pic);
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
