/*
 * Shows a RecyclerView list of individual workout records (SportDetailData), one row each. A row
 * shows the start time, distance, calories, duration, pace, device icon, sport type name and sport
 * icon. onCreateViewHolder inflates the row and ViewHolder looks up its views once, and
 * onBindViewHolder fills them from the list element at that position. A row tap goes through
 * onItemClicked to the ItemClickListener set by setOnItemClickListener, which receives the whole
 * list and the bound position.
 */
package com.cylalia.lib_core.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.bean.dao.SportDetailData;
import com.cylalia.lib_core.common.SportTypeHelper;
import com.cylalia.lib_core.tool.BitmapUtils;
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.tool.DensityUtils;
import com.cylalia.lib_core.tool.ImageLoader;
import com.cylalia.lib_core.tool.NumberUtils;
import com.cylalia.lib_core.tool.SPUtils;

import java.util.List;

import res.DrawableRes2;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;

public class SportAdapter extends RecyclerView.Adapter<SportAdapter.ViewHolder> {
    /**
     * Held by reference and never copied here; every element must be a SportDetailData.
     */
    private final List sportList;

    public interface ItemClickListener {
        void onItemClick(List sportList, int position);
    }

    private final Context context;
    private ItemClickListener listener;

    public SportAdapter(Context context, List sportList) {
        this.context = context;
        this.sportList = sportList;
    }

    /**
     * Does nothing until setOnItemClickListener has supplied a listener.
     */
    private void onItemClicked(int position, View view) {
        if (listener != null) {
            listener.onItemClick(sportList, position);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        SportDetailData item = (SportDetailData) sportList.get(position);
        // Uses a fixed pattern here, unlike SportAdapter2, which reads its date format from a
        // string resource.
        holder.timeView.setText(DateUtils.formatTimestamp(item.getSportTimes(), "yyyy-MM-dd HH:mm:ss"));
// 根据系统的单位，看是不是转化位英里
        boolean isMetric = (boolean) SPUtils.get(context, "metric", true);
        // Example: a distance of 5000 gives 5.0 km, or 3.10685 after the 0.62137 mile factor.
        // Either value goes through roundToDecimals with 2 places.
        double distanceKm = item.getDistance() / 1000.0;
        holder.distanceView.setText(String.valueOf(NumberUtils.roundToDecimals(!isMetric ? distanceKm * 0.62137 : distanceKm, 2)));
        // The label is picked from the same isMetric flag as the number above, so the two change
        // together.
        holder.distanceUnitView.setText(context.getString(isMetric ? StringRes.string_distance_unit : StringRes.string_distance_unit_metric));
        holder.calorieView.setText(String.valueOf(NumberUtils.roundToDecimals(item.getCalorie(), 2)));
        holder.durationView.setText(DateUtils.formatDuration(item.getDuration()));
        holder.paceView.setText(NumberUtils.formatPace(item.getPace()));

        int deviceType = item.getDeviceType();
        // A device type of 1 shows the phone icon; every other value shows the device icon.
        if (deviceType == 1) {
            holder.deviceTypeView.setImageResource(DrawableRes2.sport_history_icon_phone);
        } else {
            holder.deviceTypeView.setImageResource(DrawableRes2.sport_history_icon_device);
        }

        // The sport type code is turned into a display name by the SportTypeHelper singleton.
        String type = SportTypeHelper.getInstance().getTypeNameFromResource(item.getSportType());
        holder.typeView.setText(type);

        String iconUrl = item.getSportIconUrl();
        // Icon priority: a non-empty URL is loaded first, else a non-empty base64 icon string is
        // decoded to a bitmap, else the default drawable is used. The 15 dp value is converted to
        // pixels for the loader.
        if (!TextUtils.isEmpty(iconUrl)) {
            ImageLoader.with(context).loadUrl(iconUrl, holder.iconView, DensityUtils.dp2px(context, 15.0F));
        }  else if (!TextUtils.isEmpty(item.getSportIcon())) {
            try {
                ImageLoader.with(context).loadBitmap(BitmapUtils.decodeBase64(item.getSportIcon()), holder.iconView, DensityUtils.dp2px(context, 15.0F));
            } catch (Exception e) {
                e.printStackTrace();
                holder.iconView.setImageResource(DrawableRes2.ic_sport_icon_default);
            }
        } else {
            holder.iconView.setImageResource(DrawableRes2.ic_sport_icon_default);
        }
        // A new click listener replaces the one from the holder's previous row on every bind. The
        // position it passes is the one captured at this bind.
        holder.itemView.setOnClickListener(view -> onItemClicked(position, view));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(LayoutRes.adapter_sport_history_item, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return sportList == null ? 0 : sportList.size();
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Caches the row's views so each bind avoids repeated findViewById lookups.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView distanceView;
        private final TextView distanceUnitView;
        private final TextView durationView;
        private final TextView paceView;
        private final TextView calorieView;

        private final TextView typeView;
        private final ImageView deviceTypeView;

        private final TextView timeView;

        private final ImageView iconView;

        public ViewHolder(View view) {
            super(view);
            timeView = view.findViewById(IdRes.adapter_sport_history_item_time);
            distanceView = view.findViewById(IdRes.adapter_sport_history_item_distance);
            distanceUnitView = view.findViewById(IdRes.adapter_sport_history_item_distance_unit);
            durationView = view.findViewById(IdRes.adapter_sport_history_item_duration);
            paceView = view.findViewById(IdRes.adapter_sport_history_item_pace);
            typeView = view.findViewById(IdRes.adapter_sport_history_item_type);
            deviceTypeView = view.findViewById(IdRes.adapter_sport_history_item_device_type);
            iconView = view.findViewById(IdRes.adapter_sport_history_item_icon);
            calorieView = view.findViewById(IdRes.adapter_sport_history_item_calorie);
        }
    }

}
