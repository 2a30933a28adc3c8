/*
 * Declares no members of its own; everything comes from HealthDataApi.
 */
package contract2;

public interface EmptyApi extends HealthDataApi {
}
