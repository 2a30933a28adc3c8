/*
 * Renders theme cards with a thumbnail, title and price line, and forwards taps as a row position
 * to an optional listener. The VIP flag is read once from UserOperationManager in the constructor,
 * so a change in VIP state only shows in a newly built adapter. The price line depends on the
 * theme's buy type: money, points or free. ThemeCategoryAdapter builds one of these for each
 * category row and relays its clicks upward.
 */
package com.cylalia.lib_core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.bean.theme.ThemeInfo;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.tool.ImageLoader;
import com.cylalia.lib_core.widgets.MyRoundImageView;

import java.util.List;
import java.util.Locale;

import res.IdRes;
import res.LayoutRes;
import res.StringRes;

public class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.ViewHolder> {
    private Context context;
    private List themes;
    private OnItemClickListener itemClickListener;

    /**
     * Snapshot of VIP status taken at construction and used for the suffix of every paid row.
     */
    private boolean vip = false;

    public void setOnItemClickListener(OnItemClickListener l) {
        this.itemClickListener = l;
    }

    public ThemeAdapter(Context context, List themes) {
        this.context = context;
        this.themes = themes;
        vip = UserOperationManager.get().isVip();
    }

    @Override
    public ThemeAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(LayoutRes.adapter_theme_list, viewGroup, false);
        return new ThemeAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ThemeAdapter.ViewHolder vh, final int i) {
        ThemeInfo info = (ThemeInfo) themes.get(i);
        ImageLoader.with(context).load(info.getThumbImg(), vh.coverView);
        vh.titleView.setText(info.getTitle());
        // Buy type 2 shows a currency amount and 1 shows points with the coin icon. Type 0 and any
        // unknown value fall through to the free label. Each branch sets the coin icon's
        // visibility explicitly because a recycled holder keeps the previous row's state.
        switch (info.getBuyType()) {
            case 2:
                vh.coinView.setVisibility(View.GONE);
                // The amount is divided by 100 and printed with two decimals in the US locale
                // after the currency prefix, so 1990 becomes "19.90". The suffix is the
                // VIP-exclusive string for VIP users and the VIP-free string otherwise.
                vh.descView.setText(info.getCurrency() + String.format(Locale.US, "%.2f", info.getAmount() / 100.0f) + "  " + (vip ? context.getString(StringRes.app_vip_exclusive) : context.getString(StringRes.tv_vip_free)));
                break;

            case 1: // point
                vh.coinView.setVisibility(View.VISIBLE);
                vh.descView.setText(info.getPoint() + "  " + (vip ? context.getString(StringRes.app_vip_exclusive) : context.getString(StringRes.tv_vip_free)));
                break;

            case 0: // free
            default:
                vh.coinView.setVisibility(View.GONE);
                vh.descView.setText(context.getString(StringRes.string_free));
                break;
        }


        // The lambda captures the position from bind time, so if items move without a rebind, a
        // tap reports the old position.
        vh.itemView.setOnClickListener(v -> notifyItemClick(i, v));
    }

    private void notifyItemClick(int position, View v) {
        // Taps are dropped silently while no listener is set.
        if (itemClickListener != null) itemClickListener.onItemClick(position);
    }

    @Override
    public int getItemCount() {
        return themes == null ? 0 : themes.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private MyRoundImageView coverView;
        private TextView titleView;
        private ImageView coinView;
        private TextView descView;

        public ViewHolder(View itemView) {
            super(itemView);
            coverView = itemView.findViewById(IdRes.iv_pic);
            titleView = itemView.findViewById(IdRes.tv_title);
            coinView = itemView.findViewById(IdRes.iv_coin);
            descView = itemView.findViewById(IdRes.tv_des);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
