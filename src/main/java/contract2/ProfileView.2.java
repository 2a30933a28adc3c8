package contract2;

/**
 * Adds nothing to HealthDataView. Adding an abstract method here breaks every implementer until it
 * supplies one.
 */
public interface ProfileView extends HealthDataView {
}
