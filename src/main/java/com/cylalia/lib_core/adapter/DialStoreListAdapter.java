/*
 * Shows a store list of watch faces. While AppConfig2.isUpdating is false, setDatas first strips
 * paid faces from the list. Each row loads a preview image and, when enabled, a badge for the
 * first three positions. It then shows either an install label or a price in yuan. Taps go to an
 * optional listener along with the row position.
 */
package com.cylalia.lib_core.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.bean.dao.WatchFaceData;
import com.cylalia.lib_core.tool.AppConfig2;
import com.cylalia.lib_core.tool.ImageLoader;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import res.DrawableRes2;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;

public class DialStoreListAdapter extends RecyclerView.Adapter<DialStoreListAdapter.StoreItemViewHolder> {

    private List items;

    private OnStoreItemClickListener listener;
    /**
     * setShowHotRank does not refresh rows, so the flag takes effect only for rows bound after it
     * changes.
     */
    private boolean showHotRank = false;

    public void setDatas(List items) {
        // Paid watch faces are dropped from the list while the flag is off
        if (!AppConfig2.isUpdating) {
            // Removal happens in place through the iterator, so the caller's own list shrinks and
            // must support remove; a null list throws NullPointerException here.
            Iterator iterator = items.iterator();
            while (iterator.hasNext()) {
                WatchFaceData watchFaceData = (WatchFaceData) iterator.next();
                if (!watchFaceData.isFree()) {
                    iterator.remove();
                }
            }
        }
        this.items = items;
        DialStoreListAdapter.this.notifyDataSetChanged();
    }

    /**
     * Returns the same list after filtering, so it holds only free faces when the flag was off.
     */
    public List getItems() {
        return items;
    }

    public void setListener(OnStoreItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public StoreItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(LayoutRes.adapter_item_dial_store_list, parent, false);
        return new StoreItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull StoreItemViewHolder holder, int position) {
        WatchFaceData item = (WatchFaceData) items.get(position);
        // With ranking off, hotSignView's visibility is left untouched and keeps whatever state
        // the layout or a previous bind gave it.
        if (showHotRank) {
            // Positions 0, 1 and 2 get badges one to three; position 3 and later are set GONE
            // explicitly, because a recycled holder may still show a badge.
            switch (position) {
                case 0:
                    holder.hotSignView.setVisibility(View.VISIBLE);
                    holder.hotSignView.setImageResource(DrawableRes2.ic_dial_hot_no1);
                    break;
                case 1:
                    holder.hotSignView.setVisibility(View.VISIBLE);
                    holder.hotSignView.setImageResource(DrawableRes2.ic_dial_hot_no2);
                    break;
                case 2:
                    holder.hotSignView.setVisibility(View.VISIBLE);
                    holder.hotSignView.setImageResource(DrawableRes2.ic_dial_hot_no3);
                    break;
                default:
                    holder.hotSignView.setVisibility(View.GONE);
                    break;
            }
        }

        ImageLoader.with(holder.itemView.getContext()).loadImage(item.getPreview(), holder.iconView);
        // Free and bought faces both show the install text; any other face shows its price, so an
        // amount of 500 becomes "￥5.00".
        if (item.isFree() || item.isBuyed()) {
            holder.operationView.setText(holder.itemView.getResources().getString(StringRes.string_app_install));
        } else {
            holder.operationView.setText("￥" + String.format(Locale.US, "%.2f", ((double) item.getAmount() / 100)));
        }
        // The listener is read when the tap happens; the item and position are the ones captured
        // at bind time.
        holder.layoutItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(item, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    static class StoreItemViewHolder extends RecyclerView.ViewHolder {

        private AppCompatImageView iconView;
        private AppCompatTextView operationView;
        private AppCompatImageView hotSignView;
        private ConstraintLayout layoutItem;

        public StoreItemViewHolder(@NonNull View itemView) {
            super(itemView);

            this.iconView = itemView.findViewById(IdRes.iv_icon);
            this.operationView = itemView.findViewById(IdRes.tv_operation);
            this.hotSignView = itemView.findViewById(IdRes.iv_hot_sign);
            this.layoutItem = itemView.findViewById(IdRes.layout_item);
        }
    }

    public void setShowHotRank(boolean showHotRank) {
        this.showHotRank = showHotRank;
    }

    public interface OnStoreItemClickListener {

        void onItemClick(WatchFaceData watchFaceData, int position);

    }

}
