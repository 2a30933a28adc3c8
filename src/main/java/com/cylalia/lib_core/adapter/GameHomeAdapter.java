/*
 * Shows a game home list whose first row is a fixed dance game entry with a built-in backdrop
 * image. The games supplied through setDatas follow it, each shifted down by one row. Which of the
 * type label, title, description, enter button and trailing spacer are visible depends only on the
 * row position. getItemCount adds one for the fixed entry, so one row shows even before any data
 * is set.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.bean.game.MySMGameInfo;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.ImageLoader;

import java.util.List;

import res.DrawableRes2;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;

public class GameHomeAdapter extends RecyclerView.Adapter<GameHomeAdapter.ViewHolder>{


    private List items;

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private AppCompatImageView iconView;

        private AppCompatTextView typeView;

        private AppCompatTextView descView;

        private AppCompatTextView titleView;

        private AppCompatButton enterButton;

        private View replaceView;

        private ConstraintLayout itemLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(IdRes.iv_icon);
            typeView = itemView.findViewById(IdRes.tv_type);
            descView = itemView.findViewById(IdRes.tv_des);
            titleView = itemView.findViewById(IdRes.tv_title);
            enterButton = itemView.findViewById(IdRes.btn_enter);
            replaceView = itemView.findViewById(IdRes.v_replace);
            itemLayout = itemView.findViewById(IdRes.layout_item);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.adapter_item_game_home, parent, false);
        return new ViewHolder(view);
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Rows 0 and 1 show the type label, so it heads the dance entry and the first game. Title
        // and description show only on row 0, and the enter button on every row after 0. With
        // three games (four rows), row 0 shows type, title and description, row 1 shows type and
        // button, and rows 2 and 3 show only the button.
        holder.typeView.setVisibility(position < 2 ? View.VISIBLE : View.GONE);
        holder.titleView.setVisibility(position < 1 ? View.VISIBLE : View.GONE);
        holder.descView.setVisibility(position < 1 ? View.VISIBLE : View.GONE);
        holder.enterButton.setVisibility(position > 0 ? View.VISIBLE : View.GONE);
        // The spacer shows only on the last row, for example position 3 when there are three
        // games, or position 0 when there are none.
        holder.replaceView.setVisibility(getItemCount() - 1 == position ? View.VISIBLE : View.GONE);
        // Position 0 is the dance game entry; game items start at position 1.
        MySMGameInfo info = null;
        if (position > 0){
            // position - 1 maps row 1 to the first game. items is not null here because
            // getItemCount returns 1 for a null list, so only row 0 is bound then.
            info = (MySMGameInfo) items.get(position - 1);
            ImageLoader.with(holder.itemView.getContext()).load(info.getHeader(), holder.iconView);
            holder.typeView.setText(AppUtils.getString2(StringRes.app_entertainment_game));
        } else {
            // Row 0 uses a local drawable instead of a URL and a fixed dance-game label.
            holder.typeView.setText(AppUtils.getString2(StringRes.app_dance_game));
            ImageLoader.with(holder.itemView.getContext()).loadRes(DrawableRes2.body_building_game_backdrop, holder.iconView);
        }
        MySMGameInfo finalInfo = info;
        // Clicks are not handled.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        holder.enterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    public int getItemCount() {
        // The extra 1 is the fixed dance entry at row 0; a list of n games gives n + 1 rows.
        return items != null ? items.size() + 1 : 1;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setDatas(List items) {
        // Replacing the list rebinds every row, including the fixed first row.
        this.items = items;
        notifyDataSetChanged();
    }

    public void setListener(GameHomeListener listener) {
    }

    public interface GameHomeListener {

    }
}
