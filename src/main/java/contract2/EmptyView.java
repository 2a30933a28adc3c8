/*
 * Declares no members of its own; everything comes from BaseDataView.
 */
package contract2;

public interface EmptyView extends BaseDataView {
}
