/*
 * Declares no members of its own; everything comes from HealthDataView.
 */
package contract2;

public interface EmptyPresenterView extends HealthDataView {
}
