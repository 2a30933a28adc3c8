/*
 * Serves the current user's sport records from the local database, keeps a single-row app config,
 * and fetches the config from the server. Each sport query filters by UserOperationManager's uid,
 * sorts by sportTimes largest first, and wraps the list in Flowable.just, so the query runs when
 * the method is called rather than on subscription. The config methods work as in
 * AppDataRepository: saving clears the table before inserting, and the local read returns a row
 * only when exactly one exists.
 */
package app.health.data;

import android.content.Context;

import com.cylalia.lib_core.bean.dao.AppConfigData;
import com.cylalia.lib_core.bean.dao.SportDetailData;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.tool.RxSchedulers;

import contract2.DeviceConfigApi;

import io.reactivex.Flowable;

import java.util.Collections;
import java.util.List;

public class SportRepository extends HealthRepository implements DeviceConfigApi {
    public SportRepository(Context context) {
        super(context);
    }

    @Override
    public Flowable querySportsOfTypes(int[] sportTypes) {
        // Only the current user's records whose sport types are in the given array are returned.
        List<SportDetailData> all = getDatabase().sportDetailDao().query(UserOperationManager.get().getUid(), sportTypes);
        // Largest sportTimes first: values 500 and 200 order as 500, 200.
        Collections.sort(all, (sportDetailData, t1) -> (int) (t1.getSportTimes() - sportDetailData.getSportTimes()));
        return Flowable.just(all);
    }

    @Override
    public Flowable querySportsInRange(String startDate, String endDate, int sportType) {
        // " 00:00:00" and " 23:59:59" are appended to the day strings, so both end days are
        // covered in full; the strings must be in the format DateUtils.toTimestamp parses.
        long startTime = DateUtils.toTimestamp(startDate + " 00:00:00");
        long endTime = DateUtils.toTimestamp(endDate + " 23:59:59");
        // Filters by the current user and sportType as well as the time window.
        List<SportDetailData> query = getDatabase().sportDetailDao().query(startTime, endTime, UserOperationManager.get().getUid(), sportType);
        // Same largest-first order by sportTimes.
        Collections.sort(query, (sportDetailData, t1) -> (int) (t1.getSportTimes() - sportDetailData.getSportTimes()));
        return Flowable.just(query);
    }

    @Override
    public Flowable querySportData(String startDate, String endDate) {
        // The same whole-day window as querySportsInRange, for every sport type.
        long startTime = DateUtils.toTimestamp(startDate + " 00:00:00");
        long endTime = DateUtils.toTimestamp(endDate + " 23:59:59");
        // Only the uid and the time window filter here.
        List<SportDetailData> query = getDatabase().sportDetailDao().query(startTime, endTime, UserOperationManager.get().getUid());
        Collections.sort(query, (sportDetailData, t1) -> (int) (t1.getSportTimes() - sportDetailData.getSportTimes()));
        return Flowable.just(query);
    }

    @Override
    public Flowable querySportsOfType(int sportType) {
        // All of the user's records of one sport type, with no time bounds.
        List<SportDetailData> query = getDatabase().sportDetailDao().query(UserOperationManager.get().getUid(), sportType);
        Collections.sort(query, (sportDetailData, t1) -> (int) (t1.getSportTimes() - sportDetailData.getSportTimes()));
        return Flowable.just(query);
    }

    @Override
    public Flowable getAppConfig() {
        // Remote config, composed with ioToMainTransformer; saving it locally is left to
        // saveAppConfig.
        return getApiService().appConfig().compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable queryAllSports() {
        // Every record of the current user, of any type and time.
        List<SportDetailData> all = getDatabase().sportDetailDao().query(UserOperationManager.get().getUid());
        Collections.sort(all, (sportDetailData, t1) -> (int) (t1.getSportTimes() - sportDetailData.getSportTimes()));
        return Flowable.just(all);
    }

    @Override
    public void saveAppConfig(AppConfigData appConfigData) {
        // Deleting first keeps the table at one row, which getLocalAppConfig requires.
        getDatabase().appConfigDao().deleteAll();
        getDatabase().appConfigDao().insert(appConfigData);
    }

    @Override
    public AppConfigData getLocalAppConfig() {
        List<AppConfigData> all = getDatabase().appConfigDao().getAll();
        // No rows, or more than one, both give null.
        if (all != null && all.size() == 1) {
            return all.get(0);
        }
        return null;
    }
}
