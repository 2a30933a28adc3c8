package contract2;

import java.util.List;

/**
 * Goal callbacks. onGoalEmpty covers no goals, and onGoalError passes a String.
 */
public interface GoalView extends BaseDataView {
    void onGoalsLoaded(List data);
    void onGoalChanged(String target);
    void onGoalSelected(String activeItem);
    void onGoalReached();
    void onGoalListSaved(List data);
    void onGoalReset();
    void onGoalUpdated();
    void onGoalCleared();
    void onGoalError(String data);
    void onGoalEmpty();
}
