package contract2;

import mvp.BaseView;

/**
 * Plan callbacks. Name, selection, change and error each pass a single String.
 */
public interface PlanView extends BaseView {
    void onPlanName(String name);
    void onPlanSelected(String planName);
    void onPlanChanged(String data);
    void onPlanCleared();
    void onPlanError(String data);
    void onPlanReset();
}
