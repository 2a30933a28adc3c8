/*
 * Shows a "no repeat" row followed by one row per weekday, each with a check mark, backed by a
 * list of "1"/"0" strings that starts empty. onBindViewHolder maps each row to a list index and
 * wires a tap to toggleClockDay. That method flips the tapped day or, from the "no repeat" row,
 * clears all days, then asks the RecyclerView to redraw. The "no repeat" check is derived from the
 * list rather than stored, so it follows the days without extra bookkeeping.
 */
package com.cylalia.lib_core.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import res.IdRes;
import res.LayoutRes;

public class WeekCheckClockAdapter extends RecyclerView.Adapter<WeekCheckClockAdapter.ViewHolder> {

    /**
     * Elements are cast to String when read, so only strings belong in this list.
     */
    private ArrayList days = new ArrayList();

    public WeekCheckClockAdapter() {
    }

    /**
     * A day tap flips that entry and also redraws row 0, whose check depends on whether any day is
     * "1". Tapping "no repeat" while no day is selected changes nothing.
     */
    private void toggleClockDay(int dayIndex, int position, View itemView) {
        if (dayIndex < 0 || dayIndex >= days.size()) {
            // The "no repeat" row clears every selected day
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
            String selectedDay = (String) days.get(dayIndex);
            days.set(dayIndex, "1".equals(selectedDay) ? "0" : "1");
            notifyItemChanged(position);
            notifyItemChanged(0);
        }
    }
    @Override
    public void onBindViewHolder(WeekCheckClockAdapter.ViewHolder holder, int position) {
        // Row 0 keeps -1 and is the "no repeat" row. Row 1 is Sunday at index 6, and rows 2 to 7
        // are Monday to Saturday at indices 0 to 5, matching a list ordered Monday first.
        int i = -1;
        switch (position) {
            case 0:
                holder.getTitle().setText("不重复");
                break;
            case 1:
                i = 6;
                holder.getTitle().setText("周日");
                break;
            case 2:
                i = position - 2;
                holder.getTitle().setText("周一");
                break;
            case 3:
                i = position - 2;
                holder.getTitle().setText("周二");
                break;
            case 4:
                i = position - 2;
                holder.getTitle().setText("周三");
                break;
            case 5:
                i = position - 2;
                holder.getTitle().setText("周四");
                break;
            case 6:
                i = position - 2;
                holder.getTitle().setText("周五");
                break;
            case 7:
                i = position - 2;
                holder.getTitle().setText("周六");
                break;
            default:
                holder.getTitle().setText("");
                break;
        }

        // The last row, whose position equals the list size, has no divider.
        holder.getLine().setVisibility(getItemCount() - 1 == position ? View.GONE : View.VISIBLE);
        final int t = i;
        if (i >= 0 && i < days.size()) {
            holder.getCheck().setSelected("1".equals((String) days.get(i)));
        } else {
            // "No repeat" is checked while no day is selected
            boolean isSelected = true;
            for (Object day : days) {
                if ("1".equals((String) day)) {
                    isSelected = false;
                    break;
                }
            }
            holder.getCheck().setSelected(isSelected);
        }

        // Row 0 passes -1, which toggleClockDay treats as the clear-all case.
        holder.itemView.setOnClickListener((v) -> toggleClockDay(t, position, v));
    }

    @Override
    public WeekCheckClockAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.adapter_item_week_check, parent, false);
        return new ViewHolder(itemView);
    }
    public void setListener(OnClockListener listener) {

    }

    @Override
    public int getItemCount() {
        // One extra row is added for "no repeat", so seven days give eight rows and an empty list
        // gives one.
        return days != null ? days.size() + 1 : 1;
    }


    public interface OnClockListener {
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
