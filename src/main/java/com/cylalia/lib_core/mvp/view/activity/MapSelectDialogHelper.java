/*
 * Fills the inflated map-choice dialog: the RecyclerView gets a vertical list backed by the
 * adapter that GPSPathActivity already loaded with labels and a selection listener, and both the
 * root layout and tv_pos close the dialog.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.adapter.GPSMapSelectAdapter;
import com.cylalia.lib_core.widgets.CustomDialogBuilder;

import res.IdRes;

class MapSelectDialogHelper implements CustomDialogBuilder.InflateListener {
    final GPSPathActivity activity;

    final GPSMapSelectAdapter mAdapter;

    final  CustomDialogBuilder dialog;

    MapSelectDialogHelper(GPSPathActivity activity, GPSMapSelectAdapter mAdapter, CustomDialogBuilder dialog) {
        this.activity = activity;
        this.mAdapter = mAdapter;
        this.dialog = dialog;
    }

    @Override
    public void onInflate(View view) {
        RelativeLayout rootView = view.findViewById(IdRes.rl_bg);
        RecyclerView recyclerView = view.findViewById(IdRes.rv_list);
        TextView posTv = view.findViewById(IdRes.tv_pos);

        recyclerView.setLayoutManager(new LinearLayoutManager(activity.context));
        recyclerView.setAdapter(mAdapter);
        // These clicks only dismiss; the choice itself goes through the adapter's listener set in
        // onNavigateClick.
        posTv.setOnClickListener(v ->  dialog.dismiss());
        rootView.setOnClickListener(v -> dialog.dismiss());
    }
}
