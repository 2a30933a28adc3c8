/*
 * Declares no members, so an ArchiveApi is a HealthDataView with its defaults unchanged.
 */
package contract2;

public interface ArchiveApi extends HealthDataView {
}
