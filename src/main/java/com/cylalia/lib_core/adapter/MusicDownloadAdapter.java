/*
 * Lists downloaded music entries in a RecyclerView, one row per entry, showing its name, singer
 * and a sync icon. onBindViewHolder reads a MusicData for each row and picks the sync icon and its
 * enabled state from isSyncFlag. Taps on the two icons go through handleItemClick and
 * handleSyncClick to the one OnMusicActionListener set by setOnItemClickListener.
 */
package com.cylalia.lib_core.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.bean.dao.MusicData;

import java.util.List;

import res.DrawableRes2;
import res.IdRes;
import res.LayoutRes;

/**
 *  音乐下载管理列表适配器
 */
public class MusicDownloadAdapter extends RecyclerView.Adapter<MusicDownloadAdapter.ViewHolder> {

    private final Context context;
    /**
     * The field is final, but the list's contents can still be changed by the caller. Its elements
     * must be MusicData, and a null list yields no rows.
     */
    private final List musicList;
    private OnMusicActionListener listener;

    public MusicDownloadAdapter(Context context, List musicList) {
        this.context = context;
        this.musicList = musicList;
    }

    @NonNull
    @Override
    public MusicDownloadAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(LayoutRes.adapter_music_download_item, parent, false);
        return new MusicDownloadAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MusicDownloadAdapter.ViewHolder holder, int position) {
        MusicData musicData = (MusicData) musicList.get(position);
        holder.nameText.setText(musicData.getName());
        holder.singerText.setText(musicData.getSinger());
        // A synced row shows the complete icon and disables it; a disabled view does not fire its
        // click listener, so onSyncClick reaches the listener only for rows not yet synced. Both
        // branches set the enabled state because holders are recycled.
        if (musicData.isSyncFlag()) {
            holder.syncImage.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes2.synchronism_complete_icon));
            holder.syncImage.setEnabled(false);
        } else {
            holder.syncImage.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes2.synchronism_icon));
            holder.syncImage.setEnabled(true);
        }

        // Listeners are rebuilt on each bind with the bind-time position: a tap on statusImage
        // maps to onItemClick, and a tap on syncImage maps to onSyncClick.
        holder.statusImage.setOnClickListener(v -> handleItemClick(position,v));
        holder.syncImage.setOnClickListener(v -> handleSyncClick(position,v));
    }

    private void handleSyncClick(int position, View v) {
        // While no listener is set, the tap is ignored.
        if (listener!=null){
            listener.onSyncClick(position);
        }
    }

    private void handleItemClick(int position, View v) {
        if (listener!=null){
            listener.onItemClick(position);
        }
    }

    @Override
    public int getItemCount() {
        if (musicList == null){
            return 0;
        }
        return musicList.size();
    }

    /**
     * Replaces any earlier listener; both kinds of tap go to this one object.
     */
    public void setOnItemClickListener(OnMusicActionListener listener) {
        this.listener = listener;
    }

    public interface OnMusicActionListener{
        void onSyncClick(int position);

        void onItemClick(int position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{

        private final TextView nameText;
        private final TextView singerText;
        private final ImageView statusImage;
        private final ImageView syncImage;

        public ViewHolder(@NonNull View view) {
            super(view);
            nameText = view.findViewById(IdRes.tv_name);
            singerText = view.findViewById(IdRes.tv_singer);
            statusImage = view.findViewById(IdRes.iv_status);
            // syncImage is the view with id iv_status2, while statusImage above is the view with
            // id iv_status.
            syncImage = view.findViewById(IdRes.iv_status2);
        }
    }
}
