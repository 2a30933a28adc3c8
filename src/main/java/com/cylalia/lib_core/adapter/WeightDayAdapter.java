/*
 * Groups weight records by day: each row shows a date and holds a nested list of that day's
 * records, shown through WeightAdapter. On every bind, onBindViewHolder creates a fresh layout
 * manager and WeightAdapter for the row and passes the current selectable and metric flags. A tap
 * in the nested list is relayed to OnDayClickListener with both the record index and the day
 * index.
 */
package com.cylalia.lib_core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.bean.weight.WeightDayBean;
import com.cylalia.lib_core.tool.DateUtils;

import java.util.List;

import res.IdRes;
import res.LayoutRes;
import res.StringRes;

public class WeightDayAdapter extends RecyclerView.Adapter<WeightDayAdapter.ViewHolder> {
    private final Context context;
    private List days;

    private OnDayClickListener listener;
    /**
     * Read only when a row binds, and setSelectable does not notify the RecyclerView, so a change
     * appears only after the rows are bound again.
     */
    private boolean selectable;

    private boolean metric;

    public WeightDayAdapter(Context context, List days, boolean metric) {
        this.context = context;
        this.days = days;
        this.metric = metric;
    }

    /**
     * Overwritten on every bind, so it refers only to the nested adapter of the most recently
     * bound row.
     */
    WeightAdapter weightAdapter;

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Each element must be a WeightDayBean; its timestamp is formatted with the
        // app_date_format2 pattern.
        WeightDayBean d = (WeightDayBean) days.get(position);
        holder.getDateText().setText(DateUtils.formatTimestamp(""+d.getT(),context.getString(StringRes.app_date_format2)));
        holder.getRecycler().setLayoutManager(new LinearLayoutManager(context));
        weightAdapter = new WeightAdapter(context, d.getWeightList(),selectable,metric);
        holder.getRecycler().setAdapter(weightAdapter);
        weightAdapter.setOnItemClickListener(new WeightAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int i) {
                if (listener!=null){
                    // The record index within the day comes first, then the day row position
                    // captured at bind time.
                    listener.onItemClick(i,position);
                }
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(LayoutRes.adapter_weight_day_item, parent, false);
        return new ViewHolder(itemView);
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    @Override
    public int getItemCount() {
        return this.days == null ? 0 : this.days.size();
    }

    public void setOnItemClickListener(OnDayClickListener listener) {
        this.listener = listener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final RecyclerView recycler;
        private final TextView dateText;
        private final RelativeLayout item;
        public ViewHolder(View itemView) {
            super(itemView);
            item = itemView.findViewById(IdRes.rl_item);
            recycler = itemView.findViewById(IdRes.rcv_weight);
            dateText = itemView.findViewById(IdRes.tv_date);
        }

        public RecyclerView getRecycler() {
            return recycler;
        }

        public TextView getDateText() {
            return dateText;
        }
    }

    public interface OnDayClickListener {
        void onItemClick(int position,int dayPosition);
    }

}
