/*
 * Shows a list of temperature readings in a RecyclerView, one row per entry with a formatted time
 * and a body temperature value. The list is kept by reference, and each row casts its element to
 * TemperatureDetailData, so every element must be of that type. Each bind reads the stored
 * "temperature" preference. Switching between Celsius and Fahrenheit therefore takes effect on the
 * next rebind without rebuilding the adapter.
 */
package com.cylalia.lib_core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.bean.dao.TemperatureDetailData;
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.tool.NumberUtils;
import com.cylalia.lib_core.tool.SPUtils;

import java.util.List;

import res.IdRes;
import res.LayoutRes;
import res.StringRes;

public class TemperatureAdapter extends RecyclerView.Adapter<TemperatureAdapter.ViewHolder> {
    private Context context;
    private List temperatures;

    public TemperatureAdapter(Context context, List temperatures) {
        this.context = context;
        this.temperatures = temperatures;
    }

    @Override
    public TemperatureAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(LayoutRes.adapter_temperature_item_detail, viewGroup, false);

        return new TemperatureAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TemperatureAdapter.ViewHolder vh, int position) {
        // The raw List is cast per row, so a wrong element type fails here at bind time rather
        // than at construction.
        TemperatureDetailData bo = (TemperatureDetailData) temperatures.get(position);
        String time = DateUtils.formatTimestamp(bo.getTimestamp(), context.getString(StringRes.app_date_format));
        vh.timeView.setText(time);

        double tem = bo.getBodyTemp(); // 体温
        String unit = "℃";
        // The preference defaults to true, which keeps Celsius; only a stored false converts.
        // Example: 37.0 becomes 37.0 * 9 / 5 + 32 = 98.6, then goes through NumberUtils.round with
        // a precision argument of 2, and the unit becomes ℉.
        if (!(boolean) SPUtils.get(context, "temperature", true)) { // 华氏度
            tem = tem * 9.0 / 5.0 + 32.0;
            tem = NumberUtils.round(tem, 2);
            unit = "℉";
        }

        // The double is concatenated as is, so a Celsius value is shown unrounded, e.g. 36.5 gives
        // "36.5 ℃".
        vh.valueView.setText(tem + " " + unit);

    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of a crash.
        return temperatures == null ? 0 : temperatures.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView timeView;
        private TextView valueView;

        public ViewHolder(View itemView) {
            super(itemView);
            timeView = itemView.findViewById(IdRes.temperature_item_time);
            valueView = itemView.findViewById(IdRes.temperature_item_value);
        }
    }
}
