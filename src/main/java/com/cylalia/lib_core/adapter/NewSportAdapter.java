/*
 * Shows a set of sport types with one of them highlighted as selected. Types come from
 * setSportTypes, and the label and icon for each type code come from SportTypeHelper. A tap stores
 * the type as selectedType, reports type, icon and label to the listener, and rebinds every row so
 * that only rows whose type equals selectedType show the selected state and the check tint.
 */
package com.cylalia.lib_core.adapter;

import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.common.SportTypeHelper;
import com.cylalia.lib_core.tool.AppUtils;

import res.ColorRes;
import res.IdRes;
import res.LayoutRes;

public class NewSportAdapter extends RecyclerView.Adapter<NewSportAdapter.ViewHolder> {
    /**
     * Holds a type code, not a position. It starts at 0, so a type code of 0 in the array appears
     * selected before any tap or setSelectedType call.
     */
    private int selectedType = 0;
    private int[] types;

    private SportItemClickListener listener;

    private void onItemClicked(int type, int iconRes, String label, View view) {
        this.selectedType = type;
        if (listener != null)
            listener.onItemClick(type, iconRes, label);
        // A full rebind is used because the previously selected row must lose its highlight as
        // well.
        notifyDataSetChanged();
    }

    public void onBindViewHolder(NewSportAdapter.ViewHolder holder, int position) {
        final int type = this.types[position];
        String label = SportTypeHelper.getInstance().getSportLabel(type);
        int iconRes = SportTypeHelper.getInstance().getSportIconRes(type);
        ViewHolder.getTitleView(holder).setText(label);
        ViewHolder.getIconView(holder).setImageResource(iconRes);
        // Selection and tint are both set on every bind, so recycled rows never keep an old
        // highlight.
        ViewHolder.getItemLayout(holder).setSelected((this.selectedType == type));
        ViewHolder.getIconView(holder).setImageTintList((((this.selectedType == type)) ? ColorStateList.valueOf(ContextCompat.getColor(holder.itemView.getContext(), ColorRes.color_new_sport4_check)) : ColorStateList.valueOf(ContextCompat.getColor(holder.itemView.getContext(), ColorRes.color_new_sport4_uncheck))));
        ViewHolder.getItemLayout(holder).setOnClickListener(view -> onItemClicked(type, iconRes, label, view));
    }

    public NewSportAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.adapter_item_new_sport, null);
        return new ViewHolder(view);
    }

    public void setSportTypes(int[] types) {
        this.types = types;
        notifyDataSetChanged();
    }

    public void setSelectedType(int selectedType) {
        this.selectedType = selectedType;
        notifyDataSetChanged();
    }

    public int getItemCount() {
        // Zero until setSportTypes supplies an array.
        return (this.types == null) ? 0 : this.types.length;
    }

    public void setItemClickListener(SportItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Shares the single listener field with setItemClickListener; whichever is called last wins.
     */
    public void setOnChildItemClickListener(SportItemClickListener listener) {
        this.listener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private View itemLayout;

        private AppCompatImageView iconView;

        private AppCompatTextView titleView;

        public ViewHolder(View view) {
            super(view);
            this.itemLayout = view.findViewById(IdRes.llt_item);
            this.iconView = view.findViewById(IdRes.iv_icon);
            this.titleView = view.findViewById(IdRes.tv_name);
            // Row width is the screen width less 64 dp, split into 4.5 slots in compact mode or 4
            // otherwise. If that width is 888 pixels, rows get 197 or 222 pixels, truncated to
            // int.
            float widthMax = AppUtils.getScreenWidth(view.getContext()) - AppUtils.dipToPx(64.0f);
            if (SportTypeHelper.getInstance().isCompact()) {
                itemLayout.getLayoutParams().width = (int)(widthMax / 4.5);
            } else {
                itemLayout.getLayoutParams().width = (int)(widthMax / 4.0f);
            }
        }

        static AppCompatImageView getIconView(ViewHolder holder) {
            return holder.iconView;
        }

        static View getItemLayout(ViewHolder holder) {
            return holder.itemLayout;
        }

        static AppCompatTextView getTitleView(ViewHolder holder) {
            return holder.titleView;
        }
    }

    public interface SportItemClickListener {
        void onItemClick(int type, int iconRes, String label);
    }
}
