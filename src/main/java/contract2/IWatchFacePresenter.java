package contract2;

import com.cylalia.lib_core.bean.dao.WatchFaceData;

public interface IWatchFacePresenter extends HealthDataView {
    void loadBanners();

    void loadThemeHome();

    void loadWatchFaceIndex();

    default void updateWatchFace(WatchFaceData watchFaceData) {
    }

    default void uploadInstallRecord(long time, String text, int value, String text3) {
    }

    default void downloadFile(String text) {
    }
}
