/*
 * Lists feedback threads, each row showing a replied or not-replied label, the content text and
 * the last activity time, and reports row taps by position. Items come from the constructor's raw
 * list and are cast to FeedbackInfo on bind. The click lambda passes through handleItemClick,
 * which checks the listener only at tap time, so setOnItemClickListener may be called before or
 * after binding.
 */
package com.cylalia.lib_core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.bean.help.FeedbackInfo;
import com.cylalia.lib_core.tool.DateUtils;

import java.util.List;

import res.IdRes;
import res.LayoutRes;
import res.StringRes;

public class FeedbackListAdapter extends RecyclerView.Adapter<FeedbackListAdapter.ViewHolder> {

    private List items;
    private Context context;

    public FeedbackListAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
    }

    private OnItemClickListener listener;

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView statusView;
        private TextView titleView;
        private TextView desView;

        public ViewHolder(View itemView) {
            super(itemView);
            statusView = itemView.findViewById(IdRes.tv_status);
            titleView = itemView.findViewById(IdRes.tv_title);
            desView = itemView.findViewById(IdRes.tv_des);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(LayoutRes.adapter_feed_back_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Raw list elements must be FeedbackInfo, or this cast throws ClassCastException.
        FeedbackInfo info = (FeedbackInfo) items.get(position);
        String content = info.getContent();
        // isReplied picks between the two status strings; no other state is shown.
        if (info.isReplied()) {
            holder.statusView.setText(StringRes.app_has_reply);
        } else {
            holder.statusView.setText(StringRes.app_no_reply);
        }
        holder.titleView.setText(info.getContent());
        // getLastTime is integer-divided by 1000 and turned into a string before formatting, so
        // 1700000000999 becomes "1700000000".
        holder.desView.setText(DateUtils.formatSeconds(info.getLastTime() / 1000L + "", context.getString(StringRes.app_time_format)));
        // The lambda keeps the position passed to this bind and hands it to handleItemClick on
        // tap.
        holder.itemView.setOnClickListener((v)-> {
            handleItemClick(position, v);
                }
        );
    }

    private void handleItemClick(int position, View v) {
        // With no listener registered the tap does nothing.
        if (listener != null) {
            listener.onItemClick(position);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so bind never reads it.
        return items == null ? 0 : items.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
