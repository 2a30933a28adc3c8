/*
 * Feeds a tab indicator that appears to scroll without end. getItemCount reports Integer.MAX_VALUE
 * rows while there are tabs. Each adapter position is wrapped onto the tab list before the icon
 * and title are bound.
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

import com.cylalia.lib_core.http.bean.DiscoverTab;
import com.cylalia.lib_core.tool.ImageLoader;

import java.util.List;

import res.IdRes;
import res.LayoutRes;

/**
 * @description 发现页面-指示器适配器
 **/
public class DiscoverIndAdapter extends RecyclerView.Adapter<DiscoverIndAdapter.ViewHolder> {

    private Context context;
    private List tabs;

    public DiscoverIndAdapter(Context context, List tabs) {
        this.context = context;
        this.tabs = tabs;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;
        private TextView titleView;

        public ViewHolder(View view) {
            super(view);
            iconView = view.findViewById(IdRes.iv_pic);
            titleView = view.findViewById(IdRes.tv_name);
        }
    }

    /**
     * Maps an endless scroll position onto the tab list. For example, with 4 tabs, position 9
     * gives (9 + 4) % 4 = 1.
     */
    private int getRealPosition(int position) {
        if (tabs == null) {
            return 0;
        }
        final int size = tabs.size();
        // Binding only runs when getItemCount is nonzero, which means the list is non-empty, so
        // size is never zero here during normal binding.
        return (position + size) % size;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        int realPosition = getRealPosition(position);
        // A null tabs list would fail on this line, but getItemCount returns 0 in that case, so no
        // row is ever bound.
        DiscoverTab discoverTab = (DiscoverTab) tabs.get(realPosition);
        ImageLoader.getInstance(context).displayImage(discoverTab.getIcon(), holder.iconView);
        holder.titleView.setText(discoverTab.getTitle());
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.view_discover_indicator, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // Effectively endless while there are tabs, so the indicator can keep scrolling in one
        // direction and wrap around the tabs.
        return (tabs == null || tabs.isEmpty()) ? 0 : Integer.MAX_VALUE;
    }
}
