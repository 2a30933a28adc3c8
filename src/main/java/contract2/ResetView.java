package contract2;

/**
 * Adds the app version check and the medal request to HealthDataView.
 */
public interface ResetView extends HealthDataView {
    void checkAppVersion();

    /** Loads the user's medals; they come back through the view's onMedalListLoaded. */
    void requestMedals();
}
