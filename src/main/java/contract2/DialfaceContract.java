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

    default void loadNewDials() {
    }

    default void loadHotDials() {
    }

    default void loadDynamicDials() {
    }

    default void loadThemeDials(int value) {
    }

    default void saveWatchFace(WatchFaceData watchFaceData) {
    }

    default void reportThemeDialInstalled(long time, String text, int value, String text3) {
    }

    default void reportDialInstalled(long time, String text) {
    }

    default void downloadDialFile(String text) {
    }

    default void loadBuyRecord() {
    }

    default void loadDownloadRecord() {
    }

    default void loadNewDials(int value, int value1) {
    }

    default void loadHotDials(int value, int value1) {
    }

    default void loadDynamicDials(int value, int value1) {
    }

    default void loadBuyRecords() {
    }

    default void loadDownloadRecords() {
    }

    default void loadPayDials(int value, int value1) {
    }

    default void requestDialHistory(boolean flag) {
    }
}
