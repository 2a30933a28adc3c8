/*
 * Shows a dialog that lists, one row each, the permission groups an app is about to request, with
 * an icon, a title and a description, plus cancel and confirm buttons. Callers add Android
 * permission strings with addPermission, then call create, setListener and show; create must come
 * before show or dismiss because the dialog is only built there. addPermission and the list share
 * one adapter, so rows added before or after create both appear. The buttons only forward to the
 * listener and never close the dialog, so the caller decides when to call dismiss.
 */
package com.cylalia.lib_core.widgets;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.bean.DataEntity;
import com.cylalia.lib_core.tool.AppUtils;

import java.util.ArrayList;
import java.util.List;

import res.DrawableRes2;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;
import res.StyleRes;

public class PermissionDialog {
    private Display display;
    /**
     * Built along with the object so addPermission can run before create has inflated any views.
     */
    private PermissionAdapter adapter = new PermissionAdapter();

    private Context context;
    private Dialog dialog;
    private RelativeLayout rootLayout;
    private TextView posView;
    private TextView cancelView;
    private TextView titleView;
    private TextView desView;
    private RecyclerView recyclerView;

    private PermissionListener listener;

    public PermissionDialog(Context context) {
        this.context = context;
        // The display is only used later by create, which reads its width to size the dialog.
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Maps a permission string to its display group. Permissions of one group share an icon, a
     * title and a description, so the adapter keeps a single row per group. A string that matches
     * no case adds nothing.
     */
    public void addPermission(String permission) {
        switch (permission) {
            case Manifest.permission.READ_CALL_LOG:
            case Manifest.permission.CALL_PHONE:
            case Manifest.permission.ANSWER_PHONE_CALLS:
                // Example: adding READ_CALL_LOG and then CALL_PHONE builds two entries with the
                // same phone icon id, so addIfAbsent keeps only the first and the list shows one
                // phone row.
                adapter.addIfAbsent(new DataEntity(DrawableRes2.ic_permission_phone, AppUtils.getString2(StringRes.string_permission_call), AppUtils.getString2(StringRes.string_permission_call_des)));
                break;
            case Manifest.permission.ACCESS_COARSE_LOCATION:
            case Manifest.permission.ACCESS_FINE_LOCATION:
            case Manifest.permission.ACCESS_BACKGROUND_LOCATION:
                adapter.addIfAbsent(new DataEntity(DrawableRes2.ic_permission_location, AppUtils.getString2(StringRes.string_permission_location), AppUtils.getString2(StringRes.string_permission_location_des)));
                break;
            case Manifest.permission.READ_MEDIA_IMAGES:
            case Manifest.permission.READ_MEDIA_AUDIO:
            case Manifest.permission.READ_MEDIA_VIDEO:
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                adapter.addIfAbsent(new DataEntity(DrawableRes2.ic_permission_file, AppUtils.getString2(StringRes.string_permission_write_store), AppUtils.getString2(StringRes.string_permission_write_store_des)));
                break;
            case Manifest.permission.READ_SMS:
            case Manifest.permission.RECEIVE_SMS:
                adapter.addIfAbsent(new DataEntity(DrawableRes2.ic_permission_sms, AppUtils.getString2(StringRes.string_permission_sms), AppUtils.getString2(StringRes.string_permission_sms_des)));
                break;
            case Manifest.permission.RECORD_AUDIO:
                adapter.addIfAbsent(new DataEntity(DrawableRes2.ic_permission__mike, AppUtils.getString2(StringRes.string_permission_audio), AppUtils.getString2(StringRes.string_permission_audio_des)));
                break;
            case Manifest.permission.CAMERA:
                adapter.addIfAbsent(new DataEntity(DrawableRes2.ic_permission_camera, AppUtils.getString2(StringRes.string_permission_camera), AppUtils.getString2(StringRes.string_permission_camera_des)));
                break;
            case Manifest.permission.READ_CONTACTS:
                adapter.addIfAbsent(new DataEntity(DrawableRes2.ic_permission_liaison, AppUtils.getString2(StringRes.string_permission_contacts), AppUtils.getString2(StringRes.string_permission_contacts_des)));
                break;
            case Manifest.permission.READ_CALENDAR:
            case Manifest.permission.WRITE_CALENDAR:
                adapter.addIfAbsent(new DataEntity(DrawableRes2.ic_permission_calendar, AppUtils.getString2(StringRes.string_permission_calendar), AppUtils.getString2(StringRes.string_permission_calendar_des)));
                break;
            case Manifest.permission.ACTIVITY_RECOGNITION:
                adapter.addIfAbsent(new DataEntity(DrawableRes2.ic_permission_body, AppUtils.getString2(StringRes.string_permission_body), AppUtils.getString2(StringRes.string_permission_body_des)));
                break;
            case Manifest.permission.READ_PHONE_STATE:
                adapter.addIfAbsent(new DataEntity(DrawableRes2.ic_permission_phone_state, AppUtils.getString2(StringRes.string_permission_phone_state), AppUtils.getString2(StringRes.string_permission_phone_state_des)));
                break;
            case Manifest.permission.BLUETOOTH_CONNECT:
            case Manifest.permission.BLUETOOTH_SCAN:
                adapter.addIfAbsent(new DataEntity(DrawableRes2.ic_permission_ble, AppUtils.getString2(StringRes.string_nearby_devices), AppUtils.getString2(StringRes.string_permission_ble_des)));
                break;
        }
    }

    /**
     * Inflates the layout, attaches the shared adapter to the list, fills the explanation text,
     * builds the Dialog and wires both buttons, then returns this so show can be chained.
     */
    public PermissionDialog create() {

        View view = LayoutInflater.from(context).inflate(LayoutRes.view_permission_second_dialog, null);
        rootLayout = view.findViewById(IdRes.rl_bg);
        titleView = view.findViewById(IdRes.tv_title);
        desView = view.findViewById(IdRes.tv_des);
        recyclerView = view.findViewById(IdRes.rv_list);
        cancelView = view.findViewById(IdRes.tv_cancel);
        posView = view.findViewById(IdRes.tv_pos);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);

        // Requires the context to be an Activity because of this cast; a plain Context fails here
        // with a ClassCastException.
        this.desView.setText(AppUtils.getString2(StringRes.string_permission_hint1) + "\n" + AppUtils.getFormattedString((Activity) context, StringRes.string_permission_hint3, AppUtils.getString2(StringRes.app_name)));

        dialog = new Dialog(context, StyleRes.AlertDialogStyle);
        dialog.setContentView(view);
        dialog.setCancelable(true);

        // Forces the root layout to the default display's full width in pixels while its height
        // follows the content.
        rootLayout.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth()), FrameLayout.LayoutParams.WRAP_CONTENT));

        // Calls the listener with no null check, so setListener must run before either button can
        // be tapped.
        this.cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCancel();
            }
        });

        this.posView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onConfirm();
            }
        });
        return this;
    }

    /**
     * Relies on the dialog built by create.
     */
    public void dismiss() {
        dialog.dismiss();
    }

    public PermissionDialog setListener(PermissionListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Relies on the dialog built by create.
     */
    public void show() {
        dialog.show();
    }


    /**
     * Holds the rows in insertion order. Each row is a DataEntity whose dataArray holds an icon
     * resource id, a title and a description, in that order.
     */
    private static class PermissionAdapter extends RecyclerView.Adapter {

        private List items;

        public PermissionAdapter() {
            items = new ArrayList<>();
        }

        /**
         * Two entries count as the same group when their icon resource ids match. Titles and
         * descriptions are not compared.
         */
        private static boolean isSameType(DataEntity o, DataEntity o2) {
            return ((int) o2.dataArray[0]) == ((int) o.dataArray[0]);
        }

        /**
         * Scans the current rows and appends only if none shares the icon id. It refreshes the
         * whole list, so a row added after the dialog is shown still appears.
         */
        public void addIfAbsent(DataEntity entity) {
            if (items.stream().filter(o -> isSameType(entity, (DataEntity) o)).count() == 0) {
                items.add(entity);
                this.notifyDataSetChanged();
            }
        }

        /**
         * Fills the holder from the entry's array, casting by position: 0 is the icon id, 1 the
         * title and 2 the description.
         */
        public void bindItem(PermissionViewHolder holder, int position) {
            DataEntity dataEntity = (DataEntity) items.get(position);
            holder.icon.setImageResource(((Integer) dataEntity.dataArray[0]));
            holder.title.setText((String) dataEntity.dataArray[1]);
            holder.des.setText((String) dataEntity.dataArray[2]);
            // Hides the divider under the last row only; with 3 rows, position 2 is GONE and
            // positions 0 and 1 are VISIBLE. The else branch is needed because recycled holders
            // may still carry GONE from an earlier last position.
            if (items.size() - 1 == position) {
                holder.line.setVisibility(View.GONE);
            } else {
                holder.line.setVisibility(View.VISIBLE);
            }
        }


        @NonNull
        @Override
        public PermissionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.adapter_item_permission_second, parent, false);
            return new PermissionViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindItem((PermissionViewHolder) holder, position);
        }
    }

    /**
     * Looks up the row's views once, when the holder is created, so binding only sets their
     * contents.
     */
    static class PermissionViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView title;
        TextView des;
        View line;

        public PermissionViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(IdRes.iv_icon);
            title = itemView.findViewById(IdRes.tv_title);
            des = itemView.findViewById(IdRes.tv_des);
            line = itemView.findViewById(IdRes.v_line);
        }
    }

    /**
     * Receives the button taps. Neither callback closes the dialog.
     */
    public interface PermissionListener {
        void onConfirm();

        void onCancel();
    }
}
