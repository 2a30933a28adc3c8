/*
 * Turns a list of integer sleep-analysis codes into RecyclerView rows, each with an icon and a
 * formatted sentence. For each code, onBindViewHolder picks a drawable and a pair of string
 * resources. It inserts the styled title into the description with String.format and passes the
 * result through AppUtils.fromHtml before setting it on the row. The divider under a row is hidden
 * only for the last item.
 */
package com.cylalia.lib_core.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.tool.AppConfig2;
import com.cylalia.lib_core.tool.AppUtils;

import java.util.List;

import res.DrawableRes2;
import res.LayoutRes;

public class SleepAnalyzeAdapter extends RecyclerView.Adapter<SleepAnalyzeAdapter.ViewHolder> {
    private final Context context;
    /**
     * Each element selects a row kind from 0 to 4; an element that is null would throw
     * NullPointerException when it is unboxed in onBindViewHolder.
     */
    private List<Integer> items;

    public SleepAnalyzeAdapter(Context context, List<Integer> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public void onBindViewHolder(@NonNull SleepAnalyzeAdapter.ViewHolder holder, int position) {
        int item = items.get(position);
        // Black is the title colour in light mode; when AppConfig2.isDarkMode is set, #FFFFFF is
        // passed to styleText in its place.
        String color = "#000000";
        switch (item) {
            case 0:
                // Code 0 pairs the des0 description with the title5 title, while codes 1 to 4 pair
                // desN with titleN.
                holder.iconView.setImageBitmap(
                        BitmapFactory.decodeResource(context.getResources(), DrawableRes2.very_good_icon));
                // The third styleText argument is true for every code, and the styled title
                // becomes the format argument of the description string.
                String tilte5 = String.format(context.getString(res.StringRes.app_sleep_analyze_des0), AppUtils.styleText(context.getString(res.StringRes.app_sleep_analyze_title5), AppConfig2.isDarkMode ? "#FFFFFF" : color, true));
                holder.titleView.setText(AppUtils.fromHtml(tilte5));
                break;
            case 1:
                holder.iconView.setImageBitmap(
                        BitmapFactory.decodeResource(context.getResources(), DrawableRes2.sleep_late));
                String tilte1 = String.format(context.getString(res.StringRes.app_sleep_analyze_des1), AppUtils.styleText(context.getString(res.StringRes.app_sleep_analyze_title1), AppConfig2.isDarkMode ? "#FFFFFF" : color, true));
                holder.titleView.setText(AppUtils.fromHtml(tilte1));
                break;
            case 2:
                holder.iconView.setImageBitmap(
                        BitmapFactory.decodeResource(context.getResources(), DrawableRes2.sleep_lack));
                String tilte2 = String.format(context.getString(res.StringRes.app_sleep_analyze_des2), AppUtils.styleText(context.getString(res.StringRes.app_sleep_analyze_title2), AppConfig2.isDarkMode ? "#FFFFFF" : color, true));
                holder.titleView.setText(AppUtils.fromHtml(tilte2));
                break;
            case 3:
                holder.iconView.setImageBitmap(
                        BitmapFactory.decodeResource(context.getResources(), DrawableRes2.deep_sleep_transient));
                String tilte3 = String.format(context.getString(res.StringRes.app_sleep_analyze_des3), AppUtils.styleText(context.getString(res.StringRes.app_sleep_analyze_title3), AppConfig2.isDarkMode ? "#FFFFFF" : color, true));
                holder.titleView.setText(AppUtils.fromHtml(tilte3));
                break;
            case 4:
                holder.iconView.setImageBitmap(
                        BitmapFactory.decodeResource(context.getResources(), DrawableRes2.easily_wake));
                String tilte4 = String.format(context.getString(res.StringRes.app_sleep_analyze_des4), AppUtils.styleText(context.getString(res.StringRes.app_sleep_analyze_title4), AppConfig2.isDarkMode ? "#FFFFFF" : color, true));
                holder.titleView.setText(AppUtils.fromHtml(tilte4));
                break;
            // Codes outside 0 to 4 leave the icon and the text as they are, so a recycled holder
            // keeps whatever the row it last showed had set.
            default:
                break;
        }
        // Both branches set the visibility because holders are reused. With 3 items, position 2
        // gets INVISIBLE and positions 0 and 1 get VISIBLE; INVISIBLE keeps the divider's space in
        // the layout.
        if (position == getItemCount() - 1) {
            holder.dividerView.setVisibility(View.INVISIBLE);
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
        }
    }

    @NonNull
    @Override
    public SleepAnalyzeAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        return new ViewHolder(LayoutInflater.from(context).inflate(LayoutRes.adapter_sleep_analyze, parent, false));
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return items == null ? 0 : items.size();
    }

    /**
     * The holder is static, so it holds no reference to the adapter and looks up its three views
     * once when a row is inflated.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final ImageView iconView;
        private final TextView titleView;
        private final View dividerView;

        public ViewHolder(View itemView) {
            super(itemView);

            iconView = itemView.findViewById(res.IdRes.iv_icon);
            titleView = itemView.findViewById(res.IdRes.tv_title);
            dividerView = itemView.findViewById(res.IdRes.view);
        }
    }
}
