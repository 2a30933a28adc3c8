/*
 * Shows offline maps as a mixed list of three row kinds, chosen by each OfflineMap's type. Type 1
 * is a synchronized map, type 2 is a section subtitle, and any other value is a not-yet-synced
 * map. getItemViewType returns that type, so onCreateViewHolder inflates the matching layout and
 * onBindViewHolder casts to the matching holder. Delete buttons and the sync button of unsynced
 * rows call the OnOfflineMapActionListener with the map and its position.
 */
package com.cylalia.lib_core.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.bean.map.OfflineMap;
import com.cylalia.lib_core.tool.AppUtils;

import java.util.List;
import java.util.Locale;

import res.IdRes;
import res.LayoutRes;
import res.StringRes;

/**
 * 离线地图
 */
public class MapOfflineAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<OfflineMap> maps;
    /**
     * Reset to -1 whenever setMaps replaces the list.
     */
    private int selectedPosition = -1;
    private OnOfflineMapActionListener listener;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is the map's own type from getItemViewType. Any value other than 1 or 2 gets
        // the not-synced layout.
        if(viewType == 1){
            View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.adapter_map_offline_synchronized_item,parent,false);
            return new SynchronizedViewHolder(view);
        }else if (viewType == 2){
            View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.adapter_map_offline_subtitle_item,parent,false);
            return new SubTitleViewHolder(view);
        }else {
            View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.adapter_map_offline_not_synced_item,parent,false);
            return new NotSyncedViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // The casts below depend on the holder having been created for the same type code. That
        // holds as long as an item's type does not change without a notify call.
        int type = maps.get(position).getType();
        if(type == 1){
            bindSynchronized((SynchronizedViewHolder) holder,position);
        }else if(type == 2){
            bindSubTitle((SubTitleViewHolder)holder,position);
        }else {
            bindNotSynced((NotSyncedViewHolder)holder,position);
        }

    }

    private void bindNotSynced(NotSyncedViewHolder holder, int position){
        OfflineMap map = maps.get(position);
        holder.nameView.setText(map.getName());
        // Bytes are converted to megabytes with two decimals, e.g. 5242880 bytes becomes "5.00MB".
        // Locale.US keeps the decimal point a dot on every device.
        String size = String.format(Locale.US,"%.2fMB",map.getUncompressedSize() / 1024f / 1024f);
        // The size text is inserted into the localized size template.
        String result = String.format(AppUtils.getString(StringRes.app_offline_map_size),size);
        holder.sizeView.setText(result);
        // The lambdas capture this bind's map and position and pass them to the listener on click.
        holder.deleteView.setOnClickListener(v->onDeleteClick(map,position,v));
        holder.syncView.setOnClickListener(v->onNotSyncedItemClick(map,position,v));
    }

    private void bindSubTitle(SubTitleViewHolder holder, int position){
        OfflineMap map = maps.get(position);
        holder.subTitleView.setText(map.getName());
    }

    private void bindSynchronized(SynchronizedViewHolder holder, int position){
        OfflineMap map = maps.get(position);
        holder.nameView.setText(map.getName());
        String size = String.format(Locale.US,"%.2fMB",map.getUncompressedSize() / 1024f / 1024f);
        String result = String.format(AppUtils.getString(StringRes.app_offline_map_size),size);
        holder.sizeView.setText(result);
        // On synchronized rows only the delete view gets a listener.
        holder.deleteView.setOnClickListener(v->onSyncedItemClick(map,position,v));
    }

    /**
     * Reports onMapDelete, the same callback as onDeleteClick; it is wired to the delete view of
     * synchronized rows.
     */
    private void onSyncedItemClick(OfflineMap map, int position, View view){
        if(listener != null){
            listener.onMapDelete(map,position);
        }
    }

    /**
     * Wired to the sync view of not-synced rows and reported as onMapClick.
     */
    private void onNotSyncedItemClick(OfflineMap map, int position, View view){
        if(listener != null){
            listener.onMapClick(map,position);
        }
    }

    private void onDeleteClick(OfflineMap map, int position, View view){
        if(listener != null){
            listener.onMapDelete(map,position);
        }
    }

    @Override
    public int getItemCount() {
        return maps == null ? 0 : maps.size();
    }

    @Override
    public int getItemViewType(int position) {
        // With no list it falls back to the default type 0, but getItemCount is 0 then, so no row
        // is created.
        return maps != null ? maps.get(position).getType() : super.getItemViewType(position);
    }

    /**
     * Replaces the list and rebinds every row.
     */
    public void setMaps(List<OfflineMap> maps){
        selectedPosition = -1;
        this.maps = maps;
        notifyDataSetChanged();
    }


    /**
     * A row that only shows a section heading and takes no clicks.
     */
    public class SubTitleViewHolder extends RecyclerView.ViewHolder{

        private TextView subTitleView;

        public SubTitleViewHolder(@NonNull View itemView) {
            super(itemView);
            subTitleView = itemView.findViewById(IdRes.tv_sub_title);
        }
    }

    public class SynchronizedViewHolder extends RecyclerView.ViewHolder{

        private TextView nameView;
        private TextView sizeView;
        private TextView syncView;
        private TextView deleteView;

        public SynchronizedViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(IdRes.tv_name);
            sizeView = itemView.findViewById(IdRes.tv_size);
            syncView = itemView.findViewById(IdRes.tv_sync);
            deleteView = itemView.findViewById(IdRes.tv_delete);
        }
    }

    public class NotSyncedViewHolder extends RecyclerView.ViewHolder{

        private TextView nameView;
        private TextView sizeView;
        private TextView syncView;
        private TextView deleteView;

        public NotSyncedViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(IdRes.tv_name);
            sizeView = itemView.findViewById(IdRes.tv_size);
            syncView = itemView.findViewById(IdRes.tv_sync);
            deleteView = itemView.findViewById(IdRes.tv_delete);
        }
    }

    public void setOnItemClickListener(OnOfflineMapActionListener listener){
        this.listener = listener;
    }

    /**
     * position is the adapter position captured when the row was bound.
     */
    public interface OnOfflineMapActionListener{
        void onMapDelete(OfflineMap map,int position);

        void onMapClick(OfflineMap offlineMap, int position);
    }
}
