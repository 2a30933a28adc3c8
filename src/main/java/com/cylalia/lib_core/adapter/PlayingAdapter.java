/*
 * Shows a header view followed by one row per Palying item in a RecyclerView. Position 0 is
 * reserved for the header view given to the constructor, so the data row at adapter position p
 * reads datas.get(p - 1). setDatas replaces the list and rebinds everything. Row clicks go through
 * dispatchClick to the optional PlayingItemListener.
 */
package com.cylalia.lib_core.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.bean.palying.Palying;
import com.cylalia.lib_core.tool.ImageLoader;

import java.util.List;

import res.IdRes;
import res.LayoutRes;

public class PlayingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Raw list whose elements are cast to Palying on bind. While it is null the adapter reports
     * zero items, so even the header stays hidden until setDatas is called.
     */
    List datas;

    private PlayingItemListener listener;

    /**
     * Single header view, wrapped by the view-type 0 holder.
     */
    private View headerView;

    public PlayingAdapter(View header) {
        this.headerView = header;
    }

    @Override
    public int getItemViewType(int position) {
        // 0 为头部，其余为列表项
        return position == 0 ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        // Adds one slot for the header, so 5 items give a count of 6. An empty list still gives 1,
        // which shows only the header.
        return datas == null ? 0 : datas.size() + 1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // The header holder has nothing to fill and gets no click listener.
        if (position == 0) return;

        // Shifts by one to skip the header, so position 1 maps to list index 0.
        final Palying palying = (Palying) datas.get(position - 1);
        ViewHolder viewHolder = (ViewHolder) holder;
        ImageLoader.getInstance(holder.itemView.getContext()).loadImage(palying.getImg(), viewHolder.icon);
        viewHolder.title.setText(palying.getDesc());

        // The duration is treated as seconds and split into whole minutes and leftover seconds.
        // For example, 125 gives 2 and 5, shown as "02:05"; %02d only pads, so 100 minutes or more
        // print with three or more digits.
        long duration = palying.getDuration();
        int minute = (int) (duration / 60);
        int sec = (int) (duration % 60);

        viewHolder.time.setText(String.format("%02d:%02d", minute, sec));

        holder.itemView.setOnClickListener(v -> {
            dispatchClick(palying, v);
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        if (viewType == 0) {
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the header
            // view.
            RecyclerView.ViewHolder viewHolder = new RecyclerView.ViewHolder(headerView) {
            };
            return viewHolder;
        } else {
            View root = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.adapter_item_playing, parent, false);
            ViewHolder viewHolder = new ViewHolder(root);
            return viewHolder;
        }
    }

    public void setDatas(List datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    public void setListener(PlayingItemListener listener) {
        this.listener = listener;
    }

    private void dispatchClick(Palying item, View view) {
        if (listener != null) {
            listener.onItemClick(item);
        }
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView icon;
        private AppCompatTextView title;
        private AppCompatTextView time;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(IdRes.iv_icon);
            title = itemView.findViewById(IdRes.tv_title);
            time = itemView.findViewById(IdRes.tv_time);
        }
    }

    /**
     * Receives the Palying behind a tapped row. Header taps never reach it.
     */
    public interface PlayingItemListener {
        void onItemClick(Palying item);
    }

}
