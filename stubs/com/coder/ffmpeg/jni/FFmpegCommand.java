// Stand-in for com.coder.ffmpeg.jni.FFmpegCommand (com.github.AnJoiner:FFmpegCommand, not served): the bundled native FFmpeg is not here, so a command runs
// the ffmpeg program found on the PATH, if any, on a worker thread; without one it reports onError
package com.coder.ffmpeg.jni;

import com.coder.ffmpeg.call.IFFmpegCallBack;
import com.coder.ffmpeg.model.CodecInfo;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class FFmpegCommand {

    private static final List<Process> RUNNING = new CopyOnWriteArrayList<>();
    private static boolean debug;

    public static void setDebug(boolean enabled) {
        debug = enabled;
    }

    public static int getRunningCount() {
        return RUNNING.size();
    }

    public static CodecInfo getCodecInfo(String path, int type) {
        return new CodecInfo(path, type);
    }

    public static void runCmd(String[] cmd, IFFmpegCallBack callBack) {
        new Thread(() -> run(cmd, callBack), "ffmpeg").start();
    }

    private static void run(String[] cmd, IFFmpegCallBack callBack) {
        callBack.onStart();
        Process process;
        try {
            process = new ProcessBuilder(Arrays.asList(cmd)).redirectErrorStream(true)
                    .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        } catch (IOException e) {
            callBack.onError(1, "ffmpeg not available: " + e.getMessage());
            return;
        }
        RUNNING.add(process);
        try {
            int exit = process.waitFor();
            if (!RUNNING.contains(process)) {
                callBack.onCancel();
            } else if (exit == 0) {
                callBack.onProgress(100, 0);
                callBack.onComplete();
            } else {
                callBack.onError(exit, "ffmpeg exited with " + exit);
            }
        } catch (InterruptedException e) {
            process.destroy();
            Thread.currentThread().interrupt();
            callBack.onCancel();
        } finally {
            RUNNING.remove(process);
        }
    }

    public static void cancelAll() {
        for (Process process : RUNNING) {
            RUNNING.remove(process);
            process.destroy();
        }
    }
}
