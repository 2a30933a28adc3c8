package contract2;

/**
 * Declares nothing beyond HealthDataView.
 */
public interface HealthDetailView extends HealthDataView {
}
