/*
 * Shows AIData items as images, loading one image per row from each item's network path. A tapped
 * image's item is reported to an optional listener. setData replaces the list and redraws every
 * row.
 */
package com.cylalia.lib_core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.bean.dao.AIData;
import com.cylalia.lib_core.tool.ImageLoader;

import java.util.List;

import res.IdRes;
import res.LayoutRes;

public class AIImageAdapter extends RecyclerView.Adapter<AIImageAdapter.ViewHodler> {

    private OnImageClickListener clickListener;
    /**
     * Raw list whose elements must be AIData, since binding casts them. A null list counts as
     * empty.
     */
    private List items;

    public static class ViewHodler extends RecyclerView.ViewHolder {
        private ImageView imageView;
        public ViewHodler(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(IdRes.iv_ai);
        }
    }

    public interface OnImageClickListener {
        void onItemClick(AIData aiData);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHodler holder, int position) {
        AIData data = (AIData) items.get(position);
        Context context = holder.itemView.getContext();
        ImageLoader.with(context).loadImage(data.getNetImagePath(), holder.imageView);
        // Set on every bind with this row's data captured, so a recycled holder reports the item
        // it currently shows.
        holder.imageView.setOnClickListener(v ->notifyItemClick(data,v));
    }

    private void notifyItemClick(AIData data, View v) {
        // With no listener set, the tap is ignored. The field is read at tap time, so setListener
        // also affects rows already bound.
        if(clickListener != null){
            clickListener.onItemClick(data);
        }
    }

    @NonNull
    @Override
    public ViewHodler onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.adapter_ai_image_item, parent, false);
        return new ViewHodler(view);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public void setData(List items){
        // The caller's list is kept by reference, not copied.
        this.items = items;
        notifyDataSetChanged();
    }
    public void setListener(OnImageClickListener listener){
        this.clickListener = listener;
    }
}
