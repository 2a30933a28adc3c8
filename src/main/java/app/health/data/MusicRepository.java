/*
 * Keeps a local list of music entries through musicDao and fetches music data from getApi(). The
 * list, delete and save methods act on the database directly and return plainly. getMusicData
 * serializes a MusicRequest with Gson as the JSON body.
 */
package app.health.data;

import android.content.Context;

import com.google.gson.Gson;
import com.cylalia.lib_core.bean.dao.MusicData;
import com.cylalia.lib_core.http.bean.MusicRequest;

import io.reactivex.Flowable;

import java.util.List;

import contract2.MusicApi;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import com.cylalia.lib_core.tool.RxSchedulers;

/**
 * The DAO calls run on the caller's thread. Only getMusicData goes through ioToMainTransformer.
 */
public class MusicRepository extends HealthRepository implements MusicApi {
    public MusicRepository(Context context) {
        super(context);
    }

    @Override
    public List getMusicList() {
        return getLocalDb().musicDao().getAll();
    }

    @Override
    public void deleteMusic(MusicData decodeHistory) {
        getLocalDb().musicDao().delete(decodeHistory);
    }

    @Override
    public void saveMusic(MusicData historyData) {
        // The DAO insert's return value is dropped, so no id is written back here, unlike in the
        // alarm and ECG repositories.
        getLocalDb().musicDao().insert(historyData);
    }

    @Override
    public Flowable getMusicData(String token, MusicRequest input) {
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8")
                , new Gson().toJson(input));
        return getApi().queryMusic(token, requestBody).compose(RxSchedulers.ioToMainTransformer());
    }
}
