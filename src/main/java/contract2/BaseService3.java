/*
 * Another HealthDataApi subtype that declares no methods and adds nothing to its parent.
 */
package contract2;

public interface BaseService3 extends HealthDataApi {
}
