/*
 * Shows a fixed list of two verification choices, each an icon and a label, and reports which row
 * was tapped. onCreateViewHolder inflates a row, and ViewHodler looks up its icon, label and
 * clickable container once. onBindViewHolder fills them from the items array and attaches a click
 * handler that forwards the row position to the listener given through setListener. The handler
 * reads the listener field at tap time, so a listener set after binding still receives taps.
 */
package com.cylalia.lib_core.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.bean.Pair;
import com.cylalia.lib_core.tool.AppUtils;

import res.DrawableRes;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;

public class WXVerifyAdapter extends RecyclerView.Adapter<WXVerifyAdapter.ViewHodler> {
    /**
     * Each Pair holds a drawable resource id first and a label second. onBindViewHolder reads them
     * back with casts to int and CharSequence, so those types must be kept. The labels are
     * resolved once, when the adapter is created, and array order is the position reported to the
     * listener.
     */
    private Pair[] items = new Pair[]{
            new Pair(DrawableRes.verification_code_icon, AppUtils.getString2(StringRes.app_wx_verify_code)),
            new Pair(DrawableRes.captcha_icon, AppUtils.getString2(StringRes.app_wx_verify_slide))
    };
    private OnItemClickListener listener;
    @Override
    public void onBindViewHolder(@NonNull ViewHodler holder, int position) {
        Pair item = items[position];
        // A drawable id of 0 hides the icon, so the row shows only its label.
        holder.getIcon().setVisibility((int)item.getFirst() == 0 ? View.GONE : View.VISIBLE);
        holder.getIcon().setImageResource((int) item.getFirst());
        holder.getName().setText((CharSequence) item.getSecond());
        holder.getLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are dropped while no listener is set.
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
    }

    @NonNull
    @Override
    public ViewHodler onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.adapter_wx_verify_item, parent, false);
        return new ViewHodler(itemView);
    }

    @Override
    public int getItemCount() {
        return items.length;
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public static class ViewHodler extends RecyclerView.ViewHolder {
        private AppCompatImageView icon;
        private AppCompatTextView name;
        private LinearLayoutCompat layout;

        public ViewHodler(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(IdRes.iv_icon);
            name = itemView.findViewById(IdRes.tv_name);
            layout = itemView.findViewById(IdRes.layout_item);
        }

        public AppCompatImageView getIcon() {
            return icon;
        }

        public LinearLayoutCompat getLayout() {
            return layout;
        }

        public AppCompatTextView getName() {
            return name;
        }
    }

    public interface OnItemClickListener {
        public void onItemClick(int position);
    }
}
