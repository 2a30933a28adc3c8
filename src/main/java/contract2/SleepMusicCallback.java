/*
 * Four abstract callbacks: a music list response or its failure, and one music info or its
 * failure.
 */
package contract2;

import com.cylalia.lib_core.http.bean.SleepMusicInfo;
import com.cylalia.lib_core.http.bean.SleepMusicResponse;

import mvp.BaseView;

public interface SleepMusicCallback extends BaseView {
    void onSleepMusicListFailed();

    void onSleepMusicList(SleepMusicResponse resp);

    void onSleepMusicInfo(SleepMusicInfo info);

    void onSleepMusicInfoFailed();
}
