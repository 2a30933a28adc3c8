package com.cylalia.lib_core.widgets.dialsmallvideo.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import com.cylalia.lib_core.tool.AppUtils;

/**
 * Records a video for a video watch face with the phone's camera app, then opens the trim screen
 * on it with the watch size ("wP", "hP") it was given. Cancelling the recording closes it.
 */
public class VideoCameraActivity extends AppCompatActivity {

    private int targetWidth;
    private int targetHeight;

    private final ActivityResultLauncher<Intent> recordLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> {
                Uri uri = result.getResultCode() == Activity.RESULT_OK && result.getData() != null ? result.getData().getData() : null;
                if (uri == null) {
                    finish();
                    return;
                }
                AppUtils.executor.execute(() -> {
                    String path = AppUtils.saveVideoToFile(this, uri);
                    runOnUiThread(() -> {
                        if (!TextUtils.isEmpty(path)) {
                            TrimVideoActivity.start(this, path, targetWidth, targetHeight,
                                    getIntent().getIntExtra("count", 5), getIntent().getLongExtra("duration", 1000L));
                        }
                        finish();
                    });
                });
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        targetWidth = getIntent().getIntExtra("wP", 1);
        targetHeight = getIntent().getIntExtra("hP", 1);
        if (savedInstanceState == null) {
            Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            if (intent.resolveActivity(getPackageManager()) == null) {
                finish();
                return;
            }
            recordLauncher.launch(intent);
        }
    }
}
