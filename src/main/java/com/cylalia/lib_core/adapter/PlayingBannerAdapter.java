/*
 * Binds BannerPalying pages for a BaseBannerAdapter carousel. Every page uses one layout, loads
 * its image through ImageLoader.loadBannerImage and shows the video badge only for type 2.
 */
package com.cylalia.lib_core.adapter;

import android.view.View;
import android.widget.ImageView;

import com.cylalia.lib_core.bean.palying.BannerPalying;
import com.cylalia.lib_core.tool.ImageLoader;
import com.zhpan.bannerview.BaseBannerAdapter;
import com.zhpan.bannerview.BaseViewHolder;

import res.IdRes;
import res.LayoutRes;

/**
 * 轮播图
 */
public class PlayingBannerAdapter extends BaseBannerAdapter<BannerPalying> {

    /**
     * viewType is ignored, so all pages share the same layout.
     */
    @Override
    public int getLayoutId(int viewType) {
        return LayoutRes.adapter_item_playing_banner;
    }

    @Override
    protected void bindData(BaseViewHolder<BannerPalying> holder, BannerPalying data, int position, int pageSize) {

        ImageView iv_banner = holder.findViewById(IdRes.iv_banner);
        ImageView iv_video_icon = holder.findViewById(IdRes.iv_video_icon);

        // The badge below is set to VISIBLE or GONE on every bind, so a reused page does not keep
        // the previous item's badge state.
        ImageLoader.getInstance(holder.itemView.getContext()).loadBannerImage(data.getImg(), iv_banner);
        // 类型 2 显示视频图标
        iv_video_icon.setVisibility(data.getType() == 2 ? View.VISIBLE : View.GONE);
    }

}
