/*
 * Renders a popup list of clock-dial groups, one text row per ServerClockDialGroupBean. The row
 * whose id equals the selectedId given at construction is highlighted. Each label is the Chinese
 * or the English name depending on NumberUtils.isChinese, and every row except the last shows a
 * divider. A tap passes the whole list and the tapped position to the OnDialSelectListener.
 * Nothing here changes selectedId after construction.
 */
package com.cylalia.lib_core.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.http.bean.ServerClockDialGroupBean;
import com.cylalia.lib_core.tool.NumberUtils;

import java.util.List;

import res.ColorRes;
import res.IdRes;
import res.LayoutRes;

public class ClockDialPopupAdapter extends RecyclerView.Adapter<ClockDialPopupAdapter.ViewHolder> {

    private Context context;
    private List dials;
    /**
     * May be null; then no row matches, since equals(null) is false, and all rows use the normal
     * style.
     */
    private Long selectedId;

    public ClockDialPopupAdapter(Context context, List dials, Long selectedId) {
        this.context = context;
        this.dials = dials;
        this.selectedId = selectedId;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final int adapterPosition = holder.getAdapterPosition();
        // The TextView's own paint is changed, so fake bold must be switched off again for
        // unselected rows when a holder is reused.
        Paint tp = holder.nameView.getPaint();
        ServerClockDialGroupBean clockInfo = (ServerClockDialGroupBean) dials.get(position);
        // getId must not be null, because equals is called on it.
        boolean selected = clockInfo.getId().equals(selectedId);
        if (selected) {
            holder.nameView.setTextColor(context.getResources().getColor(ColorRes.color_0076FF));
            tp.setFakeBoldText(true);
        } else {
            holder.nameView.setTextColor(context.getResources().getColor(ColorRes.color_2A2A2A));
            tp.setFakeBoldText(false);
        }
        // Hides the divider only under the last row, for example row index 4 of 5.
        holder.divider.setVisibility(adapterPosition == (dials.size() - 1) ? View.GONE : View.VISIBLE);
        holder.nameView.setText(NumberUtils.isChinese() ? clockInfo.getCnName() : clockInfo.getEnName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(position, v);
            }
        });
    }

    private void onItemClick(int position, View v) {
        if (listener != null) {
            // The listener gets the full list plus the index, not the item itself.
            listener.onDialSelected(dials, position);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(LayoutRes.popup_list_item_view, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        if (dials == null) return 0;
        return dials.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private View divider;

        public ViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(IdRes.sport_popup_item_text);
            divider = itemView.findViewById(IdRes.line);
        }
    }

    public interface OnDialSelectListener {
        void onDialSelected(List datas, int position);
    }

    private OnDialSelectListener listener;

    /**
     * Without a listener, taps do nothing.
     */
    public void setOnItemClickListener(OnDialSelectListener listener) {
        this.listener = listener;
    }

}
