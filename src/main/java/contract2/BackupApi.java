/*
 * Declares no members, so it offers exactly the HealthDataApi queries and stores.
 */
package contract2;

public interface BackupApi extends HealthDataApi {
}
