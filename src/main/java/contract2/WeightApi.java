/*
 * Weight records and plans: queries, creates and updates return untyped Flowables, while deletes
 * and saves return nothing and plan loading returns a List directly.
 */
package contract2;

import com.cylalia.lib_core.bean.dao.Weight;
import com.cylalia.lib_core.bean.dao.WeightPlan;

import io.reactivex.Flowable;

import java.util.List;

public interface WeightApi extends HealthDataApi {
    Flowable queryWeightRecord(Weight weight);
    void deleteWeight2(Weight weight);
    Flowable createWeightPlan(WeightPlan weightPlan);
    Flowable updateWeightPlan(WeightPlan weightPlan);
    void deleteWeightPlan(WeightPlan weightPlan);
    List loadWeightPlans();
    /**
     * The annotation means HealthDataApi's hierarchy already declares this save with the same
     * signature.
     */
    @Override
    void saveWeight(Weight weight);
    @Override
    void savePlan(WeightPlan weightPlan);
    Flowable updateWeight(Weight weight);
}
