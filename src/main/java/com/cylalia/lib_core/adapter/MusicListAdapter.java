/*
 * Shows a list of MusicInfo rows, each with song name, author and two status icons, one for sync
 * and one for download. onCreateViewHolder inflates a row and the ViewHolder looks up its views
 * once. onBindViewHolder then fills them from the list passed to the constructor and wires both
 * icons to the private click handlers. Those handlers forward the bound position to the
 * OnItemClickListener, which may be set or replaced at any time because the field is read only
 * when a click happens.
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

import com.cylalia.lib_core.http.bean.MusicInfo;

import java.util.List;

import res.DrawableRes2;
import res.IdRes;
import res.LayoutRes;

public class MusicListAdapter extends RecyclerView.Adapter<MusicListAdapter.ViewHolder> {

    private final Context context;
    /**
     * Raw list that must hold only MusicInfo objects, since each element is cast on bind; it is
     * kept by reference, so the caller's changes show after a notify call.
     */
    private final List items;
    private OnItemClickListener listener;

    public MusicListAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
    }

    private void onSyncClicked(int position, View view) {
        if (listener != null) {
            listener.onSyncClick(position);
        }
    }

    private void onDownloadClicked(int position, View view) {
        if (listener != null) {
            listener.onDownloadClick(position);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final MusicInfo item = (MusicInfo) this.items.get(position);
        ViewHolder.getNameView(holder).setText(item.getSongName());
        ViewHolder.getSingerView(holder).setText(item.getAuthor());

        // Both branches set the image and the enabled state, because a reused holder may carry the
        // other state from an earlier row. A disabled view does not deliver clicks, so the
        // download listener set below fires only for items whose flag is false.
        if (item.isDownFlag()) {
            ViewHolder.getDownloadIcon(holder).setImageBitmap(BitmapFactory.decodeResource(this.context.getResources(), DrawableRes2.download_complete_icon));
            ViewHolder.getDownloadIcon(holder).setEnabled(false);
        } else {
            ViewHolder.getDownloadIcon(holder).setImageBitmap(BitmapFactory.decodeResource(this.context.getResources(), DrawableRes2.download_icon));
            ViewHolder.getDownloadIcon(holder).setEnabled(true);
        }

        // Same rule for sync: a finished item shows the complete icon and ignores taps.
        if (item.isSyncFlag()) {
            ViewHolder.getSyncIcon(holder).setImageBitmap(BitmapFactory.decodeResource(this.context.getResources(), DrawableRes2.synchronism_complete_icon));
            ViewHolder.getSyncIcon(holder).setEnabled(false);
        } else {
            ViewHolder.getSyncIcon(holder).setImageBitmap(BitmapFactory.decodeResource(this.context.getResources(), DrawableRes2.synchronism_icon));
            ViewHolder.getSyncIcon(holder).setEnabled(true);
        }

        // The position is captured at bind time; the listener receives that index into the items
        // list, for example 3 for the fourth row.
        ViewHolder.getSyncIcon(holder).setOnClickListener(view -> onSyncClicked(position, view));
        ViewHolder.getDownloadIcon(holder).setOnClickListener(view -> onDownloadClicked(position, view));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ViewHolder((LayoutInflater.from(this.context)).inflate(LayoutRes.adapter_music_list_item, viewGroup, false));
    }

    @Override
    /**
     * 获取数据源的长度
     */
    public int getItemCount() {
        // A null list counts as empty, so onBindViewHolder is never reached with a null list.
        return this.items == null ? 0 : this.items.size();
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        listener = itemClickListener;
    }

    // 内部类
    // ViewHolder
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView nameView;
        private final TextView singerView;
        private final ImageView syncIcon;
        private final ImageView downloadIcon;

        public ViewHolder(View itemView) {
            super(itemView);
            this.nameView = itemView.findViewById(IdRes.tv_name);
            this.singerView = itemView.findViewById(IdRes.tv_singer);
            this.syncIcon = itemView.findViewById(IdRes.iv_status);
            this.downloadIcon = itemView.findViewById(IdRes.iv_status2);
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

        static ImageView getDownloadIcon(ViewHolder holder) {
            return holder.downloadIcon;
        }
    }

    /**
     * Callbacks for the two icons; each receives the adapter position of the row that was tapped.
     */
    public interface OnItemClickListener {
        void onDownloadClick(int position);

        void onSyncClick(int position);
    }
}
