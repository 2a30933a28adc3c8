/*
 * Shows a vertical list of themes, and each row holds a three-column grid of watch faces with its
 * own DialMarketItemAdapter. setData filters the incoming list in place before it is shown. Unless
 * AppConfig2.isUpdating is set, faces that are not free are removed, and any theme left with no
 * faces is then dropped. Clicks on a face or on a row's more button go to one ThemeListener; face
 * clicks also carry the theme's position.
 */
package com.cylalia.lib_core.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.bean.dao.WatchFaceData;
import com.cylalia.lib_core.http.bean.ServerThemeHomeBean;
import com.cylalia.lib_core.tool.AppConfig2;
import com.cylalia.lib_core.tool.NumberUtils;

import java.util.Iterator;
import java.util.List;

import res.IdRes;
import res.LayoutRes;

public class DialMarketAdapter extends RecyclerView.Adapter<DialMarketAdapter.ThemeHolder> {
    private List items;
    private ThemeListener listener;

    /**
     * Returns the same list object that was passed to setData, after the filtering.
     */
    public List getItems() {
        return items;
    }

    @Override
    public void onBindViewHolder(ThemeHolder holder, int position) {
        ServerThemeHomeBean theme = (ServerThemeHomeBean) items.get(position);
        String themeName = theme.getThemeName();
        if (TextUtils.isEmpty(themeName)) {
            themeName = theme.getEnName();
        }
        // A Chinese locale uses the Chinese name. Otherwise the theme name is used, or the English
        // name when the theme name is empty.
        holder.titleView.setText(NumberUtils.isChinese() ? theme.getCnName() : themeName);
        // The inner grid's data and listener are set again on every bind, because holders are
        // reused for other themes.
        holder.itemAdapter.setDatas(theme.getWatchFaces());
        holder.moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onThemeMoreClick(theme);
                }
            }
        });
        holder.itemAdapter.setListener(new DialMarketItemAdapter.MarketItemListener() {
            @Override
            public void onItemClick(WatchFaceData data, int index) {
                if (listener != null) {
                    // Sends the theme position captured at bind time together with the face's
                    // index inside the grid.
                    listener.onWatchFaceClick(position, index, data, theme);
                }
            }
        });
    }

    @Override
    public ThemeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.adapter_item_dial_theme_home, parent, false);
        return new ThemeHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return this.items == null ? 0 : this.items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Removes entries from the given list and from each theme's face list, so the caller's own
     * objects hold the filtered result. The empty-theme check runs even while updating, so a theme
     * that arrives with no faces is always dropped.
     */
    public void setData(List items) {
        Iterator iterator = items.iterator();
        ServerThemeHomeBean theme;
        List<WatchFaceData> list;
        while (iterator.hasNext()) {
            theme = (ServerThemeHomeBean) iterator.next();
            list = theme.getWatchFaces();
            if (!AppConfig2.isUpdating) {
                Iterator iterator1 = list.iterator();
                while (iterator1.hasNext()) {
                    WatchFaceData data = (WatchFaceData) iterator1.next();

                    if (!data.isFree())//not free
                    {
                        iterator1.remove();
                    }
                }
            }
            if (list.isEmpty()) {
                iterator.remove();
            }
        }
        this.items = items;
        notifyDataSetChanged();
    }

    static class ThemeHolder extends RecyclerView.ViewHolder {
        private AppCompatTextView titleView, moreView;
        private RecyclerView recyclerView;
        private DialMarketItemAdapter itemAdapter;

        public ThemeHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(IdRes.tv_title);
            moreView = itemView.findViewById(IdRes.tv_more);
            recyclerView = itemView.findViewById(IdRes.rv_dial);
            recyclerView.setLayoutManager(new GridLayoutManager(itemView.getContext(), 3));
            itemAdapter = new DialMarketItemAdapter();
            recyclerView.setAdapter(itemAdapter);
        }
    }

    public void setListener(ThemeListener listener) {
        this.listener = listener;
    }

    public interface ThemeListener {
        void onWatchFaceClick(int themePosition, int watchFacePosition, WatchFaceData data, ServerThemeHomeBean theme);

        void onThemeMoreClick(ServerThemeHomeBean theme);
    }
}
