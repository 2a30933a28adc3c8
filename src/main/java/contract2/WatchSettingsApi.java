package contract2;

import java.util.List;

public interface WatchSettingsApi extends WatchFaceView {
    void updateSettingTime(String json, long time);

    void showError(String msg);

    /**
     * list is a raw List, so its element type is not checked at compile time.
     */
    void uploadSettingList(String json, List list, long time, int size);

    void resetSettings();
}
