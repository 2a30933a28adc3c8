package contract2;

import mvp.BaseView;

public interface AccountView extends BaseView {
    /**
     * The Amazon binding sends a code to the email; the email binding checks that code.
     */
    void onAmazonBindSuccess();

    void onAmazonBindFailed();

    void onEmailBindSuccess();

    void onEmailBindFailed();
}
