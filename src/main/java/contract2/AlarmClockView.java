package contract2;

import com.cylalia.lib_core.bean.dao.AlarmClockData;

import mvp.BaseView;

import java.util.List;

public interface AlarmClockView extends BaseView {
    void onAlarmsLoading();

    void onAlarmsEmpty();

    /**
     * list is a raw List, unchecked at compile time.
     */
    void onAlarmsLoaded(List list);

    void onAlarmAdded(AlarmClockData data);

    void onAlarmUpdated(AlarmClockData data);
}
