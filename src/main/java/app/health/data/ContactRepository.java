/*
 * Stores the current user's contacts locally with an explicit order. saveContacts numbers the
 * given list from 1 in list order and replaces every stored contact. getContacts reads the user's
 * rows back sorted by that order and wraps them in Flowable.just, so the read happens when the
 * method is called.
 */
package app.health.data;

import android.content.Context;

import com.cylalia.lib_core.bean.dao.ContactData;
import com.cylalia.lib_core.common.UserOperationManager;

import contract2.ContactSyncApi;

import io.reactivex.Flowable;

import java.util.Collections;
import java.util.List;

public class ContactRepository extends HealthRepository implements ContactSyncApi {
    public ContactRepository(Context context) {
        super(context);
    }

    @Override
    public Flowable getContacts() {
        List<ContactData> allContactData = getDatabase().contactDao().query(UserOperationManager.get().getUid());
        // Ascending order: orders 3, 1, 2 come back as 1, 2, 3.
        Collections.sort(allContactData, (contactData, t1) -> contactData.getOrder() - t1.getOrder());
        return Flowable.just(allContactData);
    }

    @Override
    public synchronized List saveContacts(List data) {
        // Every stored contact is removed first, so an empty list clears them all.
        getDatabase().contactDao().deleteAll();
        // Numbering starts at 1, so a list of three gets orders 1, 2 and 3; each element must be a
        // ContactData or the cast throws.
        for (int n = 0; n < data.size(); n++) {
            ((ContactData) data.get(n)).setOrder(n + 1);
        }
        getDatabase().contactDao().insertAll(data);
        return data;
    }
}
