// Stand-in for com.lxj.xpopup.util.SmartGlideImageLoader (com.lxj:xpopup, not served): loads a viewer image with Glide
package com.lxj.xpopup.util;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class SmartGlideImageLoader {

    private final int errorImageRes;

    public SmartGlideImageLoader() {
        this(0);
    }

    public SmartGlideImageLoader(int errorImageRes) {
        this.errorImageRes = errorImageRes;
    }

    public void loadImage(int position, Object uri, ImageView imageView) {
        if (errorImageRes != 0) {
            Glide.with(imageView).load(uri).error(errorImageRes).into(imageView);
        } else {
            Glide.with(imageView).load(uri).into(imageView);
        }
    }
}
