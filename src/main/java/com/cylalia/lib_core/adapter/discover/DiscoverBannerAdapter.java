/*
 * Adapter for a com.youth.banner carousel that shows DiscoverBanner pages, each with a background
 * image, a title and a subtitle. The base class calls onBindView with each page's DiscoverBanner.
 * onCreateHolder inflates the banner layout into a BannerViewHolder.
 */
package com.cylalia.lib_core.adapter.discover;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.http.bean.DiscoverBanner;
import com.cylalia.lib_core.tool.ImageLoader;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

import res.IdRes;
import res.LayoutRes;

public class DiscoverBannerAdapter extends BannerAdapter<DiscoverBanner, DiscoverBannerAdapter.BannerViewHolder> {

    public DiscoverBannerAdapter() {
        super(null);
    }

    @Override
    public void onBindView(BannerViewHolder holder, DiscoverBanner data, int position, int size) {
        ImageLoader.getInstance(holder.itemView.getContext()).loadBanner(data.getBackgroundImg(), holder.image);
        holder.title.setText(data.getTitle());
        holder.subtitle.setText(data.getSubtitle());
    }

    @Override
    public void onBindViewHolder(BannerViewHolder holder, int position, List<Object> payloads) {
        super.onBindViewHolder(holder, position,payloads);

    }

    @Override
    public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.adapter_discover_banner, parent, false);
        return new BannerViewHolder(itemView);
    }

    //自定ViewHolder
    class BannerViewHolder extends RecyclerView.ViewHolder {
        /**
         * These fields are package-private so onBindView can set them directly; they are found
         * once when the page view is created.
         */
        ImageView image;
        TextView title;
        TextView subtitle;

        public BannerViewHolder(View view){
            super(view);
            image =  view.findViewById(IdRes.iv_banner);
            title =  view.findViewById(IdRes.tv_title);
            subtitle =  view.findViewById(IdRes.tv_des);
        }
    }
}
