package callback;

/**
 * Marks the screens that host tabbed pages (the main screen, the sport and ECG history screens).
 */
public interface ActivityCallback {
}
