package videoitems;

/**
 * One thumbnail of the trim strip: the saved frame (null when none could be read), the moment in
 * the video it shows and its place among the extracted frames.
 */
public class ThumbItem {
    public String path;
    public long timeMs;
    public long offsetMs;
}
