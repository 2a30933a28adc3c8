package com.cylalia.lib_core.mvp.view.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.adapter.ContactsSortAdapter;
import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.tool.AppConfig2;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.widgets.contact.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import contact.ContactInfo;
import presenter.BasePresenter2;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;

/**
 * Picks contacts from the phone book to send to the watch. The phone book is listed by sort key
 * with a letter bar; contacts already on the watch ("addData", their ids) are left out, and at
 * most "addCount" more can be picked. The picked contacts go back through
 * AppConfig2.pendingItems with RESULT_OK.
 */
public class ContactsActivity extends BaseActivity<BasePresenter2> {

    private static final String EXTRA_SELECTED_IDS = "addData";
    private static final String EXTRA_MAX = "addCount";

    private ContactsSortAdapter adapter;
    private int maxCount;

    public static void startForResult(Activity activity, ArrayList<String> selectedIds, int maxCount, int requestCode) {
        Intent intent = new Intent(activity, ContactsActivity.class);
        intent.putStringArrayListExtra(EXTRA_SELECTED_IDS, selectedIds);
        intent.putExtra(EXTRA_MAX, maxCount);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_contacts;
    }

    @Override
    protected BasePresenter2 createPresenter() {
        return null;
    }

    @Override
    protected void initEvents() {
        setToolbarTitle(getString(StringRes.contacts_title));
        maxCount = getIntent().getIntExtra(EXTRA_MAX, Integer.MAX_VALUE);
        RecyclerView list = findViewById(IdRes.rv_contacts);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        list.setLayoutManager(layoutManager);
        adapter = new ContactsSortAdapter(this, new ArrayList<>());
        adapter.setListener((holder, position) -> {
            boolean picked = adapter.getSelectedContacts().contains(adapter.getContacts().get(position));
            if (!picked && adapter.getSelectedContacts().size() >= maxCount) {
                showToast(getString(StringRes.string_contact_range_tip));
                return;
            }
            adapter.toggleItem(position);
        });
        list.setAdapter(adapter);
        SideBar sideBar = findViewById(IdRes.sb_contacts);
        sideBar.setTextView((TextView) findViewById(IdRes.tv_contacts_letter));
        sideBar.setOnTouchingLetterChangedListener(letter -> {
            int position = adapter.getPositionForSection(letter.charAt(0));
            if (position >= 0) {
                layoutManager.scrollToPositionWithOffset(position, 0);
            }
        });
        findViewById(IdRes.btn_contacts_confirm).setOnClickListener(v -> {
            AppConfig2.pendingItems = new ArrayList<>(adapter.getSelectedContacts());
            setResult(RESULT_OK);
            finish();
        });
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            showToast(getString(StringRes.contacts_permission_needed));
            return;
        }
        List<String> onWatch = getIntent().getStringArrayListExtra(EXTRA_SELECTED_IDS);
        AppUtils.executor.execute(() -> {
            List<ContactInfo> contacts = readPhoneBook(onWatch);
            runOnUiThread(() -> adapter.setContacts(contacts));
        });
    }

    /** The phone book's numbers, sorted by sort key, without the contacts whose ids are given. */
    private List<ContactInfo> readPhoneBook(List<String> excludedIds) {
        List<ContactInfo> contacts = new ArrayList<>();
        String[] columns = {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY, ContactsContract.CommonDataKinds.Phone.CONTACT_ID};
        try (Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, columns, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                String number = cursor.getString(1);
                long contactId = cursor.getLong(3);
                if (TextUtils.isEmpty(number) || (excludedIds != null && excludedIds.contains(String.valueOf(contactId)))) {
                    continue;
                }
                String name = cursor.getString(0);
                String sortKey = cursor.getString(2);
                if (TextUtils.isEmpty(sortKey)) {
                    sortKey = TextUtils.isEmpty(name) ? "#" : name;
                }
                char first = sortKey.toUpperCase(Locale.ROOT).charAt(0);
                sortKey = first >= 'A' && first <= 'Z' ? sortKey.toUpperCase(Locale.ROOT) : "#" + sortKey;
                contacts.add(new ContactInfo(name, number, sortKey, contactId));
            }
        }
        Collections.sort(contacts, (a, b) -> a.sortKey.compareTo(b.sortKey));
        return contacts;
    }
}
