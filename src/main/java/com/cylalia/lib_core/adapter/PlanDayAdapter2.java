/*
 * Binds a list of PlanInfo days to rows that show a short weekday name and the day of the month.
 * Each day's look depends on three facts: whether its date equals today, whether its index equals
 * selectedPosition, and whether its off-day string is "true". The host passes the list to the
 * constructor, moves the highlight with setSelectedPosition and gets taps back as plain positions
 * through OnItemClickListener. todayMillis is captured once in the constructor, so the row treated
 * as today stays the same for the adapter's whole life.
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

public class PlanDayAdapter2 extends RecyclerView.Adapter<PlanDayAdapter2.ViewHolder>{
    private Context context;

    /**
     * Raw list whose entries must be PlanInfo; any other type fails the cast in onBindViewHolder.
     * A null list shows no rows.
     */
    private List items;

    /**
     * Index of the highlighted row; it starts at 0, so the first day is selected until the host
     * changes it.
     */
    private int selectedPosition = 0;
    /**
     * Today's date in milliseconds: now is formatted with DateUtils.formatDate, parsed back to
     * seconds and multiplied by 1000.
     */
    private long todayMillis;

    public PlanDayAdapter2(Context context, List list) {
        this.items = list;
        this.context = context;
        // The 1000L literal keeps the product in long arithmetic whatever type parseDateSeconds
        // returns.
        this.todayMillis = DateUtils.parseDateSeconds(DateUtils.formatDate(new java.util.Date())) * 1000L;
    }

    /**
     * Set through setOnItemClickListener; while it is null, taps are ignored.
     */
    private OnItemClickListener listener;

    @Override
    public void onBindViewHolder(PlanDayAdapter2.ViewHolder holder, int position) {
        //data
        PlanInfo bean = (PlanInfo) items.get(position);
        // Values 0 to 6 map Sunday to Saturday; any other value leaves weekView with its old text,
        // which on a recycled row is the previous day's name.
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
        // getDate() is in milliseconds but getDayOfMonth is given seconds, hence the division; the
        // "" prefix turns the int into text so setText does not read it as a resource id.
        holder.dayView.setText(""+ DateUtils.getDayOfMonth(millisecond / 1000L));
        // Exact equality: a date that differs from todayMillis by even one millisecond gets the
        // non-today styles.
        if(millisecond == todayMillis){
            if(position == selectedPosition){
                // Only the exact lowercase string "true" marks an off day; a null getOffDay()
                // throws NullPointerException here.
                if(isOffDay.equals("true")){
                    holder.dayView.setBackground(context.getResources().getDrawable(DrawableRes2.plan_module_today_04));
                    holder.dayView.setTextColor(context.getResources().getColor(ColorRes.cl_main_hint));
                }else{
                    holder.dayView.setBackground(context.getResources().getDrawable(DrawableRes2.plan_module_today_02));
                    holder.dayView.setTextColor(context.getResources().getColor(ColorRes.white));
                }
            }else {
                if(isOffDay.equals("true")){
                    holder.dayView.setBackground(context.getResources().getDrawable(DrawableRes2.plan_module_today_03));
                    holder.dayView.setTextColor(context.getResources().getColor(ColorRes.cl_main_hint));
                }else{
                    holder.dayView.setBackground(context.getResources().getDrawable(DrawableRes2.plan_module_today_01));
                    holder.dayView.setTextColor(context.getResources().getColor(ColorRes.cl_main_title));
                }
            }
        }else{
            // On days other than today, a selected row gets the same background whether or not it
            // is an off day, and only the text colour tells the two apart.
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
                    // The background is cleared explicitly because a recycled view may still carry
                    // the drawable of the row it showed before.
                    holder.dayView.setBackground(null);
                    holder.dayView.setTextColor(context.getResources().getColor(ColorRes.cl_main_hint));
                }else{
                    holder.dayView.setBackground(context.getResources().getDrawable(DrawableRes2.plan_module_today_09));
                    holder.dayView.setTextColor(context.getResources().getColor(ColorRes.cl_main_title));
                }
            }
        }
        // Both states are set because a recycled holder keeps the enabled state of its previous
        // row.
        if(position == selectedPosition){
            holder.dayView.setEnabled(false);
        }else{
            holder.dayView.setEnabled(true);
        }

        //listener
        holder.itemView.setOnClickListener(v -> {
            // position is captured at bind time, so after inserts or removals that are not
            // rebound, the callback reports the old index.
            if (listener != null) {
                listener.onItemClick(position);
            }
        });
    }

    @Override
    public PlanDayAdapter2.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is passed
        // only so the layout params resolve.
        View view = LayoutInflater.from(this.context).inflate(res.LayoutRes.adapter_plan_day2, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Only stores the index. Rows that are already bound keep their old styling until they are
     * rebound, so the caller must notify the adapter after calling this.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of failing.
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
     * Looks up tv_week and cb_day once per holder, so binding does no view searches.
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
