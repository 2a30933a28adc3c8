package contract2;

/**
 * Adds a single page reset to HealthDataView.
 */
public interface ResetView extends HealthDataView {
    void resetPage();
}
