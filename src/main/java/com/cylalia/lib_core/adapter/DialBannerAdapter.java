/*
 * Feeds a carousel from the banner library, one full-size center-cropped image per BannerBean,
 * loading each image from the bean's picture address. Each slide's view is built in code, so no
 * layout resource is needed.
 */
package com.cylalia.lib_core.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.http.bean.BannerBean;
import com.cylalia.lib_core.tool.ImageLoader;
import com.youth.banner.adapter.BannerAdapter;

public class DialBannerAdapter extends BannerAdapter<BannerBean, DialBannerAdapter.DialBannerViewHolder> {

    public DialBannerAdapter() {
        // Starts with no data; banners must be supplied later through the base adapter.
        super(null);
    }

    @Override
    public void onBindView(DialBannerViewHolder holder, BannerBean data, int position, int size) {
        ImageLoader.with(holder.bannerImage.getContext()).loadBannerImage(data.getPic(), holder.bannerImage);
    }

    @Override
    public DialBannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        // Filling the parent and cropping to the center keeps each slide covering the whole
        // carousel area.
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new DialBannerViewHolder(imageView);
    }

    class DialBannerViewHolder extends RecyclerView.ViewHolder {

        ImageView bannerImage;

        public DialBannerViewHolder(ImageView imageView) {
            super(imageView);
            this.bannerImage = imageView;
        }

    }
}
