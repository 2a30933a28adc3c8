package contract2;

import mvp.BaseView;

/**
 * Four display states for a content screen, plus a free-text message.
 */
public interface ContentStateView extends BaseView {
    void showMessage(String msg);

    void showEmpty();

    void showContent();

    void showError();
}
