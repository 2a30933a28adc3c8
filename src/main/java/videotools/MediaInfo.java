package videotools;

import android.media.MediaMetadataRetriever;

/**
 * The length and frame size of a video file, read from its metadata.
 */
public class MediaInfo {

    private final MediaMetadataRetriever retriever = new MediaMetadataRetriever();
    private final boolean readable;

    public MediaInfo(String path) {
        boolean ok;
        try {
            retriever.setDataSource(path);
            ok = true;
        } catch (RuntimeException e) {
            ok = false;
        }
        readable = ok;
    }

    private String read(int key) {
        return readable ? retriever.extractMetadata(key) : null;
    }

    /** The length in ms as text, "0" when unknown. */
    public String getDurationText() {
        String duration = read(MediaMetadataRetriever.METADATA_KEY_DURATION);
        return duration == null ? "0" : duration;
    }

    public int getWidth() {
        String width = read(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        return width == null ? 0 : Integer.parseInt(width);
    }

    public int getHeight() {
        String height = read(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        return height == null ? 0 : Integer.parseInt(height);
    }

    public void release() {
        try {
            retriever.release();
        } catch (Exception ignored) {
            // already released
        }
    }
}
