/*
 * A HealthDataView subtype that declares no methods of its own and adds nothing.
 */
package contract2;

public interface LoginPresenter extends HealthDataView {
}
