/*
 * Shows the user's ordered list of health card keys, mapping each key string to an icon and a
 * localized name, with a delete icon on each row. Reordering comes from HealthItemTouchCallback,
 * which calls moveItem and removeItem; both change the list in place, animate the change and
 * report onOrderChanged.
 */
package com.cylalia.lib_core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

import res.DrawableRes2;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;

public class HealthOrderAdapter extends RecyclerView.Adapter<HealthOrderAdapter.ViewHolder> {

    private final Context context;
    /**
     * The caller's list of key strings, changed in place by moveItem and removeItem; a null list
     * shows no rows.
     */
    private List items;
    /**
     * Must be non-null for moveItem and removeItem, which call it without a check; only the delete
     * click checks for null.
     */
    private final OrderActionListener listener;

    public HealthOrderAdapter(Context context, List items, OrderActionListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull HealthOrderAdapter.ViewHolder holder, int position) {
        // Each element is cast to String and switched on. A null element makes the switch throw,
        // and an unknown key leaves the icon and name as they were.
        String name = (String) items.get(position);
        switch (name) {
            //测量体温
            case "temperature":
                holder.typeIcon.setImageResource(DrawableRes2.healthy_temperature_icon);
                holder.nameText.setText(context.getString(StringRes.string_temperature));
                break;
            case "exercise":
                holder.typeIcon.setImageResource(DrawableRes2.healthy_run_icon);
                holder.nameText.setText(context.getString(StringRes.string_sport));
                break;

            case "heart":
                holder.typeIcon.setImageResource(DrawableRes2.healthy_heart_rate_icon);
                holder.nameText.setText(context.getString(StringRes.string_heart));
                break;
            //测量血糖
            case "glucose":
                holder.typeIcon.setImageResource(DrawableRes2.healthy_blood_sugar_icon);
                holder.nameText.setText(context.getString(StringRes.app_blood_sugar));
                break;
            //测量血压
            case "blood":
                holder.typeIcon.setImageResource(DrawableRes2.healthy_blood_pressure_icon);
                holder.nameText.setText(context.getString(StringRes.string_blood));
                break;
            //测量血氧
            case "oxygen":
                holder.typeIcon.setImageResource(DrawableRes2.healthy_oximetry_icon);
                holder.nameText.setText(context.getString(StringRes.string_oxygen));
                break;
            //心电检测
            case "ecg":
                holder.typeIcon.setImageResource(DrawableRes2.healthy_ecg_icon);
                holder.nameText.setText(context.getString(StringRes.ecg_detection));
                break;
            case "weight":
                holder.typeIcon.setImageResource(DrawableRes2.healthy_weight_icon);
                holder.nameText.setText(context.getString(StringRes.string_weight));
                break;
            case "step":
                holder.typeIcon.setImageResource(DrawableRes2.healthy_heart_rate_icon);
                holder.nameText.setText(context.getString(StringRes.string_step));
                break;
            case "sleep":
                holder.typeIcon.setImageResource(DrawableRes2.healthy_sleep_icon);
                holder.nameText.setText(context.getString(StringRes.string_sleep));
                break;
            case "female":
                holder.typeIcon.setImageResource(DrawableRes2.healthy_physiology_icon);
                holder.nameText.setText(context.getString(StringRes.app_female_assistant));
                break;
            default:
                break;
        }
        // The delete icon reports the holder's current adapter position. Removal is up to the
        // listener.
        holder.touchIcon.setImageResource(DrawableRes2.healthy_card_subtracting);
        holder.touchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reading the position at click time, not at bind time, keeps it correct after
                // rows move without a rebind; NO_POSITION during a pending removal is ignored.
                int current = holder.getAdapterPosition();
                if (listener != null && current != RecyclerView.NO_POSITION) listener.onItemDelete(current);
            }
        });

    }

    @NonNull
    @Override
    public HealthOrderAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(LayoutRes.adapter_health_order_item, parent, false);
        return new ViewHolder(view);
    }


    public void removeItem(int position) {
        // The list must support removal by index; an out-of-range position throws before any
        // notification is sent.
        items.remove(position);
        //删除动画
        notifyItemRemoved(position);
        listener.onOrderChanged();
    }

    public void moveItem(int fromPosition, int toPosition) {
        // For positions further apart, the item is taken out and reinserted, and the items between
        // shift by one: moving 0 to 2 in [a,b,c,d] gives [b,c,a,d].
        if (Math.abs(fromPosition - toPosition) > 1) {
            String moveData = (String) items.get(fromPosition);
            items.remove(fromPosition);
            items.add(toPosition, moveData);
        } else {
            // Neighbours are swapped, which gives the same order as a removal and reinsert: moving
            // 1 to 2 in [a,b,c,d] gives [a,c,b,d].
            Collections.swap(items, fromPosition, toPosition);
        }
        // One move notification covers both branches, since each leaves the item at toPosition
        // with the items between shifted by one.
        notifyItemMoved(fromPosition, toPosition);
        listener.onOrderChanged();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final ImageView typeIcon;
        private final TextView nameText;
        private final ImageView touchIcon;

        public ViewHolder(@NonNull View view) {
            super(view);
            typeIcon = view.findViewById(IdRes.iv_type);
            nameText = view.findViewById(IdRes.tv_health_name);
            touchIcon = view.findViewById(IdRes.iv_touch_item);
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Implemented by the owner: onItemDelete gets the row's current position, and onOrderChanged
     * follows every moveItem and removeItem.
     */
    public interface OrderActionListener{
        void onItemDelete(int position);
        void onOrderChanged();
    }
}
