/*
 * Lists ECG reports as rows showing the average heart rate and date-time text. The list reference
 * is kept as given, so later changes to it show only after the host notifies the adapter. A row
 * tap hands the whole report list and the tapped index to the optional listener.
 */
package com.cylalia.lib_core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.bean.dao.EcgReportData;

import java.util.List;

import res.IdRes;
import res.LayoutRes;

public class EcgReportAdapter extends RecyclerView.Adapter<EcgReportAdapter.ViewHolder> {

    private List reports;
    private Context context;
    private OnReportClickListener listener;

    public EcgReportAdapter(Context context, List reports) {
        this.context = context;
        this.reports = reports;
    }

    public void setOnItemClickListener(OnReportClickListener listener) {
        this.listener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView timeView;
        private TextView avgHeartView;

        public ViewHolder(View view) {
            super(view);
            avgHeartView = view.findViewById(IdRes.adapter_item_ecg_avg_heart);
            timeView = view.findViewById(IdRes.adapter_item_ecg_time);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        EcgReportData item = (EcgReportData) reports.get(position);
        // String.valueOf turns the average into text before it is set on the view.
        holder.avgHeartView.setText(String.valueOf(item.getAvgHeart()));
        holder.timeView.setText(item.getDateTimes());
        // The listener is read at click time, so it can be set after the rows are bound.
        holder.itemView.setOnClickListener((view) -> onItemClicked(position, view));
    }

    private void onItemClicked(int position, View view) {
        if(listener != null){
            // The whole list goes to the listener together with the index, not the single report.
            listener.onReportClick(reports, position);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(LayoutRes.adapter_ecg_item_detail, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return reports == null ? 0 : reports.size();
    }

    public interface OnReportClickListener{
        void onReportClick(List reports, int position);
    }
}
