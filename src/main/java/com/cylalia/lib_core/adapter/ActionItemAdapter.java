/*
 * Lists warm-up actions with a thumbnail, title, duration and rest time from WarmUpDetail items,
 * and reports the index of a tapped row to an optional listener. The context and list passed to
 * the constructor serve for inflation, image loading and every bind.
 */
package com.cylalia.lib_core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.bean.course.WarmUpDetail;
import com.cylalia.lib_core.tool.ImageLoader;
import com.cylalia.lib_core.widgets.MyRoundImageView;

import java.util.List;

import res.IdRes;
import res.LayoutRes;

public class ActionItemAdapter extends RecyclerView.Adapter<ActionItemAdapter.ViewHolder> {

    /**
     * Used to inflate rows and load images, in place of the parent's context.
     */
    private Context context;
    private List items;
    private OnActionItemClickListener listener;

    public interface OnActionItemClickListener {
        /**
         * Receives the row's position as it was at bind time.
         */
        void onItemClick(int idx);

    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        private MyRoundImageView thumbnail;
        private TextView titleView;
        private TextView timeView;
        private TextView restTimeView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(IdRes.iv_pic);
            titleView = itemView.findViewById(IdRes.tv_title);
            timeView = itemView.findViewById(IdRes.tv_time);
            restTimeView = itemView.findViewById(IdRes.tv_rest_time);
        }
    }

    public ActionItemAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder,  int position) {
        WarmUpDetail data = (WarmUpDetail) items.get(position);
        String path = data.getActionThumbnail();

        // With no thumbnail path, no load starts, and the image view keeps whatever it showed
        // before, possibly from a recycled row.
        if(path != null){
            ImageLoader.with(context).loadThumbnail(path, holder.thumbnail);
        }
        holder.titleView.setText(data.getActionTitle());
        // Both values get two apostrophes appended, so a duration of 30 shows as 30''.
        holder.timeView.setText(data.getActionDuration()+"''");
        holder.restTimeView.setText(data.getRestTime()+"''");

        holder.itemView.setOnClickListener(view -> {
            notifyItemClick(position, view);
        });
    }

    /**
     * Only the index is forwarded; the clicked view is dropped.
     */
    private void notifyItemClick(int idx, View view) {
        if (listener != null) {
            listener.onItemClick(idx);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(LayoutRes.adapter_action_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        return items == null ? 0 : items.size();
    }

    /**
     * The field is read at tap time, so a listener set after binding still receives taps.
     */
    public void setOnItemClickListener(OnActionItemClickListener listener) {
        this.listener = listener;
    }


}
