/*
 * Feeds a RecyclerView a fixed list of three rows. Each row shows an icon, a label and a status
 * indicator. A row's data is a DataEntity whose dataArray holds a drawable id, a text and an
 * integer status, in that order, and onBindViewHolder reads them by index. resetStatus and
 * setStatus write the status slot and notify RecyclerView, so the affected rows rebind and the
 * indicator changes.
 */
package com.cylalia.lib_core.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.bean.DataEntity;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.ImageLoader;

import res.DrawableRes2;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;

public class HealthReportManualAdapter extends RecyclerView.Adapter<HealthReportManualAdapter.ViewHolder> {
    /**
     * Always three entries, built once in the constructor. Index 2 of each dataArray is the only
     * slot that changes later.
     */
    private DataEntity[] dataEntities;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private AppCompatImageView icon;
        private AppCompatTextView des;
        private AppCompatImageView loadIcon;

        public ViewHolder(View convertView) {
            super(convertView);
            this.icon = convertView.findViewById(IdRes.iv_item_icon);
            this.des = convertView.findViewById(IdRes.tv_item_des);
            this.loadIcon = convertView.findViewById(IdRes.iv_load);
        }
    }

    public HealthReportManualAdapter() {
        // Every entry starts with status 2, so the first bind shows the static loading image on
        // all three rows.
        dataEntities = new DataEntity[] {
                new DataEntity(DrawableRes2.healthy_heart_rate_icon, AppUtils.getString2(StringRes.string_heart), 2),
                new DataEntity(DrawableRes2.healthy_blood_pressure_icon, AppUtils.getString2(StringRes.string_blood), 2),
                new DataEntity(DrawableRes2.healthy_oximetry_icon, AppUtils.getString2(StringRes.string_oxygen), 2)
        };
    }

    @Override
    public HealthReportManualAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflate the custom layout
        View contactView = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.adapter_item_health_report_manual, parent, false);
        // Return a new holder instance
        HealthReportManualAdapter.ViewHolder viewHolder = new HealthReportManualAdapter.ViewHolder(contactView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(HealthReportManualAdapter.ViewHolder holder, int position) {
        DataEntity dataEntity = dataEntities[position];
        // These casts depend on the constructor's order of drawable id, text and status. A
        // different order fails with ClassCastException at bind time.
        holder.icon.setImageResource((Integer) dataEntity.dataArray[0]);
        holder.des.setText((String) dataEntity.dataArray[1]);
        int status = (Integer) dataEntity.dataArray[2];
        // Status 1 plays the completion GIF once. Status 2 shows a still image. Any other value,
        // such as the 0 written by resetStatus, plays the loading GIF.
        if(status == 1) {
            ImageLoader.with(holder.itemView.getContext()).loadGifWithLoopCount(DrawableRes2.ic_monitor_compelet, holder.loadIcon, 1);
        } else if(status == 2) {
            holder.loadIcon.setImageResource(DrawableRes2.ic_monitor_loading);
        } else {
            ImageLoader.with(holder.itemView.getContext()).loadGif(DrawableRes2.ic_monitor_loading, holder.loadIcon);
        }
    }

    @Override
    public int getItemCount() {
        return dataEntities.length;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so a holder is never reused across rows.
        // onCreateViewHolder ignores the type and inflates the same layout for all of them.
        return position;
    }

    public void resetStatus() {
        for (DataEntity dataEntity : dataEntities) {
            // Zero falls into the final else branch of onBindViewHolder, so after this call every
            // row plays the looping GIF.
            dataEntity.dataArray[2] = 0;
        }
        notifyDataSetChanged();
    }

    public void setStatus(int pos, int status) {
        if(status == 2) {
            // Status 2 is written from pos through the last row. The bound 3 matches the array
            // length, so setStatus(1, 2) updates rows 1 and 2. A pos outside 0..2 throws
            // ArrayIndexOutOfBoundsException.
            for (int i = pos; i < 3; i++) {
                dataEntities[i].dataArray[2] = status;
                notifyItemChanged(i);
            }
        } else {
            // Other statuses change only the given row.
            dataEntities[pos].dataArray[2] = status;
            notifyItemChanged(pos);
        }
    }
}
