package contract2;

import presenter.BasePresenter2;

/**
 * Extends BasePresenter2 and adds only an error message call.
 */
public interface ErrorView extends BasePresenter2 {
    void showErrorMessage(String msg);
}
