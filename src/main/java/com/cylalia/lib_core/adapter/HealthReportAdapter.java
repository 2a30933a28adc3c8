/*
 * Lists health reports by their record time and hands the tapped report to a ClickListener. The
 * list arrives through setData or addData after construction, so until then getItemCount returns 0
 * and nothing is bound. Each bind formats the item's time and attaches a click handler that
 * captures that item.
 */
package com.cylalia.lib_core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.bean.health.HealthReportData;
import com.cylalia.lib_core.tool.DateUtils;

import java.util.List;

import res.IdRes;
import res.LayoutRes;
import res.StringRes;

public class HealthReportAdapter extends RecyclerView.Adapter<HealthReportAdapter.ViewHolder> {
    private Context context;
    private List data;
    private ClickListener listener;

    public HealthReportAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.adapter_item_health_report, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Keeps the caller's list itself; later addData calls append into that same list, and getData
     * returns it.
     */
    public void setData(List data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * A null argument does nothing; otherwise items are appended into the held list and a full
     * refresh is signalled instead of an insert range.
     */
    public void addData(List data) {
        if (data != null) {
            if (this.data != null) {
                this.data.addAll(data);
            }
            notifyDataSetChanged();
        }
    }

    public List getData() {
        return data;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // Elements must be HealthReportData, or the cast fails.
        final HealthReportData healthReportData = (HealthReportData) data.get(position);
        long time = healthReportData.getRecordTime();
        // The record time is divided by 1000 and passed as a decimal string along with the
        // app_time_format pattern; integer division drops the remainder, so 90500 becomes "90".
        holder.timeText.setText(DateUtils.formatSeconds(time / 1000 + "", context.getString(StringRes.app_time_format)));
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The handler captures the bound item, not its position, so a tap reports the
                    // report this row showed when it was bound.
                    listener.onItemClick(healthReportData);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private AppCompatTextView timeText;
        private ConstraintLayout layout;

        public ViewHolder(View view) {
            super(view);
            timeText = view.findViewById(IdRes.tv_item_time);
            layout = view.findViewById(IdRes.layout_item);
        }
    }

    /**
     * Receives the report of the tapped row; it may be left unset, and taps are then ignored.
     */
    public interface ClickListener {
        void onItemClick(HealthReportData healthReportData);
    }

    public void setListener(ClickListener listener) {
        this.listener = listener;
    }
}
