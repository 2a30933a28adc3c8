package contract2;

/**
 * Adds no methods, so the HealthDataApi contract applies.
 */
public interface MessageApi extends HealthDataApi {
}
