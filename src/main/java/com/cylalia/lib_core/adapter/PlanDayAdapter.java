/*
 * Shows a row of day labels and marks one position as selected by disabling its text view. The
 * selection is held in selectedIndex. setSelectedIndex only stores the value, so the caller must
 * refresh the adapter before the change shows. Taps report the position to DayClickListener and
 * leave the selection unchanged.
 */
package com.cylalia.lib_core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import res.IdRes;
import res.LayoutRes;

public class PlanDayAdapter extends RecyclerView.Adapter<PlanDayAdapter.ViewHolder> {
    private List days;
    private Context context;
    /**
     * Compared against each bound position; only that row is drawn as selected.
     */
    private int selectedIndex = 0;//默认一周第一天被选中

    public PlanDayAdapter(Context context, List days) {
        this.context = context;
        this.days = days;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(LayoutRes.adapter_plan_day
                , viewGroup, false);
        return new ViewHolder(view);
    }


    private DayClickListener listener;

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int pos) {
        // Each element is shown through string concatenation, so 3 becomes "3" and a null element
        // becomes "null".
        ViewHolder.getDayText(holder).setText("" + days.get(pos));
        //设置是否被选中
        if (pos == selectedIndex) {
            // Disabled means selected. Every other row is re-enabled, so recycled views lose an
            // old selection.
            ViewHolder.getDayText(holder).setEnabled(false);
        } else {
            ViewHolder.getDayText(holder).setEnabled(true);
        }

        holder.itemView.setOnClickListener(view -> {
            onItemClick(pos, view);
        });
    }


    private void onItemClick(int pos, View view) {
        // Without a listener, the tap is ignored.
        if (listener != null) {
            listener.onDayChosen(pos);
        }
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @Override
    public int getItemCount() {
        return days == null ? 0 : days.size();
    }

    public void setOnItemClickListener(DayClickListener listener) {
        this.listener = listener;
    }

    public interface DayClickListener {
        void onDayChosen(int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView dayText;

        public ViewHolder(View view) {
            super(view);
            dayText = view.findViewById(IdRes.cb_day);

        }

        static TextView getDayText(ViewHolder holder) {
            return holder.dayText;
        }
    }
}
