/*
 * Shows mission categories as rows, each with a title, a subtitle and a nested list of its
 * missions. Each holder creates its own IntegralTaskItemAdapter with a vertical
 * LinearLayoutManager once. onBindViewHolder then hands that inner adapter the shared mission
 * listener and the category's missions. Both setData and setListener redraw all rows, so a
 * listener set after the data still reaches each bound inner adapter.
 */
package com.cylalia.lib_core.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.http.bean.IntegralHomePageResponse;

import java.util.List;

import res.IdRes;
import res.LayoutRes;

public class IntegralTaskAdapter extends RecyclerView.Adapter<IntegralTaskAdapter.ViewHodler> {
    private List<IntegralHomePageResponse.MissionCategoriesDTO> items;
    
    /**
     * Starts null. It is passed to each row's inner adapter on bind rather than stored per row.
     */
    private IntegralTaskItemAdapter.OnMissionActionListener listener;

    @NonNull
    @Override
    public ViewHodler onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(LayoutRes.adapter_integral_task, parent, false);
        return new ViewHodler(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHodler holder, int position) {
        IntegralHomePageResponse.MissionCategoriesDTO item = items.get(position);

        String title = item.getTitle();
        String desStr = item.getSubtitle();

        holder.titleView.setText(title);
        holder.subtitleView.setText(desStr);
        // The cast holds because the holder constructor installs an IntegralTaskItemAdapter on
        // this list before any bind.
        IntegralTaskItemAdapter adapter = (IntegralTaskItemAdapter) holder.missionList.getAdapter();
        // Set on every bind so a recycled row's inner adapter always gets the listener currently
        // held here.
        adapter.setListener(listener);
        adapter.setData(item.getMissions());

    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public void setData(List<IntegralHomePageResponse.MissionCategoriesDTO> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setListener(IntegralTaskItemAdapter.OnMissionActionListener listener) {
        this.listener = listener;
        // Redraws every row so the inner adapters that are already bound receive the new listener.
        notifyDataSetChanged();
    }

    public static class ViewHodler extends RecyclerView.ViewHolder {
        
        private final AppCompatTextView titleView;
        
        private final AppCompatTextView subtitleView;
        
        private final RecyclerView missionList;

        public ViewHodler(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(IdRes.tv_title);
            subtitleView = itemView.findViewById(IdRes.tv_title2);
            missionList = itemView.findViewById(IdRes.rv_list);

            // Each row gets its own inner adapter, created once per holder and refilled with
            // another category's missions whenever the holder is reused.
            IntegralTaskItemAdapter itemAdapter = new IntegralTaskItemAdapter();
            missionList.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
            missionList.setAdapter(itemAdapter);
        }
    }
}
