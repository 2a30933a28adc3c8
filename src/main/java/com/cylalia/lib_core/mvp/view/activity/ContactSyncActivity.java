/*
 * Keeps an ordered list of frequent contacts, lets the user add more from the phone address book,
 * and pushes the list to the connected watch over a transport chosen by watch type. The saved list
 * comes back through presenter callbacks while a background query of the phone's numbers fills
 * matchedContactList; mergePhoneContacts reconciles the two by contact ID and saves the result.
 * maxContact comes from the connection's config callback for watch type 8 and from
 * DeviceAdapterData otherwise, and it caps both the loaded list and how many more the picker may
 * return. Sync state is shared through the ContactSyncManager singleton's syncing flag, with
 * timeoutHandler as a fallback reset. For watch type 10 subtype 2 without isFirmwareNewer,
 * onMessageEvent carries the second step of the transfer.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.caltenex.ble.conn.bean.CRPContactConfigInfo;
import com.caltenex.ble.conn.bean.CRPContactInfo;
import com.caltenex.ble.conn.callback.CRPContactConfigCallback;
import com.google.gson.Gson;
import com.cylalia.lib_core.adapter.ContactItemTouchCallback;
import com.cylalia.lib_core.adapter.ContactSyncAdapter;
import com.cylalia.lib_core.base.BaseBluetoothDataActivity;
import com.cylalia.lib_core.bean.dao.ContactData;
import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.common.ContactSyncManager;
import com.cylalia.lib_core.common.FeatureRouter;
import com.cylalia.lib_core.common.FileTransferManager;
import com.cylalia.lib_core.common.KeyValuePair;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.mvp.presenter.DeviceListPresenter;
import com.cylalia.lib_core.tool.AppConfig2;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.LogUtils;

import app.account.BluetoothStateHolder;

import io.reactivex.CompletableObserver;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import contract2.ContactSyncPresenterContract;
import contract2.ContactSyncView;

import res.DrawableRes2;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;

import sdk.SdkDeviceManager;
import sdkbean.SdkContact;

import contact.ContactInfo;

/**
 * Acts as the presenter's view, as the adapter's change listener and as the sync manager's
 * listener, so edits, loads and sync results all come back to this one object.
 */
public class ContactSyncActivity extends BaseBluetoothDataActivity<ContactSyncPresenterContract>
        implements ContactSyncView, ContactSyncAdapter.OnContactChangedListener, ContactSyncManager.ContactSyncListener {

    private static final String TAG = "ContactSyncActivity";

    /**
     * The same list object is handed to the adapter in initData2, so changes here followed by
     * notifyDataSetChanged show on screen; list order is also the order sent to the watch.
     */
    private List<ContactData> contacts = new ArrayList<>();
    private ContactSyncAdapter contactAdapter;
    private RecyclerView contactRecyclerView;
    /**
     * Written on the background executor by loadPhoneContacts and read by mergePhoneContacts; it
     * stays null until the query finds rows.
     */
    private ArrayList<ContactInfo> matchedContactList;
    /**
     * Stays 0 until initMaxContact sets it; while it is 0 the add button only shows the range tip,
     * since size < 0 is never true, and the end-trim in onRequestContactDataSuccess is skipped.
     */
    private int maxContact;
    private TextView syncButtonView;
    private TextView contactTipView;
    /**
     * Created during activity construction, so it posts to the main thread's looper.
     */
    private Handler timeoutHandler = new Handler();

    /**
     * Posted by startSync with a ten-minute delay and removed by onSyncFinished, so it runs only
     * when a manager-driven sync never reports completion.
     */
    private final Runnable resetSyncRunnable = () -> {
        resetSyncState();
    };

    /**
     * Holds the packed record buffer between the sync press and the "receive_contact_sync" event;
     * null or empty means there is nothing to send, and that event then finishes the sync at once.
     */
    private byte[] contactSyncBytes;



    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_sync_contact;
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        // contactRecyclerView is assigned in initEvents, so that method must already have run when
        // the layout manager is set below.
        super.initData2(savedInstanceState);
        setToolbarTitle(getString(StringRes.string_contact_frequent));
        ContactSyncManager.getInstance().setOnSynDataListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        contactRecyclerView.setLayoutManager(linearLayoutManager);
        contactAdapter = new ContactSyncAdapter(context, contacts, this);
        contactRecyclerView.setAdapter(contactAdapter);
        // The adapter was given this activity as its OnContactChangedListener, so reorders or
        // removals done through the touch helper reach onContactsChanged and are saved.
        ContactItemTouchCallback contactItemTouchCallback = new ContactItemTouchCallback(contactAdapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(contactItemTouchCallback);
        itemTouchHelper.attachToRecyclerView(contactRecyclerView);

        // The three loads are independent: the saved list and the phone query finish on other
        // threads, so mergePhoneContacts is called from both completions and returns early until
        // both lists are non-empty.
        this.initMaxContact();
        this.requestContactData();
        this.loadPhoneContacts();
        // Clears a syncing flag the singleton may still hold from an earlier screen, so the sync
        // button works on entry.
        ContactSyncManager.getInstance().setSyncing(false);
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        TextView addView = findViewById(IdRes.tv_add_contact);
        syncButtonView = findViewById(IdRes.tv_sync_contact);
        contactTipView = findViewById(IdRes.tv_contact_tip);

        // setCompoundDrawables draws with the drawable's own bounds, so they are fixed to 45 by 45
        // before use.
        Drawable addDrawable = getResources().getDrawable(DrawableRes2.ic_add);
        addDrawable.setBounds(0, 0, 45, 45);
        addView.setCompoundDrawables(addDrawable, null, null, null);

        Drawable syncDrawable =  getResources().getDrawable(DrawableRes2.icon_device_syn_data);
        syncDrawable.setBounds(0, 0, 45, 45);
        syncButtonView.setCompoundDrawables(syncDrawable, null, null, null);
        contactRecyclerView = findViewById(IdRes.rv_contact);
        addView.setOnClickListener(this);
        syncButtonView.setOnClickListener(this);
        // The toolbar action empties the whole list, and onContactsChanged then saves the empty
        // list.
        toolbarRight.setVisibility(View.VISIBLE);
        toolbarRight.setText(getString(StringRes.string_clear_list));
        toolbarRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contacts.clear();
                contactAdapter.notifyDataSetChanged();
                onContactsChanged();
            }
        });
    }

    @Override
    public boolean isStatusBarEnabled() {
        return true;
    }

    @Override
    protected ContactSyncPresenterContract createPresenter() {
        return new DeviceListPresenter(this);
    }

    @Override
    public void onRequestContactDataEmpty() {
        // The store had nothing, so the screen shows an empty list.
        LogUtils.d(TAG, "onRequestContactDataEmpty");
        contacts.clear();
        contactAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSaveContactDataListFail() {
        LogUtils.d(TAG, "onSaveContactDataListFail");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10086 is the request code passed to ContactsActivity.startForResult in onClick; the
        // picks come back through the static AppConfig2.pendingItems rather than the Intent, and
        // resultCode is not checked.
        if (requestCode == 10086) {
            List<ContactInfo> items = AppConfig2.pendingItems;
            if (items != null) {
                int beforeSize = contacts.size();
                for (ContactInfo contactInfo : items) {
                    ContactData contactData = new ContactData();
                    contactData.setContactID(contactInfo.contactId);
                    contactData.setContactName(contactInfo.contactName);
                    contactData.setPhoneNumber(contactInfo.phoneNumber);
                    contactData.setMid(UserOperationManager.get().getUid());
                    // Entries lacking a name or number, or already present by ContactData.equals,
                    // are skipped, so picks already in the list are not added twice.
                    if (TextUtils.isEmpty(contactData.getContactName()) || TextUtils.isEmpty(contactData.getPhoneNumber()) || contacts.contains(contactData)) {
                        continue;
                    }
                    // order is the 1-based position at append time: with 3 contacts the next one
                    // gets 4.
                    contactData.setOrder(contacts.size() + 1);
                    contacts.add(contactData);
                }
                contactAdapter.notifyDataSetChanged();
                // Saving happens only when at least one pick was actually added.
                if (beforeSize != contacts.size()) {
                    presenter.saveContacts(contacts);
                }
                // Clearing the static field keeps the same picks from being added again on a later
                // result with this request code.
                AppConfig2.pendingItems = null;
            }


        }
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == IdRes.tv_add_contact) {
            // The picker is given the remaining room and the IDs already in the list as strings:
            // with maxContact 10 and 7 contacts it may return 3 more.
            if (contacts.size() < maxContact) {
                ArrayList<String> select = new ArrayList<>();
                for (ContactData item : contacts) {
                    select.add(String.valueOf(item.getContactID()));
                }
                ContactsActivity.startForResult(ContactSyncActivity.this, select,  maxContact - contacts.size(), 10086);

            } else {
                showToast(getString(StringRes.string_contact_range_tip));
            }
        } else if (id == IdRes.tv_sync_contact) {
            // The shared flag allows one sync at a time; a second press while it is set only shows
            // a wait toast.
            if (ContactSyncManager.getInstance().isSyncing()) {
                showToast(getString(StringRes.is_syn_data_wait));
            } else {
                // Watch type 4 converts each entry to an SdkContact and subscribes to the returned
                // Completable; the toast from onComplete or onError is the only result shown.
                if (BluetoothStateHolder.getInstance().getWatchType() == 4) {
                    List<SdkContact> contactInfos = new ArrayList<>(contacts.size());
                    for (ContactData contact : contacts) {
                        SdkContact contactItem = new SdkContact();
                        contactItem.setName(contact.getContactName());
                        contactItem.setNumber(contact.getPhoneNumber());
                        contactInfos.add(contactItem);
                    }
                    SdkDeviceManager.getInstance().syncContacts(contactInfos)
                            .subscribe(new CompletableObserver() {
                                @Override
                                public void onSubscribe(Disposable d) {

                                }

                                @Override
                                public void onComplete() {
                                    showToast(getString(StringRes.syn_data_success));
                                }

                                @Override
                                public void onError(Throwable e) {
                                    showToast(getString(StringRes.syn_data_fail));
                                }
                            });
                } else if (BluetoothStateHolder.getInstance().getWatchType() == 8) {
                    //删除设备上所有联系人
                    BluetoothStateHolder.getInstance().getBleClientManager().deleteAllContacts();
                    // Watch type 8 wipes the device list, then adds each contact with its list
                    // index as the first CRPContactInfo argument; onSyncFinished is called right
                    // after the calls are issued, without waiting for a device reply.
                    for (int i = 0; i < contacts.size(); i++) {
                        ContactData contact = contacts.get(i);
                        CRPContactInfo contactInfo = new CRPContactInfo(i, 0, 0, 0, contact.getContactName(), contact.getPhoneNumber());
                        //逐一添加常用联系人
                        BluetoothStateHolder.getInstance().getBleClientManager().addContact(contactInfo);
                    }
                    onSyncFinished();
                } else if (BluetoothStateHolder.getInstance().getWatchType() == 10 && BluetoothStateHolder.getInstance().getWatchSubType() == 2) {
                    //同步联系人
                    syncButtonView.setText(getString(StringRes.is_syn_data));
                    // The loading overlay gets a five-minute timeout for this transport.
                    showLoadingTimeout(5 * 60 * 1000);
                    if (contacts.size() > 0) {
                        // Each contact becomes one 137-byte record: name bytes from offset 0, cut
                        // to 64, number bytes from offset 64, and the record's last byte (offset
                        // 136) set to 1, with unused bytes left zero. Two contacts give a 274-byte
                        // buffer whose second record starts at 137 and has its flag at 273.
                        int NAME_MAX_LENGTH = 64;
                        int RECORD_LENGTH = 137;
                        byte[] contactData = new byte[contacts.size() * RECORD_LENGTH];
                        for (int i = 0; i < contacts.size(); i++) {
                            ContactData contact = contacts.get(i);
                            String name = contact.getContactName();
                            String number = contact.getPhoneNumber();
                            // getBytes uses the platform default charset, UTF-8 on Android, so the
                            // 64 cap counts bytes rather than characters.
                            byte[] nameBytes = name.getBytes();
                            int nameBytesLength = nameBytes.length;
                            if (nameBytesLength > NAME_MAX_LENGTH) {
                                nameBytesLength = NAME_MAX_LENGTH;
                            }
                            int offset = i * RECORD_LENGTH;
                            System.arraycopy(nameBytes, 0, contactData, offset, nameBytesLength);
                            byte[] numberBytes = number.getBytes();
                            System.arraycopy(numberBytes, 0, contactData, offset + NAME_MAX_LENGTH, numberBytes.length);
                            // the last byte of each record marks it as filled
                            contactData[offset + RECORD_LENGTH - 1] = 1;
                        }
                        contactSyncBytes = contactData;
                        // With isFirmwareNewer the whole buffer goes through FileTransferManager
                        // and its callbacks end the loading; otherwise only sendContactFileInfo is
                        // sent here, and the records follow when "receive_contact_sync" arrives.
                        if (FileTransferManager.instance().isFirmwareNewer()) {
                            FileTransferManager.instance().sendFileData(contactSyncBytes, new FileTransferManager.TransferCallback() {
                                @Override
                                public void onProgress(int progress, int fileId, int transferState) {
                                }
                                @Override
                                public void onError(int errorCode) {
                                    hideLoading();
                                    FileTransferManager.instance().showTransferError(errorCode, "error " + errorCode);
                                }
                                @Override
                                public void onStarted() {
                                }
                                @Override
                                public void onSuccess(String message) {
                                    hideLoading();
                                    onSyncFinished();
                                }
                            });
                        } else {
                            BluetoothStateHolder.getInstance().getProtocolHelper().sendContactFileInfo(contactData);
                        }
                    } else {
                        // With an empty list the buffer is nulled, so a later
                        // "receive_contact_sync" finishes the sync at once; newer firmware asks
                        // requestStatus, otherwise request8005Sub0 is sent.
                        contactSyncBytes = null;
                        if (FileTransferManager.instance().isFirmwareNewer()) {
                            FileTransferManager.instance().requestStatus(new FileTransferManager.TransferCallback() {
                                @Override
                                public void onStarted() {
                                }
                                @Override
                                public void onProgress(int progress, int fileId, int transferState) {
                                }
                                @Override
                                public void onError(int errorCode) {
                                    hideLoading();
                                    FileTransferManager.instance().showTransferError(errorCode, "error " + errorCode);
                                }
                                @Override
                                public void onSuccess(String message) {
                                    hideLoading();
                                    onSyncFinished();
                                }
                            });
                        } else {
                            BluetoothStateHolder.getInstance().getProtocolHelper().request8005Sub0();
                        }
                    }
                } else {
                    // Every other watch type goes through ContactSyncManager.
                    startSync();
                }
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timeoutHandler != null) {
            // Drops the pending resetSyncRunnable and any other posted work, so none of it runs
            // after the activity is destroyed.
            timeoutHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onMessageEvent(KeyValuePair keyValuePair) {
        super.onMessageEvent(keyValuePair);
        switch (keyValuePair.getKey()) {
            // Second step of the non-isFirmwareNewer exchange: once the device answers the file
            // info, the packed buffer is sent; with no buffer the sync counts as done.
            case "receive_contact_sync":
                if (contactSyncBytes == null || contactSyncBytes.length == 0) {
                    hideLoading();
                    onSyncFinished();
                    return;
                }
                if (BluetoothStateHolder.getInstance().getWatchType() == 10 && BluetoothStateHolder.getInstance().getWatchSubType() == 2) {
                    //同步联系人
                    BluetoothStateHolder.getInstance().getProtocolHelper().sendContactData(contactSyncBytes);
                }
                break;
            // The device reports that all records arrived, so loading ends and the sync finishes.
            case "receive_contact_sync_complete":
                hideLoading();
                onSyncFinished();
                break;
        }
    }

    @Override
    public void setContactData(List<ContactData> contactDataList) {
        contacts.clear();
        contacts.addAll(contactDataList);
    }

    @Override
    public void onSyncFinished() {
        // Shown both after a real completion and when there was nothing to send, as in startSync
        // with an empty list or the empty-buffer event.
        showToast(getString(StringRes.syn_data_success));
        ContactSyncManager.getInstance().setSyncing(false);
        ContactSyncManager.getInstance().reset();
        syncButtonView.setText(getString(StringRes.string_contact_sync));
        // Cancels the ten-minute fallback so resetSyncState does not run later.
        timeoutHandler.removeCallbacks(resetSyncRunnable);
    }

    @Override
    public void onRequestContactDataSuccess(List<ContactData> contactDataList) {
        LogUtils.d(TAG, "onRequestContactDataSuccess:" + new Gson().toJson(contactDataList));
        contacts.clear();
        contacts.addAll(contactDataList);
        int size = contacts.size();
        // Trimming runs only once maxContact is known and removes from the end, keeping the first
        // entries: 12 stored with a limit of 10 removes indices 11 and 10, then saves.
        if (maxContact > 0 && size > maxContact) {
            for (int i = size - 1; i >= maxContact; i--) {
                contacts.remove(i);
            }
            onContactsChanged();
        }
        // The merge runs after trimming, so phone-side edits apply to the trimmed list; it saves
        // its result through the presenter.
        mergePhoneContacts();
        contactAdapter.notifyDataSetChanged();
    }

    @Override
    public void onContactsChanged() {
        // Every change from the adapter or the clear action saves the whole list.
        presenter.saveContacts(contacts);
    }


    /**
     * Watch type 8 asks the band connection for its contact capacity; the reply is moved to the UI
     * thread before it touches the tip view or the list. Other types read DeviceAdapterData, and a
     * null or non-positive value leaves maxContact at 0.
     */
    private void initMaxContact() {
        if (BluetoothStateHolder.getInstance().getWatchType() == 8) {
            BluetoothStateHolder.getInstance().getBleClientManager().getConnection().checkSupportQuickContact(new CRPContactConfigCallback() {
                @Override
                public void onContactConfig(CRPContactConfigInfo crpContactConfigInfo) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            maxContact = crpContactConfigInfo.getCount();
                            contactTipView.setText(getString(StringRes.string_contact_tip, maxContact));
                            LogUtils.d(TAG, "initMaxContact:" + maxContact);
                            int size = contacts.size();
                            // Same end-trim as in onRequestContactDataSuccess, applied when the
                            // limit arrives after the list.
                            if (size > 0 && size > maxContact) {
                                for (int i = size - 1; i >= maxContact; i--) {
                                    contacts.remove(i);
                                }
                                onContactsChanged();
                            }
                        }
                    });

                }
            });
        } else {
            DeviceAdapterData deviceAdapterData = UserOperationManager.get().getDeviceAdapterData();
            if (deviceAdapterData != null) {
                // The local Integer shadows the field, hence the assignment through
                // this.maxContact.
                Integer maxContact = deviceAdapterData.getMaxContact();
                if (maxContact != null && maxContact > 0) {
                    this.maxContact = maxContact;
                    contactTipView.setText(getString(StringRes.string_contact_tip, maxContact));
                    LogUtils.d(TAG, "initMaxContact:" + maxContact);
                    int size = contacts.size();
                    if (size > 0 && size > maxContact) {
                        for (int i = size - 1; i >= maxContact; i--) {
                            contacts.remove(i);
                        }
                        onContactsChanged();
                    }
                }
            }
        }
    }

    /**
     * Same reset as onSyncFinished without the toast or callback removal; runs only from the
     * timeout.
     */
    private void resetSyncState() {
        ContactSyncManager.getInstance().setSyncing(false);
        ContactSyncManager.getInstance().reset();
        syncButtonView.setText(getString(StringRes.string_contact_sync));
    }

    /**
     * Reads every phone-number row from the contacts provider on the executor, sorted by
     * SORT_KEY_PRIMARY with localized collation. Rows with an empty number are skipped, and each
     * number becomes its own ContactInfo, so a contact with two numbers yields two entries with
     * the same contactId. A null or empty cursor shows the permission tip and leaves
     * matchedContactList null; any exception ends the load without a merge.
     */
    private void loadPhoneContacts() {
        AppUtils.executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
                    String[] projection = {
                            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                            ContactsContract.CommonDataKinds.Phone.NUMBER,
                            ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                    };
                    // 按照sort_key升序查詢
                    Cursor cursor = getApplicationContext().getContentResolver().query(
                            uri, projection, null, null,
                            ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY
                                    + " COLLATE LOCALIZED ASC");
                    if (cursor == null || cursor.getCount() == 0) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getApplicationContext(), getString(StringRes.string_contact_permission_tip), Toast.LENGTH_SHORT).show();
                            }
                        });
                        return;
                    }
                    int indexPhone = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                    int indexName = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                    int indexContactId = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID);
                    int indexSortKey = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY);

                    if (cursor.getCount() > 0) {
                        matchedContactList = new ArrayList<>();
                        while (cursor.moveToNext()) {
                            // 電話號碼
                            String number = cursor.getString(indexPhone);
                            if (TextUtils.isEmpty(number)) {
                                continue;
                            }
                            // 聯繫人名字
                            String contactName = cursor.getString(indexName);
                            String sortKey = cursor.getString(indexSortKey);
                            // 聯繫人ID
                            long contactId = cursor.getLong(indexContactId);

                            ContactInfo contactInfo = new ContactInfo(contactName, number, sortKey, contactId);
                            matchedContactList.add(contactInfo);
                        }
                    }
                    cursor.close();
                    // The merge is posted to the UI thread and then dispatches its own work back
                    // to the executor.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mergePhoneContacts();
                        }
                    });


                } catch (Exception e) {
                    e.getLocalizedMessage();
                }
            }
        });

    }

    /**
     * loadAll runs off the UI thread; its result returns through onRequestContactDataSuccess or
     * onRequestContactDataEmpty, and nothing is requested if the presenter is not yet set.
     */
    private void requestContactData() {
        AppUtils.executor.execute(new Runnable() {
            @Override
            public void run() {
                if (presenter == null) return;
                presenter.loadAll();
            }
        });
    }

    /**
     * Opening goes through FeatureRouter rather than a direct Intent.
     */
    public static void start(Context context) {
        FeatureRouter.getInstance().openContactSync(context);
    }

    /**
     * The fallback timeout is posted before the flag is set, and the manager is reset and sent its
     * setup before the list is handed over. An empty list goes straight to onSyncFinished, which
     * also cancels that timeout.
     */
    private void startSync() {
        timeoutHandler.postDelayed(resetSyncRunnable, 10 * 60 * 1000);
        ContactSyncManager.getInstance().setSyncing(true);
        ContactSyncManager.getInstance().reset();
        ContactSyncManager.getInstance().sendContactData();
        if (contacts != null && contacts.size() > 0) {
            syncButtonView.setText(getString(StringRes.is_syn_data));
            ContactSyncManager.getInstance().setContactList(contacts);
            ContactSyncManager.getInstance().startContactSync();
        } else {
            onSyncFinished();
        }
    }


    /**
     * For each saved contact, scans every phone entry with an equal contactId; on any mismatch it
     * copies name and number in place. Because the copies hold the same ContactData references,
     * these edits also change contacts, and with several numbers for one ID the last matching row
     * wins. A saved contact whose ID no longer appears is dropped from the copy only, and any
     * change saves the copy on the UI thread.
     */
    private void mergePhoneContacts() {
        AppUtils.executor.execute(new Runnable() {
            @Override
            public void run() {
                if (matchedContactList == null) {
                    return;
                }
                if (matchedContactList.size() <= 0) {
                    return;
                }
                if (contacts == null) {
                    return;
                }
                if (contacts.size() <= 0) {
                    return;
                }
                // A CopyOnWriteArrayList lets entries be removed from contactsCopy inside its own
                // for-each loop, because the iterator walks the snapshot taken when the loop
                // began.
                CopyOnWriteArrayList<ContactData> contactsCopy = new CopyOnWriteArrayList<>(contacts);

                CopyOnWriteArrayList<ContactInfo> phoneContactsCopy = new CopyOnWriteArrayList<>(matchedContactList);

                boolean needUpdate = false;

                for (ContactData contactData : contactsCopy) {
                    boolean contains = false;
                    Iterator<ContactInfo> phoneIterator = phoneContactsCopy.iterator();
                    while (phoneIterator.hasNext()) {
                        ContactInfo phoneContact = phoneIterator.next();
                        if (contactData.getContactID() == phoneContact.contactId) {
                            contains = true;
                            if (!contactData.getContactName().equals(phoneContact.contactName) || !contactData.getPhoneNumber().equals(phoneContact.phoneNumber)) {
                                contactData.setContactName(phoneContact.contactName);
                                contactData.setPhoneNumber(phoneContact.phoneNumber);
                                needUpdate = true;
                            }
                        }
                    }
                    if (!contains) {
                        try {
                            contactsCopy.remove(contactData);
                        } catch (Exception e) {
                        }
                        needUpdate = true;
                    }
                }
                if (needUpdate) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Saves the merged copy; removals made during the merge do not reach
                            // contacts itself.
                            presenter.saveContacts(contactsCopy);
                        }
                    });
                }
            }
        });
    }

}
