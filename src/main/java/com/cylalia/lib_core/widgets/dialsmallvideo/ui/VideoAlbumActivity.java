/*
 * Reads size and length limits from the launching intent, sets up a four-column grid, then opens
 * the system document picker for a video. A picked URI is copied to a file on AppUtils.executor.
 * Back on the UI thread, the resulting path goes to one of two trimming screens, chosen by
 * isTrimVideo, and this screen then closes. Cancelling the picker leaves this screen open.
 */
package com.cylalia.lib_core.widgets.dialsmallvideo.ui;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.widgets.dialsmallvideo.adapter.VideoGridAdapter;
import com.cylalia.lib_core.widgets.dialsmallvideo.view.DividerGridItemDecoration;

import presenter.BasePresenter2;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

import res.IdRes;
import res.LayoutRes;
import res.StringRes;

public class VideoAlbumActivity extends BaseActivity implements VideoGridAdapter.OnItemClickListener {

    private RecyclerView recyclerView;
    private VideoGridAdapter gridAdapter;
    private CompositeDisposable disposables3 = new CompositeDisposable();
    private List videoList = new ArrayList<>();
    private int targetWidth = 1;
    private int targetHeight = 1;
    private int maxCount = 5;
    private long maxDuration = 1000L;
    private boolean isTrimVideo;
    private boolean isImages;
    /**
     * Registered as a field initializer because the AndroidX result API needs registration before
     * the activity is started. The callback receives null when the picker is dismissed.
     */
    ActivityResultLauncher<String[]> pickMediaLauncher = registerForActivityResult(new ActivityResultContracts.OpenDocument(), (uri) -> {
        onVideoPicked(uri);
    });

    @Override
    protected BasePresenter2 createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_video_album;
    }

    @Override
    protected void initEvents() {
        setToolbarTitle(getString(StringRes.album));
        // Defaults apply when an extra is missing: 1 for wP and hP, 5 for count, 1000 for
        // duration, false for isTrimVideo and true for isImages.
        targetWidth = this.getIntent().getIntExtra("wP", 1);
        targetHeight = this.getIntent().getIntExtra("hP", 1);
        maxCount = this.getIntent().getIntExtra("count", 5);
        maxDuration = this.getIntent().getLongExtra("duration", 1000L);
        isTrimVideo = this.getIntent().getBooleanExtra("isTrimVideo", false);
        isImages = this.getIntent().getBooleanExtra("isImages", true);
        recyclerView = this.findViewById(IdRes.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new DividerGridItemDecoration(this));
        gridAdapter = new VideoGridAdapter(this, videoList);
        recyclerView.setAdapter(gridAdapter);
        gridAdapter.setOnItemClickListener(this);
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        pickMediaLauncher.launch(new String[]{"video/*"});
    }


    private void onVideoPicked(Uri uri) {
        if (uri != null) {
            // Copying the content can be slow, so it runs off the UI thread.
            AppUtils.executor.execute(() -> resolveVideoPath(uri));
        }
    }

    // Runs on the background executor, then continues on the UI thread.
    private void resolveVideoPath(Uri uri) {
        String path = AppUtils.saveVideoToFile(context, uri);
        runOnUiThread(() -> openNextStep(path));
    }

    private void openNextStep(String path) {
        // An empty or null path means nothing was saved, so no next screen opens and this one
        // stays.
        if (!TextUtils.isEmpty(path)) {
            if (isTrimVideo) {
                // isImages is passed only on this branch.
                TrimVideo2Activity.start12(this, path, targetWidth, targetHeight, maxCount, maxDuration, isImages);
            } else {
                TrimVideoActivity.start(this, path, targetWidth, targetHeight, maxCount, maxDuration);
            }
            // Finishing removes the album from the back stack, so pressing back on the trimming
            // screen skips it.
            finish();
        }
    }

    @Override
    public boolean isShareVisible() {
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        videoList = null;
    }
}
