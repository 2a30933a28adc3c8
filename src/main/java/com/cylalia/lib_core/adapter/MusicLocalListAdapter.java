/*
 * Lists local Song entries by name and singer, with a single sync icon per row. The ViewHolder
 * caches the three views. onBindViewHolder picks the icon from the song's flag and, for unsynced
 * songs only, routes taps through onSyncClicked to the LocalItemClickListener with the row
 * position.
 */
package com.cylalia.lib_core.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.bean.music.Song;

import java.util.List;

import res.DrawableRes2;
import res.IdRes;
import res.LayoutRes;

public class MusicLocalListAdapter extends RecyclerView.Adapter<MusicLocalListAdapter.ViewHolder> {

    private final Context context;
    /**
     * Elements are cast to Song on bind, so the list must hold only Song objects.
     */
    private final List items;  //数据
    private LocalItemClickListener listener;

    public MusicLocalListAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Does nothing until a listener is set; the listener field is read at click time.
     */
    private void onSyncClicked(int position, View view) {
        if (listener != null) {
            listener.onSyncClick(position);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final Song item = (Song) this.items.get(position);
        ViewHolder.getNameView(holder).setText(item.getName());
        ViewHolder.getSingerView(holder).setText(item.getSinger());
        // A true flag shows the complete icon and clears the click listener. Clearing is needed
        // because a recycled holder keeps the lambda from a previous unsynced row, which would
        // otherwise still report clicks.
        if (item.isFlag()) {
            ViewHolder.getSyncIcon(holder).setImageBitmap(BitmapFactory.decodeResource(this.context.getResources(), DrawableRes2.synchronism_complete_icon));
            ViewHolder.getSyncIcon(holder).setOnClickListener(null);
        } else {
            ViewHolder.getSyncIcon(holder).setImageBitmap(BitmapFactory.decodeResource(this.context.getResources(), DrawableRes2.synchronism_icon));
            // The lambda keeps this bind's position, for example 0 for the first row, and passes
            // it to onSyncClick.
            ViewHolder.getSyncIcon(holder).setOnClickListener(view -> onSyncClicked(position, view));
        }
    }

    @Override
    /**
     * 创建一个ViewHolder，避免重复加载item，复用历史的item
     */
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ViewHolder((LayoutInflater.from(this.context)).inflate(LayoutRes.adapter_local_list_item, viewGroup, false));
    }

    @Override
    /**
     * 获取数据源的长度
     */
    public int getItemCount() {
        // Returns 0 for a null list, which also keeps onBindViewHolder from indexing into it.
        return this.items == null ? 0 : this.items.size();
    }

    public void setOnItemClickListener(LocalItemClickListener itemClickListener) {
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

    public interface LocalItemClickListener {
        void onSyncClick(int position);
    }
}
