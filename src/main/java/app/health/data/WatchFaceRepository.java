/*
 * Lists watch faces that fit a device from the server and returns every locally stored watch face
 * sorted by position. The remote call returns a Flowable composed with
 * RxSchedulers.ioToMainTransformer(), while the local read runs when the method is called and is
 * wrapped in Flowable.just.
 */
package app.health.data;

import android.content.Context;

import com.cylalia.lib_core.bean.dao.WatchFaceData;
import com.cylalia.lib_core.tool.RxSchedulers;

import contract2.DialfaceApi;

import io.reactivex.Flowable;

import java.util.Collections;
import java.util.List;

public class WatchFaceRepository extends HealthRepository implements DialfaceApi {
    public WatchFaceRepository(Context context) {
        super(context);
    }

    @Override
    public Flowable queryAdapterDialface(String token, int pagePlan, int pageNumber) {
        // The caller supplies the token, plan and page number.
        return getApiService().queryAdapterDialface(token, pagePlan, pageNumber).compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable queryDialfaceAll() {
        List<WatchFaceData> allWatchFace = getDatabase().watchFaceDao().getAll();
        // Ascending by pos_index: 3, 1, 2 become 1, 2, 3; getAll does not filter by user.
        Collections.sort(allWatchFace, (watchFaceData, t1) -> (int) (watchFaceData.getPos_index() - t1.getPos_index()));
        return Flowable.just(allWatchFace);
    }
}
