package contract2;

import com.cylalia.lib_core.bean.dao.WatchFaceData;

public interface IWatchFacePresenter extends HealthDataView {
    void loadBanners();

    void loadThemeHome();

    void loadWatchFaceIndex();

    void updateWatchFace(WatchFaceData watchFaceData);

    void uploadInstallRecord(long time, String text, int value, String text3);

    void downloadFile(String text);
}
