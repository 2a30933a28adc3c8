/*
 * Lays out dial images as square grid cells, loads each image through ImageLoader and shows an
 * edit badge on editable dials. Each created view is sized from the screen width. Image taps pass
 * the whole list, the position and the row view to the optional listener.
 */
package com.cylalia.lib_core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.bean.dial.DialXkyData;
import com.cylalia.lib_core.tool.ImageLoader;
import com.cylalia.lib_core.tool.DensityUtils;

import java.util.List;

import res.IdRes;
import res.LayoutRes;

/**
 * @description 表盘详情-图片适配器
 **/
public class DialXkyAdapter extends RecyclerView.Adapter<DialXkyAdapter.ViewHolder> {

    private Context context;
    private List items;
    private OnChildItemClickListener listener;

    public DialXkyAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private ImageView editView;

        public ViewHolder(View view) {
            super(view);
            imageView = view.findViewById(IdRes.adapter_item_dial_xky_detail_iv);
            editView = view.findViewById(IdRes.adapter_item_dial_xky_edit_iv);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(LayoutRes.adapter_item_dial_xky_detail, parent, false);
        // Fits three columns with four 10dp gaps. For example, if the screen is 1080 px wide and
        // 10dp is 30 px, then (1080 - 120) / 3 = 320 px.
        int width = (DensityUtils.getScreenWidth(context) - DensityUtils.dp2px(context, 10.0F) * 4) / 3;
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = width;
        // The height equals the width, so each cell is square.
        layoutParams.height = width;
        view.setLayoutParams(layoutParams);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        DialXkyData dialXkyData = (DialXkyData) items.get(position);
        ImageLoader.getInstance(context).displayImage(dialXkyData.getAppDisplayImage(), holder.imageView);
        // The edit badge is set on every bind, so a recycled cell does not keep the badge from an
        // earlier dial.
        holder.editView.setVisibility(dialXkyData.isEditable() ? View.VISIBLE : View.GONE);
        // Only the image is clickable, not the whole cell.
        holder.imageView.setOnClickListener((v) -> onChildItemClicked(position, holder, v));
    }

    private void onChildItemClicked(int position, ViewHolder holder, View view) {
        if(listener != null){
            // The listener gets the full list and the row view, not just the tapped item.
            listener.onChildItemClick(items, position, holder.itemView);
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public void setOnChildItemClickListener(OnChildItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnChildItemClickListener{
        void onChildItemClick(List items, int position, View itemView);
    }
}
