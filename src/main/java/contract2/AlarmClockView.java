package contract2;

import com.cylalia.lib_core.bean.dao.AlarmClockData;

import mvp.BaseView;

import java.util.List;

public interface AlarmClockView extends BaseView {
    /** Deleting an alarm failed. */
    void onAlarmClockDeleteFailed();

    /** Saving an alarm failed. */
    void onSaveFail();

    void onAlarmClocksLoaded(List<AlarmClockData> list);

    /** The alarm was saved. */
    void onSaveSuccess(AlarmClockData data);

    /** The alarm was deleted. */
    void onAlarmClockDeleted(AlarmClockData data);
}
