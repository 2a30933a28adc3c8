/*
 * Receives the result of the first FFmpeg run in the image export, which cropToJpgs starts on the
 * copied source, and chains the GIF step. On completion it schedules cropToGif on
 * AppUtils.executor. That method takes the next free dial_N name, moves the temp AVI to the target
 * path and runs a second FFmpeg command that crops the copied source straight to a GIF.
 * CropCallback$CropGifCallback receives that result, along with the temp and images directories
 * captured here. An error from the first run only dismisses the loading dialog on the UI thread.
 */
package com.cylalia.lib_core.widgets.dialsmallvideo.ui;

import com.coder.ffmpeg.call.IFFmpegCallBack;
import com.coder.ffmpeg.jni.FFmpegCommand;
import com.coder.ffmpeg.utils.FFmpegUtils;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.FileUtils;

import java.io.File;


class TrimVideo2Activity$CropCallback implements IFFmpegCallBack {
    final TrimVideo2Activity activity;
    final String tempDirPath;
    final String srcPath;
    final int cropLeft;
    final int cropTop;
    final int cropWidth;
    final int cropHeight;
    final File tempDirFile;
    final String imagesDir;

    TrimVideo2Activity$CropCallback(TrimVideo2Activity activity, String tempDirPath, String srcPath, int cropLeft, int cropTop, int cropWidth, int cropHeight, File tempDirFile, String imagesDir) {
        this.activity = activity;
        this.tempDirPath = tempDirPath;
        this.srcPath = srcPath;
        this.cropLeft = cropLeft;
        this.cropTop = cropTop;
        this.cropWidth = cropWidth;
        this.cropHeight = cropHeight;
        this.tempDirFile = tempDirFile;
        this.imagesDir = imagesDir;
    }

    public void onStart() {

    }

    public void onProgress(int progress, long time) {
        new StringBuilder().append("progress:").append(progress);
    }

    public void onComplete() {
        // The file move and the second command run on the shared executor rather than on the
        // thread that delivers this callback.
        AppUtils.executor.execute(() -> {
            cropToGif(tempDirPath, srcPath, cropLeft, cropTop, cropWidth, cropHeight, tempDirFile, imagesDir);
        });
    }

    public void onCancel() {

    }

    public void onError(int errorCode, String msg) {
        activity.runOnUiThread(TrimVideo2Activity$CropCallback.this::onCropFailed);
    }

    private void onCropFailed() {
        activity.dismissLoading(false);
    }

    /**
     * l1, t1, w2 and h2 are the crop rectangle in source-video pixels as computed in the
     * activity's onClick, and path1 is the src.mp4 copy inside the temp directory.
     */
    private void cropToGif(String tempDirPath, String path1, int l1, int t1, int w2, int h2, File tempDirFile1, String tempDir2) {
        String gifName = ("dial_" + activity.nextGifIndex());
        FileUtils.moveFile(TrimVideo2Activity.getTempAviPath(activity), TrimVideo2Activity.getTargetPath(activity));
        // The start time converts cropStart from milliseconds to seconds, e.g. 2500 gives 2.5. The
        // length casts MIN_DUR to int before dividing by 1000, so 1500 ms gives 1 second.
        String[] commands = FFmpegUtils.cropVideoToGif(path1, FileUtils.getGifDirPath(activity) + "/" + gifName + ".gif", (float) TrimVideo2Activity.getCutStart(activity) / 1000, (int) TrimVideo2Activity.getMinCutTime() / 1000, l1, t1, w2, h2, TrimVideo2Activity.getFrameCount(activity), TrimVideo2Activity.getOutputWidth(activity), TrimVideo2Activity.getOutputHeight(activity));
        FFmpegCommand.runCmd(commands, new TrimVideo2Activity$CropCallback$CropGifCallback(this, tempDirFile1, tempDir2, tempDirPath, gifName));
    }
}
