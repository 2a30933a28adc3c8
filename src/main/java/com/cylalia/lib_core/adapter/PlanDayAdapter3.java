/*
 * Binds a list of PlanInfo days to rows with a short weekday name and the day of the month. Each
 * row is styled from three tests: whether its date equals today, whether its index equals
 * selectedPosition, and whether its off-day string is "true". Non-off days get white text in every
 * state. Off days use cl_plan_rest, except when selected on a day other than today, where they use
 * cl_main_title. The host supplies the list, moves the highlight with setSelectedPosition and
 * receives taps as positions.
 */
package com.cylalia.lib_core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.http.bean.PlanInfo;
import com.cylalia.lib_core.tool.DateUtils;

import java.util.List;

import res.ColorRes;
import res.DrawableRes2;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;

public class PlanDayAdapter3 extends RecyclerView.Adapter<PlanDayAdapter3.ViewHolder>{
    private Context context;

    /**
     * Entries must be PlanInfo, or the cast in onBindViewHolder throws; null means no rows.
     */
    private List items;

    /**
     * Highlighted index; 0 until the host calls setSelectedPosition, so the first row starts
     * selected.
     */
    private int selectedPosition = 0;
    /**
     * Set once in the constructor and never refreshed, so the day treated as today is fixed when
     * the adapter is created.
     */
    private long todayMillis;

    public PlanDayAdapter3(Context context, List list) {
        this.items = list;
        this.context = context;
        // Formats the current date with DateUtils.formatDate, parses that text back to seconds and
        // scales it by 1000L in long arithmetic; rows match today only when getDate() equals this
        // value exactly.
        this.todayMillis = DateUtils.parseDateSeconds(DateUtils.formatDate(new java.util.Date())) * 1000L;
    }

    /**
     * Null until setOnItemClickListener is called; taps made before then do nothing.
     */
    private OnItemClickListener listener;

    @Override
    public void onBindViewHolder(PlanDayAdapter3.ViewHolder holder, int position) {
        //data
        PlanInfo bean = (PlanInfo) items.get(position);
        // Cases 0 to 6 run from Sunday to Saturday; an unmatched value leaves weekView's previous
        // text in place on a recycled row.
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
        String isOffDay = bean.getOffDay();
        // The date is in milliseconds, so it is divided by 1000 for getDayOfMonth; the "" prefix
        // makes the int a string, since setText(int) would look it up as a resource id.
        holder.dayView.setText(""+ DateUtils.getDayOfMonth(millisecond / 1000L));
        if(millisecond == todayMillis){
            if(position == selectedPosition){
                // Only the exact string "true" counts as an off day; a null getOffDay() throws
                // NullPointerException.
                if(isOffDay.equals("true")){
                    holder.dayView.setBackground(context.getResources().getDrawable(DrawableRes2.plan_module_today_04));
                    holder.dayView.setTextColor(context.getResources().getColor(ColorRes.cl_plan_rest));
                }else{
                    holder.dayView.setBackground(context.getResources().getDrawable(DrawableRes2.plan_module_today_02));
                    holder.dayView.setTextColor(context.getResources().getColor(ColorRes.white));
                }
            }else {
                if(isOffDay.equals("true")){
                    holder.dayView.setBackground(context.getResources().getDrawable(DrawableRes2.plan_module_today_03_2));
                    holder.dayView.setTextColor(context.getResources().getColor(ColorRes.cl_plan_rest));
                }else{
                    holder.dayView.setBackground(context.getResources().getDrawable(DrawableRes2.plan_module_today_01_2));
                    holder.dayView.setTextColor(context.getResources().getColor(ColorRes.white));
                }
            }
        }else{
            // When the day is not today, a selected row gets one shared background, and the
            // off-day flag changes only the text colour.
            if(position == selectedPosition){
                if(isOffDay.equals("true")){
                    holder.dayView.setBackground(context.getResources().getDrawable(DrawableRes2.plan_module_today_08));
                    holder.dayView.setTextColor(context.getResources().getColor(ColorRes.cl_main_title));
                }else{
                    holder.dayView.setBackground(context.getResources().getDrawable(DrawableRes2.plan_module_today_08));
                    holder.dayView.setTextColor(context.getResources().getColor(ColorRes.white));
                }
            }else {
                if(isOffDay.equals("true")) {
                    // The background is cleared so that a recycled view drops the drawable from
                    // its previous row.
                    holder.dayView.setBackground(null);
                    holder.dayView.setTextColor(context.getResources().getColor(ColorRes.cl_plan_rest));
                }else{
                    holder.dayView.setBackground(context.getResources().getDrawable(DrawableRes2.plan_module_today_09_2));
                    holder.dayView.setTextColor(context.getResources().getColor(ColorRes.white));
                }
            }
        }
        // Both states are written on every bind because recycled holders keep their last enabled
        // state.
        if(position == selectedPosition){
            holder.dayView.setEnabled(false);
        }else{
            holder.dayView.setEnabled(true);
        }

        //listener
        holder.itemView.setOnClickListener(v -> {
            // The position is captured at bind time, so it can be stale if items move without a
            // rebind.
            if (listener != null) {
                listener.onItemClick(position);
            }
        });
    }

    @Override
    public PlanDayAdapter3.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With attachToRoot false, the view is returned unattached for RecyclerView to add; parent
        // only supplies layout params.
        View view = LayoutInflater.from(this.context).inflate(LayoutRes.adapter_plan_day2, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Just stores the index; rows are restyled only when rebound, so the caller must notify the
     * adapter.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows.
        return this.items == null ? 0 : this.items.size();
    }

    // item点击回调接口
    public interface OnItemClickListener {
        /**
         * Receives the position that was bound to the tapped row.
         */
        void onItemClick(int position);
    }
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * tv_week and cb_day are looked up once per holder and reused on each bind.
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
