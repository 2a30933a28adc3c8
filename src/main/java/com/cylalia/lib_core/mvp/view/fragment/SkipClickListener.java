/*
 * Opens the QR scanner only while the fragment is not scanning, and dismisses the popup in both
 * cases.
 */
package com.cylalia.lib_core.mvp.view.fragment;

import android.view.View;

class SkipClickListener implements View.OnClickListener {



    private final DeviceFragment fragment;

    SkipClickListener(DeviceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        //扫时不可以点击
        if(!fragment.scanning){
            //扫描二维码
            fragment.openQrScanner();
        }
        fragment.popupWindow.dismiss();
    }
}
