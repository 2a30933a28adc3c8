package com.cylalia.lib_core.widgets.dialsmallvideo.ui;

import android.content.Context;
import android.content.Intent;

/**
 * The trim screen opened for a video to cut down to duration ms and export as count frames of
 * wP x hP (the JPG-frame export, TrimVideo2Activity's default).
 */
public class TrimVideoActivity extends TrimVideo2Activity {

    public static void start(Context context, String videoPath, int wP, int hP, int count, long duration) {
        Intent intent = new Intent(context, TrimVideoActivity.class);
        intent.putExtra("videoPath", videoPath);
        intent.putExtra("wP", wP);
        intent.putExtra("hP", hP);
        intent.putExtra("count", count);
        intent.putExtra("duration", duration);
        context.startActivity(intent);
    }
}
