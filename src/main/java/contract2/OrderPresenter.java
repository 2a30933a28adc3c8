package contract2;

import presenter.BasePresenter2;

public interface OrderPresenter extends BasePresenter2 {
    void loadFirmwareInfo();
}
