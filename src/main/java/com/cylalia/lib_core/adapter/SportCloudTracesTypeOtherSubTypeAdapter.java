/*
 * Shows an array of sport type ids as grid cells with an icon and name from SportTypeHelper. The
 * cell whose type equals selectedType is highlighted. A tap updates the selection, redraws every
 * cell and then reports the type to an optional SubTypeClickListener. setSelectedType lets the
 * owner push a selection in from outside.
 */
package com.cylalia.lib_core.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.common.SportTypeHelper;

import res.IdRes;
import res.LayoutRes;

public class SportCloudTracesTypeOtherSubTypeAdapter extends RecyclerView.Adapter<SportCloudTracesTypeOtherSubTypeAdapter.ViewHolder> {

    private int[] types;
    private SubTypeClickListener listener;

    /**
     * The selection is updated and redrawn before the listener runs, so the highlight moves even
     * when no listener is set.
     */
    private void onItemClicked(int type, View view) {
        selectedType = type;
        notifyDataSetChanged();

        SubTypeClickListener listener = this.listener;
        if (listener != null) {
            listener.onTypeSelected(type);
        }
    }

    /**
     * -1 until set, so no cell is highlighted unless the array holds -1.
     */
    private int selectedType = -1;

    public void setSelectedType(int selectedType) {
        this.selectedType = selectedType;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        int type = types[position];
        Integer typeIcon = SportTypeHelper.getInstance().getTabId(type);
        String typeName = SportTypeHelper.getInstance().getTypeName(type);

        holder.getIcon().setImageResource(typeIcon);
        holder.getName().setText(typeName);
        // The container's selected state drives the highlight. It is set on every bind so recycled
        // cells drop an old highlight.
        holder.getLayout().setSelected(selectedType == type);
        // The tap captures the type value rather than the position.
        holder.itemView.setOnClickListener(v -> onItemClicked(type, v));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.view_sport_cloud_traces_type_style2_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onViewRecycled(@NonNull ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    @Override
    public int getItemCount() {
        return types == null ? 0 : types.length;
    }

    /**
     * Stored by reference and redrawn at once; a null array gives zero cells.
     */
    public void setTypes(int[] types) {
        this.types = types;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(SubTypeClickListener listener) {
        this.listener = listener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayoutCompat layout;
        private AppCompatImageView icon;
        private TextView name;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            layout = itemView.findViewById(IdRes.layout_item);
            icon = itemView.findViewById(IdRes.iv_icon);
            name = itemView.findViewById(IdRes.tv_name);
        }

        public AppCompatImageView getIcon() {
            return icon;
        }

        public LinearLayoutCompat getLayout() {
            return layout;
        }

        public TextView getName() {
            return name;
        }
    }

    /**
     * Receives the raw type id of the tapped cell.
     */
    public interface SubTypeClickListener {
        void onTypeSelected(int type);
    }
}
