/*
 * Shows a list of health data types as rows, each with a type icon, a localized name and a
 * tappable icon, and reports taps back by position. The caller supplies the context, a raw list of
 * type strings and a RemoveListener. onCreateViewHolder inflates a row, ViewHolder looks up its
 * three views once, and onBindViewHolder maps the string at each position to an icon and a string
 * resource. The adapter has no method that changes the list, so any removal happens outside it
 * through the shared list reference.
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

import java.util.List;

import res.DrawableRes2;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;

public class HealthRemoveAdapter extends RecyclerView.Adapter<HealthRemoveAdapter.ViewHolder> {

    private final Context context;
    private final RemoveListener listener;
    /**
     * Held by reference, not copied, so changes the caller makes to this list show up after a
     * notify call; each element must be a String or the cast in onBindViewHolder throws.
     */
    private List items;

    /**
     * Called with the adapter position of the row whose touch icon was tapped.
     */
    public interface RemoveListener {
        void onRemove(int position);
    }

    public HealthRemoveAdapter(Context context, List items, RemoveListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false so RecyclerView can attach the row itself.
        View view = LayoutInflater.from(context).inflate(LayoutRes.adapter_health_order_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Each element is cast to String, and a switch on a null string throws
        // NullPointerException. A string that matches no case sets neither the icon nor the name,
        // so the row keeps what its recycled holder last showed.
        String type = (String) items.get(position);
        switch (type) {
            case "heart":
                holder.typeIcon.setImageResource(DrawableRes2.healthy_heart_rate_icon);
                holder.nameText.setText(context.getString(StringRes.string_heart));
                break;
            case "blood":
                holder.typeIcon.setImageResource(DrawableRes2.healthy_blood_pressure_icon);
                holder.nameText.setText(context.getString(StringRes.string_blood));
                break;
            case "oxygen":
                holder.typeIcon.setImageResource(DrawableRes2.healthy_oximetry_icon);
                holder.nameText.setText(context.getString(StringRes.string_oxygen));
                break;
            case "step":
                holder.typeIcon.setImageResource(DrawableRes2.healthy_heart_rate_icon);
                holder.nameText.setText(context.getString(StringRes.string_step));
                break;
            case "sleep":
                holder.typeIcon.setImageResource(DrawableRes2.healthy_sleep_icon);
                holder.nameText.setText(context.getString(StringRes.string_sleep));
                break;
            case "weight":
                holder.typeIcon.setImageResource(DrawableRes2.healthy_weight_icon);
                holder.nameText.setText(context.getString(StringRes.string_weight));
                break;
            case "temperature":
                holder.typeIcon.setImageResource(DrawableRes2.healthy_temperature_icon);
                holder.nameText.setText(context.getString(StringRes.string_temperature));
                break;
            case "ecg":
                holder.typeIcon.setImageResource(DrawableRes2.healthy_ecg_icon);
                holder.nameText.setText(context.getString(StringRes.ecg_detection));
                break;
            case "exercise":
                holder.typeIcon.setImageResource(DrawableRes2.healthy_run_icon);
                holder.nameText.setText(context.getString(StringRes.string_sport));
                break;
            case "female":
                holder.typeIcon.setImageResource(DrawableRes2.healthy_physiology_icon);
                holder.nameText.setText(context.getString(StringRes.app_female_assistant));
                break;
            case "glucose":
                holder.typeIcon.setImageResource(DrawableRes2.healthy_blood_sugar_icon);
                holder.nameText.setText(context.getString(StringRes.app_blood_sugar));
                break;
        }
        // The touch icon and its click handler are set on every bind, replacing the handler from
        // any earlier bind of this holder.
        holder.touchIcon.setImageResource(DrawableRes2.healthy_card_add);

        // The listener gets the holder's current adapter position.
        holder.touchIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Read at click time instead of using the bind-time position, which goes stale
                // after items are inserted or removed above this row; NO_POSITION means the holder
                // is no longer tied to an item, so the tap is ignored.
                int current = holder.getAdapterPosition();
                if (HealthRemoveAdapter.this.listener != null && current != RecyclerView.NO_POSITION) {
                    HealthRemoveAdapter.this.listener.onRemove(current);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    /**
     * Looks up the three row views once per inflated row, so binding makes no findViewById calls.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final ImageView typeIcon;
        private final TextView nameText;
        private final ImageView touchIcon;

        public ViewHolder(View itemView) {
            super(itemView);
            typeIcon = itemView.findViewById(IdRes.iv_type);
            nameText = itemView.findViewById(IdRes.tv_health_name);
            touchIcon = itemView.findViewById(IdRes.iv_touch_item);
        }
    }
}
