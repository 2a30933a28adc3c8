/*
 * Shows theme categories as rows, each with a title and a two-column grid of that category's
 * themes. Every bind creates a fresh ThemeAdapter for the nested RecyclerView and chains its
 * clicks upward. A tap therefore reaches the outer listener as a pair of category index and theme
 * index.
 */
package com.cylalia.lib_core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.bean.theme.ThemeCategory;
import com.cylalia.lib_core.bean.theme.ThemeInfo;

import java.util.List;

import res.IdRes;
import res.LayoutRes;

public class ThemeCategoryAdapter extends RecyclerView.Adapter<ThemeCategoryAdapter.ViewHolder> {
    private Context context;
    private List categories;
    private OnThemeClickListener itemClickListener;

    public void setOnItemClickListener(OnThemeClickListener l) {
        this.itemClickListener = l;
    }

    public ThemeCategoryAdapter(Context context, List categories) {
        this.context = context;
        this.categories = categories;
    }

    @Override
    public ThemeCategoryAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(LayoutRes.adapter_theme_category, viewGroup, false);
        return new ThemeCategoryAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ThemeCategoryAdapter.ViewHolder vh, final int i) {
        ThemeCategory info = (ThemeCategory) categories.get(i);
        vh.titleView.setText(info.getTitle());

        List<ThemeInfo> themeList = info.getThemeSkins();
        // A new inner adapter and layout manager on each bind replace whatever the recycled holder
        // showed before. Building it here also makes the inner adapter re-read VIP state at that
        // moment.
        ThemeAdapter adapter = new ThemeAdapter(context, themeList);
        // A span count of 2 lays the themes out two per grid row.
        vh.themeListView.setLayoutManager(new GridLayoutManager(context, 2));
        vh.themeListView.setAdapter(adapter);

        adapter.setOnItemClickListener(position -> {
            // i is the category position captured at bind time, and position is the theme's index
            // within that category; they are passed in that order. For example, the second theme
            // of the first category gives (0, 1).
            if (itemClickListener != null) itemClickListener.onThemeClick(i, position);
        });
    }

    @Override
    public int getItemCount() {
        // A null category list yields zero rows.
        return categories == null ? 0 : categories.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private RecyclerView themeListView;

        public ViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(IdRes.tv_title);
            themeListView = itemView.findViewById(IdRes.rcy_theme);
        }
    }

    public interface OnThemeClickListener {
        void onThemeClick(int cateIndex, int themeIndex);
    }
}
