package app.callback;

/**
 * Combines both callbacks so one object can handle both refresh and load-more.
 */
public interface ResultListener extends FailureListener, SuccessListener {
}
