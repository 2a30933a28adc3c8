/*
 * Final callback of the video export: when the AVI-to-GIF FFmpeg command finishes, it moves to the
 * UI thread and publishes the GIF's full path under the dial_video_cut_complete key on the default
 * EventBus. It then clears the activity's exporting flag, dismisses the loading dialog and closes
 * the activity. On error it only dismisses the loading dialog. gifName must be the name
 * GifConvertCallback used for the command's output file.
 */
package com.cylalia.lib_core.widgets.dialsmallvideo.ui;

import com.coder.ffmpeg.call.IFFmpegCallBack;
import com.cylalia.lib_core.common.KeyValuePair;

import org.greenrobot.eventbus.EventBus;

import com.cylalia.lib_core.tool.FileUtils;

class TrimVideo2Activity$GifConvertCallback$GifResultCallback implements IFFmpegCallBack {
    final TrimVideo2Activity$GifConvertCallback convertCallback;
    final String gifName;

    TrimVideo2Activity$GifConvertCallback$GifResultCallback(TrimVideo2Activity$GifConvertCallback convertCallback, String gifName) {
        this.convertCallback = convertCallback;
        this.gifName = gifName;
    }

    public void onStart() {

    }

    public void onProgress(int progress, long pts) {
        new StringBuilder().append("gif progress:").append(progress);
    }

    public void onComplete() {
        convertCallback.activity.runOnUiThread(() -> TrimVideo2Activity$GifConvertCallback$GifResultCallback.this.onGifReady(gifName));
    }

    private void onGifReady(String gifName) {
        // The path is rebuilt from the name, e.g. dial_4 gives the GIF directory plus /dial_4.gif.
        String localPath = FileUtils.getGifDirPath(convertCallback.activity) + "/" + gifName + ".gif";
        EventBus.getDefault().post(new KeyValuePair("dial_video_cut_complete", localPath));
        TrimVideo2Activity.setExporting(convertCallback.activity, false);
        convertCallback.activity.dismissLoading(true);
        convertCallback.activity.finish();
    }

    public void onCancel() {

    }

    public void onError(int errorCode, String msg) {
        convertCallback.activity.runOnUiThread(() -> TrimVideo2Activity$GifConvertCallback$GifResultCallback.this.onGifFailed());
    }

    private void onGifFailed() {
        convertCallback.activity.dismissLoading(false);
    }
}
