/*
 * Click handler for the weight popup's date row: it dismisses the popup through WeightActivity's
 * static accessor, then opens that activity's date picker.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.view.View;

class DatePopupClickListener implements View.OnClickListener {
    final WeightActivity activity;

    DatePopupClickListener(WeightActivity weightActivity) {
        this.activity = weightActivity;
    }

    @Override
    public void onClick(View v) {
        WeightActivity.getPopupWindow(this.activity).dismiss();
        WeightActivity.showDatePickerFromPopup(this.activity);
    }
}
