package contract2;

import com.cylalia.lib_core.bean.dao.MusicData;
import com.cylalia.lib_core.http.bean.MusicRequest;

/**
 * loadMusic takes the same key and request arguments as MusicApi.getMusicData.
 */
public interface MusicView extends HealthDataView {
    void showMusicList();
    void showMusic(MusicData data);
    void onMusicDeleted(MusicData data);
    void onMusicEmpty();
    void loadMusic(String key, MusicRequest request);
}
