package contract2;

import com.cylalia.lib_core.bean.dao.Weight;
import com.cylalia.lib_core.bean.dao.WeightPlan;

public interface WeightPlanPresenter extends HealthDataView {
    void queryWeightRecord(Weight weight);

    void createWeightPlan(WeightPlan weightPlan);

    void updateWeightPlan(WeightPlan plan);

    void loadWeightPlans();

    void savePlan(WeightPlan weightPlan);

    void updateWeight(Weight weight);

    void queryWeightPlanList();

    void queryWeightList();

    void deleteWeight(Weight weight);

    void queryWeight();

    void queryWeightPlans();

    void uploadWeight(Weight weight);

    void deletePlan(WeightPlan weightPlan);
}
