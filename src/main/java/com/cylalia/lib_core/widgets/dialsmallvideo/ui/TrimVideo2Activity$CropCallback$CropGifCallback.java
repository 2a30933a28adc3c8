/*
 * Receives the result of the second FFmpeg run in the image export, which writes the cropped clip
 * as a GIF into the GIF directory. On completion it deletes the copied src.mp4 from the temp
 * directory, empties imagesDir and copies tempDirPath into it, then posts to the UI thread to
 * publish the GIF path or show an error. CropCallback builds this object with the same gifName it
 * used for the command's output file, and onCropDone rebuilds the path from that name.
 */
package com.cylalia.lib_core.widgets.dialsmallvideo.ui;

import com.coder.ffmpeg.call.IFFmpegCallBack;
import com.cylalia.lib_core.common.KeyValuePair;
import com.cylalia.lib_core.tool.FileUtils;

import java.io.File;

import org.greenrobot.eventbus.EventBus;


class TrimVideo2Activity$CropCallback$CropGifCallback implements IFFmpegCallBack {
    final TrimVideo2Activity$CropCallback cropCallback;
    final File tempDirFile;
    final String imagesDir;
    final String tempDirPath;
    final String gifName;

    TrimVideo2Activity$CropCallback$CropGifCallback(TrimVideo2Activity$CropCallback cropCallback, File tempDirFile, String imagesDir, String tempDirPath, String gifName) {
        this.cropCallback = cropCallback;
        this.tempDirFile = tempDirFile;
        this.imagesDir = imagesDir;
        this.tempDirPath = tempDirPath;
        this.gifName = gifName;
    }

    public void onStart() {

    }

    public void onProgress(int progress, long pts) {
        new StringBuilder().append("gif progress:").append(progress);
    }

    /**
     * imagesDir is deleted before the copy so it holds only this run's output, and the copy result
     * is kept so the UI step can choose between publishing the GIF and the error toast.
     */
    public void onComplete() {
        long startTime = System.currentTimeMillis();
        String path = tempDirFile.getPath() + File.separator + "src.mp4";
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
        FileUtils.deleteFile(imagesDir);
        boolean copy = FileUtils.copyFileQuietly(tempDirPath, imagesDir);
        new StringBuilder().append("复制时间:").append(System.currentTimeMillis() - startTime);
        // Toasts, dismissing the loading dialog and finish touch the activity, so the result is
        // handed over through runOnUiThread.
        cropCallback.activity.runOnUiThread(() -> TrimVideo2Activity$CropCallback$CropGifCallback.this.onCropDone(copy, gifName));
    }

    public void onCancel() {

    }

    public void onError(int errorCode, String msg) {
        cropCallback.activity.runOnUiThread(TrimVideo2Activity$CropCallback$CropGifCallback.this::onCropGifError);
    }

    private void onCropGifError() {
        cropCallback.activity.showToast("crop error");
        cropCallback.activity.dismissLoading(false);
    }

    /**
     * On success it posts a KeyValuePair keyed dial_video_cut_complete with the full path, e.g.
     * gif dir plus /dial_3.gif, clears the exporting flag so the complete button responds again,
     * and closes the screen. Otherwise it shows a toast and dismisses the loading dialog.
     */
    private void onCropDone(boolean b, String gifName) {
        if (b) {
            String path = FileUtils.getGifDirPath(cropCallback.activity) + "/" + gifName + ".gif";
            EventBus.getDefault().post(new KeyValuePair("dial_video_cut_complete", path));
            TrimVideo2Activity.setExporting(cropCallback.activity, false);
            cropCallback.activity.dismissLoading(true);
            cropCallback.activity.finish();
        } else {
            cropCallback.activity.showToast("crop error");
            cropCallback.activity.dismissLoading(false);
        }
    }
}
