/*
 * Lists plans as rows, each with a fixed plan title and a start/end date range, and reports taps
 * by position through PlanClickListener. Items must be PlanInfo objects whose start and actual end
 * times are in milliseconds.
 */
package com.cylalia.lib_core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.bean.course.PlanInfo;
import com.cylalia.lib_core.tool.DateUtils;

import java.util.List;

import res.IdRes;
import res.LayoutRes;
import res.StringRes;

public class CoursePlanListAdapter extends RecyclerView.Adapter<CoursePlanListAdapter.ViewHolder> {

    private Context context;
    private List items;

    public CoursePlanListAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Only the position reaches the listener; the tapped view is dropped.
     */
    private void dispatchItemClick(int position, View view) {
        if (listener != null) {
            listener.onItemClick(position);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        PlanInfo planInfo = (PlanInfo) items.get(position);
        holder.titleText.setText(context.getString(StringRes.app_21_day_plan));
        // Each time is divided by 1000 and formatted with the same date pattern, then the two are
        // joined with a slash. For example, 86400000 and 172800000 are passed to formatSeconds as
        // "86400" and "172800".
        holder.descText.setText(DateUtils.formatSeconds(planInfo.getStartTime() / 1000 + "", context.getString(StringRes.app_date_format)) + "/" + DateUtils.formatSeconds(planInfo.getActualEndTime() / 1000 + "", context.getString(StringRes.app_date_format)));
        // The listener is looked up when the tap happens, so setting it after binding still works.
        holder.itemView.setOnClickListener(view -> dispatchItemClick(position, view));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(LayoutRes.adapter_plan_list, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView titleText, descText;

        public ViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(IdRes.tv_title);
            descText = itemView.findViewById(IdRes.tv_des);
        }

    }


    public interface PlanClickListener {
        void onItemClick(int position);
    }

    private PlanClickListener listener;

    public void setOnItemClickListener(PlanClickListener listener) {
        this.listener = listener;
    }

}
