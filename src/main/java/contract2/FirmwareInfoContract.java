package contract2;

import presenter.BasePresenter2;

public interface FirmwareInfoContract extends BasePresenter2 {
}
