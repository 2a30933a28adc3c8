/*
 * Shows a numbered list of Song names with an optional singer line. The song list is supplied
 * through setSongs, which triggers a full rebind; until then songs is null and the list shows
 * nothing. The adapter keeps no Context and inflates rows with the parent's context.
 */
package com.cylalia.lib_core.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.bean.music.Song;

import java.util.List;

import res.IdRes;
import res.LayoutRes;

public class MusicTransAdapter extends RecyclerView.Adapter<MusicTransAdapter.ViewHolder> {

    /**
     * Holds only Song objects, since onBindViewHolder casts each element; getSongs returns this
     * same list.
     */
    private List songs;

    public List getSongs() {
        return this.songs;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Song item = (Song) this.songs.get(position);
        // Numbers are 1-based: position 0 shows "1" and position 9 shows "10".
        ViewHolder.getNumView(holder).setText(String.valueOf(position + 1));
        ViewHolder.getNameView(holder).setText(item.getName());
        String authorStr = item.getSinger();
        // A null or empty singer hides the view with GONE so it takes no space. Otherwise
        // VISIBLE is set again, because a reused holder may have been hidden.
        if (TextUtils.isEmpty(authorStr)) {
            ViewHolder.getSingerView(holder).setVisibility(View.GONE);
        } else {
            ViewHolder.getSingerView(holder).setVisibility(View.VISIBLE);
            ViewHolder.getSingerView(holder).setText(authorStr);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ViewHolder((LayoutInflater.from(viewGroup.getContext())).inflate(LayoutRes.adapter_music_trans_item, viewGroup, false));
    }

    /**
     * notifyDataSetChanged is needed because RecyclerView does not observe the list; without it
     * the old rows would stay on screen.
     */
    public void setSongs(List list) {
        this.songs = list;
        notifyDataSetChanged();
    }

    public int getItemCount() {
        // Null before the first setSongs call, so zero rows.
        return this.songs == null ? 0 : this.songs.size();
    }

    public void setOnItemClickListener(TransItemClickListener itemClickListener) {
        // The listener is not stored; this adapter does not report clicks.
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView numView;
        private final TextView nameView;
        private final TextView singerView;

        public ViewHolder(View itemView) {
            super(itemView);
            this.numView = itemView.findViewById(IdRes.tv_num);
            this.nameView = itemView.findViewById(IdRes.tv_name);
            this.singerView = itemView.findViewById(IdRes.tv_singer);
        }

        static TextView getNameView(ViewHolder holder) {
            return holder.nameView;
        }

        static TextView getNumView(ViewHolder holder) {
            return holder.numView;
        }

        static TextView getSingerView(ViewHolder holder) {
            return holder.singerView;
        }
    }

    /**
     * Declares no methods; it serves only as the parameter type of setOnItemClickListener.
     */
    public interface TransItemClickListener {
    }
}
