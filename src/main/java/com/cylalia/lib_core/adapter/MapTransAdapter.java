/*
 * Lists the ways a map can be transferred, each as an icon and a label. The options are fixed in
 * the constructor from the device capabilities held by UserOperationManager. A tap is turned into
 * a type code, 0 or 1, and sent to OnTransTypeClickListener.
 */
package com.cylalia.lib_core.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.bean.Pair;
import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.tool.AppUtils;

import java.util.ArrayList;
import java.util.List;

import res.DrawableRes2;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;

public class MapTransAdapter extends RecyclerView.Adapter<MapTransAdapter.ViewHodler> {

    /**
     * Each entry pairs a drawable resource id with its display text. The id also decides the type
     * code sent on click.
     */
    private List<Pair<Integer,String>> items;

    private OnTransTypeClickListener listener;

    /**
     * Capabilities are read only here, so later changes do not alter the rows of an existing
     * adapter. When both options apply, the computer download option comes first.
     */
    public MapTransAdapter(){
        items = new ArrayList<>();
        DeviceAdapterData deviceAdapterData = UserOperationManager.get().getDeviceAdapterData();
        // Example: if both flags are true there are two rows; if only isCustomMaps is true there
        // is a single row with the offline-map icon.
        if(deviceAdapterData.isMaps()){
            items.add(new Pair<Integer,String>(DrawableRes2.download_map_icon, AppUtils.getString(StringRes.app_map_computer_download)));
        }
        if(deviceAdapterData.isCustomMaps()){
            items.add(new Pair<Integer, String>(DrawableRes2.ic_offline_map,AppUtils.getString(StringRes.app_map_app_download)));
        }
    }

    @NonNull
    @Override
    public ViewHodler onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.adapter_third_party_item,parent,false);
        return new ViewHodler(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHodler holder, int position) {
        Pair<Integer,String> pair = items.get(position);
        holder.iconView.setImageResource(pair.getFirst());
        holder.nameView.setText(pair.getSecond());
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    // The type code is chosen by comparing icon ids: download_map_icon sends 0 and
                    // any other icon sends 1.
                    if(pair.getFirst() == DrawableRes2.download_map_icon){
                        listener.onTransTypeClick(0);
                    }else{
                        listener.onTransTypeClick(1);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // items is always created in the constructor, so no null check is needed.
        return items.size();
    }

    public void setListener(OnTransTypeClickListener listener){
        this.listener = listener;
    }

    public static class ViewHodler extends RecyclerView.ViewHolder{

        private AppCompatImageView iconView;
        private AppCompatTextView nameView;
        private LinearLayoutCompat itemLayout;

        public ViewHodler(@NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(IdRes.iv_icon);
            nameView = itemView.findViewById(IdRes.tv_name);
            itemLayout = itemView.findViewById(IdRes.layout_item);
        }

    }

    public interface OnTransTypeClickListener{
        void onTransTypeClick(int type); // 0 表示 下载到电脑      1 表示 下载到APP
    }
}
