package contract2;

/**
 * Adds the page reset and the medal request to HealthDataView.
 */
public interface ResetView extends HealthDataView {
    void resetPage();

    /** Loads the user's medals; they come back through the view's onMedalListLoaded. */
    void requestMedals();
}
