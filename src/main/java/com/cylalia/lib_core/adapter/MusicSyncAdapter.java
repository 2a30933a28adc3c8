/*
 * Lists MusicList entries by name and singer, each row with one icon that reports taps. Views are
 * looked up once per ViewHolder. Each bind sets the texts and replaces the icon's listener, so a
 * tap sends the current position through onItemClicked to the SyncItemClickListener.
 */
package com.cylalia.lib_core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.bean.music.MusicList;

import java.util.List;

import res.IdRes;
import res.LayoutRes;

public class MusicSyncAdapter extends RecyclerView.Adapter<MusicSyncAdapter.ViewHolder> {

    private final Context context;
    /**
     * Elements are cast to MusicList in onBindViewHolder; any other type throws
     * ClassCastException.
     */
    private final List items;  //数据
    private SyncItemClickListener listener;

    public MusicSyncAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Taps made before setOnItemClickListener is called are ignored.
     */
    private void onItemClicked(int position, View view) {
        if (listener != null) {
            listener.onItemClick(position);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final MusicList item = (MusicList) this.items.get(position);
        ViewHolder.getNameView(holder).setText(item.getName());
        ViewHolder.getSingerView(holder).setText(item.getSinger());
        // Only the icon is clickable, not the whole row. The icon image is never changed here, so
        // it stays as the layout defines it whatever the item's state.
        ViewHolder.getSyncIcon(holder).setOnClickListener(view -> onItemClicked(position, view));
    }

    @Override
    /**
     * 创建一个ViewHolder，避免重复加载item，复用历史的item
     */
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ViewHolder((LayoutInflater.from(this.context)).inflate(LayoutRes.adapter_music_sync_item, viewGroup, false));
    }

    @Override
    /**
     * 获取数据源的长度
     */
    public int getItemCount() {
        // A null list yields zero rows.
        return this.items == null ? 0 : this.items.size();
    }

    public void setOnItemClickListener(SyncItemClickListener itemClickListener) {
        listener = itemClickListener;
    }

    // 内部类
    // ViewHolder
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView nameView;
        private final TextView singerView;
        private final ImageView syncIcon;

        public ViewHolder(View itemView) {
            super(itemView);
            this.nameView = itemView.findViewById(IdRes.tv_name);
            this.singerView = itemView.findViewById(IdRes.tv_singer);
            this.syncIcon = itemView.findViewById(IdRes.iv_status);
        }


        static TextView getNameView(ViewHolder holder) {
            return holder.nameView;
        }

        static TextView getSingerView(ViewHolder holder) {
            return holder.singerView;
        }

        static ImageView getSyncIcon(ViewHolder holder) {
            return holder.syncIcon;
        }
    }

    /**
     * Receives the row index captured when the row was bound.
     */
    public interface SyncItemClickListener {
        void onItemClick(int position);
    }
}
