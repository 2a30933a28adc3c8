/*
 * Shows one image in a zoomable PhotoView. startPreview packs the path and a local flag into the
 * intent, and initData2 reads them back and either decodes a local file to a bitmap or passes the
 * path to ImageLoader.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.tool.ImageLoader;
import com.cylalia.lib_core.widgets.photoview.PhotoView;

import presenter.BasePresenter2;

import res.IdRes;
import res.LayoutRes;

public class PhotoPreviewActivity extends BaseActivity {
    private PhotoView photoView;
    private String imagePath;
    private boolean isLocal;

    private void readIntentExtras() {
        Intent intent = this.getIntent();
        imagePath = intent.getStringExtra("data");
        // A missing "local" extra defaults to false, so the path is then loaded through
        // ImageLoader.
        isLocal = intent.getBooleanExtra("local", false);
    }

    public static void startPreview(Context context, String imagePath, boolean isLocal) {
        Intent intent = new Intent(context, PhotoPreviewActivity.class);
        intent.putExtra("data", imagePath);
        intent.putExtra("local", isLocal);
        context.startActivity(intent);
    }

    @Override
    protected BasePresenter2 createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_photo_preview;
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        // Uses photoView from initEvents, so initEvents must run first; a null path leaves the
        // view empty and zoom off.
        readIntentExtras();
        if (imagePath != null) {
            if (isLocal) {
                // BitmapFactory.decodeFile returns null when the file cannot be read or decoded,
                // and that null is passed on to loadBitmap.
                Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                ImageLoader.getInstance(context).loadBitmap(bitmap, photoView);
            } else {
                ImageLoader.getInstance(context).load(imagePath, photoView);
            }
            photoView.enableZoom();
        }
    }

    @Override
    protected void initEvents() {
        photoView = findViewById(IdRes.pv_img);
    }

}
