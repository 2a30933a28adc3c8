/*
 * Shows a tappable list of map names, each in a TextView built in code, and passes the tapped name
 * to an OnMapSelectListener. Data arrive through setDatas, which replaces the list and redraws
 * every row; until then the list is null and the count is zero. The click handler is attached only
 * if a listener is already registered when the row binds, so setListener must come before binding
 * for taps to be reported.
 */
package com.cylalia.lib_core.adapter;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.tool.AppUtils;

import java.util.List;

public class GPSMapSelectAdapter extends RecyclerView.Adapter<GPSMapSelectAdapter.ViewHolder> {

    private List items;
    private OnMapSelectListener listener;

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView textView;

        public ViewHolder(View itemView) {
            super(itemView);
            // The cast holds because onCreateViewHolder makes the item view itself a TextView.
            textView = (TextView) itemView;
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        TextView textView = new TextView(parent.getContext());
        // Full width and a fixed height of 50 dp, turned into pixels by AppUtils.dipToPx.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) AppUtils.dipToPx(50.0F));
        textView.setLayoutParams(layoutParams);
        textView.setGravity(Gravity.CENTER);
        return new ViewHolder(textView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // Raw list elements are cast to String; the same string is shown and later passed to the
        // listener.
        String mapName = (String) items.get(position);
        holder.textView.setText(mapName);
        if (listener != null) {
            holder.textView.setOnClickListener((v)-> {
                handleSelect(mapName, v);
                    }
            );
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public void setDatas(List items) {
        this.items = items;
        // Every row is rebound, since no finer change is reported.
        notifyDataSetChanged();
    }

    public void setListener(OnMapSelectListener listener) {
        this.listener = listener;
    }

    private void handleSelect(String mapName, View v) {
        listener.onSelect(mapName);
    }

    public interface OnMapSelectListener {
        void onSelect(String mapName);
    }
}
