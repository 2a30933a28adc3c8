// Stand-in for com.coder.ffmpeg.utils.FFmpegUtils (com.github.AnJoiner:FFmpegCommand, not served): builds the ffmpeg command lines
package com.coder.ffmpeg.utils;

import java.util.Locale;

public final class FFmpegUtils {

    public static String[] transformMp3(String srcFile, String targetFile) {
        return new String[]{"ffmpeg", "-y", "-i", srcFile, "-vn", "-acodec", "libmp3lame", targetFile};
    }

    public static String[] avi2gif(String srcFile, String targetFile) {
        return new String[]{"ffmpeg", "-y", "-i", srcFile, "-f", "gif", targetFile};
    }

    public static String[] cropVideo(String srcFile, String targetFile, float start, int duration, int x, int y, int width, int height, int frameRate, int outputWidth, int outputHeight) {
        return crop(srcFile, targetFile, start, duration, x, y, width, height, frameRate, outputWidth, outputHeight, new String[0]);
    }

    public static String[] cropVideoToGif(String srcFile, String targetFile, float start, int duration, int x, int y, int width, int height, int frameRate, int outputWidth, int outputHeight) {
        return crop(srcFile, targetFile, start, duration, x, y, width, height, frameRate, outputWidth, outputHeight, new String[]{"-f", "gif"});
    }

    public static String[] cropVideoToJpg(String srcFile, String targetFile, float start, int duration, int x, int y, int width, int height, int frameRate, int outputWidth, int outputHeight) {
        return crop(srcFile, targetFile, start, duration, x, y, width, height, frameRate, outputWidth, outputHeight, new String[]{"-f", "image2", "-update", "1"});
    }

    private static String[] crop(String srcFile, String targetFile, float start, int duration, int x, int y, int width, int height, int frameRate, int outputWidth, int outputHeight, String[] format) {
        String filter = String.format(Locale.US, "crop=%d:%d:%d:%d,scale=%d:%d", width, height, x, y, outputWidth, outputHeight);
        String[] head = {"ffmpeg", "-y", "-ss", String.format(Locale.US, "%.3f", start), "-t", String.valueOf(duration), "-i", srcFile, "-vf", filter, "-r", String.valueOf(frameRate)};
        String[] command = new String[head.length + format.length + 1];
        System.arraycopy(head, 0, command, 0, head.length);
        System.arraycopy(format, 0, command, head.length, format.length);
        command[command.length - 1] = targetFile;
        return command;
    }
}
