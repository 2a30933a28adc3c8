/*
 * Declares no members of its own; everything comes from BaseView.
 */
package contract2;

import mvp.BaseView;

public interface EmptyContentView extends BaseView {
}
