package com.cylalia.lib_core.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cylalia.lib_core.bean.dao.ContactData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import res.IdRes;

/**
 * The contacts to sync: rows show "#n", name and number; dragging a contact over
 * several rows moves it there (the rows between shift up), a neighbour swap exchanges two rows,
 * and removing one renumbers the rest. Every change is reported.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactSyncAdapterTest {

    @Test
    public void moveAndRemoveKeepOrderAndNumbering() {
        Application app = RuntimeEnvironment.getApplication();
        List<ContactData> contacts = new ArrayList<>();
        for (String name : new String[]{"Ann", "Ben", "Cat", "Dan"}) {
            ContactData contact = new ContactData();
            contact.setContactName(name);
            contact.setPhoneNumber("555-" + name);
            contacts.add(contact);
        }
        int[] changes = {0};
        ContactSyncAdapter adapter = new ContactSyncAdapter(app, contacts, () -> changes[0]++);

        adapter.moveItem(0, 2);
        assertEquals("Ben Cat Ann Dan", names(contacts));
        adapter.moveItem(2, 3);
        assertEquals("Ben Cat Dan Ann", names(contacts));
        adapter.removeItem(0);
        assertEquals("Cat Dan Ann", names(contacts));
        assertEquals(3, changes[0]);

        ContactSyncAdapter.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(app), 0);
        adapter.onBindViewHolder(row, 2);
        assertEquals("#3", text(row, IdRes.tv_num));
        assertEquals("Ann", text(row, IdRes.tv_contact_name));
        assertEquals("555-Ann", text(row, IdRes.tv_contact_phoneNumber));
    }

    private static String names(List<ContactData> contacts) {
        StringBuilder builder = new StringBuilder();
        for (ContactData contact : contacts) {
            builder.append(builder.length() == 0 ? "" : " ").append(contact.getContactName());
        }
        return builder.toString();
    }

    private static String text(ContactSyncAdapter.ViewHolder holder, int id) {
        return ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }
}
