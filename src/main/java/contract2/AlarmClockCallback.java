package contract2;

import com.cylalia.lib_core.bean.dao.AlarmClockData;

import presenter.BasePresenter2;

public interface AlarmClockCallback extends BasePresenter2 {
    /**
     * Delete and save take the same AlarmClockData type, so calling the wrong one still compiles.
     */
    void deleteAlarmClock(AlarmClockData data);

    void saveAlarmClock(AlarmClockData data);

    void loadAlarmClocks();
}
