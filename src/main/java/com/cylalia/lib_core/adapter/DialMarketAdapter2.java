/*
 * Shows the same theme list as DialMarketAdapter, but setData does its filtering on
 * AppUtils.executor and refreshes only after passing the result back to the main thread. Each row
 * holds a three-column grid backed by DialMarketItemAdapter2, with vertical scrolling turned off
 * in that grid. Clicks on a face or on a theme's more button go to one ThemeListener2.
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
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.NumberUtils;

import java.util.Iterator;
import java.util.List;

import res.IdRes;
import res.LayoutRes;

public class DialMarketAdapter2 extends RecyclerView.Adapter<DialMarketAdapter2.ThemeHolder2> {
    private List items;
    private ThemeListener2 listener;

    private void refresh() {
        this.notifyDataSetChanged();
    }

    // 在后台线程过滤数据，完成后回到主线程刷新
    private void applyData(List items) {
        Iterator iterator = items.iterator();
        ServerThemeHomeBean theme;
        List<WatchFaceData> watchFaces;
        while (iterator.hasNext()) {
            theme = (ServerThemeHomeBean) iterator.next();


            watchFaces = theme.getWatchFaces();

            if (!AppConfig2.isUpdating) {
                Iterator iterator1 = watchFaces.iterator();
                while (iterator1.hasNext()) {
                    WatchFaceData data = (WatchFaceData) iterator1.next();

                    if (!data.isFree())//not free
                    {
                        iterator1.remove();
                    }
                }
            }
            if (watchFaces.isEmpty()) {
                iterator.remove();
            }
        }


        // notifyDataSetChanged has to run on the main thread, while this method runs on the
        // executor; the list is swapped there too, so layout never sees it before the notify.
        AppUtils.runOnUiThread(() -> {
            this.items = items;
            refresh();
        });
    }

    /**
     * Stays null, or keeps the previous list, until the background filtering ends and the main
     * thread swaps the new list in.
     */
    public List getItems() {
        return items;
    }

    @Override
    public int getItemCount() {
        return this.items == null ? 0 : this.items.size();
    }

    @Override
    public void onBindViewHolder(ThemeHolder2 holder, int position) {
        // A Chinese locale uses the Chinese name. Otherwise the theme name is used, or the English
        // name when the theme name is empty.
        ServerThemeHomeBean theme = (ServerThemeHomeBean) items.get(position);
        String themeName = theme.getThemeName();
        if (TextUtils.isEmpty(themeName)) {
            themeName = theme.getEnName();
        }
        holder.titleView.setText(NumberUtils.isChinese() ? theme.getCnName() : themeName);
        // The inner adapter's data and listener are set again on every bind, because holders are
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
        holder.itemAdapter.setListener(new DialMarketItemAdapter2.OnMarketItemClickListener() {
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
    public ThemeHolder2 onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.adapter_item_dial_theme_home2, parent, false);
        return new ThemeHolder2(itemView);
    }

    /**
     * Returns at once. The list passed in is changed on the executor thread, so the caller should
     * leave it alone until the refresh.
     */
    public void setData(List items) {
        AppUtils.executor.execute(() -> {
            applyData(items);
        });

    }

    static class ThemeHolder2 extends RecyclerView.ViewHolder {
        private AppCompatTextView titleView, moreView;
        private RecyclerView recyclerView;
        private DialMarketItemAdapter2 itemAdapter;

        public ThemeHolder2(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(IdRes.tv_title);
            moreView = itemView.findViewById(IdRes.tv_more);
            recyclerView = itemView.findViewById(IdRes.rv_dial);
            // Vertical scrolling is off in the grid, so only the outer list scrolls.
            recyclerView.setLayoutManager(new GridLayoutManager(itemView.getContext(), 3) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            });
            itemAdapter = new DialMarketItemAdapter2();
            recyclerView.setAdapter(itemAdapter);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setListener(ThemeListener2 listener) {
        this.listener = listener;
    }

    public interface ThemeListener2 {
        void onWatchFaceClick(int themePosition, int watchFacePosition, WatchFaceData data, ServerThemeHomeBean theme);

        void onThemeMoreClick(ServerThemeHomeBean theme);
    }
}
