/*
 * Supplies four exercise-session rows that are inflated from a layout but not filled with data.
 * The holder finds the background, VIP icon and three text views. setOnChildItemClickListener
 * accepts a listener but does not keep it.
 */
package com.cylalia.lib_core.adapter.discover;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import res.IdRes;
import res.LayoutRes;

public class DiscoverExerciseSessionAdapter extends RecyclerView.Adapter<DiscoverExerciseSessionAdapter.ViewHolder> {

    /**
     * RecyclerView条目点击监听器
     */
    public interface OnChildItemClickListener {
    }

    /**
     * 设置RecyclerView条目点击监听器
     */
    public void setOnChildItemClickListener(OnChildItemClickListener l) {
    }

    /**
     * Nothing is bound, so each row shows only what the inflated layout defines.
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        //处理Item布局
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(LayoutRes.adapter_item_discover_exercise_session, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public int getItemCount() {
        // The count is fixed at four and does not depend on any data.
        return 4;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView backgroundImage;
        private AppCompatImageView vipIcon;
        private AppCompatTextView titleText;
        private AppCompatTextView descriptionText;
        private AppCompatTextView infoText;

        /**
         * The five views are looked up once per holder and stored in fields; none of them is read
         * by this adapter.
         */
        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            this.backgroundImage = itemView.findViewById(IdRes.iv_bg);
            this.vipIcon = itemView.findViewById(IdRes.iv_vip);
            this.titleText = itemView.findViewById(IdRes.tv_title);
            this.descriptionText = itemView.findViewById(IdRes.tv_des);
            this.infoText = itemView.findViewById(IdRes.tv_info);
        }
    }
}
