/*
 * Lists health introduction entries as rows with an image and a title, and reports taps by
 * position to an optional listener. On bind, each row loads its HealthIntroduce image through the
 * shared ImageLoader and sets its title.
 */
package com.cylalia.lib_core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.http.bean.HealthIntroduce;
import com.cylalia.lib_core.tool.ImageLoader;
import com.cylalia.lib_core.widgets.MyRoundImageView;

import java.util.List;

import res.IdRes;
import res.LayoutRes;

/**
 * 健康介绍界面
 */

public class HealthInfoAdapter extends RecyclerView.Adapter<HealthInfoAdapter.ViewHolder> {
    /**
     * Elements must be HealthIntroduce; they are cast on bind.
     */
    private List items;
    private Context context;
    private OnItemClickListener listener;

    public HealthInfoAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
    }

    private void dispatchItemClick(int position, View view) {
        // Taps are dropped when no listener is set, and only the position is passed on.
        if (listener != null) {
            listener.onItemClick(position);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        HealthIntroduce item = (HealthIntroduce) items.get(position);
        // A load is started on every bind, including rebinds of recycled rows.
        ImageLoader.getInstance(context).loadImage(item.getImg(), holder.image);
        holder.title.setText(item.getTitle());
        // The lambda captures the position given at bind time, so a tap reports that value even if
        // the list changes without a rebind.
        holder.itemView.setOnClickListener(view -> dispatchItemClick(position, view));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(LayoutRes.adapter_health_info, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * A non-static inner class, so each holder keeps a reference to the adapter.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private MyRoundImageView image;
        private TextView title;

        public ViewHolder(@NonNull View view) {
            super(view);
            image = view.findViewById(IdRes.riv_img);
            title = view.findViewById(IdRes.tv_type);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener{
        void onItemClick(int position);
    }
}
