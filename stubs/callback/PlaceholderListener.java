// Stand-in for the watch-face transfer SDK's listener that JxdUpdateController keeps without using (not served)
package callback;

public interface PlaceholderListener {
}
