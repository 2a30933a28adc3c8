/*
 * Renders groups of sport types, each a title above a non-scrolling four-column grid driven by its
 * own SportCloudTracesTypeOtherSubTypeAdapter. One selectedType is shared by all groups. A tap in
 * any grid calls onSubTypeSelected, which stores the type and rebinds every group. Each rebind
 * pushes that value into its sub adapter, so only grids containing the type show it selected.
 */
package com.cylalia.lib_core.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.bean.Pair;

import java.util.List;

import res.IdRes;
import res.LayoutRes;

public class SportCloudTracesOtherTypeAdapter extends RecyclerView.Adapter<SportCloudTracesOtherTypeAdapter.OtherTypeViewHolder> {

    /**
     * Each pair is a group title and the type ids shown in that group's grid.
     */
    private List<Pair<String, int[]>> types;
    /**
     * Single selection across all groups; it is 0 until set.
     */
    private int selectedType;

    /**
     * Rebinding every group here is what clears the highlight in the grid that held the old
     * selection.
     */
    private void onSubTypeSelected(int type) {
        this.selectedType = type;
        notifyDataSetChanged();
    }

    public int getSelectedType() {
        return selectedType;
    }

    public void setSelectedType(int selectedType) {
        this.selectedType = selectedType;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull OtherTypeViewHolder holder, int position) {
        Pair<String, int[]> pair = types.get(position);
        holder.getTitle().setText(pair.getFirst());
        // setTypes and setSelectedType each notify the sub adapter, so a reused grid redraws for
        // the group it is now bound to.
        holder.getSubAdapter().setTypes(pair.getSecond());
        holder.getSubAdapter().setSelectedType(selectedType);
        holder.getSubAdapter().setOnItemClickListener(SportCloudTracesOtherTypeAdapter.this::onSubTypeSelected);
    }

    @NonNull
    @Override
    public OtherTypeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.adapter_item_sport_cloud_traces_other_type, parent, false);
        return new OtherTypeViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return types == null ? 0 : types.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Only stores the list. Rows update on the next notify, such as the one setSelectedType sends.
     */
    public void setData(List<Pair<String, int[]>> types) {
        this.types = types;
    }

    static class OtherTypeViewHolder extends RecyclerView.ViewHolder {
        private AppCompatTextView title;
        private RecyclerView list;
        private SportCloudTracesTypeOtherSubTypeAdapter subAdapter;

        public OtherTypeViewHolder(@NonNull View itemView) {
            super(itemView);
            this.title = itemView.findViewById(IdRes.tv_title);
            this.list = itemView.findViewById(IdRes.rv_list);
            // Vertical scrolling is disabled so the grid lays out all its cells and moves with the
            // outer list.
            this.list.setLayoutManager(new GridLayoutManager(itemView.getContext(), 4) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            });
            // Each holder owns one sub adapter, which is reused when the holder is rebound to
            // another group.
            this.subAdapter = new SportCloudTracesTypeOtherSubTypeAdapter();
            this.list.setAdapter(subAdapter);
        }

        public SportCloudTracesTypeOtherSubTypeAdapter getSubAdapter() {
            return subAdapter;
        }

        public AppCompatTextView getTitle() {
            return title;
        }
    }
}
