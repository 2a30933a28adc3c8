/*
 * Twelve display calls: a detail and a trend for each of six health data types, namely step,
 * oxygen, sleep, heart, glucose and blood. None has a default, so every implementing view must
 * provide all twelve.
 */
package contract2;

import com.cylalia.lib_core.bean.health.HealthBloodDetailData;
import com.cylalia.lib_core.bean.health.HealthGlucoseDetailData;
import com.cylalia.lib_core.bean.health.HealthHeartDetailData;
import com.cylalia.lib_core.bean.health.HealthOxygenDetailData;
import com.cylalia.lib_core.bean.health.HealthSleepDetailData;
import com.cylalia.lib_core.bean.health.HealthStepDetailData;

public interface HealthDetailView extends BaseDataView {
    void showStepDetail(HealthStepDetailData healthStepDetailData);
    void showOxygenDetail(HealthOxygenDetailData healthOxygenDetailData);
    /**
     * Detail and trend for one type take the same data class, so the method chosen decides what is
     * shown, and calling the wrong one still compiles.
     */
    void showOxygenTrend(HealthOxygenDetailData healthOxygenDetailData);
    void showSleepDetail(HealthSleepDetailData healthSleepDetailData);
    void showHeartDetail(HealthHeartDetailData healthHeartDetailData);
    void showGlucoseDetail(HealthGlucoseDetailData healthGlucoseDetailData);
    void showBloodDetail(HealthBloodDetailData healthBloodDetailData);
    void showGlucoseTrend(HealthGlucoseDetailData healthGlucoseDetailData);
    void showHeartTrend(HealthHeartDetailData healthHeartDetailData);
    void showSleepTrend(HealthSleepDetailData healthSleepDetailData);
    void showStepTrend(HealthStepDetailData healthStepDetailData);
    void showBloodTrend(HealthBloodDetailData healthBloodDetailData);
}
