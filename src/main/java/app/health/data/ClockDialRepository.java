/*
 * Caches watch-dial lists per size and page in the local database and fetches fresh ones from
 * getApi(). saveClockDials replaces the cached rows for one size/page pair, and
 * queryCachedClockDials reads them back and rebuilds DialXkyData objects. queryClockDials goes to
 * the server on the io-to-main schedulers.
 */
package app.health.data;

import android.content.Context;

import com.cylalia.lib_core.bean.dao.ClockDialData;
import com.cylalia.lib_core.bean.dial.DialXkyData;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;

import contract2.GlucoseQueryApi;

import com.cylalia.lib_core.tool.RxSchedulers;

public class ClockDialRepository extends HealthRepository implements GlucoseQueryApi {
    public ClockDialRepository(Context context) {
        super(context);
    }

    @Override
    public Flowable queryCachedClockDials(int size, int page) {
        List<ClockDialData> dataList = getLocalDb().clockDialDao().query(size, page);
        List results = new ArrayList<>();
        // Each cached row becomes a DialXkyData whose id comes from getOriginId. Adapter id and
        // name are set to null rather than copied, so callers see them empty for cached dials.
        for (ClockDialData clockDialData : dataList) {
            DialXkyData resultData = new DialXkyData();
            resultData.setId(clockDialData.getOriginId());
            resultData.setAdapterId(null);
            resultData.setAppDisplayImage(clockDialData.getAppDisplayImage());
            resultData.setName(null);
            resultData.setBackgroundHeight(clockDialData.getBackgroundHeight());
            resultData.setBackgroundWidth(clockDialData.getBackgroundWidth());
            resultData.setThumbnailHeight(clockDialData.getThumbnailHeight());
            resultData.setThumbnailWidth(clockDialData.getThumbnailWidth());
            resultData.setEditable(clockDialData.getEditable());
            resultData.setUpgradeFile(clockDialData.getUpgradeFile());
            results.add(resultData);
        }
        return Flowable.just(results);
    }

    @Override
    public Flowable queryClockDials(String token, int size, int page) {
        return getApi().getClockDials(token, size, page).compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public void saveClockDials(int size, int page, List list) {
        List<ClockDialData> dataList = getLocalDb().clockDialDao().query(size, page);
        // Existing rows for this size/page are deleted first, so a null or empty list leaves that
        // page with no cached dials.
        getLocalDb().clockDialDao().deleteAll(dataList);
        if (list != null && list.size() > 0) {
            List results = new ArrayList<>();
            // The raw list is cast to DialXkyData elements, and each becomes a ClockDialData
            // tagged with size and page.
            for (DialXkyData data : (List<DialXkyData>) list) {
                ClockDialData clockDialData = new ClockDialData(size, page, data);
                results.add(clockDialData);
            }
            getLocalDb().clockDialDao().insertAll(results);
        }
    }
}
