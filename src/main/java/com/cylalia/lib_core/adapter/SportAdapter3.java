/*
 * Binds a list of SportDetailData records into history rows, one row per record. Each bind reads
 * the "metric" preference. It then fills either a distance and pace pair or a calorie and
 * heart-rate pair, depending on the sport type, followed by duration, source device icon and sport
 * type icon. Row taps go through onItemClicked to an optional ItemClickListener, which receives
 * the whole list and the bound position. The ViewHolder caches the child views once per inflated
 * row so binding avoids repeated lookups.
 */
package com.cylalia.lib_core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.account.BluetoothStateHolder;

import com.cylalia.lib_core.bean.dao.SportDetailData;
import com.cylalia.lib_core.common.SportTypeHelper;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.tool.NumberUtils;
import com.cylalia.lib_core.tool.SPUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import res.DrawableRes;
import res.IconRes;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;

public class SportAdapter3 extends RecyclerView.Adapter<SportAdapter3.ViewHolder> {

    private final Context context;
    /**
     * Held by reference, not copied. getItemCount treats null as empty, but onBindViewHolder
     * indexes it directly, so it must hold every position the RecyclerView asks for.
     */
    private final List<SportDetailData> items;

    /**
     * Null until setOnItemClickListener is called; taps are ignored while it is null.
     */
    private ItemClickListener listener;

    public SportAdapter3(Context context, List<SportDetailData> items) {
        this.context = context;
        this.items = items;
    }

    private void onItemClicked(int position, View view) {
        // The local copy makes the null check and the call use the same listener even if the field
        // is replaced in between.
        ItemClickListener listener = this.listener;
        if (listener != null) {
            listener.onItemClick(items, position);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        SportDetailData detailData = items.get(position);

        holder.getTime().setText(DateUtils.formatDate(detailData.getSportTimes(), "MM/dd HH:mm"));

        // Read on every bind, so a changed unit preference shows on the next rebind; an unset
        // preference counts as metric.
        boolean metric = (Boolean) SPUtils.get(context, "metric", Boolean.TRUE);


        int type = detailData.getSportType();
        // Only types listed in SportTypeHelper's order array get the distance layout; every other
        // type falls to the calorie branch.
        boolean distanceView = Arrays.asList(SportTypeHelper.getInstance().getSportTypeOrder()).contains(type);

        // On watch type 8 these sport types show calories instead of distance
        if (BluetoothStateHolder.getInstance().getWatchType() == 8 && Arrays.asList(11, 20, 50, 51).contains(type)) {
            distanceView = false;
        }
        if (distanceView) {
            // getDistance is divided by 1000, and for non-metric also multiplied by 0.62137. For
            // example, 5000 gives 5.0 metric or 3.10685 non-metric before NumberUtils.round is
            // applied with 2.
            holder.getDistance().setText(String.valueOf(NumberUtils.round(metric ? detailData.getDistance() / 1000.0 : detailData.getDistance() / 1000.0 * 0.62137, 2)));
            holder.getDistanceUnit().setText(context.getString(metric ? StringRes.string_distance_unit : StringRes.string_distance_unit_metric));

            int pace = 0;

            double distance = detailData.getDistance();
            if (!metric) {
                distance = distance * 0.62137;
            }

            // Skipping zero distance keeps pace at 0. Dividing by a zero double would give
            // infinity, which the int cast turns into Integer.MAX_VALUE.
            if (distance != 0) {
                // Pace is duration per converted thousand units of distance, truncated by the
                // cast. Duration 1500 over 5000 gives 300 metric, or 1500 / 3.10685 = 482
                // non-metric.
                pace = (int) (detailData.getDuration() / (distance / 1000f));
            }

            // Visibility is set in every branch because a recycled holder may arrive with pace
            // hidden by the calorie branch.
            holder.getPace().setVisibility(TextView.VISIBLE);
            holder.getPace().setText(NumberUtils.formatPace(pace) + "/" + (metric ? context.getString(StringRes.string_distance_unit) : context.getString(StringRes.string_distance_unit_metric)));

        } else {
            holder.getDistance().setText(String.valueOf(NumberUtils.round(detailData.getCalorie(), 2)));
            holder.getDistanceUnit().setText(context.getString(StringRes.string_calorie_unit));
            if (detailData.getHeart() > 0) {
                holder.getPace().setVisibility(TextView.VISIBLE);
                holder.getPace().setText(detailData.getHeart() + " " + AppUtils.getString(StringRes.unit_bpm));
            } else {
                // INVISIBLE rather than GONE keeps the pace slot's space in the row layout.
                holder.getPace().setVisibility(TextView.INVISIBLE);
            }
        }

        holder.getDuration().setText(DateUtils.formatDuration(detailData.getDuration()));
        // Device type 1 selects the handset icon; every other value selects the clock icon.
        holder.getDeviceType().setImageResource(detailData.getDeviceType() == 1 ? IconRes.sports_record_handset_icon : IconRes.sports_record_clock_icon);

        Map<Integer, Integer> tabIds = SportTypeHelper.getInstance().getTabIds();
        Integer tabId = SportTypeHelper.getInstance().getTabId(detailData.getSportType());
        String typeName = SportTypeHelper.getInstance().getTypeNameFromResource(detailData.getSportType());

        // The icon is marked selected on every bind, so a state-dependent drawable always renders
        // its selected state.
        holder.getIcon().setSelected(true);
        // A type whose resolved name equals the type0 string uses the icon stored at key 0 in
        // tabIds. Other types use their own tab id, or st_sport_tab_else when getTabId returns
        // null.
        if (typeName.equals(AppUtils.getString(StringRes.type0))) {
            holder.getType().setText(typeName);
            holder.getIcon().setImageResource(tabIds.get(0));
        } else {
            holder.getType().setText(typeName);
            if (tabId == null) {
                holder.getIcon().setImageResource(DrawableRes.st_sport_tab_else);
            } else {
                holder.getIcon().setImageResource(tabId);
            }
        }

        // The lambda captures the position at bind time; the listener gets the full backing list
        // so it can index it itself.
        holder.itemView.setOnClickListener(v -> onItemClicked(position, v));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the adapter's own context and attachToRoot false, since RecyclerView
        // attaches the row itself.
        View view = LayoutInflater.from(context).inflate(LayoutRes.adapter_sport_history_item3, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Finds each child view by id once per inflated row; the getters hand the cached views back
     * during bind.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView time;
        private final TextView distance;
        private final TextView distanceUnit;
        private final TextView duration;
        private final TextView pace;

        private final TextView type;
        private final ImageView deviceType;
        private final ImageView icon;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            this.time = itemView.findViewById(IdRes.adapter_sport_history_item_time);
            this.distance = itemView.findViewById(IdRes.adapter_sport_history_item_distance);
            this.distanceUnit = itemView.findViewById(IdRes.adapter_sport_history_item_distance_unit);
            this.duration = itemView.findViewById(IdRes.adapter_sport_history_item_duration);
            this.pace = itemView.findViewById(IdRes.adapter_sport_history_item_pace);

            this.type = itemView.findViewById(IdRes.adapter_sport_history_item_type);
            this.deviceType = itemView.findViewById(IdRes.adapter_sport_history_item_device_type);
            this.icon = itemView.findViewById(IdRes.adapter_sport_history_item_icon);
        }

        public ImageView getDeviceType() {
            return deviceType;
        }

        public TextView getDistance() {
            return distance;
        }

        public TextView getDistanceUnit() {
            return distanceUnit;
        }

        public TextView getDuration() {
            return duration;
        }

        public TextView getPace() {
            return pace;
        }

        public ImageView getIcon() {
            return icon;
        }

        public TextView getType() {
            return type;
        }

        public TextView getTime() {
            return time;
        }
    }

    /**
     * Callback for row taps; receives the backing list itself plus the tapped index.
     */
    public interface ItemClickListener {
        void onItemClick(List<SportDetailData> list, int position);
    }
}
