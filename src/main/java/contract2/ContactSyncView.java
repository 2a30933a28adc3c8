package contract2;

import java.util.List;

public interface ContactSyncView extends BaseDataView {
    void onSyncStart();

    void onSyncFinished();

    /**
     * The loaded and synced callbacks both take raw Lists. Nothing in the types separates them.
     */
    void onContactsLoaded(List list);

    void onContactsSynced(List list);
}
