/*
 * Binds DiscoverBanner pages for a com.zhpan.bannerview banner, using one layout for every view
 * type and filling its image, title and subtitle in bindData.
 */
package com.cylalia.lib_core.adapter.discover;

import android.widget.ImageView;
import android.widget.TextView;

import com.cylalia.lib_core.http.bean.DiscoverBanner;
import com.cylalia.lib_core.tool.ImageLoader;
import com.zhpan.bannerview.BaseBannerAdapter;
import com.zhpan.bannerview.BaseViewHolder;

import res.IdRes;
import res.LayoutRes;

public class DiscoverBannerAdapter2 extends BaseBannerAdapter<DiscoverBanner> {

    @Override
    public int getLayoutId(int viewType) {
        return LayoutRes.adapter_discover_banner;
    }

    @Override
    protected void bindData(BaseViewHolder holder, DiscoverBanner data, int position, int pageSize) {
        // Views are looked up through the holder on every bind and cast to the widget types the
        // layout is expected to contain.
        ImageView banner = (ImageView) holder.findViewById(IdRes.iv_banner);
        TextView title = (TextView) holder.findViewById(IdRes.tv_title);
        TextView des = (TextView) holder.findViewById(IdRes.tv_des);
        ImageLoader.getInstance(holder.itemView.getContext()).loadBanner(data.getBackgroundImg(), banner);
        title.setText(data.getTitle());
        des.setText(data.getSubtitle());

    }
}
