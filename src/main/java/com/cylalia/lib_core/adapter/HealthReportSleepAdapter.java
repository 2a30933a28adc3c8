/*
 * Shows a fixed two-column, five-row table in a RecyclerView. Row 0 is a header, and the other
 * rows pair a label with a fixed range text. Each DataEntity carries two strings, which
 * onBindViewHolder reads by index. The header is drawn with a dark background and bold black text,
 * and all other rows with a grey background and normal grey text.
 */
package com.cylalia.lib_core.adapter;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.bean.DataEntity;
import com.cylalia.lib_core.tool.AppUtils;

import res.DrawableRes;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;

public class HealthReportSleepAdapter extends RecyclerView.Adapter<HealthReportSleepAdapter.ViewHolder> {
    /**
     * Entry 0 is the header pair. Entries 1 to 4 pair a localized label with a literal range
     * string.
     */
    private DataEntity[] dataEntities;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private AppCompatTextView firstText;
        private AppCompatTextView secondText;

        public ViewHolder(View convertView) {
            super(convertView);
            this.firstText = convertView.findViewById(IdRes.tv_item1);
            this.secondText = convertView.findViewById(IdRes.tv_item2);
        }
    }

    public HealthReportSleepAdapter() {
        dataEntities = new DataEntity[] {
            new DataEntity(AppUtils.getString2(StringRes.string_sleep_status), AppUtils.getString2(StringRes.string_data_ratio)),
            new DataEntity(AppUtils.getString2(StringRes.sleep_absolute_value), "7-9"),
            new DataEntity(AppUtils.getString2(StringRes.deep_sleep_ratio), "20%-60%"),
            new DataEntity(AppUtils.getString2(StringRes.shallow_sleep_ratio), "<55%"),
            new DataEntity(AppUtils.getString2(StringRes.rem_ratio), "10%-30%"),
        };
    }

    @Override
    public HealthReportSleepAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflate the custom layout
        View contactView = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.adapter_item_health_report_sleep, parent, false);
        // Return a new holder instance
        ViewHolder viewHolder = new ViewHolder(contactView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(HealthReportSleepAdapter.ViewHolder holder, int position) {
        DataEntity dataEntity = dataEntities[position];

        // These are the body-row defaults, overwritten below only for position 0.
        int bgShape = DrawableRes.shape_rect_list_french_grey_radius_0;
        int textColor = Color.parseColor("#858484");
        int style = Typeface.NORMAL;
        // The background, colour and style are all assigned on every bind because holders are
        // recycled. A holder last used for the header would otherwise keep its dark, bold look at
        // a body position.
        if(position == 0) {
            bgShape = DrawableRes.shape_rect_list_dark_grey_radius_0;
            textColor = Color.parseColor("#000000");
            style = Typeface.BOLD;
        }
        holder.firstText.setBackgroundResource(bgShape);
        holder.secondText.setBackgroundResource(bgShape);
        // With a null typeface, TextView picks a default face for the given style.
        holder.firstText.setTypeface(null, style);
        holder.secondText.setTypeface(null, style);
        holder.firstText.setTextColor(textColor);
        holder.secondText.setTextColor(textColor);

        // The casts rely on the constructor passing two strings per entry.
        holder.firstText.setText((String)dataEntity.dataArray[0]);
        holder.secondText.setText((String)dataEntity.dataArray[1]);
    }

    @Override
    public int getItemCount() {
        // Always 5, the length of the array built in the constructor.
        return dataEntities.length;
    }
}
