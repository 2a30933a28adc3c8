/*
 * Lists games with an icon, name and title text, and reports taps on the row and on its enter
 * button separately to an OnGameItemClickListener. setDatas replaces the raw list, whose elements
 * are cast to MySMGameInfo on bind, and redraws every row. Both click handlers keep the bound game
 * and position and check the listener only when tapped, so the listener can be registered at any
 * time.
 */
package com.cylalia.lib_core.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.bean.game.MySMGameInfo;
import com.cylalia.lib_core.tool.ImageLoader;

import java.util.List;

import res.IdRes;
import res.LayoutRes;

public class GameListAdapter extends RecyclerView.Adapter<GameListAdapter.ViewHolder> {

    private List items;

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private AppCompatImageView iconView;

        private AppCompatTextView descView;

        private AppCompatTextView titleView;

        private AppCompatButton enterButton;

        private View replaceView;

        public ViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(IdRes.iv_icon);
            descView = itemView.findViewById(IdRes.tv_des);
            titleView = itemView.findViewById(IdRes.tv_title);
            enterButton = itemView.findViewById(IdRes.btn_enter);
            replaceView = itemView.findViewById(IdRes.v_replace);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.adapter_item_game_list, parent, false);
        return new ViewHolder(view);
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Only the last row shows the spacer view; with five games that is position 4.
        holder.replaceView.setVisibility(getItemCount() - 1 == position ? View.VISIBLE : View.GONE);
        MySMGameInfo info = (MySMGameInfo) items.get(position);
        ImageLoader.with(holder.itemView.getContext()).load(info.getHeader(), holder.iconView);
        // getGname fills the title view and getTitle fills the description view.
        holder.titleView.setText(info.getGname());
        holder.descView.setText(info.getTitle());
        // Row taps go to onItemClick and button taps to onEnterClick, both with the same game and
        // bind-time position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null){
                    listener.onItemClick(info, position);
                }
            }
        });

        holder.enterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null){
                    listener.onEnterClick(info, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Zero rows until setDatas gives a non-null list, so onBindViewHolder never reads a null
        // list.
        return items != null ? items.size() : 0;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setDatas(List items) {
        this.items = items;
        notifyDataSetChanged();
    }

    private OnGameItemClickListener listener;

    public void setListener(OnGameItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnGameItemClickListener {
        void onItemClick(MySMGameInfo info, int position);
        void onEnterClick(MySMGameInfo info, int position);
    }
}
