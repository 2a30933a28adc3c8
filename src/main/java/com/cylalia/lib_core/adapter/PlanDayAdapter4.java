/*
 * Binds a list of PlanDetail days to rows with a short weekday name and the day of the month. Each
 * row's background, text colour and enabled state come from three tests: whether its date equals
 * today, whether its index equals selectedPosition, and whether its boolean isOffDay() is true.
 * Non-off days get white text in every state. Off days use cl_plan_rest, except when selected on a
 * day other than today, where they use cl_main_title. The host sets the list once, moves the
 * highlight with setSelectedPosition and receives taps as positions.
 */
package com.cylalia.lib_core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.bean.course.PlanDetail;
import com.cylalia.lib_core.tool.DateUtils;

import java.util.List;

import res.ColorRes;
import res.DrawableRes2;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;

public class PlanDayAdapter4 extends RecyclerView.Adapter<PlanDayAdapter4.ViewHolder>{
    private Context context;

    /**
     * Entries must be PlanDetail, or the cast in onBindViewHolder fails; a null list shows
     * nothing.
     */
    private List items;

    /**
     * Selected index; it begins at 0, so the first day is highlighted until the host changes it.
     */
    private int selectedPosition = 0;
    /**
     * Captured once when the adapter is built, so the row treated as today does not move if the
     * adapter outlives the day.
     */
    private long todayMillis;

    public PlanDayAdapter4(Context context, List list) {
        this.items = list;
        this.context = context;
        // The current date is formatted with DateUtils.formatDate, parsed back to seconds and
        // multiplied by 1000L in long arithmetic; a row counts as today only on an exact match
        // with getDate().
        this.todayMillis = DateUtils.parseDateSeconds(DateUtils.formatDate(new java.util.Date())) * 1000L;
    }

    /**
     * Stays null until setOnItemClickListener is called, and taps are dropped while it is null.
     */
    private OnItemClickListener listener;

    @Override
    public void onBindViewHolder(PlanDayAdapter4.ViewHolder holder, int position) {
        //data
        PlanDetail bean = (PlanDetail) items.get(position);
        // Values 0 to 6 run from Sunday to Saturday; any other value keeps whatever weekday text
        // the recycled view held.
        switch (DateUtils.getDayOfWeek(bean.getDate())) {
            case 0:
                holder.weekView.setText(context.getString(StringRes.sunday_short));
                break;
            case 1:
                holder.weekView.setText(context.getString(StringRes.monday_short));
                break;
            case 2:
                holder.weekView.setText(context.getString(StringRes.tuesday_short));
                break;
            case 3:
                holder.weekView.setText(context.getString(StringRes.wednesday_short));
                break;
            case 4:
                holder.weekView.setText(context.getString(StringRes.thursday_short));
                break;
            case 5:
                holder.weekView.setText(context.getString(StringRes.friday_short));
                break;
            case 6:
                holder.weekView.setText(context.getString(StringRes.saturday_short));
                break;
        }
        long millisecond = bean.getDate();
        boolean isOffDay = bean.isOffDay();
        // getDate() is in milliseconds, so it is divided by 1000 for getDayOfMonth; the "" prefix
        // makes the number a string, so setText does not treat it as a resource id.
        holder.dayView.setText(""+ DateUtils.getDayOfMonth(millisecond / 1000L));
        if(millisecond == todayMillis){
            if(position == selectedPosition){
                // The flag is a primitive boolean, so a missing value cannot throw here the way a
                // null string could.
                if(isOffDay){
                    holder.dayView.setBackground(context.getResources().getDrawable(DrawableRes2.plan_module_today_04));
                    holder.dayView.setTextColor(context.getResources().getColor(ColorRes.cl_plan_rest));
                }else{
                    holder.dayView.setBackground(context.getResources().getDrawable(DrawableRes2.plan_module_today_02));
                    holder.dayView.setTextColor(context.getResources().getColor(ColorRes.white));
                }
            }else {
                if(isOffDay){
                    holder.dayView.setBackground(context.getResources().getDrawable(DrawableRes2.plan_module_today_03_2));
                    holder.dayView.setTextColor(context.getResources().getColor(ColorRes.cl_plan_rest));
                }else{
                    holder.dayView.setBackground(context.getResources().getDrawable(DrawableRes2.plan_module_today_01_2));
                    holder.dayView.setTextColor(context.getResources().getColor(ColorRes.white));
                }
            }
        }else{
            // For a selected day that is not today, both branches share one background, and only
            // the text colour separates off days.
            if(position == selectedPosition){
                if(isOffDay){
                    holder.dayView.setBackground(context.getResources().getDrawable(DrawableRes2.plan_module_today_08));
                    holder.dayView.setTextColor(context.getResources().getColor(ColorRes.cl_main_title));
                }else{
                    holder.dayView.setBackground(context.getResources().getDrawable(DrawableRes2.plan_module_today_08));
                    holder.dayView.setTextColor(context.getResources().getColor(ColorRes.white));
                }
            }else {
                if(isOffDay) {
                    // The background is cleared explicitly so a recycled view loses the drawable
                    // from its previous row.
                    holder.dayView.setBackground(null);
                    holder.dayView.setTextColor(context.getResources().getColor(ColorRes.cl_plan_rest));
                }else{
                    holder.dayView.setBackground(context.getResources().getDrawable(DrawableRes2.plan_module_today_09_2));
                    holder.dayView.setTextColor(context.getResources().getColor(ColorRes.white));
                }
            }
        }
        // Both states are set each time because a recycled holder keeps the enabled state it last
        // had.
        if(position == selectedPosition){
            holder.dayView.setEnabled(false);
        }else{
            holder.dayView.setEnabled(true);
        }

        //listener
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                // position is the value captured at bind time and can be stale after unbound
                // inserts or removals.
                listener.onItemClick(position);
            }
        });
    }

    @Override
    public PlanDayAdapter4.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated unattached; RecyclerView adds the view, and parent only resolves layout params.
        View view = LayoutInflater.from(this.context).inflate(LayoutRes.adapter_plan_day2, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Only records the index; the caller must notify the adapter for bound rows to be restyled.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    @Override
    public int getItemCount() {
        // Null is treated as an empty list.
        return this.items == null ? 0 : this.items.size();
    }

    // item点击回调接口
    public interface OnItemClickListener {
        /**
         * Receives the position bound to the tapped row.
         */
        void onItemClick(int position);
    }
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Holds tv_week and cb_day, found once when the holder is created.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView weekView;
        private TextView dayView;
        public ViewHolder(View itemView){
            super(itemView);
            weekView = itemView.findViewById(IdRes.tv_week);
            dayView = itemView.findViewById(IdRes.cb_day);
        }
    }

}
