/*
 * Shows device logos with their names from ServerDeviceLogoBean items, loading the remote logo
 * image or a local fallback drawable. Every row tap fires the same onLogoClick callback. That
 * callback carries no position or bean, so the listener cannot tell which logo was tapped.
 */
package com.cylalia.lib_core.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.http.bean.ServerDeviceLogoBean;
import com.cylalia.lib_core.tool.ImageLoader;

import java.util.List;

import res.DrawableRes2;
import res.IdRes;
import res.LayoutRes;

public class DeviceLogoAdapter extends RecyclerView.Adapter<DeviceLogoAdapter.ViewHolder> {

    private Context context;
    private List items;

    public DeviceLogoAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
    }

    private void dispatchClick(View view) {
        if (listener != null) {
            listener.onLogoClick();
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ServerDeviceLogoBean bean = (ServerDeviceLogoBean) items.get(position);
        holder.nameText.setText(bean.getName());
        // A null or empty logo address falls back to the local no-device drawable, so the row
        // still gets an image when the server sends no logo.
        if (TextUtils.isEmpty(bean.getLogo())) {
            ImageLoader.with(context).loadImageRes(DrawableRes2.ic_scan_no_device, holder.logoImage);
        } else {
            ImageLoader.with(context).loadImage(bean.getLogo(), holder.logoImage);
        }
        // The view is passed along, but dispatchClick does not use it.
        holder.itemView.setOnClickListener(view -> dispatchClick(view));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(LayoutRes.adapter_item_device_logo, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are bound.
        return items == null ? 0 : items.size();
    }

    /**
     * Static, so holders keep no reference to the adapter; the two views are found once per
     * inflated row.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView nameText;
        private ImageView logoImage;

        public ViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(IdRes.adapter_item_device_logo_tv);
            logoImage = itemView.findViewById(IdRes.adapter_item_device_logo_iv);
        }

    }

    public interface LogoClickListener {
        void onLogoClick();
    }

    private LogoClickListener listener;

    public void setOnItemClickListener(LogoClickListener listener) {
        this.listener = listener;
    }

}
