/*
 * Handles the end of the video-export crop, which writes temp.avi, and starts the AVI-to-GIF
 * conversion. On completion convertToGif runs on AppUtils.executor. It reserves the next dial_N
 * name, moves temp.avi to target.avi and converts target.avi into the GIF directory, with
 * GifResultCallback receiving the outcome. An error dismisses the loading dialog on the UI thread.
 */
package com.cylalia.lib_core.widgets.dialsmallvideo.ui;

import com.coder.ffmpeg.call.IFFmpegCallBack;
import com.coder.ffmpeg.jni.FFmpegCommand;
import com.coder.ffmpeg.utils.FFmpegUtils;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.FileUtils;


//avi转gif
class TrimVideo2Activity$GifConvertCallback implements IFFmpegCallBack {
    final TrimVideo2Activity activity;

    TrimVideo2Activity$GifConvertCallback(TrimVideo2Activity activity) {
        this.activity = activity;
    }

    public void onStart() {
    }

    public void onProgress(int progress, long pts) {
        new StringBuilder().append("progress:").append(progress);
    }

    public void onComplete() {
        AppUtils.executor.execute(() -> this.convertToGif());

    }

    public void onCancel() {

    }

    public void onError(int errorCode, String msg) {
        activity.runOnUiThread(TrimVideo2Activity$GifConvertCallback.this::reportError);
    }


    private void reportError() {
        activity.dismissLoading(false);
    }

    private void convertToGif() {
        String gifName = ("dial_" + activity.nextGifIndex());
        // The move has to come before avi2gif, because the command reads the target path and not
        // the temp path.
        FileUtils.moveFile(TrimVideo2Activity.getTempAviPath(activity), TrimVideo2Activity.getTargetPath(activity));
        String[] commands = FFmpegUtils.avi2gif(TrimVideo2Activity.getTargetPath(activity), FileUtils.getGifDirPath(activity) + "/" + gifName + ".gif");
        FFmpegCommand.runCmd(commands, new TrimVideo2Activity$GifConvertCallback$GifResultCallback(this, gifName));
    }
}
