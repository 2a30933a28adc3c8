/*
 * Lists tickets with a background, an action button and an expiry date. All rows are styled by one
 * adapter-wide status rather than per ticket. The status defaults to 1 and is changed with
 * setStatus. Two kinds of tap are forwarded with the bound position: the action button and the
 * whole row.
 */
package com.cylalia.lib_core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.http.bean.TicketInfo;
import com.cylalia.lib_core.tool.DateUtils;

import java.util.List;

import res.DrawableRes2;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;

public class TicketAdapter extends RecyclerView.Adapter<TicketAdapter.ViewHolder> {
    private Context context;
    private List tickets;
    /**
     * Only 1 and 2 have their own branches in onBindViewHolder; 3 and any other value render as
     * expired.
     */
    private int status = 1; // 1 未使用 2 以使用 3 已过期
    private OnTicketClickListener listener;

    public void setOnItemClickListener(OnTicketClickListener l) {
        this.listener = l;
    }

    public TicketAdapter(Context context, List tickets) {
        this.context = context;
        this.tickets = tickets;
    }

    @Override
    public TicketAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(LayoutRes.adapter_ticket, viewGroup, false);
        return new TicketAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TicketAdapter.ViewHolder vh, final int i) {
        TicketInfo info = (TicketInfo) tickets.get(i);
        // Only status 1 enables the action button and uses the first backdrop. Status 2 and the
        // default share the second backdrop with a disabled button and differ only in the label.
        switch (status) {
            case 1:
                vh.getContentLayout().setBackgroundResource(DrawableRes2.index_dial_backdrop_1);
                vh.getOptionView().setText(context.getString(StringRes.app_use));
                vh.getOptionView().setEnabled(true);
                break;

            case 2:
                vh.getContentLayout().setBackgroundResource(DrawableRes2.index_dial_backdrop_2);
                vh.getOptionView().setText(context.getString(StringRes.app_has_use));
                vh.getOptionView().setEnabled(false);
                break;

            default:
                vh.getContentLayout().setBackgroundResource(DrawableRes2.index_dial_backdrop_2);
                vh.getOptionView().setText(context.getString(StringRes.app_out_time));
                vh.getOptionView().setEnabled(false);
                break;
        }

        // The expiry time is divided by 1000, which treats it as milliseconds. It is then passed
        // as a string to DateUtils.formatSeconds and inserted into the ticket date template.
        String date = DateUtils.formatSeconds(info.getExpirationTime() / 1000 + "", context.getString(StringRes.app_time_format));
        vh.getDateView().setText(context.getString(StringRes.app_ticket_date, date));

        // A disabled view does not deliver clicks, so for used or expired tickets only the row tap
        // reaches the listener.
        vh.getOptionView().setOnClickListener(v -> notifyOptionClick(i, v));
        vh.itemView.setOnClickListener(v -> notifyItemClick(i, v));
    }

    private void notifyOptionClick(int position, View v) {
        if (listener != null) listener.onOptionClick(position);
    }

    private void notifyItemClick(int position, View view) {
        if (listener != null) listener.onItemClick(position);
    }

    @Override
    public int getItemCount() {
        return tickets == null ? 0 : tickets.size();
    }

    @Override
    public void onViewRecycled(ViewHolder holder) {
        // This only defers to the superclass, so no extra cleanup happens on recycle.
        super.onViewRecycled(holder);
    }

    public void setStatus(int status) {
        // Nothing is redrawn here; the caller must notify a data change for rows to pick up the
        // new status.
        this.status = status;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout contentLayout;
        private TextView dateView;
        private TextView optionView;

        public ViewHolder(View itemView) {
            super(itemView);
            contentLayout = itemView.findViewById(IdRes.ll_content);
            optionView = itemView.findViewById(IdRes.tv_opt);
            dateView = itemView.findViewById(IdRes.tv_date);
        }

        public RelativeLayout getContentLayout() {
            return contentLayout;
        }

        public TextView getDateView() {
            return dateView;
        }

        public TextView getOptionView() {
            return optionView;
        }
    }

    /**
     * onItemClick is for the whole row and onOptionClick is for the action button; both receive
     * the bind-time position.
     */
    public interface OnTicketClickListener {
        void onItemClick(int position);

        void onOptionClick(int position);
    }
}
