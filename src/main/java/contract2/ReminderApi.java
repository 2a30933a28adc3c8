package contract2;

/**
 * Declares nothing itself, so implementers must supply every HealthDataView callback.
 */
public interface ReminderApi extends HealthDataView {
}
