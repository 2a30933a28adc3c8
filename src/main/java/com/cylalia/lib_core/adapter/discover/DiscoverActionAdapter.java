/*
 * Renders a list of DiscoverAction groups, and each row holds its own vertical RecyclerView of
 * that group's WarmUpDetail actions through DiscoverActionListAdapter. A tap in an inner list
 * becomes a pair of the outer row's position and the inner item's position, which is passed to the
 * ChildItemClickListener. The tapped view itself is not forwarded. The labels array is handed to
 * each inner adapter.
 */
package com.cylalia.lib_core.adapter.discover;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.bean.course.WarmUpDetail;
import com.cylalia.lib_core.http.bean.DiscoverAction;

import java.util.List;

import res.IdRes;
import res.LayoutRes;

public class DiscoverActionAdapter extends RecyclerView.Adapter<DiscoverActionAdapter.ViewHolder> {
    private ChildItemClickListener clickListener;
    private List items;
    /**
     * Passed unchanged to every inner adapter, which picks from its first five entries, so the
     * array needs at least five.
     */
    private String[] labels;
    public DiscoverActionAdapter(List items, String[] labels) {
        this.items = items;
        this.labels = labels;
    }

    private void dispatchChildItemClick(int position,int chilPosition, View view){
        if (clickListener != null) {
            clickListener.onChildItemClick(position, chilPosition);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final int pos = position;
        DiscoverAction item = (DiscoverAction) items.get(position);
        // A new layout manager and inner adapter are built on every bind, since a recycled row may
        // now show a different group. LinearLayoutManager defaults to vertical.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(holder.itemView.getContext());
        holder.getList().setLayoutManager(linearLayoutManager);
        holder.getList().setHasFixedSize(true);
        List<WarmUpDetail> actionList = item.getActionList();
        DiscoverActionListAdapter actionListAdapter = new DiscoverActionListAdapter(actionList,labels);
        holder.getList().setAdapter(actionListAdapter);
        // pos is the outer position at bind time, which pairs each inner tap with the row it
        // belongs to.
        actionListAdapter.setItemClickListener((childPosition, view)-> dispatchChildItemClick(pos, childPosition, view));

    }

    @Override
    public ViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.adapter_item_discover_action, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    public void setItemClickListener(ChildItemClickListener clickListener){
        this.clickListener = clickListener;
    }

    public interface ChildItemClickListener{
        void onChildItemClick(int position, int childPosition);
    }

    public class ViewHolder  extends RecyclerView.ViewHolder {
        private RecyclerView list;

        public ViewHolder( View itemView) {
            super(itemView);
            list = itemView.findViewById(IdRes.rv_list);
        }

        public RecyclerView getList() {
            return list;
        }
    }

}
