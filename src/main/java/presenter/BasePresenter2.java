package presenter;

/**
 * The presenter side of a screen. BaseActivity attaches it when the screen is created and detaches
 * it when the screen is destroyed (BaseFragment and BaseService through attach and detach).
 */
public interface BasePresenter2 {

    default void attachView() {
    }

    /** Drops the view and cancels the work still running for it. */
    default void detachView() {
    }

    default void attach() {
        attachView();
    }

    default void detach() {
        detachView();
    }
}
