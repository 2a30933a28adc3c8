/*
 * Shows meditation entries with a background image, title, a duration in minutes and seconds, and
 * a VIP badge that appears only on items that are not free. Items come from the constructor list
 * and are cast to DiscoverMeditation as they are bound. A row tap passes the bind-time position
 * and the tapped view to the optional child-item listener through dispatchItemClick.
 */
package com.cylalia.lib_core.adapter.discover;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.http.bean.DiscoverMeditation;
import com.cylalia.lib_core.tool.ImageLoader;

import java.util.List;

import res.IdRes;
import res.LayoutRes;

public class DiscoverMeditationAdapter extends RecyclerView.Adapter<DiscoverMeditationAdapter.ViewHolder> {

    private OnChildItemClickListener itemClickListener;
    /**
     * Raw List kept as passed; each element must be a DiscoverMeditation, because binding casts
     * it.
     */
    private List items;

    public DiscoverMeditationAdapter(List items) {
        this.items = items;
    }

    /**
     * RecyclerView条目点击监听器
     */
    public interface OnChildItemClickListener {
        void onChildItemClick(int position, View view);
    }

    /**
     * 设置RecyclerView条目点击监听器
     */
    public void setOnChildItemClickListener(OnChildItemClickListener l) {
        this.itemClickListener = l;
    }

    private void dispatchItemClick(int position, View v) {
        if (itemClickListener != null) {
            itemClickListener.onChildItemClick(position, v);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {

        DiscoverMeditation item = (DiscoverMeditation) items.get(i);
        // Both branches set the visibility, so a recycled holder never keeps the badge state of
        // its previous item; INVISIBLE keeps the badge's space in the layout while hiding it.
        if(item.isFree()){
            viewHolder.getVipIcon().setVisibility(View.INVISIBLE);
        }else{
            viewHolder.getVipIcon().setVisibility(View.VISIBLE);
        }
        ImageLoader.getInstance(viewHolder.itemView.getContext()).loadImage(item.getImg(),viewHolder.getPicture());
        viewHolder.getTitle().setText(item.getTitle());

        // The duration is split into whole minutes and leftover seconds, e.g. 330 gives 5 and 30;
        // seconds are not zero-padded, so 65 is shown as 1'5''.
        int minutes = item.getDuration() / 60;
        int seconds = item.getDuration() % 60;

        viewHolder.getDescription().setText(minutes + "'" + seconds + "''");

        //添加监听器
        viewHolder.itemView.setOnClickListener(v -> dispatchItemClick(i, v));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        //处理Item布局
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(LayoutRes.adapter_item_discover_meditation, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public int getItemCount() {
        // Null counts as empty, so onBindViewHolder is not called while items is null.
        return this.items == null ? 0:items.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView picture;
        private AppCompatImageView vipIcon;
        private AppCompatTextView title;
        private AppCompatTextView description;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            // The picture is found under iv_bg and the description under tv_des; these are the
            // views the getters return for binding.
            this.picture = itemView.findViewById(IdRes.iv_bg);
            this.vipIcon = itemView.findViewById(IdRes.iv_vip);
            this.title = itemView.findViewById(IdRes.tv_title);
            this.description = itemView.findViewById(IdRes.tv_des);
        }

        public ImageView getPicture() {
            return picture;
        }

        public AppCompatImageView getVipIcon() {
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
