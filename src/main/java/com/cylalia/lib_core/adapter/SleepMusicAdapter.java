/*
 * Shows sleep music entries as RecyclerView rows with a cover image loaded by ImageLoader, a VIP
 * badge, and a title, and reports the tapped row index to an optional listener. The list is kept
 * as given and read on each bind; a null list gives no rows.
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

import com.cylalia.lib_core.http.bean.SleepMusic;
import com.cylalia.lib_core.tool.ImageLoader;
import com.cylalia.lib_core.widgets.MyRoundImageView;

import java.util.List;

import res.IdRes;
import res.LayoutRes;

public class SleepMusicAdapter extends RecyclerView.Adapter<SleepMusicAdapter.ViewHolder> {

    private Context context;
    private List<SleepMusic> musics;
    private int selectedIndex = 0;
    private OnItemClickListener listener;

    public SleepMusicAdapter(Context context, List<SleepMusic> musics) {
        super();
        this.context = context;
        this.musics = musics;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        //加载图片
        SleepMusic music = musics.get(position);
        // ImageLoader loads the image from getImg() into the round cover view each time the row is
        // bound.
        ImageLoader.getInstance(context).display(music.getImg(), holder.coverView);

        //设置VIP
        holder.vipView.setVisibility(music.isFree() ? View.INVISIBLE : View.VISIBLE);

        //设置类型
        holder.typeView.setText(music.getTitle());

        // The lambda keeps the bound position and reports it until the row is bound again.
        holder.itemView.setOnClickListener(v -> onItemClicked(position, v));
    }

    private void onItemClicked(int pos, View view) {
        if (listener != null) {
            // Only the index is passed, so the receiver looks up the entry in its own copy of the
            // list; nothing happens when no listener is set.
            listener.onItemClick(pos);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View root = LayoutInflater.from(context).inflate(LayoutRes.adapter_sleep_music, parent, false);

        return new ViewHolder(root);
    }

    @Override
    public int getItemCount() {
        return (musics == null) ? 0 : musics.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private MyRoundImageView coverView;
        private ImageView vipView;
        private TextView typeView;

        public ViewHolder(View itemView) {
            super(itemView);

            coverView = itemView.findViewById(IdRes.iv_pic);
            vipView = itemView.findViewById(IdRes.iv_vip);
            typeView = itemView.findViewById(IdRes.tv_type);
        }
    }
}
