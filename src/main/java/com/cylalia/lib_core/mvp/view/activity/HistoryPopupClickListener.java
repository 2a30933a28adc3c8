/*
 * Click handler for the weight popup's history row: it dismisses the popup through
 * WeightActivity's static accessor, then starts WeightHistoryActivity with the activity's context.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.view.View;

class HistoryPopupClickListener implements View.OnClickListener {
    final WeightActivity activity;

    HistoryPopupClickListener(WeightActivity weightActivity) {
        this.activity = weightActivity;
    }

    @Override
    public void onClick(View v) {
        WeightActivity.getPopupWindow(this.activity).dismiss();
        WeightHistoryActivity.start(this.activity.context);
    }
}
