/*
 * Shows dial thumbnails as square tiles with rounded corners, sized so three fit across the
 * screen. A tap on a tile's image passes the whole list, the tapped position and the tile's root
 * view to DialClickListener.
 */
package com.cylalia.lib_core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.bean.dial.DialData;
import com.cylalia.lib_core.tool.DensityUtils;
import com.cylalia.lib_core.tool.ImageLoader;

import java.util.List;

import res.IdRes;
import res.LayoutRes;

public class DialAdapter extends RecyclerView.Adapter<DialAdapter.ViewHolder> {

    private Context context;
    private List items;
    private int columnCount;

    public DialAdapter(Context context, List items, int columnCount) {
        this.context = context;
        this.items = items;
        this.columnCount = columnCount;
    }

    /**
     * The listener gets holder.itemView rather than the tapped image view, and the adapter's own
     * list reference rather than a copy.
     */
    private void dispatchItemClick(int position, ViewHolder holder, View view) {
        if (listener != null) {
            listener.onDialClick(items, position, holder.itemView);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        DialData dialData = (DialData) items.get(position);
        // Corners are rounded by 10dp, converted to pixels for the current screen density.
        ImageLoader.with(context).loadCornerImage(dialData.getmIcon(), holder.dialImage, DensityUtils.dp2px(context, 10.0F));

        holder.dialImage.setOnClickListener(view -> dispatchItemClick(position, holder, view));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(LayoutRes.adapter_item_dial_detail, parent, false);
        // three square items per row, separated by four 10dp gaps
        int width = (DensityUtils.getScreenWidth(context) - DensityUtils.dp2px(context, 10.0F) * 4)/3;
        // For a 1080 px wide screen at density 3, 10dp is 30 px, so each tile is (1080 - 120) / 3
        // = 320 px wide and tall. The inflated view has layout params because it was inflated
        // against parent; they are edited in place and set back.
        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        params.width = width;
        params.height = width;

        itemView.setLayoutParams(params);
        return new ViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView dialImage;

        public ViewHolder(View itemView) {
            super(itemView);
            dialImage = itemView.findViewById(IdRes.adapter_item_dial_detail_iv);
        }

    }

    public interface DialClickListener {
        void onDialClick(List items, int position, View view);
    }

    private DialClickListener listener;

    public void setOnChildItemClickListener(DialClickListener listener) {
        this.listener = listener;
    }

}
