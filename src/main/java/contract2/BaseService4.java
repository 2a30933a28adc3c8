package contract2;

/**
 * Adds no methods, so the HealthDataApi contract applies.
 */
public interface BaseService4 extends HealthDataApi {
}
