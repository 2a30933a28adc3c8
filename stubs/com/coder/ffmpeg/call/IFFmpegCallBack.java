// Stand-in for com.coder.ffmpeg.call.IFFmpegCallBack (com.github.AnJoiner:FFmpegCommand, not served)
package com.coder.ffmpeg.call;

public interface IFFmpegCallBack {

    void onStart();

    void onProgress(int progress, long pts);

    void onCancel();

    void onComplete();

    void onError(int errorCode, String errorMsg);
}
