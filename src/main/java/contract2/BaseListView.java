/*
 * Adds nothing to BaseDataView; it names the same callback set.
 */
package contract2;

public interface BaseListView extends BaseDataView {
}
