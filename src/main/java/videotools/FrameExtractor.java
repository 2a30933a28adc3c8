package videotools;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import cleanup.ResourceCleaner;

/**
 * Takes thumbnail frames from a video file on a worker thread: from startMs, one frame every
 * windowMs / framesPerWindow ms to the end of the video, each handed to the callback.
 */
public class FrameExtractor {

    private final String path;
    private final long windowMs;
    private final int framesPerWindow;
    private final boolean closestSync;
    private final long startMs;
    private final FrameCallback callback;
    private volatile boolean stopped;
    private Thread worker;

    /**
     * closestSync: take the nearest key frame (fast) rather than the exact frame.
     */
    public FrameExtractor(String path, long windowMs, int framesPerWindow, boolean closestSync, long startMs, FrameCallback callback) {
        this.path = path;
        this.windowMs = windowMs;
        this.framesPerWindow = Math.max(1, framesPerWindow);
        this.closestSync = closestSync;
        this.startMs = startMs;
        this.callback = callback;
    }

    public void start() {
        stopped = false;
        ResourceCleaner.register(this);
        worker = new Thread(this::extract, "FrameExtractor");
        worker.start();
    }

    public void stop() {
        stopped = true;
        ResourceCleaner.unregister(this);
        if (worker != null) {
            worker.interrupt();
        }
    }

    private void extract() {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String durationText = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            long duration = durationText == null ? 0 : Long.parseLong(durationText);
            callback.onStart();
            callback.onDurationExtracted(duration);
            long spacing = Math.max(1, windowMs / framesPerWindow);
            int option = closestSync ? MediaMetadataRetriever.OPTION_CLOSEST_SYNC : MediaMetadataRetriever.OPTION_CLOSEST;
            int index = 0;
            for (long time = startMs; time < duration && !stopped; time += spacing, index++) {
                Bitmap frame = retriever.getFrameAtTime(time * 1000, option);
                callback.onFrameExtracted(frame, time, spacing, index, index);
                callback.onProgress(index, index + 1);
                callback.onThumbProgress(index);
            }
        } catch (RuntimeException e) {
            // an unreadable file ends the extraction
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // already released
            }
            ResourceCleaner.unregister(this);
        }
    }
}
