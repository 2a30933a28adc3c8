package contract2;

import com.cylalia.lib_core.bean.dao.WatchFaceData;

import java.util.List;

public interface WatchSettingsApi extends WatchFaceView {
    default void uploadDialfaceFile(String filePath, long dialTemplateId) {
    }

    default void showError(String msg) {
    }

    /**
     * list is a raw List, so its element type is not checked at compile time.
     */
    default void uploadDialfaceCustom(String thumbnailPath, List selectFiles, long dialTemplateId, int versionType) {
    }

    default void loadCustomDials() {
    }

    // What the custom dial screens ask for: install a composed dial, download a dial file, keep the
    // composed dial.
    default void installDial(WatchFaceData watchFaceData) {
    }

    default void downloadDial(String url) {
    }

    default void saveWatchFace(WatchFaceData watchFaceData) {
    }
}
