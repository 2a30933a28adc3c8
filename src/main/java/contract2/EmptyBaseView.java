/*
 * Declares no members of its own; everything comes from BaseDataView.
 */
package contract2;

public interface EmptyBaseView extends BaseDataView {
}
