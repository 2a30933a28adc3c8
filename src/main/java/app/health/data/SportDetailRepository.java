/*
 * Saves one sport session to the local database, reusing the id of a stored row that matches on
 * sport times, sport type, mid and mac, so the insert carries that row's id.
 */
package app.health.data;

import android.content.Context;

import com.cylalia.lib_core.bean.dao.SportDetailData;

import contract2.SportDetailUploadApi;

import io.reactivex.Flowable;

import java.util.List;

public class SportDetailRepository extends HealthRepository implements SportDetailUploadApi {

    public SportDetailRepository(Context context) {
        super(context);
    }

    @Override
    public Flowable saveSportDetail(SportDetailData sportDetailData) {
        List<SportDetailData> query = getDatabase().sportDetailDao().query(sportDetailData.getSportTimes(), sportDetailData.getSportType(), sportDetailData.getMid(), sportDetailData.getMac());
        if (query != null && query.size() > 0) {
            // Only the first match's id is used when several rows match.
            sportDetailData.setId(query.get(0).getId());
        }
        getDatabase().sportDetailDao().insert(sportDetailData);
        // The insert has already run when this Flowable is returned, and true is emitted
        // regardless of what the insert did.
        return Flowable.just(true);
    }
}
