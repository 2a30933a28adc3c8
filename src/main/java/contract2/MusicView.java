package contract2;

import com.cylalia.lib_core.bean.dao.MusicData;
import com.cylalia.lib_core.http.bean.MusicRequest;

/**
 * fetchMusic takes the same key and request arguments as MusicApi.getMusicData.
 */
public interface MusicView extends HealthDataView {
    void getMusicList();
    void addMusic(MusicData data);
    void deleteMusic(MusicData data);
    void stopPlayback();
    void fetchMusic(String token, MusicRequest request);
}
