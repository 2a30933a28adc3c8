package contract2;

import presenter.BasePresenter2;

/**
 * Extends BasePresenter2. setWeightRange takes min, then max.
 */
public interface WeightPlanView extends BasePresenter2 {
    void loadWeightPlan(String date, String key, Integer status, int offset, int page);
    void onPlanChanged(int goalWeight, int planDays);
    void onWeightError(String msg);
    void setWeightRange(int min, int max);
}
