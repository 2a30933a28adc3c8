package contract2;

import com.cylalia.lib_core.http.bean.MensturalHistory2;

/**
 * The days and stats loads each take two positional date strings.
 */
public interface MenstrualView extends HealthDataView {
    void loadMenstrualDays(String startDate, String endDate);
    void loadMenstrualStats(String startDate, String endDate);
    void submitMenstrualHistory(MensturalHistory2 mensturalHistory2);
}
