package contract2;

import presenter.BasePresenter2;

public interface SettingsContract extends BasePresenter2 {
}
