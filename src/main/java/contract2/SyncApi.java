/*
 * Declares no members and adds nothing to RxModel.
 */
package contract2;

import mvp.RxModel;

public interface SyncApi extends RxModel {
}
