/*
 * Shows warm-up actions as rows with a thumbnail and a title, taken from WarmUpDetail items given
 * to the constructor. A row tap is reported to two optional listeners of the same interface, first
 * the item listener and then the child listener. Each receives the row's position and the tapped
 * view.
 */
package com.cylalia.lib_core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.bean.course.WarmUpDetail;
import com.cylalia.lib_core.tool.ImageLoader;

import java.util.List;

import res.IdRes;
import res.LayoutRes;

public class ActionAdapter2 extends RecyclerView.Adapter<ActionAdapter2.ViewHolder> {

    /**
     * Set only by the constructor. Elements must be WarmUpDetail, and a null list counts as zero
     * rows.
     */
    private List items;
    private OnActionClickListener listener;
    /**
     * A second callback of the same shape, told of each row tap after the item listener.
     */
    private OnActionClickListener childListener;


    public interface OnActionClickListener {
        void onItemClick(int adapterPosition, View view);
    }


    /**
     * An inner (non-static) class, so each holder keeps a reference to its adapter.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView thumbnail;
        private AppCompatTextView titleView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(IdRes.riv_pic);
            titleView = itemView.findViewById(IdRes.tv_title);

        }
    }

    public ActionAdapter2(List items) {
        this.items = items;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        WarmUpDetail data = (WarmUpDetail) items.get(position);
        Context context = holder.itemView.getContext();
        ImageLoader.with(context).loadThumbnail(data.getActionThumbnail(), holder.thumbnail);

        holder.titleView.setText(data.getActionTitle());
        holder.itemView.setOnClickListener(view -> {
            notifyItemClick(position, view);
        });

        // The position passed on is the one captured at bind time, so if rows move without being
        // rebound, the listeners receive the old index. Both notifiers check for null, so either
        // listener may be unset.
        holder.itemView.setOnClickListener(view -> {
            notifyItemClick(position, view);
            notifyChildItemClick(position, view);
        });
    }

    private void notifyItemClick(int adapterPosition, View view) {
        if (listener != null) {
            listener.onItemClick(adapterPosition, view);
        }
    }

    private void notifyChildItemClick(int adapterPosition, View view) {
        if (childListener != null) {
            childListener.onItemClick(adapterPosition, view);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without attaching to the parent, because RecyclerView adds the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.adapter_item_action2, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public void setItemClickListener(OnActionClickListener listener) {
        this.listener = listener;
    }

    public void setOnChildItemClickListener(OnActionClickListener listener) {
        this.childListener = listener;
    }
}
