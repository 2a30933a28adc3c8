package contract2;

import com.cylalia.lib_core.bean.dao.AlarmClockData;

import mvp.RxModel;

import java.util.List;
import io.reactivex.Flowable;

public interface AlarmClockApi extends RxModel {
    Flowable<AlarmClockData> addAlarmClock(AlarmClockData clock);

    /**
     * Add and delete take the same AlarmClockData type, so calling the wrong one still compiles.
     */
    Flowable<Boolean> deleteAlarmClock(AlarmClockData clock);

    Flowable<List> queryAlarmClocks();
}
