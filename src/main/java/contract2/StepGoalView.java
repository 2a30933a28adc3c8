package contract2;

import java.util.List;

import mvp.BaseView;

/**
 * Goals arrive as an untyped List. onStepGoalSaved carries no data.
 */
public interface StepGoalView extends BaseView {
    void showStepGoals(List data);
    void onStepGoalSaved();
}
