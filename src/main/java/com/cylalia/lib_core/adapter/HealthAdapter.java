/*
 * Shows a vertical list in which each row hosts a ready-made View taken from a HealthOrder item,
 * instead of content inflated per row. Binding adds the item's View to the row's container and
 * recycling empties that container again, so the same View can be attached to another row later.
 */
package com.cylalia.lib_core.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.bean.health.HealthOrder;
import com.cylalia.lib_core.tool.LogUtils;

import java.util.List;

import res.IdRes;
import res.LayoutRes;

public class HealthAdapter extends RecyclerView.Adapter<HealthAdapter.ViewHolder> {
    private final String tag = HealthAdapter.class.getSimpleName();
    /**
     * Null until setItems is called, and getItemCount reports zero in that case.
     */
    private List items;

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        HealthOrder dialData = (HealthOrder) items.get(position);
        View view = dialData.getView();
        LogUtils.d(tag, "position = " + position + "dialData = " + dialData.toString());
        holder.contentLayout.addView(view);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with no parent, so layout params declared on the row's root are not applied.
        @SuppressLint("InflateParams") View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.adapter_health, null, false);
        return new ViewHolder(view);
    }

    @Override
    public void onViewRecycled(@NonNull ViewHolder holder) {
        super.onViewRecycled(holder);
        // Detaches the hosted View so it can be added to another row's container on a later bind;
        // adding a View that still has a parent would throw.
        holder.contentLayout.removeAllViews();
    }

    public void setItems(List items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout contentLayout;

        public ViewHolder(@NonNull View view) {
            super(view);
            contentLayout = view.findViewById(IdRes.ll_content);
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0: items.size();
    }
}
