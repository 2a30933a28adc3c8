/*
 * Binds ThemeBanner items into pages of the banner view library, each showing an image, a title
 * and a subtitle. Views are looked up through the library's holder on every bind. The image is
 * loaded through ImageLoader's banner-specific load.
 */
package com.cylalia.lib_core.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.cylalia.lib_core.bean.theme.ThemeBanner;
import com.cylalia.lib_core.tool.ImageLoader;
import com.zhpan.bannerview.BaseBannerAdapter;
import com.zhpan.bannerview.BaseViewHolder;

import res.IdRes;
import res.LayoutRes;

public class ThemeBannerAdapter extends BaseBannerAdapter<ThemeBanner> {

    @Override
    public int getLayoutId(int position) {
        // The same layout is used for every position, so all pages share one view type.
        return LayoutRes.adapter_theme_banner;
    }

    @Override
    protected void bindData(BaseViewHolder holder, ThemeBanner data, int position, int pageSize) {
        ImageView bannerView = (ImageView) holder.findViewById(IdRes.iv_banner);
        TextView titleView = (TextView) holder.findViewById(IdRes.tv_title);
        TextView subView = (TextView) holder.findViewById(IdRes.tv_des);

        // The context comes from the item view, because this adapter keeps no Context of its own.
        ImageLoader.with(holder.itemView.getContext()).loadBanner(data.getImg(), bannerView);
        titleView.setText(data.getTitle());
        subView.setText(data.getSubtitle());
    }
}
