/*
 * Saves, deletes and lists alarm clocks in the local database and wraps each result in
 * Flowable.just. The DAO call runs on the calling thread as soon as the method is invoked, not
 * when the Flowable is subscribed.
 */
package app.health.data;

import android.content.Context;

import com.cylalia.lib_core.bean.dao.AlarmClockData;
import com.cylalia.lib_core.common.UserOperationManager;

import base.BaseApiRepository;

import io.reactivex.Flowable;

import java.util.List;

import contract2.AlarmClockApi;

public class AlarmClockRepository extends BaseApiRepository implements AlarmClockApi {

    public AlarmClockRepository(Context context) {
        super(context);
    }

    @Override
    public Flowable addAlarmClock(AlarmClockData clock) {
        // The id returned by insert is set on the caller's own object, and that same object is
        // then emitted.
        long id = getLocalDb().alarmClockDao().insert(clock);
        clock.setId(id);
        return Flowable.just(clock);
    }

    @Override
    public Flowable deleteAlarmClock(AlarmClockData clock) {
        getLocalDb().alarmClockDao().delete(clock);
        return Flowable.just(true);
    }

    @Override
    public Flowable queryAlarmClocks() {
        List clockData = getLocalDb().alarmClockDao().query(UserOperationManager.get().getUid());
        return Flowable.just(clockData);
    }

}
