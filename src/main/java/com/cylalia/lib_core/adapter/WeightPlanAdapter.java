/*
 * Lists weight plans, each showing its date range and a weight difference with a unit, and reports
 * which plan was tapped. onBindViewHolder casts each element to WeightPlan, then picks the end
 * date and the weight to compare against from the plan's fields. It converts to pounds when metric
 * is false. A tap hands the bind-time position to the listener set through setOnItemClickListener.
 */
package com.cylalia.lib_core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.bean.dao.WeightPlan;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.DateUtils;

import java.util.List;

import res.IdRes;
import res.LayoutRes;
import res.StringRes;

public class WeightPlanAdapter extends RecyclerView.Adapter<WeightPlanAdapter.ViewHolder> {
    private final Context context;
    /**
     * Held by reference. Elements must be WeightPlan, and a null list shows no rows.
     */
    private List plans;

    private OnPlanClickListener listener;

    boolean metric;


    public WeightPlanAdapter(Context context, List plans,boolean metric) {
        this.context = context;
        this.plans = plans;
        this.metric = metric;

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int i) {
        WeightPlan d = (WeightPlan) plans.get(i);
        long actualEndTime = d.getActualEndTime();
        float finalWeight = d.getFinalWeight();

        // A positive actual end time is shown instead of the planned end time; 0 or less falls
        // back to the planned end.
        if (actualEndTime > 0) {
            holder.getNameText().setText(DateUtils.formatTimestamp(""+d.getStartTime(),context.getString(StringRes.app_date_format))+"-"+DateUtils.formatTimestamp(""+d.getActualEndTime(),context.getString(StringRes.app_date_format)));
        } else {
            holder.getNameText().setText(DateUtils.formatTimestamp(""+d.getStartTime(),context.getString(StringRes.app_date_format))+"-"+DateUtils.formatTimestamp(""+d.getEndTime(),context.getString(StringRes.app_date_format)));
        }

        // With a positive final weight the figure is the plan's weight minus the final weight;
        // otherwise it is the plan's weight minus the target weight. For example, 80 and 75 give
        // 5.0 in metric, and a result above the starting weight gives a negative figure. In
        // imperial mode the difference is converted, not each weight separately.
        if (finalWeight > 0) {
            if (metric) {
                holder.getSingerText().setText(""+ AppUtils.roundToOneDecimal(d.getWeight() - finalWeight)+context.getString(StringRes.app_weight_unit));
            } else {
                holder.getSingerText().setText(""+ AppUtils.roundToOneDecimal(AppUtils.kgToPounds(d.getWeight() - finalWeight))+context.getString(StringRes.app_weight_unit2));
            }
        } else {
            if (metric) {
                // The unit ternary here always agrees with the enclosing metric branch, so the
                // unit matches the number.
                holder.getSingerText().setText(""+ AppUtils.roundToOneDecimal(d.getWeight() - d.getTargetWeight())+(this.metric?context.getString(StringRes.app_weight_unit):context.getString(StringRes.app_weight_unit2)));
            } else {
                holder.getSingerText().setText(""+ AppUtils.roundToOneDecimal(AppUtils.kgToPounds(d.getWeight() - d.getTargetWeight()))+(this.metric?context.getString(StringRes.app_weight_unit):context.getString(StringRes.app_weight_unit2)));
            }
        }

        // The position is captured at bind time, so a moved row reports its old index until it is
        // bound again.
        holder.getItem().setOnClickListener((v) -> onItemClicked(i, v));
    }

    private void onItemClicked(int position, View itemView) {
        if (this.listener != null) {
            this.listener.onItemClick(position);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(LayoutRes.adapter_weight_plan_item, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return this.plans == null ? 0 : this.plans.size();
    }

    public void setOnItemClickListener(OnPlanClickListener listener) {
        this.listener = listener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView nameText;
        private final TextView singerText;
        private final RelativeLayout item;

        public ViewHolder(View itemView) {
            super(itemView);
            item = itemView.findViewById(IdRes.rl_item);
            nameText = itemView.findViewById(IdRes.tv_name);
            singerText = itemView.findViewById(IdRes.tv_singer);
        }

        public RelativeLayout getItem() {
            return item;
        }

        public TextView getNameText() {
            return nameText;
        }

        public TextView getSingerText() {
            return singerText;
        }
    }

    public interface OnPlanClickListener {
        void onItemClick(int position);
    }

}
