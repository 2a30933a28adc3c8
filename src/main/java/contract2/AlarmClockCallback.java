package contract2;

import com.cylalia.lib_core.bean.dao.AlarmClockData;

import presenter.BasePresenter2;

public interface AlarmClockCallback extends BasePresenter2 {
    /**
     * Same signatures as AlarmClockView.onAlarmAdded and onAlarmUpdated, so one method serves both
     * in a shared implementer.
     */
    void onAlarmAdded(AlarmClockData data);

    void onAlarmUpdated(AlarmClockData data);

    void onAlarmLoaded();
}
