/*
 * Lists individual weight records with their value, unit and time, optionally with a check mark,
 * and reports which record was tapped. The list, the selectable flag and the unit system are fixed
 * at construction. onBindViewHolder casts each element to Weight and formats it, converting to
 * pounds when metric is false. A tap hands the row position to the listener set through
 * setOnItemClickListener.
 */
package com.cylalia.lib_core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.bean.dao.Weight;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.DateUtils;

import java.util.List;

import res.IdRes;
import res.LayoutRes;
import res.StringRes;

public class WeightAdapter extends RecyclerView.Adapter<WeightAdapter.ViewHolder> {
    private final Context context;
    /**
     * Held by reference, not copied. Each element must be a Weight, or binding throws
     * ClassCastException, and a null list shows no rows.
     */
    private List weights;

    private OnItemClickListener listener;
    private boolean selectable;
    private boolean metric;

    public WeightAdapter(Context context, List weights, boolean selectable,boolean metric) {
        this.context = context;
        this.weights = weights;
        this.selectable = selectable;
        this.metric = metric;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int i) {
        Weight d = (Weight) weights.get(i);
        // INVISIBLE rather than GONE keeps the icon's space in the row. The check state comes from
        // the record's own select flag.
        if (selectable) {
            holder.getCheckIcon().setVisibility(View.VISIBLE);
            holder.getCheckIcon().setSelected(d.isSelect());
        } else {
            holder.getCheckIcon().setVisibility(View.INVISIBLE);
        }
        if (metric) {
            // These calls use the resource-id overload of setText, so the unit label is looked up
            // from string resources.
            holder.getUnitText().setText(StringRes.app_weight_unit);
        } else {
            holder.getUnitText().setText(StringRes.app_weight_unit2);
        }
        // For the imperial display the stored weight is passed to kgToPounds, so it is kept in
        // kilograms. In both modes the shown value is rounded to one decimal.
        if (metric) {
            holder.getNameText().setText(""+AppUtils.roundToOneDecimal(d.getWeight()));
        } else {
            holder.getNameText().setText(""+AppUtils.roundToOneDecimal(AppUtils.kgToPounds(d.getWeight())));
        }



        // The timestamp is turned into a string before it is formatted with the app_time_format2
        // pattern.
        holder.getTimeText().setText(DateUtils.formatTimestamp(""+d.getTimestamp(),context.getString(StringRes.app_time_format2)));
        // Only the last record hides its divider; for example, index 2 of three records.
        holder.getDivider().setVisibility(i==weights.size()-1?View.GONE:View.VISIBLE);
        // The bind-time index is captured, so a record moved without rebinding reports its old
        // index.
        holder.getItem().setOnClickListener((v) -> onItemClicked(i, v));
    }

    private void onItemClicked(int position, View itemView) {
        if (this.listener != null) {
            this.listener.onItemClick(position);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(LayoutRes.adapter_weight_item, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return this.weights == null ? 0 : this.weights.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView nameText;
        private final TextView timeText;
        private final TextView unitText;
        private final ImageView checkIcon;
        private final RelativeLayout item;
        private final View divider;

        public ViewHolder(View itemView) {
            super(itemView);
            item = itemView.findViewById(IdRes.rl_item);
            nameText = itemView.findViewById(IdRes.tv_name);
            unitText = itemView.findViewById(IdRes.tv_unit);
            timeText = itemView.findViewById(IdRes.tv_singer);
            checkIcon = itemView.findViewById(IdRes.iv_choose);
            divider = itemView.findViewById(IdRes.v_line);

        }

        public ImageView getCheckIcon() {
            return checkIcon;
        }

        public RelativeLayout getItem() {
            return item;
        }

        public TextView getNameText() {
            return nameText;
        }

        public TextView getTimeText() {
            return timeText;
        }

        public TextView getUnitText() {
            return unitText;
        }
        public View getDivider() {
            return divider;
        }
    }

    public interface OnItemClickListener {

        public void onItemClick(int position);
    }

}
