package contract2;

/**
 * Adds a single step reset to HealthDataView.
 */
public interface StepView extends HealthDataView {
    void resetSteps();
}
