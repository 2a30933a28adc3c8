/*
 * Previews an image and offers two share actions, one for the image path and one for the file
 * path, each sent through the system share chooser. Both paths come from launch's extras through
 * handleIntent, and initEvents finishes the screen with a toast if either is empty, so both must
 * be given. shareFile wraps the path in a FileProvider content URI and sets the MIME type from the
 * file's extension.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.MimeTypeMap;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.FileProvider;

import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.tool.AppConfig2;
import com.cylalia.lib_core.tool.ImageLoader;

import presenter.BasePresenter2;

import java.io.File;

import res.IdRes;
import res.LayoutRes;
import res.StringRes;

public class ShareImageAndFileActivity extends BaseActivity {

    private AppCompatImageView previewImage;
    private View imageShareLayout, fileShareLayout;
    private String imagePath;
    private String filePath;

    private void shareFile(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            showToast(getString(StringRes.string_file_not_exsit));
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        File file = new File(filePath);
        // The authority is the package name plus ".fileProvider"; FileProvider.getUriForFile
        // throws if no provider with that authority covers the file's location.
        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, AppConfig2.packageName + ".fileProvider", file));
        intent.setType(getMimeType(file.getAbsolutePath()));
        startActivity(Intent.createChooser(intent, getString(StringRes.app_share)));
    }

    public static void launch(Context context, String imagePath, String filePath) {
        context.startActivity(new Intent(context, ShareImageAndFileActivity.class)
                .putExtra("imagePath", imagePath)
                .putExtra("filePath", filePath));
    }

    @Override
    protected BasePresenter2 createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_share_image_and_file;
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        setToolbarTitle(getString(StringRes.app_share));
    }

    @Override
    protected void handleIntent(Intent intent) {
        imagePath = intent.getStringExtra("imagePath");
        filePath = intent.getStringExtra("filePath");
    }

    @Override
    protected void initEvents() {
        previewImage = findViewById(IdRes.iv_share);
        imageShareLayout = findViewById(IdRes.layout_image_share);
        fileShareLayout = findViewById(IdRes.layout_file_share);

        imageShareLayout.setOnClickListener(this);
        fileShareLayout.setOnClickListener(this);

        // The return is needed because finish() does not end this method; without it the image
        // would still be loaded.
        if (TextUtils.isEmpty(imagePath)) {
            finish();
            showToast("The shared image does not exist");
            return;
        }

        if (TextUtils.isEmpty(filePath)) {
            finish();
            showToast("The shared file does not exist");
            return;
        }

        ImageLoader.with(this).loadImage(imagePath, previewImage);
    }

    @Override
    protected boolean isDarkToolbar() {
        // Mirrors AppConfig2.darkToolbar.
        if (AppConfig2.darkToolbar)
            return true;
        else
            return false;
    }

    public String getMimeType(String filePath) {
        String suffix = MimeTypeMap.getFileExtensionFromUrl(filePath);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(suffix);
        if (TextUtils.isEmpty(type)) {
            type = "*/*";
        }
        return type;
    }

    @Override
    public void onClickView(View v) {
        super.onClickView(v);
        int vId = v.getId();
        if (vId == IdRes.layout_image_share) {
            shareFile(imagePath);
        } else if (vId == IdRes.layout_file_share) {
            shareFile(filePath);
        }
    }
}
