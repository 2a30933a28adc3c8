package contract2;

import java.util.List;

public interface ContactSyncPresenterContract extends HealthDataView {
    /**
     * Saves the contacts; list is a raw List, unchecked at compile time.
     */
    void saveContacts(List list);

    /** Loads the saved contacts. */
    void loadAll();
}
