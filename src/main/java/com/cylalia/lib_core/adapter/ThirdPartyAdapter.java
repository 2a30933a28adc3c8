package com.cylalia.lib_core.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.bean.Pair;

import res.DrawableRes2;
import res.IdRes;
import res.LayoutRes;

/**
 * Lists third-party services from a fixed array built in the field initializer, with each row
 * showing an icon and a name. The array holds a single Strava entry, so getItemCount returns 1 and
 * row 0 is the only position the listener can receive. Taps on a row's layout report the position
 * captured at bind time.
 */
public class ThirdPartyAdapter extends RecyclerView.Adapter<ThirdPartyAdapter.ViewHodler> {

    /**
     * Each Pair holds a drawable resource id first and a display name second. onBindViewHolder
     * casts them to int and CharSequence, so any new entry must keep that order and those types.
     */
    private Pair[] items = new Pair[]{new Pair<Integer, String>(DrawableRes2.icon_strava, "Strava")};

    private OnThirdPartyClickListener listener;

    public void setListener(OnThirdPartyClickListener l) {
        this.listener = l;
    }

    @Override
    public ViewHodler onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.adapter_third_party_item, parent, false);
        return new ViewHodler(view);
    }

    @Override
    public void onBindViewHolder(ViewHodler holder, final int position) {
        Pair item = items[position];
        // Unboxes the Integer first element into the resource id for the icon.
        holder.iconView.setImageResource((int) item.getFirst());
        holder.nameView.setText((CharSequence) item.getSecond());
        // The click is wired to the inner layout rather than itemView, so only that layout's area
        // triggers the listener.
        holder.layoutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count follows the fixed array, so no null check is needed here.
        return items.length;
    }

    public static class ViewHodler extends RecyclerView.ViewHolder {

        private androidx.appcompat.widget.AppCompatImageView iconView;
        private androidx.appcompat.widget.AppCompatTextView nameView;
        private androidx.appcompat.widget.LinearLayoutCompat layoutView;

        public ViewHodler(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(IdRes.iv_icon);
            nameView = itemView.findViewById(IdRes.tv_name);
            layoutView = itemView.findViewById(IdRes.layout_item);
        }
    }

    public interface OnThirdPartyClickListener {
        void onItemClick(int position);
    }
}
