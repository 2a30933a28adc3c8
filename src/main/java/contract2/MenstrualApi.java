/*
 * Returns day and stats Maps directly for a date range, and submits history with a token through a
 * Flowable.
 */
package contract2;

import com.cylalia.lib_core.http.bean.MensturalHistory2;

import io.reactivex.Flowable;

import java.util.Map;

public interface MenstrualApi extends HealthDataApi {
    Map queryMenstrualDays(String startDate, String endDate);
    Map queryMenstrualStats(String startDate, String endDate);
    Flowable submitMenstrualHistory(String token, MensturalHistory2 mensturalHistory2);
}
