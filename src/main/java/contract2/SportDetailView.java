package contract2;

import com.cylalia.lib_core.bean.dao.SportDetailData;

/**
 * Receives a single sport detail record for display.
 */
public interface SportDetailView extends HealthDataView {
    void saveSportDetail(SportDetailData sportDetailData);

    /** Sends the records not yet uploaded to the server. */
    void uploadSportData();
}
