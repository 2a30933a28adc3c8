package contract2;

import java.util.List;

/**
 * Sync result callbacks, on top of the full BaseDataView callback set.
 */
public interface SyncCallbackView extends BaseDataView {
    void onDataSynced(List data);
    void onSyncCancelled();
    void onSyncError(String msg);
    void onSyncFinished();
}
