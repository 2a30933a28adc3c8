/*
 * A RecyclerView adapter for a grid of watch faces. Until setDatas supplies a list, it reports six
 * rows and binds each one with its operation text hidden. Once data is set, each row loads the
 * face's preview image and shows either a free label or a price. For paid faces it shows a VIP
 * marker when the current device data marks the user as a member. Taps are handed to an optional
 * listener.
 */
package com.cylalia.lib_core.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.bean.dao.WatchFaceData;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.tool.ImageLoader;

import java.util.List;
import java.util.Locale;

import res.IdRes;
import res.LayoutRes;
import res.StringRes;

public class DialMarketItemAdapter2 extends RecyclerView.Adapter<DialMarketItemAdapter2.MarketItemViewHolder> {

    /**
     * Raw list whose elements must be WatchFaceData, or the cast in onBindViewHolder throws
     * ClassCastException; null means no data has arrived yet.
     */
    private List items;

    private OnMarketItemClickListener listener;

    /**
     * Keeps the caller's list itself rather than a copy, and passing null returns the adapter to
     * its six placeholder rows.
     */
    public void setDatas(List items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setListener(OnMarketItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public MarketItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(LayoutRes.adapter_item_dial_market_item2, parent, false);
        return new MarketItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MarketItemViewHolder holder, int position) {
        // Placeholder rows only hide the operation text; the icon, VIP marker and click listener
        // are left as the holder last had them.
        if (items == null) {
            holder.operationView.setVisibility(View.GONE);
            return;
        }
        // Visibility must be restored here because a recycled holder may have been hidden while it
        // was bound as a placeholder.
        holder.operationView.setVisibility(View.VISIBLE);
        WatchFaceData item = (WatchFaceData) items.get(position);

        ImageLoader.with(holder.itemView.getContext()).loadImage(item.getPreview(), holder.iconView);
        if (item.isFree()) {
            holder.operationView.setText(holder.itemView.getResources().getString(StringRes.string_free));
            holder.vipView.setVisibility(View.GONE);
        } else {
            // The amount is in hundredths of the currency unit, so 1999 with currency "$" shows
            // "$19.99"; Locale.US keeps the decimal separator a dot.
            holder.operationView.setText(item.getCurrency() + String.format(Locale.US, "%.2f", ((double) item.getAmount() / 100)));
            DeviceAdapterData deviceAdapterData = UserOperationManager.get().getDeviceAdapterData();
            // Missing device data counts as not a member; either membership flag alone is enough
            // to show the VIP marker.
            boolean isMember = deviceAdapterData != null && (deviceAdapterData.isAppMember() || deviceAdapterData.isAppWatchFaceMember());
            if (isMember) {
                holder.vipView.setVisibility(View.VISIBLE);
            } else {
                holder.vipView.setVisibility(View.GONE);
            }
        }
        // The listener field is read at click time, so a listener set after binding still receives
        // clicks; the position passed is the one captured when the row was bound.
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
        // Placeholder items are shown until data is set
        return items == null ? 6 : items.size();
    }

    static class MarketItemViewHolder extends RecyclerView.ViewHolder {

        private AppCompatImageView iconView;
        private AppCompatTextView operationView;
        private TextView vipView;
        private ConstraintLayout layoutItem;

        public MarketItemViewHolder(@NonNull View itemView) {
            super(itemView);
            this.iconView = itemView.findViewById(IdRes.iv_icon);
            this.operationView = itemView.findViewById(IdRes.tv_operation);
            this.vipView = itemView.findViewById(IdRes.tv_vip);
            this.layoutItem = itemView.findViewById(IdRes.layout_item);
        }
    }

    public interface OnMarketItemClickListener {

        void onItemClick(WatchFaceData watchFaceData, int position);

    }
}
