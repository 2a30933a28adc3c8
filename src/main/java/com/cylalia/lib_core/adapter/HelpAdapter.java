/*
 * Shows HelpItem titles in a RecyclerView, one inflated help-item row per entry. The list passed
 * to the constructor is held by reference and read on every bind. Each row's click goes through
 * dispatchItemClick to the listener set with setOnItemClickListener, which receives only the row's
 * position.
 */
package com.cylalia.lib_core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.bean.help.HelpItem;

import java.util.List;

import res.IdRes;
import res.LayoutRes;

public class HelpAdapter extends RecyclerView.Adapter<HelpAdapter.ViewHolder> {
    private Context context;
    /**
     * A raw List whose elements are cast to HelpItem when their row is bound, so any other element
     * type throws ClassCastException there; a null list means zero rows.
     */
    private List items;
    private OnItemClickListener listener;

    public HelpAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
    }

    /**
     * The view argument is not passed on, and with no listener set the click is simply dropped.
     */
    private void dispatchItemClick(int position, View view) {
        if (this.listener != null) {
            this.listener.onItemClick(position);
        }

    }

    public void onBindViewHolder(ViewHolder holder, final int position) {
        HelpItem item = (HelpItem)this.items.get(position);
        // A null entry still gets a row, but its title text is left as this holder last had it.
        if (item != null) {
            holder.getTitleView(holder).setText(item.getTitle());
        }

        // The click listener is replaced on every bind, so it reports the position this holder was
        // most recently bound with.
        holder.itemView.setOnClickListener((view) -> {
            this.dispatchItemClick(position, view);
        });
    }

    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(LayoutRes.view_help_item, parent, false);
        return new ViewHolder(view);
    }

    public void onViewRecycled(ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    public int getItemCount() {
        // A null list yields zero rows instead of a NullPointerException.
        return this.items == null ? 0 : this.items.size();
    }

    /**
     * Can be set or replaced at any time, because dispatchItemClick reads the field on each click;
     * null turns click reporting off.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView title;

        public ViewHolder(View itemView) {
            super(itemView);
            this.icon = itemView.findViewById(IdRes.iv_name);
            this.title = itemView.findViewById(IdRes.tv_name);
        }

        static TextView getTitleView(ViewHolder holder) {
            return holder.title;
        }
    }
}
