package contract2;

import presenter.BasePresenter2;

public interface AccountBindPresenterApi extends BasePresenter2 {
    void notifySetting(String email, String uniqueCode);

    void notifyDevice(String email);
}
