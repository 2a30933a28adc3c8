package contract2;

import com.cylalia.lib_core.bean.dao.WatchFaceData;
import presenter.BasePresenter2;

public interface DialfaceContract extends BasePresenter2 {
    void loadThemeDialfaces(int themeId);

    void loadMyDialfaces();

    void loadDynamicDialfaces();

    void loadTypedDialfaces();

    void loadHotDialfaces();

    void loadMyDialfaceList(boolean isReload);

    void loadNewDialfaces();

    void loadHotPage(int offset, int size);

    void loadDynamicPage(int offset, int size);

    void loadPayPage(int offset, int size);

    void loadNewPage(int offset, int size);

    void loadNewDials();

    void loadHotDials();

    void loadDynamicDials();

    void loadThemeDials(int value);

    void saveWatchFace(WatchFaceData watchFaceData);

    void reportThemeDialInstalled(long time, String text, int value, String text3);

    void reportDialInstalled(long time, String text);

    void downloadDialFile(String text);

    void loadBuyRecord();

    void loadDownloadRecord();

    void loadNewDials(int value, int value1);

    void loadHotDials(int value, int value1);

    void loadDynamicDials(int value, int value1);

    void loadBuyRecords();

    void loadDownloadRecords();

    void loadPayDials(int value, int value1);

    void requestDialHistory(boolean flag);
}
