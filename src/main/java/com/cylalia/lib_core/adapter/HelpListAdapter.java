/*
 * Shows QuestionItem titles as rows inflated from view_help_list_item. The constructor's list is
 * held by reference and read on every bind. A row click goes through dispatchItemClick to the
 * listener registered with setOnItemClickListener, which gets the row position only.
 */
package com.cylalia.lib_core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.bean.help.QuestionItem;

import java.util.List;

import res.IdRes;
import res.LayoutRes;

public class HelpListAdapter extends RecyclerView.Adapter<HelpListAdapter.ViewHolder> {
    private Context context;
    /**
     * Elements are cast to QuestionItem when bound, so other types throw ClassCastException at
     * that row; null means zero rows.
     */
    private List items;
    private OnItemClickListener listener;

    public HelpListAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
    }

    /**
     * The clicked view is dropped here, and a click with no listener set does nothing.
     */
    private void dispatchItemClick(int position, View view) {
        if (this.listener != null) {
            this.listener.onItemClick(position);
        }

    }

    public void onBindViewHolder(ViewHolder holder, final int position) {
        QuestionItem item = (QuestionItem)this.items.get(position);
        // A null entry keeps the title this reused holder already had.
        if (item != null) {
            holder.getTitleView(holder).setText(item.getTitle());
        }

        // Re-set on each bind so the handler carries the position this holder was last bound to.
        holder.itemView.setOnClickListener((view) -> {
            this.dispatchItemClick(position, view);
        });
    }

    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(LayoutRes.view_help_list_item, parent, false);
        return new ViewHolder(view);
    }

    public void onViewRecycled(ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    public int getItemCount() {
        // A null list counts as empty.
        return this.items == null ? 0 : this.items.size();
    }

    /**
     * The field is read on every click, so the listener may be set after rows are bound; null
     * stops click reporting.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView title;

        public ViewHolder(View itemView) {
            super(itemView);
            this.title = itemView.findViewById(IdRes.tv_name);
        }

        static TextView getTitleView(ViewHolder holder) {
            return holder.title;
        }
    }
}
