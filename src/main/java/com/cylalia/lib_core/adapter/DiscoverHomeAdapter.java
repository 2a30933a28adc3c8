/*
 * Lists discover entries with a cover image, title and subtitle. It uses the entry type, its free
 * flag and the user's VIP status to choose which of four badge views is shown. Every switch branch
 * sets all four badges, so a recycled row never keeps a badge from an earlier entry. Row taps
 * report only the position to the optional listener.
 */
package com.cylalia.lib_core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.bean.DiscoverInfo;
import com.cylalia.lib_core.tool.ImageLoader;
import com.cylalia.lib_core.widgets.MyRoundImageView;

import java.util.List;

import res.IdRes;
import res.LayoutRes;

/**
 * @description 发现-首页-列表
 **/
public class DiscoverHomeAdapter extends RecyclerView.Adapter<DiscoverHomeAdapter.ViewHolder> {

    private Context context;
    private List items;
    private OnItemClickListener listener;

    public DiscoverHomeAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private MyRoundImageView coverImage;
        private TextView typeView;
        private TextView desView;
        private ImageView vipView;
        private ImageView vipSoundView;
        private TextView auditionView;
        private TextView notUseView;

        public ViewHolder(View view) {
            super(view);
            coverImage = view.findViewById(IdRes.iv_img);
            auditionView = view.findViewById(IdRes.tv_audition);
            notUseView = view.findViewById(IdRes.tv_not_use);
            vipView = view.findViewById(IdRes.iv_vip);
            vipSoundView = view.findViewById(IdRes.iv_vip_sound);
            typeView = view.findViewById(IdRes.tv_type);
            desView = view.findViewById(IdRes.tv_des);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        DiscoverInfo discoverInfo = (DiscoverInfo) items.get(position);
        ImageLoader.getInstance(context).displayImage(discoverInfo.getBackgroundImg(), holder.coverImage);
        holder.typeView.setText(discoverInfo.getTitle());
        holder.desView.setText(discoverInfo.getSubtitle());
        // Types 1 and 3 show the VIP badge on entries that are not free. Type 2 shows the
        // VIP-sound badge or the audition label, depending on the user. Type 4 and any unknown
        // type show notUseView only.
        switch (discoverInfo.getType()) {
            case 1:
                holder.auditionView.setVisibility(View.INVISIBLE);
                holder.notUseView.setVisibility(View.INVISIBLE);
                holder.vipSoundView.setVisibility(View.INVISIBLE);
                // INVISIBLE rather than GONE keeps each badge's layout space, so switching badges
                // does not shift the row's contents.
                holder.vipView.setVisibility(discoverInfo.isFree() ? View.INVISIBLE : View.VISIBLE);
                break;
            case 2:
                holder.vipView.setVisibility(View.INVISIBLE);
                // For example, a type 2 entry that is not free shows only the audition label to a
                // non-VIP user and only the VIP-sound badge to a VIP user. A free type 2 entry
                // shows no badge.
                if (discoverInfo.isFree()) {
                    holder.auditionView.setVisibility(View.INVISIBLE);
                    holder.notUseView.setVisibility(View.INVISIBLE);
                    holder.vipSoundView.setVisibility(View.INVISIBLE);
                } else {
                    // VIP status is read at bind time, so rows already on screen only change after
                    // they are rebound.
                    if (UserOperationManager.get().isVip()) {
                        holder.auditionView.setVisibility(View.INVISIBLE);
                        holder.notUseView.setVisibility(View.INVISIBLE);
                        holder.vipSoundView.setVisibility(View.VISIBLE);
                    } else {
                        holder.auditionView.setVisibility(View.VISIBLE);
                        holder.notUseView.setVisibility(View.INVISIBLE);
                        holder.vipSoundView.setVisibility(View.INVISIBLE);
                    }
                }
                break;
            case 3:
                holder.auditionView.setVisibility(View.INVISIBLE);
                holder.notUseView.setVisibility(View.INVISIBLE);
                holder.vipSoundView.setVisibility(View.INVISIBLE);
                holder.vipView.setVisibility(discoverInfo.isFree() ? View.INVISIBLE : View.VISIBLE);
                break;
            // default shares case 4's body, so any type outside 1 to 3 is drawn like type 4.
            default:
            case 4:
                holder.auditionView.setVisibility(View.INVISIBLE);
                holder.notUseView.setVisibility(View.VISIBLE);
                holder.vipSoundView.setVisibility(View.INVISIBLE);
                holder.vipView.setVisibility(View.INVISIBLE);
                break;
        }
        // The listener receives the bind-time index, not the DiscoverInfo, so it looks the entry
        // up in its own list.
        holder.itemView.setOnClickListener(view -> onItemClicked(position, view));
    }

    private void onItemClicked(int position, View view) {
        if (listener != null) {
            listener.onItemClick(position);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(LayoutRes.adapter_discover_info, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
