/*
 * Adds nothing to HealthDataView, whose defaults it inherits unchanged.
 */
package contract2;

public interface ConfigView extends HealthDataView {
}
