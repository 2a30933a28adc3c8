package contract2;

import com.cylalia.lib_core.http.bean.SleepMusicInfo;
import com.cylalia.lib_core.http.bean.SleepMusicResponse;

import mvp.BaseView;

public interface SleepMusicCallback extends BaseView {
    void onSleepMusicCleared();

    void onSleepMusicList(SleepMusicResponse resp);

    /**
     * Takes the same SleepMusicInfo type as PlanView2.onPlanSleepMusic.
     */
    void onSleepMusicPlay(SleepMusicInfo info);

    void onSleepMusicEmpty();
}
