package com.cylalia.lib_core.mvp.view.fragment;

import android.view.View;

class DismissClickListener implements View.OnClickListener {



    private final DeviceFragment fragment;

    DismissClickListener(DeviceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // The popup is dismissed first, then the unbind confirmation is shown.
        fragment.popupWindow.dismiss();
        fragment.showUnbindDialog();
    }
}
