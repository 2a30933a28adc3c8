/*
 * Extends BasePresenter2 with a single call that shows a text message.
 */
package contract2;

import presenter.BasePresenter2;

public interface ToastView extends BasePresenter2 {
    void showToast(String msg);
}
