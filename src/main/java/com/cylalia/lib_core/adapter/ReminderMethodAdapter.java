/*
 * Single-choice list of reminder method names with a check mark on the selected row. selectedIndex
 * is the only selection state. A tap stores the tapped position, tells the listener, then rebinds
 * all rows so only the row at selectedIndex shows as selected. setSelectedIndex sets it from
 * outside without calling the listener.
 */
package com.cylalia.lib_core.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import res.IdRes;
import res.LayoutRes;

public class ReminderMethodAdapter extends RecyclerView.Adapter<ReminderMethodAdapter.ViewHolder> {

    private ReminderItemSelectListener listener;
    private List items;
    /**
     * Defaults to the first row. It is never range-checked, so a value outside the list leaves no
     * row checked.
     */
    private int selectedIndex = 0;

    @NonNull
    @Override
    public ReminderMethodAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View root = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.adapter_item_reminder_method, parent, false);
        ViewHolder viewHolder = new ViewHolder(root);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ReminderMethodAdapter.ViewHolder holder, int position) {

        final String item = (String) items.get(position);
        // Title and check state are set only for non-empty strings; a non-String element throws at
        // the cast above. The divider below is hidden only at the last index, so with 3 items only
        // position 2 has none.
        if (!TextUtils.isEmpty(item)) {
            holder.title.setText(item);
            holder.check.setSelected(selectedIndex == position);
        }
        //分隔符
        holder.divider.setVisibility((items.size() - 1 == position) ? View.GONE : View.VISIBLE);

        holder.itemView.setOnClickListener((v) -> {
            select(position, v);
        });
    }

    /**
     * The listener runs before the refresh, so it sees the new index while rows still show the old
     * check. Tapping the already-selected row notifies again.
     */
    private void select(int position, View view) {

        selectedIndex = position;
        if (listener != null) {
            listener.onItemSelected(position);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * Unlike a tap, this does not call the listener.
     */
    public void setSelectedIndex(int index) {

        this.selectedIndex = index;
        notifyDataSetChanged();
    }

    /**
     * A null list gives zero rows.
     */
    public void setDatas(List list) {
        this.items = list;
        notifyDataSetChanged();
    }

    public void setListener(ReminderItemSelectListener listener) {
        this.listener = listener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView title;
        private ImageView check;

        private View divider;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(IdRes.tv_title);
            check = itemView.findViewById(IdRes.iv_check);
            divider = itemView.findViewById(IdRes.v_line);
        }
    }

    public interface ReminderItemSelectListener {
        void onItemSelected(int index);
    }
}
