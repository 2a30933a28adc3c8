package com.cylalia.lib_core.common;

import com.cylalia.lib_core.bean.dao.ContactData;

import java.util.List;

import app.account.BluetoothStateHolder;

/**
 * Sends the chosen contacts to an ATK watch. The contacts are packed into 137-byte records (name
 * 64 bytes, number 72 bytes, a filled flag); startContactSync announces the file (0x8005 key 1),
 * and once the watch accepts it (its 0x8005 key 1 request reaches syncContacts) the records are
 * sent in chunks (0x8005 key 2). The watch's 0x8005 key 3 ends the sync on the screen.
 */
public class ContactSyncManager {

    private static final int NAME_MAX_LENGTH = 64;
    private static final int RECORD_LENGTH = 137;

    /** Hears that a sync ended without anything left to send. */
    public interface ContactSyncListener {
        void onSyncFinished();
    }

    private static final ContactSyncManager INSTANCE = new ContactSyncManager();

    private ContactSyncListener listener;
    private volatile boolean syncing;
    private byte[] contactBytes;

    public static ContactSyncManager getInstance() {
        return INSTANCE;
    }

    public void setOnSynDataListener(ContactSyncListener listener) {
        this.listener = listener;
    }

    public boolean isSyncing() {
        return syncing;
    }

    public void setSyncing(boolean syncing) {
        this.syncing = syncing;
    }

    /** Drops the records of an earlier sync. */
    public void reset() {
        contactBytes = null;
    }

    /** Packs the contacts; a name is cut to 64 bytes and a number to 72. */
    public void setContactList(List<ContactData> contacts) {
        byte[] data = new byte[contacts.size() * RECORD_LENGTH];
        for (int i = 0; i < contacts.size(); i++) {
            int offset = i * RECORD_LENGTH;
            byte[] name = String.valueOf(contacts.get(i).getContactName()).getBytes();
            byte[] number = String.valueOf(contacts.get(i).getPhoneNumber()).getBytes();
            System.arraycopy(name, 0, data, offset, Math.min(name.length, NAME_MAX_LENGTH));
            System.arraycopy(number, 0, data, offset + NAME_MAX_LENGTH, Math.min(number.length, RECORD_LENGTH - NAME_MAX_LENGTH - 1));
            data[offset + RECORD_LENGTH - 1] = 1;
        }
        contactBytes = data;
    }

    /** Announces the packed contacts to the watch as a file. */
    public void startContactSync() {
        if (contactBytes != null && contactBytes.length > 0) {
            BluetoothStateHolder.getInstance().getCommandManager().sendContactFileInfo(contactBytes);
        }
    }

    /** Sends the packed contacts, if there are any. */
    public void sendContactData() {
        if (contactBytes != null && contactBytes.length > 0) {
            BluetoothStateHolder.getInstance().getCommandManager().sendContactData(contactBytes);
        }
    }

    /** The watch asked for the contacts: they are sent, or the sync ends when there are none. */
    public void syncContacts() {
        if (contactBytes == null || contactBytes.length == 0) {
            syncing = false;
            if (listener != null) {
                listener.onSyncFinished();
            }
            return;
        }
        sendContactData();
    }
}
