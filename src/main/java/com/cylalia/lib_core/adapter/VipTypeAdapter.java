/*
 * Renders VIP plan cards from VipConfig items, highlighting one selected index and optionally
 * showing a limited-time offer label and badge on every card. Selection and offer visibility are
 * plain fields set through setters that do not refresh the list, so the caller must notify changes
 * after setting them. Taps report the bound position to an optional listener, and updating the
 * selection from that position is left to the caller.
 */
package com.cylalia.lib_core.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.haozhang.lib.SlantedTextView;
import com.cylalia.lib_core.http.bean.VipConfig;

import java.util.List;

import res.DrawableRes2;
import res.IdRes;
import res.LayoutRes;

public class VipTypeAdapter extends RecyclerView.Adapter<VipTypeAdapter.ViewHolder> {
    private Context context;
    private List vipConfigs;
    private OnVipTypeClickListener listener;
    /**
     * Defaults to the first card; an index outside the list highlights no card.
     */
    private int selectedIndex = 0;
    /**
     * Applies to every card at once, not per plan.
     */
    private boolean discountVisible = false;

    public VipTypeAdapter(Context context, List vipConfigs) {
        this.context = context;
        this.vipConfigs = vipConfigs;
    }

    @Override
    public VipTypeAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(LayoutRes.adapter_vip_type, viewGroup, false);
        return new VipTypeAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(VipTypeAdapter.ViewHolder vh, final int i) {
        VipConfig item = (VipConfig) vipConfigs.get(i);
        // Every bind sets one of the two backgrounds, so a recycled holder never keeps a stale
        // highlight. Example: with selectedIndex 1, row 1 gets set_meal_block_2 and rows 0 and 2
        // get set_meal_block_1.
        if (i == selectedIndex) vh.getRootLayout().setBackground(context.getResources().getDrawable(DrawableRes2.set_meal_block_2));
        else vh.getRootLayout().setBackground(context.getResources().getDrawable(DrawableRes2.set_meal_block_1));
        // Only discount type 0 hides the label; any other value shows the item's discount
        // description.
        if (item.getDiscountType() == 0) {// 无折扣
            vh.getDiscountView().setVisibility(View.GONE);
        } else {
            vh.getDiscountView().setVisibility(View.VISIBLE);
            vh.getDiscountView().setText(item.getDiscountDesc());
        }
        vh.getTitleView().setText(item.getCardName());
        // The discounted amount is shown without a currency prefix, because the currency appears
        // in the separate unit view.
        vh.getDiscountPriceView().setText("" + item.getCardDiscountAmount());
        // The original price carries the currency prefix and is struck through a few lines below.
        vh.getPriceView().setText(item.getCurrency() + item.getCardAmount());
        vh.getUnitView().setText(item.getCurrency());
        // setFlags overwrites the paint's whole flag set with strike-through alone, and this
        // happens on every bind.
        vh.getPriceView().getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        if (discountVisible) {
            vh.getTimeOfferBadge().setVisibility(View.VISIBLE);
            vh.getTimeOfferView().setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the space reserved, so card layout does not shift
            // when the offer is toggled.
            vh.getTimeOfferView().setVisibility(View.INVISIBLE);
            vh.getTimeOfferBadge().setVisibility(View.INVISIBLE);
        }

        // The lambda captures the bind-time position, which the listener typically passes back to
        // setSelectedIndex.
        vh.itemView.setOnClickListener(v -> notifyItemClick(i, v));
    }

    private void notifyItemClick(int position, View view) {
        if (listener != null) listener.onItemClick(position);
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void setDiscountVisible(boolean discountVisible) {
        this.discountVisible = discountVisible;
    }

    @Override
    public int getItemCount() {
        // The list must be non-null, because size() is called on it directly.
        return vipConfigs.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rootLayout;
        private TextView discountView;
        private TextView titleView;
        private TextView timeOfferView;
        private SlantedTextView timeOfferBadge;
        private TextView discountPriceView;
        private TextView unitView;
        private TextView priceView;

        public ViewHolder(View itemView) {
            super(itemView);
            rootLayout = itemView.findViewById(IdRes.rl_bg);
            titleView = itemView.findViewById(IdRes.tv_vip_title);
            discountPriceView = itemView.findViewById(IdRes.tv_discount_price);
            priceView = itemView.findViewById(IdRes.tv_price);
            timeOfferView = itemView.findViewById(IdRes.tv_time_offer);
            timeOfferBadge = itemView.findViewById(IdRes.tv_time_offer2);
            unitView = itemView.findViewById(IdRes.tv_unit);
            discountView = itemView.findViewById(IdRes.tv_discount);
        }

        public RelativeLayout getRootLayout() {
            return rootLayout;
        }

        public TextView getTitleView() {
            return titleView;
        }

        public TextView getDiscountPriceView() {
            return discountPriceView;
        }

        public TextView getPriceView() {
            return priceView;
        }

        public TextView getTimeOfferView() {
            return timeOfferView;
        }

        public SlantedTextView getTimeOfferBadge() {
            return timeOfferBadge;
        }

        public TextView getUnitView() {
            return unitView;
        }

        public TextView getDiscountView() {
            return discountView;
        }
    }

    public interface OnVipTypeClickListener {
        void onItemClick(int position);
    }

    public void setOnItemClickListener(OnVipTypeClickListener l) {
        this.listener = l;
    }
}
