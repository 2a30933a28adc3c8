/*
 * Lists game payment orders, each with the game icon, name, title, creation time and a formatted
 * amount, and reports row taps to an OnOrderClickListener. setDatas replaces the raw list of
 * SMGameOrderInfo and redraws every row. getItems returns that same list reference to callers.
 * Taps pass through handleItemClick, which checks the listener only at tap time.
 */
package com.cylalia.lib_core.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.brinotor.smlibrary.widget.SMRoundedImageView;
import com.cylalia.lib_core.bean.pay.SMGameOrderInfo;
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.tool.ImageLoader;

import java.util.List;
import java.util.Locale;

import res.IdRes;
import res.LayoutRes;

public class GameOrderAdapter extends RecyclerView.Adapter<GameOrderAdapter.GameOrderViewHolder> {

    private List items;

    static class GameOrderViewHolder extends RecyclerView.ViewHolder {
        private SMRoundedImageView iconView;
        private AppCompatTextView nameView;
        private AppCompatTextView descView;
        private AppCompatTextView timeView;
        private AppCompatTextView moneyView;

        public GameOrderViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(IdRes.iv_game_icon);
            nameView = itemView.findViewById(IdRes.tv_game_name);
            descView = itemView.findViewById(IdRes.tv_des);
            timeView = itemView.findViewById(IdRes.tv_time);
            moneyView = itemView.findViewById(IdRes.tv_money);
        }
    }

    @NonNull
    @Override
    public GameOrderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.adapter_item_game_order, parent, false);
        return new GameOrderViewHolder(view);
    }

    public List getItems() {
        return items;
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onBindViewHolder(@NonNull GameOrderViewHolder holder, int position) {
        if (items != null){
            // Raw list elements must be SMGameOrderInfo, or this cast throws ClassCastException.
            SMGameOrderInfo info = (SMGameOrderInfo) items.get(position);
            holder.nameView.setText(info.getGname());
            holder.descView.setText(info.getTitle());
            // The creation time is integer-divided by 1000 before being formatted with the fixed
            // pattern "yyyy.MM.dd HH:mm".
            String timeStr = DateUtils.formatDate(info.getCreateTime() / 1000L, "yyyy.MM.dd HH:mm");
            holder.timeView.setText(timeStr);
            // The amount is divided by 100 as a float and printed with two decimals after the
            // currency prefix. Locale.US keeps a dot as the separator, so currency "$" with amount
            // 1999 gives "$19.99".
            holder.moneyView.setText(info.getCurrency() + String.format(Locale.US, "%.2f", (info.getAmount() / 100f)));
            ImageLoader.with(holder.itemView.getContext()).load(info.getHeader(), holder.iconView);
            // The lambda keeps this bind's order and position for the tap.
            holder.itemView.setOnClickListener((v)-> {
                        handleItemClick(info, position, v);
                    }
            );
        }

    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setDatas(List items) {
        this.items = items;
        notifyDataSetChanged();
    }

    private OnOrderClickListener listener;

    public void setListener(OnOrderClickListener listener) {
        this.listener = listener;
    }

    private void handleItemClick(SMGameOrderInfo order, int position, View v) {
        // With no listener registered the tap does nothing.
        if (listener != null) {
            listener.onOrderClick(order, position);
        }
    }

    public interface OnOrderClickListener {
        void onOrderClick(SMGameOrderInfo order, int position);
    }
}
