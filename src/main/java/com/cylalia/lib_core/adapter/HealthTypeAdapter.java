/*
 * Lists health categories as selectable text tabs in a RecyclerView. items holds
 * HealthIntroduceResponse objects, cast at bind time, whose category title fills each tab. The row
 * at selectedPosition gets the selected drawable and white text, and all others get the normal
 * drawable and title colour. Clicks are passed by position to an optional OnItemClickListener. The
 * adapter never moves the selection itself; the caller must call setSelectedPosition and then
 * refresh the list.
 */
package com.cylalia.lib_core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.http.bean.HealthIntroduceResponse;

import java.util.List;

import res.ColorRes;
import res.DrawableRes;
import res.IdRes;
import res.LayoutRes;

public class HealthTypeAdapter extends RecyclerView.Adapter<HealthTypeAdapter.ViewHolder> {
    /**
     * 上下文对象引用
     */
    private Context context;
    /**
     * 健康类别数据
     */
    private List items;
    /**
     * 行点击监听事件
     */
    private OnItemClickListener onItemClickListener;

    /**
     * 当前选中位置
     */
    private int selectedPosition = 0;

    public HealthTypeAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
    }

    /**
     * 点击监听器
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * 行点击事件
     *
     * @param position 点击行号
     */
    private void onItemClicked(int position, View view) {
        // Clicks are dropped silently until setOnItemClickListener is called.
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(position);
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        HealthIntroduceResponse response = (HealthIntroduceResponse) items.get(position);
        viewHolder.typeView.setText(response.getCategoryTitle());
        // Both branches set the background and text colour so a recycled holder never keeps the
        // other state.
        if(position == selectedPosition) {
            viewHolder.typeView.setBackground(context.getResources().getDrawable(DrawableRes.sp_type_select));
            viewHolder.typeView.setTextColor(context.getResources().getColor(ColorRes.white));
        } else {
            viewHolder.typeView.setBackground(context.getResources().getDrawable(DrawableRes.sp_type_normal));
            viewHolder.typeView.setTextColor(context.getResources().getColor(ColorRes.cl_main_title));
        }

        // The lambda captures the position at bind time. Each bind replaces the listener on a
        // reused view, so the captured value stays current.
        viewHolder.itemView.setOnClickListener(view -> onItemClicked(position, view));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(LayoutRes.adapter_health_type, viewGroup, false);
        return new ViewHolder(view);
    }

    public void setSelectedPosition(int selectedPosition) {
        // Only stores the index and calls no notify method, so rows restyle only after the caller
        // triggers a rebind.
        this.selectedPosition = selectedPosition;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView typeView;

        public ViewHolder(View view) {
            super(view);
            typeView = view.findViewById(IdRes.tv_type);
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows rather than a NullPointerException.
        return items == null ? 0 : items.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

}
