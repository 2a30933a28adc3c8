package contract2;

import presenter.BasePresenter2;

public interface SleepMusicContract extends BasePresenter2 {
}
