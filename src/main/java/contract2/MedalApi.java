/*
 * Declares no members; it is HealthDataApi under another type name.
 */
package contract2;

public interface MedalApi extends HealthDataApi {
}
