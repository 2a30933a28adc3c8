/*
 * Shows each entry of values as its own EcgReportView row. Every entry is itself a list that is
 * passed whole to the view's setValue. Each row is fixed at 100dp tall, whatever height the layout
 * declares.
 */
package com.cylalia.lib_core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.tool.DensityUtils;
import com.cylalia.lib_core.widgets.EcgReportView;

import java.util.List;

import res.IdRes;
import res.LayoutRes;

public class EcgReportDetailAdapter extends RecyclerView.Adapter<EcgReportDetailAdapter.ViewHolder> {

    private List values;
    private Context context;

    public EcgReportDetailAdapter(Context context, List values) {
        this.context = context;
        this.values = values;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private EcgReportView reportView;

        public ViewHolder(View view) {
            super(view);
            reportView = view.findViewById(IdRes.ecgReportView);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Cast to a raw List; its elements are passed on unchanged to setValue.
        List value = (List) values.get(position);
        holder.reportView.setValue(value);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(LayoutRes.adapter_ecg_detail_item_detail, parent, false);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Replaces the inflated height. For example, at a density of 3 this is 300 px.
        params.height = DensityUtils.dp2px(context, 100.0F);
        view.setLayoutParams(params);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return values == null ? 0 : values.size();
    }
}
