/*
 * Shows VIP plan cards in a RecyclerView, each with a name, a discounted price, a struck-through
 * original price and an optional discount badge. The host sets the plan list with setItems and the
 * highlighted row with setSelectedPosition, and both redraw every row. During binding, a row is
 * marked selected when its position equals selectedPosition. Clicks are only passed to the
 * listener; the adapter never changes selectedPosition itself, so the host calls
 * setSelectedPosition after a tap. enableVipStyle swaps the card, badge and text colours for rows
 * bound after it is called.
 */
package com.cylalia.lib_core.adapter;

import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.http.bean.VipConfig;

import java.text.DecimalFormat;
import java.util.List;

import res.ColorRes;
import res.DrawableRes;
import res.IdRes;
import res.LayoutRes;
import res.DrawableRes2;

/**
 * @description 表盘-会员类型适配器
 **/
public class DialVipTypeAdapter extends RecyclerView.Adapter<DialVipTypeAdapter.ViewHolder> {

    /**
     * Index into items of the highlighted plan. It starts at 0 and is read both by binding and by
     * getSelectedItem.
     */
    private int selectedPosition;
    private boolean vipStyle;
    private List items;
    /**
     * Drops trailing zeros and keeps at most two decimals. For example, 19.90 shows as 19.9 and
     * 20.0 shows as 20.
     */
    private DecimalFormat priceFormat = new DecimalFormat("#.##");
    private OnVipTypeClickListener listener;

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView discountView;
        private TextView nameView;
        private TextView priceView;
        private TextView originalPriceView;
        private TextView priceUnitView;

        private AppCompatImageView bgView;

        public ViewHolder(View view) {
            super(view);
            discountView = view.findViewById(IdRes.tv_discount);
            nameView = view.findViewById(IdRes.tv_vip_name);
            priceView = view.findViewById(IdRes.tv_price);
            originalPriceView = view.findViewById(IdRes.tv_original_price);
            priceUnitView = view.findViewById(IdRes.tv_price_unit);
            bgView = view.findViewById(IdRes.iv_item_bg);
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public VipConfig getSelectedItem() {
        // Returns null when no list is set or the stored index is past the end. For example,
        // selectedPosition 3 with a two-item list gives null.
        if (items == null || selectedPosition >= items.size()) {
            return null;
        }
        return (VipConfig) items.get(selectedPosition);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if(items == null) return;
        VipConfig item = (VipConfig) items.get(position);
        if(item == null) return;
        // Only sets the VIP look; the default look is whatever the inflated layout defines.
        if(vipStyle){
            holder.bgView.setBackgroundResource(DrawableRes.selector_stroke_e2e3e5_to_8765bb);
            holder.discountView.setBackgroundResource(DrawableRes2.youhui2);
            holder.nameView.setTextColor(holder.itemView.getContext().getColorStateList(ColorRes.selector_333333_to_351b86));
            holder.priceUnitView.setTextColor(holder.itemView.getContext().getColorStateList(ColorRes.selector_333333_to_351b86));
            holder.priceView.setTextColor(holder.itemView.getContext().getColorStateList(ColorRes.selector_333333_to_351b86));
            holder.originalPriceView.setTextColor(holder.itemView.getContext().getColorStateList(ColorRes.selector_333333_to_351b86));
        }
        // Discount type 0 hides the badge; any other value shows the discount description.
        if (item.getDiscountType() == 0) {
            holder.discountView.setVisibility(View.GONE);
        } else {
            holder.discountView.setVisibility(View.VISIBLE);
            holder.discountView.setText(item.getDiscountDesc());
        }
        holder.nameView.setText(item.getCardName());
        holder.priceUnitView.setText(item.getCurrency());
        holder.priceView.setText(priceFormat.format(item.getCardDiscountAmount()));
        // The original price is prefixed with the currency text, so a currency of ¥ and an amount
        // of 30 gives ¥30. setPaintFlags on the next line replaces the view's paint flags with
        // strike-through alone.
        holder.originalPriceView.setText(item.getCurrency() + priceFormat.format(item.getCardAmount()));
        holder.originalPriceView.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        // The selected state drives the selector drawables and colour lists applied above.
        holder.itemView.setSelected(selectedPosition == position);
        // The position is captured at bind time and passed to the listener together with its
        // VipConfig.
        holder.itemView.setOnClickListener(v -> onItemClicked(position, item, v));
    }

    private void onItemClicked(int position, VipConfig item, View view) {
        listener.onItemClick(position, item);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.adapter_dial_vip_type, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // With no list set, three rows are reported. onBindViewHolder returns early for them, so
        // they keep the layout as inflated.
        return items == null ? 3 : items.size();
    }

    public void enableVipStyle(){
        vipStyle = true;
    }

    public void setItems(List items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public void setListener(OnVipTypeClickListener listener) {
        this.listener = listener;
    }

    public interface OnVipTypeClickListener {
        void onItemClick(int position, VipConfig item);
    }
}
