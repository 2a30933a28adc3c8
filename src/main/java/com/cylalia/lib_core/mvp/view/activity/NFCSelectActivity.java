/*
 * Lets the user choose what to write to an NFC tag and passes that choice to NFCActivity. The list
 * holds two options, 0 for a contact card and 1 for an email. Choosing email opens NFCActivity
 * straight away. Choosing the card asks for contacts permission and starts a phone-number picker.
 * When the picker returns, the chosen name and number go into a ContactData that is passed on as
 * JSON.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;

import androidx.loader.content.CursorLoader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.cylalia.lib_core.adapter.NFCSelectAdapter;
import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.bean.dao.ContactData;
import com.cylalia.lib_core.common.FeatureRouter;
import com.cylalia.lib_core.common.PermissionHelper;

import presenter.BasePresenter2;

import java.util.ArrayList;
import java.util.List;

import res.IdRes;
import res.LayoutRes;
import res.StringRes;

public class NFCSelectActivity extends BaseActivity implements NFCSelectAdapter.NfcItemClickListener {

    private RecyclerView recyclerView;
    private NFCSelectAdapter adapter;
    /**
     * Holds the values 0 and 1 added in initEvents, which are the types onItemClick switches on.
     */
    private List optionTypes = new ArrayList();

    public static void start(Context context) {
        FeatureRouter.getInstance().openNfcSelect(context);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_nfc_select;
    }

    @Override
    protected BasePresenter2 createPresenter() {
        return null;
    }

    @Override
    protected void initEvents() {
        optionTypes.add(0);
        optionTypes.add(1);
        recyclerView = findViewById(IdRes.nfc_recyclerView);
        adapter = new NFCSelectAdapter(this, optionTypes);
        adapter.setOnItemClickListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrollingEnabled(false);
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        setToolbarTitle(getString(StringRes.string_nfc));
    }

    @Override
    public boolean isToolbarVisible() {
        return true;
    }

    @Override
    public void onItemClick(int type, int position) {
        switch (type){
            case 0:
                pickContact();
                break;
            case 1:
                // Email mode needs no contact, so an empty JSON object is passed.
                NFCActivity.start(context, 1, "{}");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // Only the contact picker's request code 10086 is handled. A pick that returns no data
            // ends here.
            case 10086:
                if (data == null) {
                    return;
                }
                readContactPhone(data.getData());
                break;
            default:
                break;
        }
    }

    private void pickContact() {
        // The picker starts only in onSuccess, after READ_CONTACTS is granted.
        PermissionHelper.getInstance().requestPermissionsWithRationale(this, new PermissionHelper.PermissionCallback() {
            @Override
            public void onSuccess() {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_GET_CONTENT);
                // Asks for a single phone-number entry; readContactPhone reads the name and number
                // columns from the returned URI.
                intent.setType("vnd.android.cursor.item/phone_v2");
                startActivityForResult(intent, 10086);
            }
        }, Manifest.permission.READ_CONTACTS);
    }

    private void readContactPhone(Uri uri) {
        try {
            ContactData contact = new ContactData();
            // loadInBackground is called directly here, so the query runs on the calling thread.
            CursorLoader loader = new CursorLoader(this, uri, null, null, null, null);
            Cursor cursor = loader.loadInBackground();
            if (cursor != null) {
                int count = cursor.getCount();
                // An empty result leaves the ContactData blank, yet NFCActivity still opens with
                // its JSON. A null cursor opens nothing.
                if (count > 0) {
                    cursor.moveToFirst();
                    // getColumnIndexOrThrow throws if the display name column is absent. The catch
                    // below then prints the trace, and nothing opens.
                    String name = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.PhoneLookup.DISPLAY_NAME));
                    String phone = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    contact.setContactName(name);
                    contact.setPhoneNumber(phone);
                    cursor.close();
                }
                NFCActivity.start(context, 0, new Gson().toJson(contact));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
