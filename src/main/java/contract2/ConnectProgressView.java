/*
 * A BaseView subtype that declares no methods of its own and adds nothing.
 */
package contract2;

import mvp.BaseView;

public interface ConnectProgressView extends BaseView {
}
