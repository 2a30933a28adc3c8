// Stand-in for com.coder.ffmpeg.model.CodecInfo (com.github.AnJoiner:FFmpegCommand, not served)
package com.coder.ffmpeg.model;

public class CodecInfo {

    private final String path;
    private final int type;

    public CodecInfo(String path, int type) {
        this.path = path;
        this.type = type;
    }

    @Override
    public String toString() {
        return "CodecInfo{path='" + path + "', type=" + type + '}';
    }
}
