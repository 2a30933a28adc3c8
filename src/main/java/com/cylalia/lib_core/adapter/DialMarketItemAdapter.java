/*
 * Shows one theme's watch faces as preview tiles. A tile's button reads install for a free or
 * bought face and a price otherwise. A tap anywhere on the tile sends the face and its position to
 * the MarketItemListener.
 */
package com.cylalia.lib_core.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.bean.dao.WatchFaceData;
import com.cylalia.lib_core.tool.ImageLoader;

import java.util.List;
import java.util.Locale;

import res.IdRes;
import res.LayoutRes;
import res.StringRes;

public class DialMarketItemAdapter extends RecyclerView.Adapter<DialMarketItemAdapter.MarketItemHolder> {
    private List items;
    private MarketItemListener listener;

    @Override
    public void onBindViewHolder(MarketItemHolder holder, int position) {
        WatchFaceData item = (WatchFaceData) items.get(position);
        ImageLoader.with(holder.itemView.getContext()).load(item.getPreview(), holder.icon);
        //免费或已购买显示安装，否则显示价格
        if (item.isFree() || item.isBuyed()) {
            holder.operation.setText(holder.itemView.getResources().getString(StringRes.string_app_install));
        } else {
            // The amount is counted in hundredths, so 1999 becomes 19.99. Locale.US keeps a dot as
            // the decimal separator on every device, and the number follows the prefix character.
            double price = item.getAmount() / 100d;
            holder.operation.setText("\uffe5" + String.format(Locale.US, "%.2f", price));
        }
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // position is the value captured at bind time.
                    listener.onItemClick(item, position);
                }
            }
        });
    }

    @Override
    public MarketItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.adapter_item_dial_market_item, parent, false);
        return new MarketItemHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return this.items == null ? 0 : this.items.size();
    }

    /**
     * Stores the given list as it is and redraws every tile. A null list shows no tiles.
     */
    public void setDatas(List items) {
        this.items = items;
        notifyDataSetChanged();
    }

    static class MarketItemHolder extends RecyclerView.ViewHolder {
        private AppCompatImageView icon;
        private AppCompatTextView operation;
        private ConstraintLayout layout;


        public MarketItemHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(IdRes.iv_icon);
            operation = itemView.findViewById(IdRes.tv_operation);
            layout = itemView.findViewById(IdRes.layout_item);
        }
    }

    public void setListener(MarketItemListener listener) {
        this.listener = listener;
    }

    public interface MarketItemListener {
        void onItemClick(WatchFaceData data, int index);
    }
}
