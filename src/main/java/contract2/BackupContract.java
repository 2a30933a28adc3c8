package contract2;

import presenter.BasePresenter2;

public interface BackupContract extends BasePresenter2 {
}
