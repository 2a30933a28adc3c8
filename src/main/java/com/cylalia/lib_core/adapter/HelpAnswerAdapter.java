/*
 * Binds AnswerItem titles into rows inflated from view_help_qa_item. The constructor's list is
 * kept by reference, so later changes to it appear only after the adapter is notified. Each row
 * shows AnswerItem.getTitle, and its click is routed to the private onItemClicked with the row's
 * position and view.
 */
package com.cylalia.lib_core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.bean.help.AnswerItem;

import java.util.List;

import res.IdRes;
import res.LayoutRes;

public class HelpAnswerAdapter extends RecyclerView.Adapter<HelpAnswerAdapter.ViewHolder> {
    private Context context;
    /**
     * Elements are cast to AnswerItem on bind, so the list must hold only that type; null means no
     * rows.
     */
    private List items;


    public static interface OnItemClickListener{

    }
    public HelpAnswerAdapter(Context context, List list) {
        this.context = context;
        this.items = list;
    }

    private void onItemClicked(int position, View view){

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        AnswerItem item = (AnswerItem)items.get(position);
        // Only non-null entries set text; a null entry keeps whatever title the reused holder
        // already shows.
        if (item!=null){
            holder.getTitleView(holder).setText(item.getTitle());

        }

        // The lambda captures the position given to this bind, not a position looked up at click
        // time.
        holder.itemView.setOnClickListener(view -> {
            onItemClicked(position, view);
        });

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent supplies layout params, but attachToRoot is false because RecyclerView
        // attaches the row itself.
        View view = LayoutInflater.from(context).inflate(LayoutRes.view_help_qa_item,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onViewRecycled(ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows rather than throwing.
        return items == null ? 0 : items.size();
    }



    public void setOnItemClickListener(OnItemClickListener listener) {

    }

    public static class ViewHolder extends RecyclerView.ViewHolder{
        private TextView title;

        public ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(IdRes.tv_name);
        }

        static TextView getTitleView(ViewHolder holder){
            return holder.title;
        }
    }
}
