package contract2;

import java.util.List;

/**
 * Loaded and saved alarm lists arrive through separate callbacks.
 */
public interface AlarmView extends BaseDataView {
    void onAlarmsLoaded(List data);
    void onAlarmsSaved(List data);
    void onAlarmSet();
}
