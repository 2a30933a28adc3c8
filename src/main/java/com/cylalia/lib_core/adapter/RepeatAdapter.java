/*
 * Weekday toggle list. Each row shows a weekday name and a check mark that reflects a "1"/"0"
 * string flag in the selections list given to the constructor. The row count follows selections,
 * not the name array. A tap flips that row's flag in the same list object and updates the mark
 * directly, without rebinding. It then reports the whole list, the position and the new state to
 * the optional RepeatCheckListener.
 */
package com.cylalia.lib_core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import res.ArrayRes;
import res.IdRes;
import res.LayoutRes;

/**
 * 重复
 */
public class RepeatAdapter extends RecyclerView.Adapter<RepeatAdapter.ViewHolder> {

    private Context context;
    /**
     * Read once from the week_array resource in the constructor. Position i shows name i.
     */
    private String[] weekNames;
    /**
     * The caller's list is shared: toggles write into it directly. Elements must be Strings, and
     * any value other than "1" counts as unchecked.
     */
    private ArrayList selections;
    private RepeatCheckListener listener;

    public RepeatAdapter(Context context, ArrayList selections) {
        this.context = context;
        this.selections = selections;
        //周显示
        weekNames = context.getResources().getStringArray(ArrayRes.week_array);
    }

    @NonNull
    @Override
    public RepeatAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(context).inflate(LayoutRes.adapter_repeat_item, parent, false);
        ViewHolder holder = new ViewHolder(root);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RepeatAdapter.ViewHolder holder, int position) {

        // Positions past the end of the name array fall back to the first name. For example, 8
        // selections with 7 names show name 0 at position 7.
        holder.weekText.setText(position > weekNames.length - 1 ? weekNames[0] : weekNames[position]);

        // The mark shows only for exactly "1"; any other string hides it.
        if (position <= selections.size() - 1 && ((String) selections.get(position)).equals("1")) {
            holder.checkBox.setVisibility(View.VISIBLE);
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener((v) -> {
            toggle(position, holder, v);
        });
    }

    /**
     * The mark is flipped on the holder first, then the stored flag. For example, "0" shows the
     * mark, stores "1" and reports check true.
     */
    private void toggle(int position, ViewHolder holder, View v) {

        if (((String) selections.get(position)).equals("1")) {
            holder.checkBox.setVisibility(View.GONE);
        } else {
            holder.checkBox.setVisibility(View.VISIBLE);
        }

        String origin = (String) selections.get(position);
        // Any flag other than "1", not only "0", becomes "1".
        selections.set(position, origin.equals("1") ? "0" : "1");

        if (listener != null) {
            listener.onCheckChanged(selections, position, ((String) selections.get(position)).equals("1"));
        }
    }

    @Override
    public int getItemCount() {
        return selections == null ? 0 : selections.size();
    }

    public void setOnItemClickListener(RepeatCheckListener listener) {
        this.listener = listener;
    }

    public interface RepeatCheckListener {
        void onCheckChanged(ArrayList selection, int position, boolean check);
    }

    /**
     * A non-static inner class, so each holder keeps a reference to its adapter.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView weekText;
        private ImageView checkBox;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            weekText = itemView.findViewById(IdRes.item_repeat_week);
            checkBox = itemView.findViewById(IdRes.item_repeat_checkBox);
        }
    }
}
