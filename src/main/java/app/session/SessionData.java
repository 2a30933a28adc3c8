package app.session;

/**
 * Data delivered to a DataListener, fresh or from the cache.
 */
public class SessionData {
}
