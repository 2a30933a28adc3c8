/*
 * Shows a week as selectable rows backed by a list of "1"/"0" strings, and edits that list when
 * rows are tapped. setDays supplies the list, and its size sets the row count. onBindViewHolder
 * maps each row to a list index, draws its label and check mark, and wires a tap to toggleDay,
 * which edits the list and asks the RecyclerView to redraw. A row whose index falls outside the
 * list acts as a clear-all row that is checked while no day is "1"; the list is shared with the
 * caller through setDays and getDays.
 */
package com.cylalia.lib_core.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.tool.AppUtils;

import java.util.ArrayList;

import res.IdRes;
import res.LayoutRes;
import res.StringRes;

public class WeekCheckAdapter extends RecyclerView.Adapter<WeekCheckAdapter.ViewHolder> {

    /**
     * Held by reference from setDays, not copied. Every element is cast to String when read, so
     * any other type throws ClassCastException. The field stays null until setDays is called, and
     * until then getItemCount reports no rows.
     */
    private ArrayList days;
    private boolean singleSelect = false;

    public WeekCheckAdapter() {
    }

    /**
     * An index outside the list clears all days only when at least one is "1", so that tap does
     * nothing when nothing is selected. For a day index, each change writes "1" or "0" into the
     * shared list and then redraws both the tapped row and row 0.
     */
    private void toggleDay(int dayIndex, int position, View itemView) {
        if (dayIndex < 0 || dayIndex >= days.size()) {
            // Not a day row: clear every selected day
            boolean allSelected = false;
            for (Object day : days) {
                if ("1".equals((String) day)) {
                    allSelected = true;
                    break;
                }
            }

            if (allSelected) {
                for (int i = 0; i < days.size(); i++) {
                    days.set(i, "0");
                }
                notifyDataSetChanged();
            }
        } else {
            if (singleSelect) {
                int selectedCount = 0;
                for (Object day : days) {
                    if ("1".equals((String) day)) {
                        selectedCount++;
                    }
                }

                boolean isSelected = "1".equals((String) days.get(dayIndex));

                // With exactly one day selected, tapping that day changes nothing, so the last
                // selection cannot be cleared, while tapping another day selects it too. Example:
                // "1","0" and a tap on index 1 gives "1","1". With two selected, the count is no
                // longer 1, so later taps toggle.
                if (selectedCount == 1) {
                    // Already one is selected
                    if (!isSelected) {
                        // Just select this one and keep the previous selection
                        days.set(dayIndex, isSelected ? "0" : "1");
                        notifyItemChanged(position);
                        notifyItemChanged(0);
                    }
                } else {
                    // Otherwise toggle this day
                    days.set(dayIndex, isSelected ? "0" : "1");
                    notifyItemChanged(position);
                    notifyItemChanged(0);
                }
            } else {
                // Single select is not enabled, so toggle the selected day
                String selectedDay = (String) days.get(dayIndex);
                days.set(dayIndex, "1".equals(selectedDay) ? "0" : "1");
                notifyItemChanged(position);
                notifyItemChanged(0);
            }
        }
    }
    /**
     * Returns the same list the adapter edits, so the caller sees every tap without a copy being
     * made.
     */
    public ArrayList getDays() {
        return days;
    }

    @Override
    public void onBindViewHolder(WeekCheckAdapter.ViewHolder holder, int position) {
        // Position 0 shows Sunday and reads index 6, and positions 1 to 6 read indices 0 to 5.
        // With seven entries the rows therefore run Sunday to Saturday over a list ordered Monday
        // first. Any other position keeps -1 and gets an empty title.
        int i = -1;
        switch (position) {
            case 0:
                holder.getTitle().setText(AppUtils.getString2(StringRes.sunday));
                i = 6;
                break;
            case 1:
                i = position - 1;
                holder.getTitle().setText(AppUtils.getString2(StringRes.monday));
                break;
            case 2:
                i = position - 1;
                holder.getTitle().setText(AppUtils.getString2(StringRes.tuesday));
                break;
            case 3:
                i = position - 1;
                holder.getTitle().setText(AppUtils.getString2(StringRes.wednesday));
                break;
            case 4:
                i = position - 1;
                holder.getTitle().setText(AppUtils.getString2(StringRes.thursday));
                break;
            case 5:
                i = position - 1;
                holder.getTitle().setText(AppUtils.getString2(StringRes.friday));
                break;
            case 6:
                i = position - 1;
                holder.getTitle().setText(AppUtils.getString2(StringRes.saturday));
                break;
            default:
                holder.getTitle().setText("");
                break;
        }

        // The divider under the last row is hidden; with seven rows that is position 6.
        holder.getLine().setVisibility(getItemCount() - 1 == position ? View.GONE : View.VISIBLE);
        final int t = i;
        if (i >= 0 && i < days.size()) {
            holder.getCheck().setSelected("1".equals((String) days.get(i)));
        } else {
            boolean isSelected = true;
            for (Object day : days) {
                if ("1".equals((String) day)) {
                    isSelected = false;
                    break;
                }
            }
            holder.getCheck().setSelected(isSelected);
        }

        // Index and position are captured at bind time, so a row that moves keeps its old values
        // until it is bound again.
        holder.itemView.setOnClickListener((v) -> toggleDay(t, position, v));
    }


    @Override
    public WeekCheckAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.adapter_item_week_check, parent, false);
        return new ViewHolder(itemView);
    }

    public void setListener(OnCheckListener listener) {

    }

    public void setSingleSelect(boolean singleSelect) {
        this.singleSelect = singleSelect;
    }

    @Override
    public int getItemCount() {
        return days != null ? days.size() : 0;
    }

    public void setDays(ArrayList days) {
        this.days = days;
        notifyDataSetChanged();
    }

    public interface OnCheckListener {
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private ImageView check;
        private View line;

        public ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(IdRes.tv_title);
            check = itemView.findViewById(IdRes.iv_check);
            line = itemView.findViewById(IdRes.v_line);
        }

        public ImageView getCheck() {
            return check;
        }

        public TextView getTitle() {
            return title;
        }
        public View getLine() {
            return line;
        }
    }
}
