/*
 * Shows novel entries, each with a picture and a title taken from a DiscoverNews2 item. The
 * constructor list sets the row count, and its elements are cast while rows are bound.
 * onCreateViewHolder inflates the novel row layout. A row tap reaches the child-item listener, if
 * one is set, through dispatchItemClick with the bind-time position and the clicked view.
 */
package com.cylalia.lib_core.adapter.discover;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.http.bean.DiscoverNews2;
import com.cylalia.lib_core.tool.ImageLoader;

import java.util.List;

import res.IdRes;
import res.LayoutRes;

/**
 * 小说
 */
public class DiscoverNovelAdapter extends RecyclerView.Adapter<DiscoverNovelAdapter.ViewHolder> {

    private OnChildItemClickListener itemClickListener;
    /**
     * Raw List held by reference; every element must be a DiscoverNews2, or the cast in
     * onBindViewHolder throws ClassCastException.
     */
    private List items;

    public DiscoverNovelAdapter(List items) {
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

    /**
     * The image is loaded through the row's own context, the title is set as text, and the click
     * lambda captures the position i from this bind.
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {

        DiscoverNews2 item = (DiscoverNews2) items.get(i);
        ImageLoader.getInstance(viewHolder.itemView.getContext()).loadImage(item.getImg(),viewHolder.getPicture());
        viewHolder.getTitleText().setText(item.getTitle());

        //添加监听器
        viewHolder.itemView.setOnClickListener(v -> dispatchItemClick(i, v));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        //处理Item布局
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(LayoutRes.adapter_item_discover_novel, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public int getItemCount() {
        // Null is treated as empty, so no row is bound while items is null.
        return this.items == null ? 0:items.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView picture;
        private AppCompatTextView titleText;

        /**
         * The picture and title views are looked up once per holder and returned by the getters on
         * each bind.
         */
        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            this.picture = itemView.findViewById(IdRes.iv_pic);
            this.titleText = itemView.findViewById(IdRes.tv_name);
        }

        public ImageView getPicture() {
            return picture;
        }

        public AppCompatTextView getTitleText() {
            return titleText;
        }
    }

}
