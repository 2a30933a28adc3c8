/*
 * Shows a sport history list that mixes month header rows, session rows and an empty-data
 * placeholder. The view type comes from each SportListAdapterBean's getType: 1 is a header, 2 is a
 * session, and anything else is the placeholder. Headers show the month and a summed distance.
 * Session rows show time, distance, calories, duration, pace, a device icon, the type name and a
 * sport icon. Stored distances are divided by 1000 and, when the "metric" preference is false,
 * multiplied by 0.62137 with the matching unit label. The preference is read on every bind.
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
import com.cylalia.lib_core.bean.sport.SportListAdapterBean;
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

public class SportHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Captured from the first parent in onCreateViewHolder and then used for inflation, strings
     * and preferences; it is set before any bind because RecyclerView creates a holder before
     * binding it.
     */
    private Context context;
    /**
     * Raw list; every element must be a SportListAdapterBean, because both getItemViewType and
     * onBindViewHolder cast to it.
     */
    private List items;

    public SportHistoryAdapter() {

    }

    public void setOnItemClickListener(OnHistoryItemClickListener listener) {
    }

    private void onItemClick(int position, View v) {
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // With a null or empty list this returns 0, which maps to the placeholder layout in
        // onCreateViewHolder.
        if (items != null && items.size() > 0) {
            return ((SportListAdapterBean) items.get(position)).getType();
        }
        return 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (context == null) {
            context = parent.getContext();
        }
        // Type 1 inflates the month header, type 2 inflates a session row, and any other value,
        // including 0, inflates the no-data layout.
        if(viewType == 1){
            return new TitleViewHolder(LayoutInflater.from(context).inflate(LayoutRes.adapter_sport_history_title, parent, false));
        }else if(viewType == 2){
            return new ViewHolder(LayoutInflater.from(context).inflate(LayoutRes.adapter_sport_history_item, parent, false));
        }else{
            return new NoDataEmptyViewHolder(LayoutInflater.from(context).inflate(LayoutRes.adapter_no_data, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // Binding branches on the holder class, not the view type, so placeholder holders fall
        // through and nothing is bound.
        if(holder instanceof TitleViewHolder){
            TitleViewHolder realHolder = (TitleViewHolder)holder;
            SportListAdapterBean sportListAdapterBean = (SportListAdapterBean)items.get(position);
            realHolder.monthView.setText(DateUtils.formatDate(sportListAdapterBean.getMonth(), context.getString(StringRes.app_date_format2)));
            // Read on every bind, so a changed unit setting takes effect the next time rows are
            // rebound.
            boolean metric = (boolean) SPUtils.get(context, "metric", true);
            // For example, a stored 12000 gives 12.0 in metric mode, or 0.62137 * 12 ≈ 7.46
            // otherwise, followed by a space and the unit string.
            String distance = NumberUtils.round(metric ? sportListAdapterBean.getDistance() / 1000.0 : 0.62137 * (sportListAdapterBean.getDistance() / 1000.0), 2) + " "+(metric ? context.getString(StringRes.string_distance_unit) : context.getString(StringRes.string_distance_unit_metric));
            realHolder.distanceView.setText(distance);
        }else if(holder instanceof ViewHolder){
            ViewHolder realHolder = (ViewHolder)holder;
            SportListAdapterBean sportListAdapterBean = (SportListAdapterBean)items.get(position);
            SportDetailData sportDetailData = sportListAdapterBean.getSportDetailData();

            realHolder.timeView.setText(DateUtils.formatDate(sportDetailData.getSportTimes(), context.getString(StringRes.app_time_format)));
            boolean metric = (boolean) SPUtils.get(context, "metric", true);
            // Same conversion as the header, but the number and its unit go into separate views.
            realHolder.distanceView.setText(String.valueOf(NumberUtils.round(metric ? sportDetailData.getDistance() / 1000.0 : 0.62137 * (sportDetailData.getDistance() / 1000.0), 2)));
            realHolder.distanceUnitView.setText(metric ? context.getString(StringRes.string_distance_unit) : context.getString(StringRes.string_distance_unit_metric));
            realHolder.calorieView.setText(String.valueOf(NumberUtils.round(sportDetailData.getCalorie(), 2)));
            realHolder.durationView.setText(DateUtils.formatDuration(sportDetailData.getDuration()));
            realHolder.paceView.setText(NumberUtils.formatPace(sportDetailData.getPace()));
            // Device type 1 gets the phone icon; any other value gets the device icon.
            realHolder.deviceTypeView.setImageResource(sportDetailData.getDeviceType() == 1 ? DrawableRes2.sport_history_icon_phone : DrawableRes2.sport_history_icon_device);
            realHolder.typeView.setText(SportTypeHelper.getInstance().getTypeNameFromResource(sportDetailData.getSportType()));

            // Prefer the icon URL, then the encoded icon, then the default icon
            if (!TextUtils.isEmpty(sportDetailData.getSportIconUrl())) {
                ImageLoader.with(context).loadRoundedUrl(sportDetailData.getSportIconUrl(), realHolder.iconView, DensityUtils.dp2px(context, 15.0F));
            } else if (!TextUtils.isEmpty(sportDetailData.getSportIcon())) {
                // If decoding or loading the encoded icon throws, the row falls back to the
                // default icon instead of failing the bind; the 15dp corner radius is converted to
                // pixels for the current density.
                try {
                    ImageLoader.with(context).loadRounded(BitmapUtils.decode(sportDetailData.getSportIcon()), realHolder.iconView, DensityUtils.dp2px(context, 15.0F));
                } catch (Exception exception) {
                    realHolder.iconView.setImageResource(DrawableRes2.ic_sport_icon_default);
                }
            } else {
                realHolder.iconView.setImageResource(DrawableRes2.ic_sport_icon_default);
            }

            // The adapter position is captured at bind time for the click callback.
            holder.itemView.setOnClickListener(v -> onItemClick(position, v));
        }
    }

    public interface OnHistoryItemClickListener {
    }

    /**
     * Session row views, looked up once and kept final for the holder's lifetime.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView timeView;
        private final TextView distanceView;
        private final TextView distanceUnitView;
        private final TextView durationView;
        private final TextView paceView;
        private final ImageView deviceTypeView;
        private final ImageView iconView;
        private final TextView typeView;
        private final TextView calorieView;

        public ViewHolder(View itemView) {
            super(itemView);
            timeView = itemView.findViewById(IdRes.adapter_sport_history_item_time);
            distanceView = itemView.findViewById(IdRes.adapter_sport_history_item_distance);
            distanceUnitView = itemView.findViewById(IdRes.adapter_sport_history_item_distance_unit);
            durationView = itemView.findViewById(IdRes.adapter_sport_history_item_duration);
            paceView = itemView.findViewById(IdRes.adapter_sport_history_item_pace);
            typeView = itemView.findViewById(IdRes.adapter_sport_history_item_type);
            deviceTypeView = itemView.findViewById(IdRes.adapter_sport_history_item_device_type);
            iconView = itemView.findViewById(IdRes.adapter_sport_history_item_icon);
            calorieView = itemView.findViewById(IdRes.adapter_sport_history_item_calorie);
        }
    }

    /**
     * Month header views: the formatted month and the distance text with its unit.
     */
    public static class TitleViewHolder extends RecyclerView.ViewHolder {

        private final TextView distanceView;
        private final TextView monthView;

        TitleViewHolder(View itemView) {
            super(itemView);
            this.monthView = itemView.findViewById(IdRes.adapter_sport_history_item_title_month);
            this.distanceView = itemView.findViewById(IdRes.adapter_sport_history_item_title_distance);
        }

    }

    /**
     * The placeholder layout has no bound views, so only the inflated item is kept.
     */
    public static class NoDataEmptyViewHolder extends RecyclerView.ViewHolder {

        NoDataEmptyViewHolder(View itemView) {
            super(itemView);
        }

    }
}
