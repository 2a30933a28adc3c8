/*
 * Shows a list of point log entries in a RecyclerView. Each row gets a title, a date built from a
 * millisecond timestamp, a signed point amount and a divider line. setData replaces the held list
 * and redraws every row, and the adapter binds rows straight from that list.
 */
package com.cylalia.lib_core.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.http.bean.IntegralLogResponse;
import com.cylalia.lib_core.tool.DateUtils;

import java.util.ArrayList;
import java.util.List;

import res.IdRes;
import res.LayoutRes;

public class IntegralLogItemAdapter extends RecyclerView.Adapter<IntegralLogItemAdapter.ViewHodler> {
    /**
     * Null until setData is first called; getItemCount reports zero rows while it is null.
     */
    private List<IntegralLogResponse.ListDTO> items;


    @NonNull
    @Override
    public ViewHodler onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(LayoutRes.adapter_integral_bill_item, parent, false);
        return new ViewHodler(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHodler holder, int position) {
        IntegralLogResponse.ListDTO item = items.get(position);

        holder.titleView.setText(item.getTitle());
        // The timestamp is in milliseconds, so dividing by 1000 passes whole seconds; for example,
        // 1700000000123 becomes 1700000000.
        holder.dateView.setText(DateUtils.formatTime(item.getTimestamp()/1000L,"yyyy/MM/dd HH:mm"));
        int point = item.getPoint();
        // Only positive amounts get an added plus sign, so 5 shows "+5". Negative amounts already
        // carry a minus from String.valueOf, so -3 shows "-3", and zero shows "0".
        holder.integralView.setText(point > 0 ? "+" + point : String.valueOf(point));

        // The last item hides its divider line
        holder.lineView.setVisibility(position == getItemCount() - 1 ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public void setData(List<IntegralLogResponse.ListDTO> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public List<IntegralLogResponse.ListDTO> getItems() {
        // Returns a new empty list when no data has been set, so callers never get null. Otherwise
        // it returns the same list object the adapter binds from.
        return items == null ? new ArrayList<>() : items;
    }

    public static class ViewHodler extends RecyclerView.ViewHolder {
        
        private final AppCompatTextView titleView;
        
        private final AppCompatTextView dateView;
        
        private final AppCompatTextView integralView;
        
        private final View lineView;

        /**
         * Looks up the four row views once, so each later bind of this holder can reuse them
         * without searching again.
         */
        public ViewHodler(@NonNull View itemView) {
            super(itemView);

            titleView = itemView.findViewById(IdRes.tv_title);
            dateView = itemView.findViewById(IdRes.tv_date);
            integralView = itemView.findViewById(IdRes.tv_integral);
            lineView = itemView.findViewById(IdRes.v_line);
        }
    }
}
