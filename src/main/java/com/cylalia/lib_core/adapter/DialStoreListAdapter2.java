/*
 * Shows a store list of watch faces, with the same in-place removal of paid faces as long as
 * AppConfig2.isUpdating is false. Rows carry an optional badge for the first three positions and a
 * preview image. Free faces show a free label. Paid faces show their own currency and price, plus
 * a VIP marker when device data marks the user as a member. Taps are forwarded with the item and
 * its position.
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

import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.bean.dao.WatchFaceData;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.tool.AppConfig2;
import com.cylalia.lib_core.tool.ImageLoader;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import res.DrawableRes2;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;

public class DialStoreListAdapter2 extends RecyclerView.Adapter<DialStoreListAdapter2.StoreItemViewHolder2> {

    private List items;

    private OnStoreItemClickListener2 listener;
    /**
     * Read on each bind; changing it does not refresh rows already on screen.
     */
    private boolean showHotRank = false;

    public void setDatas(List items) {
        // Paid watch faces are dropped from the list while the flag is off
        if (!AppConfig2.isUpdating) {
            // The caller's list is edited in place and must support removal; passing null while
            // filtering runs throws NullPointerException.
            Iterator iterator = items.iterator();
            while (iterator.hasNext()) {
                WatchFaceData watchFaceData = (WatchFaceData) iterator.next();
                if (!watchFaceData.isFree()) {
                    iterator.remove();
                }
            }
        }
        this.items = items;
        DialStoreListAdapter2.this.notifyDataSetChanged();
    }

    /**
     * The raw field is returned as a typed list without a check, so it relies on setDatas having
     * received only WatchFaceData.
     */
    public List<WatchFaceData> getItems() {
        return items;
    }

    public void setListener(OnStoreItemClickListener2 listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public StoreItemViewHolder2 onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(LayoutRes.adapter_item_dial_store_list2, parent, false);
        return new StoreItemViewHolder2(view);
    }

    @Override
    public void onBindViewHolder(@NonNull StoreItemViewHolder2 holder, int position) {
        WatchFaceData item = (WatchFaceData) items.get(position);
        // When ranking is off the badge view is not touched, so it keeps its layout default or the
        // state of an earlier bind.
        if (showHotRank) {
            // For example, position 1 shows the second-rank badge and position 5 is hidden; the
            // default branch clears badges that a reused holder may carry.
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
        // Free faces always hide the VIP marker, whatever the membership state.
        if (item.isFree()) {
            holder.operationView.setText(holder.itemView.getResources().getString(StringRes.string_free));
            holder.vipView.setVisibility(View.GONE);
        } else {
            // The amount is in hundredths, so currency "€" with 1250 reads "€12.50"; Locale.US
            // fixes the dot separator.
            holder.operationView.setText(item.getCurrency() + String.format(Locale.US, "%.2f", ((double) item.getAmount() / 100)));
            DeviceAdapterData deviceAdapterData = UserOperationManager.get().getDeviceAdapterData();
            // Null device data means not a member; either membership flag is enough to show the
            // marker.
            boolean isMember = deviceAdapterData != null && (deviceAdapterData.isAppMember() || deviceAdapterData.isAppWatchFaceMember());
            if (isMember) {
                holder.vipView.setVisibility(View.VISIBLE);
            } else {
                holder.vipView.setVisibility(View.GONE);
            }
        }
        // The item and position are captured at bind time, while the listener field is read at
        // click time.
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

    static class StoreItemViewHolder2 extends RecyclerView.ViewHolder {

        private AppCompatImageView iconView;
        private AppCompatTextView operationView;
        private AppCompatTextView vipView;
        private AppCompatImageView hotSignView;
        private ConstraintLayout layoutItem;

        public StoreItemViewHolder2(@NonNull View itemView) {
            super(itemView);

            this.iconView = itemView.findViewById(IdRes.iv_icon);
            this.operationView = itemView.findViewById(IdRes.tv_operation);
            this.vipView = itemView.findViewById(IdRes.tv_vip);
            this.hotSignView = itemView.findViewById(IdRes.iv_hot_sign);
            this.layoutItem = itemView.findViewById(IdRes.layout_item);
        }
    }

    public interface OnStoreItemClickListener2 {

        void onItemClick(WatchFaceData watchFaceData, int position);

    }

}
