package contract2;

import com.cylalia.lib_core.bean.map.OfflineMap;

import mvp.BaseView;

public interface OfflineMapView extends BaseView {
    void onMapDownloaded(OfflineMap map);

    /**
     * Maps are identified by a String id here, but delivered as OfflineMap in onMapDownloaded.
     */
    void onMapDeleted(String mapId);

    void onMapError(String msg);

    void onMapSelected(String mapId);
}
