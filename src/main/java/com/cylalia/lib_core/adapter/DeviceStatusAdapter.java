/*
 * Shows device status tiles, each an image and a name taken from resource ids in DeviceStatus
 * items. The list is not given at construction: it stays empty until setItems supplies one, which
 * also redraws every row.
 */
package com.cylalia.lib_core.adapter;

import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.bean.shortcuts.DeviceStatus;

import java.util.List;

import res.IdRes;
import res.LayoutRes;

public class DeviceStatusAdapter extends RecyclerView.Adapter<DeviceStatusAdapter.ViewHolder> {
    private List items;

    private void onItemClick(int position, View view) {
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Null entries are allowed; their row keeps whatever image and name the holder already
        // showed.
        DeviceStatus deviceStatus = (DeviceStatus) items.get(position);
        if (deviceStatus != null) {
            // The image id is decoded as a drawable resource through the item view's own
            // resources, so no Context field is needed.
            holder.imageView.setImageBitmap(BitmapFactory.decodeResource(holder.itemView.getResources(), deviceStatus.getImgId()));
            holder.nameText.setText(deviceStatus.getNameId());
        }
        holder.itemView.setOnClickListener(view -> onItemClick(position, view));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.view_device_status_item, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onViewRecycled(ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    public void setItems(List items) {
        // The list is stored as given, not copied, and notifyDataSetChanged rebinds all rows
        // against it.
        this.items = items;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(StatusClickListener listener) {

    }

    @Override
    public int getItemCount() {
        // Before setItems is called, items is null and the count is 0.
        return items == null ? 0 : items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rootLayout;
        private ImageView imageView, stateImage;
        private TextView nameText;

        public ViewHolder(View itemView) {
            super(itemView);
            rootLayout = itemView.findViewById(IdRes.rl_item);
            imageView = itemView.findViewById(IdRes.iv_img);
            stateImage = itemView.findViewById(IdRes.iv_state);
            nameText = itemView.findViewById(IdRes.tv_name);
        }

    }

    public interface StatusClickListener {
    }

}
