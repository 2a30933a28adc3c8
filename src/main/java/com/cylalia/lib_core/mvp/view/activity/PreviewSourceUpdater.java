/*
 * Keeps the theme preview pager in step with the full-screen image viewer: each position the
 * viewer reports is wrapped into the image list's range (position 7 over 5 images gives page 2),
 * the pager jumps there unanimated, and that page's iv_pic view is handed to the popup's f0.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.widget.ImageView;

import com.lxj.xpopup.core.ImageViewerPopupView;

import java.util.List;

import k4.e_2;

import res.IdRes;

class PreviewSourceUpdater implements e_2 {
    final ThemeInfoActivity activity;
    final List images;

    PreviewSourceUpdater(ThemeInfoActivity activity, List images) {
        this.activity = activity;
        this.images = images;
    }

    @Override
    public void updateSourceView(ImageViewerPopupView popupView, int position) {
        int realPosition = position % images.size();
        ThemeInfoActivity.getPreviewPager(activity).setCurrentItem(realPosition, false);
        popupView.f0((ImageView) ThemeInfoActivity.getPreviewPager(activity).getChildAt(realPosition).findViewById(IdRes.iv_pic));
    }
}
