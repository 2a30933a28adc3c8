/*
 * Shows a list of Bluetooth scan results as RecyclerView rows, each with the device name and the
 * device address, and passes row taps to an optional listener. The adapter keeps the caller's list
 * and reads it on every bind, so the caller's changes appear after a notify call. A tap sends the
 * whole list and the row index to the listener, which picks the entry itself.
 */
package com.cylalia.lib_core.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.taldarex.ScanResult2;

import java.util.List;

import res.IdRes;
import res.LayoutRes;

public class ScanDeviceAdapter extends RecyclerView.Adapter<ScanDeviceAdapter.ViewHolder> {

    private Context context;
    /**
     * Stored as given; the adapter reads it on each bind and never changes it.
     */
    private List<ScanResult2> devices;

    private OnItemClickListener listener;

    public ScanDeviceAdapter(Context context, List<ScanResult2> devices) {
        super();
        this.context = context;
        this.devices = devices;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        String deviceName = devices.get(position).getName();
        // Only this exact name is changed: replace removes every uppercase T, so "Smart WatchT" is
        // shown as "Smart Watch", while lowercase t is kept.
        if ("Smart WatchT".equals(deviceName)) {
            holder.nameView.setText(deviceName.replace("T",""));
        } else {
            //设备名为空时显示 N/A
            if (TextUtils.isEmpty(deviceName)) {
                // TextUtils.isEmpty is also true for null, so a device with no name reaches this
                // branch too.
                holder.nameView.setText("N/A");
            } else {
                holder.nameView.setText(deviceName);
            }

        }

        holder.addressView.setText(devices.get(position).getDevice().getAddress());

        // The lambda keeps the position it was bound with, and the row reports that index until it
        // is bound again.
        holder.itemView.setOnClickListener(v -> onItemClicked(position, v));
    }

    private void onItemClicked(int pos, View view) {
        if (listener != null) {
            // Nothing happens when no listener is set; otherwise the receiver gets the full list
            // and looks up devices.get(pos) itself.
            listener.onItemClick(devices, pos);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        View root = LayoutInflater.from(context).inflate(LayoutRes.adapter_item_scan_device, parent, false);

        return new ViewHolder(root);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so no bind is attempted.
        return (devices == null) ? 0 : devices.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(List<ScanResult2> scanResultList, int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView;
        private TextView addressView;
        private TextView rssiView;

        public ViewHolder(View itemView) {
            super(itemView);

            nameView = itemView.findViewById(IdRes.adapter_item_scan_name);
            addressView = itemView.findViewById(IdRes.adapter_item_scan_address);
            rssiView = itemView.findViewById(IdRes.adapter_item_scan_rssi);
        }
    }
}
