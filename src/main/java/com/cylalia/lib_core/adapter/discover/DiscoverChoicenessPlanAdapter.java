/*
 * Inflates four rows of the choiceness plan layout and binds nothing into them, so each row shows
 * only what the layout itself defines. When a row is created, ViewHolder looks up its background,
 * VIP icon, title and description views.
 */
package com.cylalia.lib_core.adapter.discover;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import res.IdRes;
import res.LayoutRes;

public class DiscoverChoicenessPlanAdapter extends RecyclerView.Adapter<DiscoverChoicenessPlanAdapter.ViewHolder> {
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

    }

    @Override
    public ViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.adapter_item_discover_choiceness_plan, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        // The count is fixed at four regardless of any data, so RecyclerView always asks for four
        // rows.
        return 4;
    }

    public void setOnChildItemClickListener(ItemClickListener itemClickListener) {
    }

    public interface ItemClickListener{
    }

    public class ViewHolder  extends RecyclerView.ViewHolder {
        private ImageView background;
        private AppCompatImageView vipIcon;
        private AppCompatTextView title;
        private AppCompatTextView description;

        /**
         * Views are found once per row, and onBindViewHolder does not touch them.
         */
        public ViewHolder( View itemView) {
            super(itemView);
            background = itemView.findViewById(IdRes.iv_bg);
            vipIcon = itemView.findViewById(IdRes.iv_vip);
            title = itemView.findViewById(IdRes.tv_title);
            description = itemView.findViewById(IdRes.tv_des);

        }

    }

}
