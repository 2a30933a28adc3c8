/*
 * Shows past plans, each row holding the plan title and a date range built from its start and
 * actual end times. Taps go back to the host as positions through OnItemClickListener.
 */
package com.cylalia.lib_core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.http.bean.HistoryPlanInfo;
import com.cylalia.lib_core.tool.DateUtils;

import java.util.List;

import res.IdRes;
import res.LayoutRes;
import res.StringRes;

public class PlanListAdapter extends RecyclerView.Adapter<PlanListAdapter.ViewHolder>{
    private Context context;

    /**
     * Entries must be HistoryPlanInfo, or the cast in onBindViewHolder fails; a null list means no
     * rows.
     */
    private List items;

    public PlanListAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
    }

    private OnItemClickListener listener;

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        //data
        HistoryPlanInfo bean = (HistoryPlanInfo) this.items.get(position);
        holder.titleView.setText(bean.getTitle());
        // Both times are in milliseconds; each is divided by 1000, turned into a string for
        // formatTimestamp and formatted with app_date_format. A start of 90,000,500 ms becomes
        // "90000" seconds before formatting, and the two dates are joined with "/".
        holder.descView.setText(DateUtils.formatTimestamp(bean.getStartTime() / 1000L + "", this.context.getString(StringRes.app_date_format)) + "/" + DateUtils.formatTimestamp(bean.getActualEndTime() / 1000L + "", this.context.getString(StringRes.app_date_format)));

        //listener
        holder.itemView.setOnClickListener(v -> {
            // position is the one captured when the row was bound.
            if (listener != null) {
                listener.onItemClick(position);
            }
        });
    }

    @Override
    public PlanListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated unattached so that RecyclerView can add the row itself.
        View view = LayoutInflater.from(this.context).inflate(LayoutRes.adapter_plan_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return this.items == null ? 0 : this.items.size();
    }

    // item点击回调接口
    public interface OnItemClickListener {
        void onItemClick(int position);
    }
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Looks up tv_title and tv_des once per holder.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private TextView descView;
        public ViewHolder(View itemView){
            super(itemView);
            this.titleView = itemView.findViewById(IdRes.tv_title);
            this.descView = itemView.findViewById(IdRes.tv_des);
        }
    }
}
