package contract2;

import java.util.List;

public interface ContactSyncPresenterContract extends HealthDataView {
    /**
     * list is a raw List, unchecked at compile time.
     */
    void syncContacts(List list);

    void cancelSync();
}
