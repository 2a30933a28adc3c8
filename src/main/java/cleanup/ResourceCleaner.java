package cleanup;

import videotools.FrameExtractor;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the frame extractions still running, so that leaving the trim screen can stop them all.
 */
public class ResourceCleaner {

    private static final List<FrameExtractor> RUNNING = new ArrayList<>();

    private ResourceCleaner() {
    }

    public static synchronized void register(FrameExtractor extractor) {
        if (!RUNNING.contains(extractor)) {
            RUNNING.add(extractor);
        }
    }

    public static synchronized void unregister(FrameExtractor extractor) {
        RUNNING.remove(extractor);
    }

    /** Stops every extraction still running. */
    public static void clear() {
        List<FrameExtractor> running;
        synchronized (ResourceCleaner.class) {
            running = new ArrayList<>(RUNNING);
            RUNNING.clear();
        }
        for (FrameExtractor extractor : running) {
            extractor.stop();
        }
    }
}
