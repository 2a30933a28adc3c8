/*
 * Keeps the image viewer's source view matched to the grid: when the viewer moves to an image, the
 * grid cell at that position passes its thumbnail to the viewer.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.view.View;
import android.widget.ImageView;

import com.lxj.xpopup.core.ImageViewerPopupView;

import java.util.List;

import k4.e_2;

import res.R;

class ImageViewSrcUpdater implements e_2 {

    final List imageSources;

    final CameraImagesActivity activity;

    ImageViewSrcUpdater(CameraImagesActivity activity, List list) {
        this.activity = activity;
        this.imageSources = list;
    }

    // 将查看器的源视图切换为当前图片对应的缩略图
    @Override
    public void updateSourceView(ImageViewerPopupView imageViewerPopupView, int i) {
        // Position is taken modulo list size, so 7 with 5 images maps to 2; cells not laid out
        // return null and are skipped.
        View itemView = CameraImagesActivity.getRecyclerView(this.activity).getLayoutManager().findViewByPosition(i % this.imageSources.size());
        if (itemView != null) {
            imageViewerPopupView.f0((ImageView) itemView.findViewById(R.id.riv_pic));
        }
    }
}
