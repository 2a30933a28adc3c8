package com.cylalia.lib_core.widgets;

import android.app.AlertDialog;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.cylalia.lib_core.tool.AppUtils;

import res.StringRes;

/**
 * Asks for the Wi-Fi name and password to hand to the watch. prepare builds the dialog with the
 * phone's current network filled in; refresh fills it in again and clears the password.
 */
public class WIFIDialog {

    public interface ConfirmListener {
        void onConfirm(String ssid, String password);
    }

    private final Context context;
    private AlertDialog dialog;
    private EditText ssidEdit;
    private EditText passwordEdit;
    private ConfirmListener confirmListener;

    public WIFIDialog(Context context) {
        this.context = context;
    }

    public WIFIDialog prepare() {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) AppUtils.dipToPx(16);
        layout.setPadding(padding, padding, padding, 0);
        ssidEdit = new EditText(context);
        ssidEdit.setSingleLine();
        passwordEdit = new EditText(context);
        passwordEdit.setSingleLine();
        passwordEdit.setHint(StringRes.string_input_password);
        passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        layout.addView(ssidEdit);
        layout.addView(passwordEdit);
        dialog = new AlertDialog.Builder(context)
                .setView(layout)
                .setPositiveButton(android.R.string.ok, (d, which) -> {
                    if (confirmListener != null) {
                        confirmListener.onConfirm(ssidEdit.getText().toString().trim(), passwordEdit.getText().toString());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        refresh();
        return this;
    }

    public WIFIDialog setConfirmListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
        return this;
    }

    /** Fills in the network the phone is on (when it can be read) and clears the password. */
    public void refresh() {
        String ssid = "";
        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
            if (info != null && info.getSSID() != null && !WifiManager.UNKNOWN_SSID.equals(info.getSSID())) {
                ssid = info.getSSID().replace("\"", "");
            }
        } catch (SecurityException e) {
            // without the location permission the name stays for the user to type
        }
        ssidEdit.setText(ssid);
        passwordEdit.setText("");
    }

    public AlertDialog getDialog() {
        return dialog;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
