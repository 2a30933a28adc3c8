/*
 * Shows a loaded OfflineMap or a finished download path; map errors and download errors arrive as
 * separate String messages.
 */
package contract2;

import com.cylalia.lib_core.bean.map.OfflineMap;

import mvp.BaseView;

public interface OfflineMapView extends BaseView {
    void showOfflineMap(OfflineMap map);

    void showDownloadComplete(String path);

    void showMapError(String msg);

    void showDownloadError(String msg);
}
