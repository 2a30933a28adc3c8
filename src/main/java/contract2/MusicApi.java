/*
 * Adds an asynchronous remote music fetch and direct local save, delete and list calls to
 * HealthDataApi.
 */
package contract2;

import com.cylalia.lib_core.bean.dao.MusicData;
import com.cylalia.lib_core.http.bean.MusicRequest;

import com.cylalia.lib_core.http.BaseEntity;
import io.reactivex.Flowable;

import java.util.List;

public interface MusicApi extends HealthDataApi {
    Flowable<BaseEntity> getMusicData(String token, MusicRequest input);
    void saveMusic(MusicData historyData);
    void deleteMusic(MusicData decodeHistory);
    List getMusicList();
}
