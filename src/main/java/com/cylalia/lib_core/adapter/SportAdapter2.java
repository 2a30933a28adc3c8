/*
 * Shows a RecyclerView of sport history groups (SportHistory). Each row gives a month label,
 * totals for distance, count, duration and calories, and a nested list of that group's
 * SportDetailData records shown through SportAdapter3. The close button flips the group's close
 * flag, stored on the SportHistory object itself. notifyDataSetChanged then rebinds every row,
 * showing or hiding each nested list from its flag. Taps in a nested list reach this adapter's
 * ItemClickListener with the nested list and the nested position.
 */
package com.cylalia.lib_core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.bean.dao.SportDetailData;
import com.cylalia.lib_core.bean.sport.SportHistory;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.tool.NumberUtils;
import com.cylalia.lib_core.tool.SPUtils;

import java.util.List;

import res.DrawableRes2;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;

public class SportAdapter2 extends RecyclerView.Adapter<SportAdapter2.ViewHolder> {
    /**
     * Held by reference; every element must be a SportHistory.
     */
    private final List sportList;

    public interface ItemClickListener {
        void onItemClick(List sportList, int position);
    }

    private final Context context;
    private ItemClickListener listener;

    public SportAdapter2(Context context, List sportList) {
        this.context = context;
        this.sportList = sportList;
    }

    @Override
    public void onBindViewHolder(@NonNull SportAdapter2.ViewHolder holder, int position) {
        SportHistory sportHistory = (SportHistory) sportList.get(position);
        // The month timestamp is formatted with the app_date_format2 string resource.
        holder.monthView.setText(DateUtils.formatTimestamp(sportHistory.getMonth(), context.getString(StringRes.app_date_format2)));
        boolean isMetric = (boolean) SPUtils.get(context, "metric", true);
        // converted to miles when the unit setting is not metric
        double distanceKm = sportHistory.getDistance() / 1000.0;
        // Example: a distance of 12500 gives 12.5 km, or 7.767125 after the mile factor. The value
        // is then formatted by AppUtils.formatNumber rather than roundToDecimals as in
        // SportAdapter.
        holder.distanceView.setText(AppUtils.formatNumber(!isMetric ? distanceKm * 0.62137 : distanceKm));
        holder.distanceUnitView.setText(context.getString(isMetric ? StringRes.string_distance_unit : StringRes.string_distance_unit_metric));
        // The count is turned into text by string concatenation.
        holder.timesView.setText(sportHistory.getTimes() + "");
        // The duration is divided by 3600f, so 5400 becomes 1.5, and then rounded to 2 places.
        holder.durationView.setText(String.valueOf(NumberUtils.roundToDecimals(sportHistory.getDuration()/3600f, 2)));
        holder.calcView.setText(String.valueOf(NumberUtils.roundToDecimals(sportHistory.getCalc(), 2)));
        List<SportDetailData> sportDetailDatas = sportHistory.getSportDetailDatas();
        // A new nested adapter and LinearLayoutManager are built on every bind, so the nested list
        // always reflects the current getSportDetailDatas.
        SportAdapter3 adapter = new SportAdapter3(context, sportDetailDatas);
        holder.sportsList.setLayoutManager(new LinearLayoutManager(context));
        holder.sportsList.setAdapter(adapter);

        // A true flag hides the nested list with GONE, freeing its space, and shows the open
        // image. False shows the list and the close image.
        if(sportHistory.isClose()) {
            holder.closeButton.setImageResource(DrawableRes2.sports_record_open);
            holder.sportsList.setVisibility(View.GONE);
        }
       else {
            holder.closeButton.setImageResource(DrawableRes2.sports_record_close);
            holder.sportsList.setVisibility(View.VISIBLE);
        }
        // The relayed list and position are the nested SportDetailData list and the index in it,
        // not this adapter's list or row.
        adapter.setOnItemClickListener(new SportAdapter3.ItemClickListener() {
            @Override
            public void onItemClick(List sportList, int position) {
                if(null != listener) {
                    listener.onItemClick(sportList, position);
                }
            }
        });
        holder.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag lives on the model, so it survives view recycling. notifyDataSetChanged
                // rebinds all rows rather than only this one, which rebuilds every nested adapter.
                sportHistory.setClose(!sportHistory.isClose());
                notifyDataSetChanged();
            }
        });
    }

    @NonNull
    @Override
    public SportAdapter2.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(LayoutRes.adapter_sport_history_item2, parent, false);
        return new SportAdapter2.ViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return sportList == null ? 0 : sportList.size();
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView monthView;
        private final ImageButton closeButton;
        private final TextView distanceView;
        private final TextView distanceUnitView;
        private final TextView durationView;
        private final TextView timesView;
        private final TextView calcView;
        /**
         * Nested RecyclerView that receives a fresh SportAdapter3 on each bind.
         */
        private final RecyclerView sportsList;

        public ViewHolder(View view) {
            super(view);
            monthView = view.findViewById(IdRes.tv_month);
            closeButton = view.findViewById(IdRes.ib_close);
            distanceView = view.findViewById(IdRes.tv_distance_value);
            distanceUnitView = view.findViewById(IdRes.tv_distance_unit);
            durationView = view.findViewById(IdRes.tv_duration_value);
            timesView = view.findViewById(IdRes.tv_times_value);
            calcView = view.findViewById(IdRes.tv_calc_value);
            sportsList = view.findViewById(IdRes.rcy_sport);
        }
    }
}
