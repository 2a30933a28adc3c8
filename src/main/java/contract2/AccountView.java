package contract2;

import mvp.BaseView;

public interface AccountView extends BaseView {
    /**
     * The code is sent to the email first; the email binding checks that code.
     */
    void onEmailCodeSent();

    void onEmailCodeFailed();

    void onEmailBindSuccess();

    void onEmailBindFailed();
}
