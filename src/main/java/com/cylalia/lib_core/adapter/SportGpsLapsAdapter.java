/*
 * Renders a list of lap records, each a '|'-separated string, as cards that show a per-lap value,
 * the lap duration and the change from the previous lap. The sport type picks which field is read
 * and how it is formatted. The "metric" preference, read when holders are created, decides whether
 * values are converted with fixed factors. The second-to-last record is drawn in an alternate card
 * layout, and the last record also shows a final total taken from field 11. setData replaces the
 * list and refreshes, whereas setSportType only stores the type, so it must be called before data
 * is bound.
 */
package com.cylalia.lib_core.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.lihang.ShadowLayout;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.tool.NumberUtils;
import com.cylalia.lib_core.tool.SPUtils;

import java.util.List;

import res.IdRes;
import res.LayoutRes;
import res.StringRes;

public class SportGpsLapsAdapter extends RecyclerView.Adapter<SportGpsLapsAdapter.ViewHodler> {

    /**
     * Raw list whose elements are cast to String when bound; any other element type throws
     * ClassCastException during binding.
     */
    private List laps;
    /**
     * Read from preferences with a default of true each time a holder is created, so binding uses
     * whatever value was read most recently.
     */
    private boolean metric;
    /**
     * Chooses field 2 (types 1, 2, 6) or field 3 (others), the conversion factor, and pace versus
     * decimal formatting; changing it does not trigger a refresh.
     */
    private int sportType;

    public SportGpsLapsAdapter() {

    }

    public void setListener(OnLapListener onLapListener) {
    }

    public void setData(List laps) {
        this.laps = laps;
        notifyDataSetChanged();
    }

    public void setSportType(int sportType) {
        this.sportType = sportType;
    }

    @NonNull
    @Override
    public ViewHodler onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        metric = (boolean) SPUtils.get(parent.getContext(), "metric", true);
        View view = LayoutInflater.from(parent.getContext())
                .inflate(LayoutRes.adapter_sport_gps_laps_item, parent, false);
        return new ViewHodler(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHodler holder, int position) {

        // Each lap record is a '|'-separated list of fields
        String lapItem = (String) laps.get(position);
        // Starts as an empty array so that a failed split leaves length 0 and the row is skipped
        // by the check below.
        String[] lapItemData = new String[]{};
        try {
            lapItemData = lapItem.split("\\|");
        } catch (Exception e) {
        }
        // Records with fewer than 12 fields are not bound at all; field 11 is read later for the
        // final total and field 0 for the duration.
        if (lapItemData.length >= 12) {
            // Types 1, 2 and 6 read field 2, all others field 3 in tenths
            double distance = sportType == 1 || sportType == 2 || sportType == 6? Double.parseDouble(lapItemData[2]): Double.parseDouble(lapItemData[3]) / 10;
            // Non-metric conversion: type 6 is multiplied by one factor, types 1 and 2 are divided
            // by 0.62137 and other types are multiplied by it, each rounded to two places. For
            // example, type 3 with field 3 = "52" gives 5.2, which becomes 5.2 * 0.62137 ≈ 3.23.
            if (!metric) {
                if (sportType == 6) {
                    distance = NumberUtils.round(distance * 3.2808399200439453, 2);
                } else {
                    distance = NumberUtils.round(sportType == 1 || sportType == 2 ? distance / 0.62137 : distance * 0.62137, 2);
                }
            }

            // For the first lap the previous value equals the current one, so the difference is 0
            // and gets the non-negative color.
            double previousDistance = distance;

            if (position > 0) {
                // The previous record is read and converted exactly like the current one, so both
                // values are in the same units before they are subtracted; it is split without a
                // length check.
                String[] tempData = ((String) laps.get(position - 1)).split("\\|");
                previousDistance = sportType == 1 || sportType == 2 || sportType == 6? Double.parseDouble(tempData[2]): Double.parseDouble(tempData[3]) / 10;
                if (!metric) {
                    if (sportType == 6) {
                        previousDistance = NumberUtils.round(previousDistance * 3.2808399200439453, 2);
                    } else {
                        previousDistance = NumberUtils.round(sportType == 1 || sportType == 2 ? previousDistance / 0.62137 : previousDistance * 0.62137, 2);
                    }
                }
            }
            // For example, a current value of 5.2 and a previous value of 4.8 give a difference of
            // 0.4 in metric mode.
            double diffDistance = distance - previousDistance;
            String distanceStr;
            String distanceStr2;
            // For types 1, 2 and 6 the value is truncated to an int before formatPace, so 305.7
            // and the difference are both formatted as whole numbers; other types keep decimals.
            if (sportType == 1 || sportType == 2 || sportType == 6) {
                distanceStr = NumberUtils.formatPace((int) distance);
                distanceStr2 = NumberUtils.formatPace((int) diffDistance);
            } else {
                distanceStr = AppUtils.formatFixedDecimal(distance);
                distanceStr2 = AppUtils.formatFixedDecimal(diffDistance);
            }

            // Only the second-to-last record uses layout2. Both layouts are toggled on every bind
            // so that a recycled holder never shows the wrong card. With one record, size - 2 is
            // -1, so that record uses layout1.
            if (position == laps.size() - 2) {
                holder.layout1.setVisibility(View.GONE);
                holder.layout2.setVisibility(View.VISIBLE);
                holder.lapNumber2.setText((position + 1) + ".");
                holder.speed2.setText(distanceStr);
                holder.time2.setText(DateUtils.formatDuration(Integer.parseInt(lapItemData[0])));
                holder.compare2.setText(distanceStr2);
                // A negative difference gets the first color, and zero or a positive difference
                // gets the second.
                holder.compare2.setTextColor(diffDistance < 0 ? Color.parseColor("#FF654E") : Color.parseColor("#49E99F"));
            } else {
                holder.layout1.setVisibility(View.VISIBLE);
                holder.layout2.setVisibility(View.GONE);
                holder.lapNumber.setText((position + 1) + ".");
                holder.speed.setText(distanceStr);
                holder.time.setText(DateUtils.formatDuration((int) Long.parseLong(lapItemData[0])));
                holder.compare.setText(distanceStr2);
                holder.compare.setTextColor(diffDistance < 0 ? Color.parseColor("#FF654E") : Color.parseColor("#49E99F"));

            }

            // Only the final record swaps the icon for the total text; every other row resets both
            // views, because holders are reused.
            if (position == laps.size() - 1) {
                holder.icon.setVisibility(View.GONE);
                holder.lastLap.setVisibility(View.VISIBLE);

                // Field 11 is divided by 100000, so "523000" gives 5.23 before any unit
                // conversion.
                double totalDistance = Double.parseDouble(lapItemData[11]) / 100000.0;
                String distanceValueStr;
                String unitStr;
                // Type 6 uses its own conversion factor and unit strings; all other types share
                // the second factor and distance units.
                if (sportType == 6) {
                    distanceValueStr = metric ? AppUtils.formatFixedDecimal(totalDistance) : AppUtils.formatNumber(totalDistance * 3.2808399200439453);
                    unitStr = metric ? AppUtils.getString2(StringRes.app_hm_unit) : AppUtils.getString2(StringRes.app_hf_unit);

                } else {
                    distanceValueStr = metric ? AppUtils.formatFixedDecimal(totalDistance) : AppUtils.formatNumber(totalDistance * 0.62137);
                    unitStr = metric ? AppUtils.getString2(StringRes.string_distance_unit) : AppUtils.getString2(StringRes.string_distance_unit_metric);

                }
                holder.lastLap.setText(AppUtils.getString2(StringRes.app_finally) + " " + distanceValueStr + unitStr);
            } else {
                holder.icon.setVisibility(View.VISIBLE);
                holder.lastLap.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 until setData supplies a list, so nothing is bound before data arrives.
        return laps == null ? 0 : laps.size();
    }

    /**
     * Holds two parallel sets of views: unsuffixed ones for layout1 and ones suffixed with 2 for
     * layout2, each looked up once from the inflated item.
     */
    public static class ViewHodler extends RecyclerView.ViewHolder {

        private ShadowLayout layout1;
        private AppCompatTextView lapNumber;
        private AppCompatTextView speed;
        private AppCompatTextView lastLap;
        private AppCompatTextView icon;
        private AppCompatTextView compare;
        private AppCompatTextView time;

        private ShadowLayout layout2;
        private AppCompatTextView lapNumber2;
        private AppCompatTextView speed2;
        private AppCompatTextView lastLap2;
        private AppCompatTextView icon2;
        private AppCompatTextView compare2;
        private AppCompatTextView time2;

        public ViewHodler(View itemView) {
            super(itemView);
            layout1 = itemView.findViewById(IdRes.layout1);
            layout2 = itemView.findViewById(IdRes.layout2);
            lapNumber = itemView.findViewById(IdRes.tv_num);
            lapNumber2 = itemView.findViewById(IdRes.tv_num2);
            speed = itemView.findViewById(IdRes.tv_speed);
            speed2 = itemView.findViewById(IdRes.tv_speed2);
            lastLap = itemView.findViewById(IdRes.tv_last_lap);
            lastLap2 = itemView.findViewById(IdRes.tv_last_lap2);
            icon = itemView.findViewById(IdRes.tv_icon);
            icon2 = itemView.findViewById(IdRes.tv_icon2);
            compare = itemView.findViewById(IdRes.tv_compare);
            compare2 = itemView.findViewById(IdRes.tv_compare2);
            time = itemView.findViewById(IdRes.tv_time);
            time2 = itemView.findViewById(IdRes.tv_time2);
        }
    }

    public interface OnLapListener {
    }
}
