/*
 * Two map download requests: one by bounding box, names, size cap and centre, and one by URL.
 */
package contract2;

import presenter.BasePresenter2;

public interface OfflineMapPresenter extends BasePresenter2 {
    /**
     * Ten parameters, six of them doubles, so a misordered call still compiles.
     */
    void downloadMap(double latMin, double latMax, double lonMin, double lonMax, String areaName, String downLoadFileName, String tilesZipPath, long maxSizeByte, double centerLat, double centerLon);

    void downloadMapFile(String url);
}
