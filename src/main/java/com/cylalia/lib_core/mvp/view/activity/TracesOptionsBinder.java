/*
 * Wires the sport-type bottom sheet of SportCloudTracesActivity when its layout is inflated. It
 * stores seven option views on the activity, marks the preselected one, and routes clicks. A tap
 * only changes the activity's pending tempSportType. The option at MORE_TYPES_INDEX opens a
 * secondary type dialog, and its pick updates the sheet's icon and label. Only confirm copies
 * tempSportType into sportType, saves it on the current route and refreshes the labels. Cancel and
 * background taps just dismiss, leaving sportType unchanged.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.view.View;

import com.cylalia.lib_core.common.SportTypeHelper;
import com.cylalia.lib_core.common.TrackManager;
import com.cylalia.lib_core.widgets.CustomDialogBuilder;
import com.cylalia.lib_core.widgets.SportCloudTracesDialog;

import res.IdRes;

class TracesOptionsBinder implements CustomDialogBuilder.InflateListener {
    /**
     * Callback of the secondary dialog. The picked code becomes both the pending type and the
     * default that reopening the dialog preselects. sportTypeIcon and sportTypeLabel show the pick
     * before the dialog closes.
     */
    private void applyType(int code) {
        activity.tempSportType = code;
        activity.defaultSportCode = code;

        String typeName = SportTypeHelper.getInstance().getTypeName(activity.tempSportType);
        Integer typeIcon = SportTypeHelper.getInstance().getTabId(activity.tempSportType);

        activity.sportTypeIcon.setImageResource(typeIcon);
        activity.sportTypeLabel.setText(typeName);
        activity.otherTypePicker.dismissDialog();
    }

    final SportCloudTracesActivity activity;
    /**
     * Index of the option marked selected at inflation, compared against positions 0 to 6.
     */
    final int selectedIndex;

    TracesOptionsBinder(SportCloudTracesActivity activity, int selectedIndex) {
        this.activity = activity;
        this.selectedIndex = selectedIndex;
    }

    @Override
    public void onInflate(View rootView) {
        this.activity.secondaryTypeViews = new View[]{
                rootView.findViewById(IdRes.layout_item1),
                rootView.findViewById(IdRes.layout_item2),
                rootView.findViewById(IdRes.layout_item3),
                rootView.findViewById(IdRes.layout_item4),
                rootView.findViewById(IdRes.layout_item5),
                rootView.findViewById(IdRes.layout_item6),
                rootView.findViewById(IdRes.layout_item7)
        };

        this.activity.sportTypeIcon = rootView.findViewById(IdRes.iv_icon4);
        this.activity.sportTypeLabel = rootView.findViewById(IdRes.tv_name4);

        // Exactly one option is selected when selectedIndex is in 0 to 6; any other value leaves
        // all seven unselected.
        for (int index = 0; index < this.activity.secondaryTypeViews.length; index++) {
            this.activity.secondaryTypeViews[index].setSelected(this.selectedIndex == index);
        }

        for (int index1 = 0; index1 < this.activity.secondaryTypeViews.length; index1++) {
            // A per-iteration copy lets each listener capture its own index.
            int finalIndex = index1;
            this.activity.secondaryTypeViews[index1].setOnClickListener(v -> onItemClicked(finalIndex, v));
        }

        rootView.findViewById(IdRes.tv_cancel).setOnClickListener(this::onCancelClicked);
        rootView.findViewById(IdRes.rl_bg).setOnClickListener(this::onBackgroundClicked);
        rootView.findViewById(IdRes.tv_opt).setOnClickListener(this::onConfirmClicked);
    }

    private void onItemClicked(int index, View v) {
        if (index == SportCloudTracesActivity.MORE_TYPES_INDEX) {
            // The dialog is created once and reused, so its listener is attached only once.
            if (this.activity.otherTypePicker == null) {
                this.activity.otherTypePicker = new SportCloudTracesDialog(this.activity.context);
                this.activity.otherTypePicker.create().setListener(code -> applyType(code));
            }
            // Reopening resets the pending type to the last secondary pick and preselects it,
            // replacing any primary option tapped just before.
            this.activity.tempSportType = this.activity.defaultSportCode;
            this.activity.otherTypePicker.setSelectedIndex(this.activity.defaultSportCode);
            // This guard keeps repeated taps from showing the dialog again while it is already
            // open.
            if (!this.activity.otherTypePicker.isDialogShowing()) {
                this.activity.otherTypePicker.showDialog();
            }
        } else {
            final int sportCode = SportCloudTracesActivity.toSportCodeFromIndex(index);
            this.activity.tempSportType = sportCode;
        }
        // Runs for both branches, so the sheet highlights the pending type at once.
        this.activity.updateSportTypeSelection(this.activity.tempSportType);
    }

    private void onCancelClicked(View v) {
        this.activity.sportTypeSheetDialog.dismiss();
    }

    private void onBackgroundClicked(View v) {
        this.activity.sportTypeSheetDialog.dismiss();
    }

    private void onConfirmClicked(View v) {
        this.activity.sportType = this.activity.tempSportType;
        // Without a current route, only the activity's sportType changes. With one, the type is
        // written to the route and the routes are saved through TrackManager.
        if (this.activity.currentRoute != null) {
            this.activity.currentRoute.setType(this.activity.sportType);
            TrackManager.getInstance().saveRoutes();
        }
        this.activity.refreshSportTypeLabels();
        // Both dialog views must exist before the icons and name are refreshed. The same icon
        // loader also updates the activity's sportTypeButton.
        if (this.activity.dialogSportIcon != null && this.activity.dialogSportName != null) {
            this.activity.loadSportIcon(this.activity.dialogSportIcon);
            this.activity.loadSportIcon(this.activity.sportTypeButton);
            this.activity.dialogSportName.setText(SportTypeHelper.getInstance().getTypeName(this.activity.sportType));
        }
        this.activity.sportTypeSheetDialog.dismiss();
    }
}
