package contract2;

import presenter.BasePresenter2;

public interface AccountBindPresenterApi extends BasePresenter2 {
    void bindEmail(String email, String code);

    void sendEmailCode(String email);
}
