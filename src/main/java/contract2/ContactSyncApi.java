package contract2;

import io.reactivex.Flowable;

import java.util.List;

/**
 * The phone contacts kept for the watch (app.health.data.ContactRepository).
 */
public interface ContactSyncApi extends HealthDataApi {
    Flowable<List> getContacts();
    List saveContacts(List data);
}
