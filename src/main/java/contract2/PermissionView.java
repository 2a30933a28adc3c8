package contract2;

/**
 * Adds no methods, so the BaseDataView callbacks apply unchanged.
 */
public interface PermissionView extends BaseDataView {
}
