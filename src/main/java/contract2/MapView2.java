/*
 * Shows map data as a raw Map and reports history save outcomes.
 */
package contract2;

import java.util.Map;

public interface MapView2 extends BaseDataView {
    void showMapData(Map mapData);
    void showHistorySaved();
    void showHistorySaveFailed();
}
