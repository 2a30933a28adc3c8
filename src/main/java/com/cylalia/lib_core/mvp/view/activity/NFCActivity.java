/*
 * Writes either a contact card or an email link to an NFC tag. initData2 reads the mode and
 * contact JSON from the launching intent and shows the matching form. When NFC is present and on,
 * it also builds the pending intent, filters and tech lists that onResume hands to foreground
 * dispatch and onPause withdraws. Pressing the write button checks the form and shows a dialog. A
 * tag intent that reaches onNewIntent while that dialog is showing becomes an NDEF message via
 * buildVCardMessage or buildMailtoMessage and is written by writeTag. A successful write closes
 * the screen; a failed one keeps it open for another try.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.FormatException;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.nfc.tech.NdefFormatable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.gson.Gson;
import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.bean.dao.ContactData;
import com.cylalia.lib_core.common.FeatureRouter;
import com.cylalia.lib_core.tool.LogUtils;

import presenter.BasePresenter2;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import res.IdRes;
import res.LayoutRes;
import res.DrawableRes2;
import res.StringRes;

public class NFCActivity extends BaseActivity {

    private static final String TAG = "NFCActivity";

    private NfcAdapter nfcAdapter; // 用来获取NFC适配器
    /**
     * Built in initData2 or lazily in enableNfcDispatch. FLAG_MUTABLE lets the system add the tag
     * extras to the intent it sends back to this activity.
     */
    private PendingIntent pendingIntent;

    /**
     * Counts failed attempts to enable foreground dispatch. It is never reset, so once it passes
     * 3, later onResume calls skip dispatch.
     */
    private int retryCount = 0;
    private IntentFilter[] intentFilters = null;
    private String[][] techLists = null;

    /**
     * Created on the first write click and reused after that. Whether it is showing decides if
     * onNewIntent writes a tag.
     */
    private AlertDialog writeDialog;

    private ConstraintLayout layoutEmail;
    private ConstraintLayout layoutCard;
    private TextView cardNameText;
    private TextView cardPhoneText;

    private EditText emailAddressEdit;
    private EditText emailTopicEdit;
    private EditText emailMessageEdit;

    /**
     * ContactData JSON from the "contacts" extra, read only in card mode.
     */
    private String contactsJson;

    private int type;//0 card 1 email

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_nfc;
    }

    @Override
    protected BasePresenter2 createPresenter() {
        return null;
    }

    @Override
    protected void initEvents() {
        layoutEmail = findViewById(IdRes.layout_nfc_email);
        layoutCard = findViewById(IdRes.layout_nfc_card);
        cardNameText = findViewById(IdRes.nfc_card_name);
        cardPhoneText = findViewById(IdRes.nfc_card_phone_number);
        emailAddressEdit = findViewById(IdRes.nfc_email_address_edt);
        emailTopicEdit = findViewById(IdRes.nfc_email_topic_edt);
        emailMessageEdit = findViewById(IdRes.nfc_email_message_edt);

        findViewById(IdRes.nfc_write_btn).setOnClickListener(this);
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {

        if (getIntent() != null) {
            Intent data = getIntent();
            // A missing "type" extra defaults to card mode.
            type = data.getIntExtra("type", 0);
            contactsJson = data.getStringExtra("contacts");
        }

        switch (type) {
            case 0:
                showCardMode();
                break;
            case 1:
                showEmailMode();
                break;
            // Any other type hides both forms, and the later switches on type then do nothing.
            default:
                layoutEmail.setVisibility(View.GONE);
                layoutCard.setVisibility(View.GONE);
                break;
        }

        if (checkNfcAvailable()) {
            // The intent points back at this activity, so discovered tags are delivered to it.
            pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass()),
                    PendingIntent.FLAG_MUTABLE);
            IntentFilter ndef = new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED);
            ndef.addCategory("*/*");
            intentFilters = new IntentFilter[]{ndef};

            // A tag matches if it supports every technology in any one inner array, so either
            // NdefFormatable or Ndef is enough; writeTag handles both.
            techLists = new String[][]{new String[]{NdefFormatable.class.getName()},
                    new String[]{Ndef.class.getName()}};
        }
    }

    private void showCardMode() {
        setToolbarTitle(getString(StringRes.string_nfc_business_card));
        layoutEmail.setVisibility(View.GONE);
        layoutCard.setVisibility(View.VISIBLE);
        // An absent or empty JSON leaves both card fields blank.
        if (contactsJson != null && !"".equals(contactsJson)) {
            ContactData data = new Gson().fromJson(contactsJson, ContactData.class);
            if (data != null) {
                String phone = data.getPhoneNumber();
                cardPhoneText.setText(phone);
                cardNameText.setText(data.getContactName());
            }
        }
    }

    private void showEmailMode() {
        setToolbarTitle(getString(StringRes.string_nfc_email));
        layoutEmail.setVisibility(View.VISIBLE);
        layoutCard.setVisibility(View.GONE);
    }

    /**
     * Also stores the adapter in nfcAdapter for onPause and enableNfcDispatch. Shows a toast and
     * returns false when the device has no NFC or NFC is switched off.
     */
    private boolean checkNfcAvailable() {
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        if (nfcAdapter == null) {
            showToast(getString(StringRes.string_nfc_not_supported));
            return false;
        }
        boolean isEnabled = nfcAdapter.isEnabled();
        if (!isEnabled) {
            showToast(getString(StringRes.string_nfc_open_in_settings));
            return false;
        }
        return true;
    }

    private void dismissWriteDialog() {
        if (writeDialog != null) {
            writeDialog.dismiss();
        }
    }

    /**
     * Closing the screen ends the flow after one successful write.
     */
    private void onWriteSucceeded() {
        dismissWriteDialog();
        showToast(getString(StringRes.save_success));
        finish();
    }

    /**
     * The screen stays open, so the user can press write again and retry with another tap.
     */
    private void onWriteFailed() {
        dismissWriteDialog();
        showToast(getString(StringRes.save_fail));
    }

    @Override
    public void onClickView(View v) {
        super.onClickView(v);
        if (v.getId() == IdRes.nfc_write_btn){
            // Checked again here because NFC may have been switched off since the screen opened.
            if (!checkNfcAvailable()){
                return;
            }
            final View dialogView = View.inflate(this, LayoutRes.layout_nfc_tips, null);
            if (writeDialog == null) {
                writeDialog = new AlertDialog.Builder(context)
                        .setTitle(StringRes.string_nfc_dialog_title)
                        .setView(dialogView)
                        .create();
            }
            // Touches outside the dialog cannot close it. Back still closes it, and then
            // onNewIntent stops writing.
            writeDialog.setCanceledOnTouchOutside(false);

            ImageView typeIcon = dialogView.findViewById(IdRes.dialog_nfc_type_iv);
            TextView dialogTitle = dialogView.findViewById(IdRes.dialog_nfc_title_tv);
            TextView dialogDesc = dialogView.findViewById(IdRes.dialog_nfc_desc_tv);
            switch (type) {
                case 0:
                    typeIcon.setImageResource(DrawableRes2.icon_nfc_card);
                    dialogTitle.setText(cardNameText.getText());
                    dialogDesc.setText(cardPhoneText.getText());
                    break;
                case 1:
                    String emlAddress = emailAddressEdit.getText().toString();
                    String emlTopic = emailTopicEdit.getText().toString();
                    String emlMessage = emailMessageEdit.getText().toString();
                    // All three email fields must be filled. Otherwise a toast asks for input and
                    // the dialog is not shown, so no tag is written. The dialog title is formatted
                    // from the address and the message.
                    if (!TextUtils.isEmpty(emlAddress) && !TextUtils.isEmpty(emlTopic) &&
                            !TextUtils.isEmpty(emlMessage)) {
                        typeIcon.setImageResource(DrawableRes2.icon_nfc_email);
                        dialogTitle.setText(getString(StringRes.string_nfc_email_dialog, emlAddress, emlMessage));
                        dialogDesc.setText(StringRes.string_nfc_email);
                    } else {
                        showToast(getString(StringRes.string_nfc_type_first));
                        return;
                    }
                    break;
                default:
                    break;
            }
            writeDialog.show();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without NFC available nothing is written, even while the dialog is open.
        if (!checkNfcAvailable()) return;

        //dialog interact
        if (writeDialog != null && writeDialog.isShowing()) {
            switch (type) {
                case 0:
                    writeTag(intent, buildVCardMessage(cardNameText.getText().toString(),
                            cardPhoneText.getText().toString()));
                    break;
                case 1:
                    writeTag(intent, buildMailtoMessage(emailAddressEdit.getText().toString(),
                            emailTopicEdit.getText().toString(), emailMessageEdit.getText().toString()));
                    break;
                default:
                    break;
            }
        }
    }

    private void writeTag(Intent intent, NdefMessage ndefMessage) {

        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        // Size of the whole serialized message, including the record header and type, not just the
        // payload; it is compared with the tag capacity below.
        int dataSize = ndefMessage.toByteArray().length;
        Ndef ndef = null;
        ndef = Ndef.get(tag);
        if (ndef != null) {
            LogUtils.d(TAG, "NDEF is not null");
            try {
                ndef.connect();
                if (!ndef.isWritable()) {
                    LogUtils.d(TAG, "NDEF is not writeable");
                    onWriteFailed();
                    return;
                }
                // Rejects messages larger than the tag can hold. For the name "Ann" and phone
                // "123", one short record takes 1 flag byte, 1 type-length byte, 1 payload-length
                // byte, 10 type bytes and 52 payload bytes, 65 bytes in all.
                if (ndef.getMaxSize() < dataSize) {
                    LogUtils.d(TAG, "NDEF is oversize");
                    onWriteFailed();
                    return;
                }
                ndef.writeNdefMessage(ndefMessage);
                onWriteSucceeded();
                LogUtils.log(TAG, ("NDEF format write success"));
            } catch (IOException | FormatException e) {
                e.printStackTrace();
                LogUtils.log(TAG, ("NDEF write error"));
                onWriteFailed();
            }
        } else {
            // A tag with no NDEF area that can be formatted is formatted and given the message in
            // one step.
            NdefFormatable ndefFormatable = null;
            ndefFormatable = NdefFormatable.get(tag);
            if (ndefFormatable != null) {
                LogUtils.log(TAG, ("NDEF format is not null"));
                try {
                    ndefFormatable.connect();
                    ndefFormatable.format(ndefMessage);
                    onWriteSucceeded();
                    LogUtils.log(TAG, ("NDEF format write success"));
                } catch (IOException | FormatException e) {
                    e.printStackTrace();
                    LogUtils.log(TAG, ("NDEF write error2"));
                    onWriteFailed();
                }
            } else {
                // The tag supports neither technology, so the write fails.
                onWriteFailed();
                LogUtils.log(TAG, ("NDEF format is null"));
            }
        }
    }

    /**
     * Builds a vCard 2.1 as a MIME record of type text/vcard. For "Ann" and "123" the text is 52
     * bytes, so the payload is 52 bytes.
     */
    private NdefMessage buildVCardMessage(String name, String phone) {
        String vCard = String.format("BEGIN:VCARD\n" +
                "VERSION:2.1\n" +
                "N:%s\n" +
                "TEL;CELL:%s\n" +
                "END:VCARD", name, phone);
        // Record type bytes for the MIME record; the empty array passed after them is the record
        // ID.
        byte[] mimeTypeBytes = "text/vcard".getBytes();
        byte[] text = vCard.getBytes(StandardCharsets.UTF_8);
        // the payload is the vCard text itself
        byte[] payload = text;
        NdefRecord mimeRecord = new NdefRecord(NdefRecord.TNF_MIME_MEDIA,
                mimeTypeBytes, new byte[0], payload);
        NdefMessage ndefMessage = new NdefMessage(mimeRecord);
        return ndefMessage;
    }

    private NdefMessage buildMailtoMessage(String email, String topic, String body) {
        String uriString = String.format("mailto:%s?subject=%s&body=%s",
                email, topic, body);
        // createUri stores the mailto: prefix as a one-byte code, so the record is shorter than
        // the string.
        NdefMessage ndefMessage = new NdefMessage(NdefRecord.createUri(uriString));
        return ndefMessage;
    }

    public static void start(Context context, int type, String contacts) {
        // Routes through FeatureRouter. NFCSelectActivity calls this with 0 and a ContactData JSON
        // for card mode, or with 1 and "{}" for email mode.
        FeatureRouter.getInstance().openNfc(context, type, contacts);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Foreground dispatch must be withdrawn before the activity leaves the foreground. The
        // checks skip this when NFC is missing or has been turned off.
        if (nfcAdapter != null && nfcAdapter.isEnabled()) {
            nfcAdapter.disableForegroundDispatch(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Enabled again on every resume, because onPause turns it off.
        enableNfcDispatch();
    }

    private void enableNfcDispatch() {
        // Allows the first call plus three retries: calls made with retryCount 0 through 3 try,
        // and the call that sees 4 returns.
        if (retryCount > 3) return;
        try {
            if (nfcAdapter != null && nfcAdapter.isEnabled()) {
                if (pendingIntent == null) {
                    pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass()),
                            PendingIntent.FLAG_MUTABLE);
                }
                nfcAdapter.enableForegroundDispatch(this, pendingIntent,
                        intentFilters, techLists);
            }
        } catch (Exception e) {
            // On any exception the adapter is fetched if it is missing, and the method calls
            // itself again with retryCount raised by one.
            if (nfcAdapter == null) {
                nfcAdapter = NfcAdapter.getDefaultAdapter(this);
            }
            retryCount++;
            enableNfcDispatch();
        }
    }
}
