package contract2;

import com.cylalia.lib_core.http.bean.DiscoverItemRequest;
import presenter.BasePresenter2;

public interface SleepMusicPresenterContract extends BasePresenter2 {
    void loadSleepMusicInfo(int value);

    void loadSleepMusicList(DiscoverItemRequest discoverItemRequest);
}
