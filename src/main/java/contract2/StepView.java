package contract2;

/**
 * Adds the dial face list load to HealthDataView.
 */
public interface StepView extends HealthDataView {
    void loadDialfaces();
}
