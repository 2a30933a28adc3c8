/*
 * Shows a fixed row of eight sport choices, each with an icon and a localized label, and keeps one
 * selected sport type highlighted. The type is the 1-based row index, and it is the value stored,
 * returned and reported, never the position. A tap stores the row's type, rebinds every row so
 * only that one is styled as selected, and then tells the registered listener. setSelectedType
 * changes the selection in the same way but does not call the listener.
 */
package com.cylalia.lib_core.adapter;

import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.tool.AppUtils;

import res.ColorRes;
import res.DrawableRes;
import res.DrawableRes2;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;

public class SportCloudTracesTypeStyle2Adapter extends RecyclerView.Adapter<SportCloudTracesTypeStyle2Adapter.ViewHolder> {

    /**
     * Labels are resolved once, when the adapter is constructed. Their order is significant
     * because onBindViewHolder uses array index plus one as the sport type, so index 0 is type 1
     * and index 7 is type 8.
     */
    private String[] sportNames = {
            AppUtils.getString2(StringRes.string_run),
            AppUtils.getString2(StringRes.string_walk),
            AppUtils.getString2(StringRes.string_cycling),
            AppUtils.getString2(StringRes.string_climb),
            AppUtils.getString2(StringRes.type193),
            AppUtils.getString2(StringRes.app_skiing),
            AppUtils.getString2(StringRes.type18),
            AppUtils.getString2(StringRes.app_brand_other)
    };
    /**
     * Holds a type (1..8), not a position; the default of 1 highlights the first row, and a value
     * outside 1..8 leaves every row unhighlighted.
     */
    private int selectedType = 1;
    private OnItemClickListener listener;

    /**
     * The selection is stored before the listener runs, so getSelectedType already returns the new
     * type inside the callback; notifyDataSetChanged rebinds every row so the old highlight is
     * cleared.
     */
    private void selectItem(int type, View view) {
        selectedType = type;
        notifyDataSetChanged();
        if (listener != null) {
            listener.onItemSelected(type);
        }
    }

    public int getSelectedType() {
        return selectedType;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.view_sport_cloud_traces_type_style2_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        String sportName = sportNames[position];
        // Sport types are 1-based
        int type = position + 1;
        // Types 1 to 7 each get their own icon; every other type, which with eight labels is only
        // type 8, falls through to the generic icon.
        if (type == 1) {
            holder.iconView.setImageResource(DrawableRes2.gjxq_run_icon1);
        } else if (type == 2) {
            holder.iconView.setImageResource(DrawableRes2.gjxq_trekking_icon1);
        } else if (type == 3) {
            holder.iconView.setImageResource(DrawableRes2.gjxq_ride_icon1);
        } else if (type == 4) {
            holder.iconView.setImageResource(DrawableRes2.gjxq_mountaineering_icon1);
        } else if (type == 5) {
            holder.iconView.setImageResource(DrawableRes2.gjxq_triathlon_icon1);
        } else if (type == 6) {
            holder.iconView.setImageResource(DrawableRes2.gjxq_skating_icon1);
        } else if (type == 7) {
            holder.iconView.setImageResource(DrawableRes2.jxq_swim_icon1);
        } else {
            holder.iconView.setImageResource(DrawableRes2.gjxq_other_sports_icon1);
        }
        holder.nameView.setText(sportName);

        // Both backgrounds and the icon tint are set in both branches, because holders are reused
        // and would otherwise keep another row's selected styling.
        boolean isSelected = selectedType == type;
        holder.layoutItem.setBackgroundResource(isSelected ? DrawableRes.shape_rect_fff_stroke_49e99f_radius_15 : DrawableRes.shape_rect_fff_stroke_e6e6e6_radius_15);
        holder.iconView.setBackgroundResource(isSelected ? DrawableRes.shape_rect_49e99f_radius_100 : DrawableRes.shape_rect_eff2f5_radius_100);
        holder.iconView.setImageTintList(isSelected ? ColorStateList.valueOf(ContextCompat.getColor(holder.itemView.getContext(), ColorRes.color_sport_cloud_traces_type_style2_icon_check)) :
                ColorStateList.valueOf(ContextCompat.getColor(holder.itemView.getContext(), ColorRes.color_sport_cloud_traces_type_style2_icon_uncheck)));

        // The lambda captures the type computed for this bind, and each rebind replaces the
        // previous click listener on a recycled holder.
        holder.itemView.setOnClickListener(v -> selectItem(type, v));
    }

    @Override
    public void onViewRecycled(@NonNull ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    @Override
    public int getItemCount() {
        // Always 8, matching the label array and the type range used for icons.
        return sportNames.length;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private LinearLayoutCompat layoutItem;
        private AppCompatImageView iconView;
        private TextView nameView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            layoutItem = itemView.findViewById(IdRes.layout_item);
            iconView = itemView.findViewById(IdRes.iv_icon);
            nameView = itemView.findViewById(IdRes.tv_name);
        }
    }

    /**
     * Unlike a tap, this path skips the listener, so setting the selection from code does not
     * trigger onItemSelected.
     */
    public void setSelectedType(int type) {
        this.selectedType = type;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemSelected(int type);
    }
}
