package contract2;

import presenter.BasePresenter2;

public interface QrCodeContract extends BasePresenter2 {
}
