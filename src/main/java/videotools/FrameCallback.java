package videotools;

import android.graphics.Bitmap;

/**
 * What a FrameExtractor reports, from its worker thread.
 */
public interface FrameCallback {

    void onStart();

    /** The video's length in ms. */
    void onDurationExtracted(long duration);

    /**
     * One frame (null when it could not be read) taken at time ms; duration is the spacing of the
     * frames in ms, extractedFrameCount how many frames came before this one, index its slot.
     */
    void onFrameExtracted(Bitmap frame, long time, long duration, long extractedFrameCount, int index);

    void onProgress(int index, int extractedFrameCount);

    void onThumbProgress(int index);
}
