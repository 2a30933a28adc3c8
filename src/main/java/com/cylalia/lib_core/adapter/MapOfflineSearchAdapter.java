/*
 * Lists map search results, each showing a name and an address, with exactly one row drawn as
 * checked. Tapping a row stores its index in selectedPosition and rebinds the whole list, so the
 * old row loses the highlight and the new one gains it. Callers read the choice back through
 * getResults and getSelectedPosition.
 */
package com.cylalia.lib_core.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.bean.map.Bean;

import java.util.ArrayList;
import java.util.List;

import res.ColorRes;
import res.DrawableRes;
import res.IdRes;
import res.LayoutRes;

public class MapOfflineSearchAdapter extends RecyclerView.Adapter<MapOfflineSearchAdapter.ViewHolder> {

    /**
     * Starts as an empty list. setResults may replace it with null, which getItemCount treats as
     * zero rows.
     */
    private List<Bean> results = new ArrayList<>();

    /**
     * Starts at 0, so the first result is highlighted by default. setResults leaves this value
     * unchanged.
     */
    private int selectedPosition = 0;

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.adapter_map_offline_search_item,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public long getItemId(int position) {
        // The stable id is just the row position.
        return position;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Bean bean = results.get(position);
        holder.nameView.setText(bean.getName());
        holder.addressView.setText(bean.getAddress());
        // Both branches set the colors and the background because holders are recycled and would
        // otherwise keep the previous row's look.
        if(selectedPosition == position){
            holder.nameView.setTextColor(holder.itemView.getContext().getColor(ColorRes.color_map_search_item_check_text));
            holder.addressView.setTextColor(holder.itemView.getContext().getColor(ColorRes.color_map_search_item_check_sub));
            holder.layoutItem.setBackgroundResource(DrawableRes.shape_map_search_item_bg_check);
        }else{
            holder.nameView.setTextColor(holder.itemView.getContext().getColor(ColorRes.color_map_search_item_text));
            holder.addressView.setTextColor(holder.itemView.getContext().getColor(ColorRes.color_map_search_item_sub));
            holder.layoutItem.setBackgroundResource(DrawableRes.shape_map_search_item_bg);
        }

        // Captures this bind's position as the index to select.
        holder.layoutItem.setOnClickListener(v->onItemChecked(position,v));
    }

    public List<Bean> getResults() {
        return results;
    }


    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public int getItemCount() {
        return results == null ? 0 : results.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;
        public TextView addressView;
        public View layoutItem;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(IdRes.tv_name);
            addressView = itemView.findViewById(IdRes.tv_sub);
            layoutItem = itemView.findViewById(IdRes.layout_item);
        }
    }

    public void setResults(List<Bean> results){
        this.results = results;
        notifyDataSetChanged();
    }

    /**
     * Rebinding everything repaints both rows. Example: with row 0 selected, tapping row 3 redraws
     * row 0 normally and row 3 as checked.
     */
    private void onItemChecked(int position,View view ){
        selectedPosition = position;
        notifyDataSetChanged();
    }
}
