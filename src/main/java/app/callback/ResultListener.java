package app.callback;

/**
 * Combines both callbacks so one object can handle either outcome.
 */
public interface ResultListener extends FailureListener, SuccessListener {
}
