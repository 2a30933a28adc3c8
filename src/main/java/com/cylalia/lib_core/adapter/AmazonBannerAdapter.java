/*
 * Feeds banner images into the youth Banner carousel. BannerAdapter hands each AmazonBanner to
 * onBindView, which loads its image URL into a round image view through ImageLoader. The GIF
 * loader is chosen by file extension.
 */
package com.cylalia.lib_core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.bean.amz.AmazonBanner;
import com.cylalia.lib_core.tool.ImageLoader;
import com.cylalia.lib_core.tool.NumberUtils;
import com.cylalia.lib_core.widgets.MyRoundImageView;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

import res.IdRes;
import res.LayoutRes;

public class AmazonBannerAdapter extends BannerAdapter<AmazonBanner, AmazonBannerAdapter.ImageTitleHolder> {
    private final Context context;

    public AmazonBannerAdapter(Context context, List datas) {
        super(datas);
        this.context = context;
    }
    @Override
    public ImageTitleHolder onCreateHolder(ViewGroup parent, int viewType) {
        return new ImageTitleHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutRes.adapter_item_amz_banner, parent, false));
    }

    @Override
    public void onBindView(ImageTitleHolder holder, AmazonBanner data, int position, int size) {
        String imageUrl = data.getImageUrl();
        // When NumberUtils.isNotEmpty rejects the URL, nothing is loaded and the view is not
        // cleared, so a recycled holder keeps its previous picture.
        if(NumberUtils.isNotEmpty(imageUrl)) {
            // The match ignores case, so "promo.GIF" takes the GIF path. "promo.gif?v=2" takes the
            // static path because the query follows the extension.
            if(imageUrl.toLowerCase().endsWith(".gif")) {
                ImageLoader.with(context).loadGif(imageUrl, holder.imageView);
            } else {
                ImageLoader.with(context).load(imageUrl, holder.imageView);
            }
        }
    }

    public static class ImageTitleHolder extends RecyclerView.ViewHolder {
        public final MyRoundImageView imageView;

        public ImageTitleHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(IdRes.adapter_item_amz_banner_iv);
        }
    }

}
