/*
 * Feeds a carousel from the banner library with one slide per BannerBean. It inflates a layout for
 * each slide and loads the bean's picture into that layout's banner image. The slide's size and
 * scaling come from the layout rather than from code.
 */
package com.cylalia.lib_core.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.http.bean.BannerBean;
import com.cylalia.lib_core.tool.ImageLoader;
import com.youth.banner.adapter.BannerAdapter;

import res.IdRes;
import res.LayoutRes;

public class DialBannerAdapter2 extends BannerAdapter<BannerBean, DialBannerAdapter2.DialBanner2ViewHolder> {

    public DialBannerAdapter2() {
        // No data at construction; banners are set later on the base adapter.
        super(null);
    }

    @Override
    public void onBindView(DialBanner2ViewHolder holder, BannerBean data, int position, int size) {
        ImageLoader.with(holder.itemView.getContext()).loadBannerImage(data.getPic(), holder.bannerImage);
    }

    @Override
    public DialBanner2ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.adapter_dial_banner, parent, false);
        return new DialBanner2ViewHolder(itemView);
    }

    class DialBanner2ViewHolder extends RecyclerView.ViewHolder {

        ImageView bannerImage;

        public DialBanner2ViewHolder(View itemView) {
            super(itemView);
            // Looked up once per inflated slide, so binding only has to load the picture.
            bannerImage = itemView.findViewById(IdRes.iv_banner);
        }

    }
}
