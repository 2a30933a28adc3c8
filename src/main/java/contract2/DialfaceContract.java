package contract2;

import com.cylalia.lib_core.bean.dao.WatchFaceData;

public interface DialfaceContract extends HealthDataView {
    default void loadThemeDialfaces(int themeId) {
    }

    default void loadMyDialfaces() {
    }

    default void loadDynamicDialfaces() {
    }

    default void loadTypedDialfaces() {
    }

    default void loadHotDialfaces() {
    }

    default void loadMyDialfaceList(boolean isReload) {
    }

    default void loadNewDialfaces() {
    }

    default void loadHotPage(int offset, int size) {
    }

    default void loadDynamicPage(int offset, int size) {
    }

    default void loadPayPage(int offset, int size) {
    }

    default void loadNewPage(int offset, int size) {
    }





    default void saveWatchFace(WatchFaceData watchFaceData) {
    }

    default void reportThemeDialInstalled(long time, String text, int value, String text3) {
    }

    default void reportDialInstalled(long time, String text) {
    }

    default void downloadDialFile(String text) {
    }










    // What the dial list screens ask for, passed on to the names DialfacePresenter2 implements.
    default void loadNewDials() {
        loadNewDialfaces();
    }

    default void loadHotDials() {
        loadHotDialfaces();
    }

    default void loadDynamicDials() {
        loadDynamicDialfaces();
    }

    default void loadThemeDials(int value) {
        loadThemeDialfaces(value);
    }

    default void loadBuyRecord() {
        loadMyDialfaces();
    }

    default void loadDownloadRecord() {
        loadMyDialfaceList(false);
    }

    default void loadNewDials(int value, int value1) {
        loadNewPage(value, value1);
    }

    default void loadHotDials(int value, int value1) {
        loadHotPage(value, value1);
    }

    default void loadDynamicDials(int value, int value1) {
        loadDynamicPage(value, value1);
    }

    default void loadPayDials(int value, int value1) {
        loadPayPage(value, value1);
    }

    default void loadBuyRecords() {
        loadMyDialfaces();
    }

    default void loadDownloadRecords() {
        loadMyDialfaceList(false);
    }

    // Asked for by the dial history pages (free: true, paid: false).
    default void requestDialHistory(boolean flag) {
        loadMyDialfaceList(flag);
    }
}
