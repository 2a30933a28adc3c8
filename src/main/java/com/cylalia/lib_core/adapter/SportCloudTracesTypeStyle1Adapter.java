/*
 * Shows a fixed list of eight sport categories, each with a title from string resources and an
 * icon picked from the row position. The titles array sets both the row count and the order. The
 * icon chain in onBindViewHolder keys off position plus one, so the two must stay in the same
 * order.
 */
package com.cylalia.lib_core.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.tool.AppUtils;

import res.IconRes;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;

public class SportCloudTracesTypeStyle1Adapter extends RecyclerView.Adapter<SportCloudTracesTypeStyle1Adapter.ViewHolder> {

    /**
     * The strings are resolved once, when the adapter is constructed. Entry order must match the
     * icon chain: for example, index 0 gets the run icon and index 7 gets the other-sports icon.
     */
    private String[] titles = {AppUtils.getString(StringRes.string_run), AppUtils.getString(StringRes.string_walk), AppUtils.getString(StringRes.string_cycling), AppUtils.getString(StringRes.string_climb), AppUtils.getString(StringRes.type193), AppUtils.getString(StringRes.app_skiing), AppUtils.getString(StringRes.type18), AppUtils.getString(StringRes.app_brand_other)};

    private void onItemClicked(int position, View view) {

    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        String title = titles[position];
        // Position 0 maps to type 1, so types run from 1 to 8 across the eight titles.
        int type = 1 + position;
        if (type == 1) {

            holder.getIcon().setImageResource(IconRes.gjxq_run_icon1);
        } else if (type == 2) {

            holder.getIcon().setImageResource(IconRes.gjxq_trekking_icon1);
        } else if (type == 3) {

            holder.getIcon().setImageResource(IconRes.gjxq_ride_icon1);
        } else if (type == 4) {

            holder.getIcon().setImageResource(IconRes.gjxq_mountaineering_icon1);
        } else if (type == 5) {

            holder.getIcon().setImageResource(IconRes.gjxq_triathlon_icon1);
        } else if (type == 6) {
            holder.getIcon().setImageResource(IconRes.gjxq_skating_icon1);
        } else if (type == 7) {

            holder.getIcon().setImageResource(IconRes.jxq_swim_icon1);
        } else {
            holder.getIcon().setImageResource(IconRes.gjxq_other_sports_icon1);
        }
        holder.getName().setText(title);
        holder.itemView.setOnClickListener(v -> onItemClicked(type, v));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.view_sport_cloud_traces_type_style1_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onViewRecycled(@NonNull ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    @Override
    public int getItemCount() {
        // The row count comes from the titles array alone. A new title needs a matching icon
        // branch, or it gets the fallback icon.
        return titles.length;
    }

    public void setOnItemClickListener(Style1ItemClickListener listener) {

    }

    /**
     * Holds the icon and name views, found once per inflated row.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private AppCompatImageView icon;
        private TextView name;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(IdRes.iv_icon);
            name = itemView.findViewById(IdRes.tv_name);
        }

        public AppCompatImageView getIcon() {
            return icon;
        }

        public TextView getName() {
            return name;
        }
    }

    public interface Style1ItemClickListener {

    }
}
