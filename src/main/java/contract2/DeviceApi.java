/*
 * A HealthDataApi subtype that declares no further methods and adds nothing.
 */
package contract2;

public interface DeviceApi extends HealthDataApi {
}
