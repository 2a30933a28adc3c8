/*
 * Shows a two-level list. Each outer row is a theme with a localized title, a "more" control and a
 * nested three-column grid of that theme's watch faces. Each holder creates its nested
 * DialItemAdapter once and reuses it across binds. Every bind pushes the theme's faces into that
 * adapter and replaces both click handlers. Clicks on "more" and on a nested face both go to one
 * listener, along with the theme they belong to.
 */
package com.cylalia.lib_core.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.bean.dao.WatchFaceData;
import com.cylalia.lib_core.http.bean.ServerThemeHomeBean;
import com.cylalia.lib_core.tool.NumberUtils;

import java.util.List;

import res.IdRes;
import res.LayoutRes;

public class DialThemeHomeAdapter extends RecyclerView.Adapter<DialThemeHomeAdapter.ThemeHomeViewHolder> {

    /**
     * Elements must be ServerThemeHomeBean for the cast in onBindViewHolder; null counts as zero
     * rows.
     */
    private List themes;

    private OnThemeHomeListener listener;

    public void setData(List themes) {
        this.themes = themes;
        notifyDataSetChanged();
    }

    public void setListener(OnThemeHomeListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ThemeHomeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(LayoutRes.adapter_item_dial_theme_home, parent, false);
        return new ThemeHomeViewHolder(view);
    }

    @Override
    public long getItemId(int position) {
        // A row's id is its position, so an id names a slot in the list rather than a particular
        // theme.
        return position;
    }

    @Override
    public void onBindViewHolder(@NonNull ThemeHomeViewHolder holder, int position) {
        ServerThemeHomeBean theme = (ServerThemeHomeBean) themes.get(position);
        // The Chinese name is used when NumberUtils.isChinese is true; otherwise the English name
        // is used.
        holder.titleView.setText(NumberUtils.isChinese() ? theme.getCnName() : theme.getEnName());
        // The recycled holder's grid gets this theme's faces on every bind, replacing whatever
        // theme it showed before.
        holder.itemAdapter.setDatas(theme.getWatchFaces());
        holder.moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMoreClick(theme);
                }
            }
        });
        // A fresh nested listener is set on each bind so clicks report this row's theme; position
        // is the outer row, itemPosition comes from the nested grid, and type is passed through
        // unchanged.
        holder.itemAdapter.setListener(new DialItemAdapter.OperationListener() {
            @Override
            public void onOperationClick(WatchFaceData item, int itemPosition, int type) {
                if (listener != null) {
                    listener.onWatchFaceClick(position, itemPosition, item, theme, type);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return themes == null ? 0 : themes.size();
    }

    static class ThemeHomeViewHolder extends RecyclerView.ViewHolder {

        private AppCompatTextView titleView;
        private AppCompatTextView moreView;
        private RecyclerView recyclerView;
        private DialItemAdapter itemAdapter;

        public ThemeHomeViewHolder(@NonNull View itemView) {
            super(itemView);

            this.titleView = itemView.findViewById(IdRes.tv_title);
            this.moreView = itemView.findViewById(IdRes.tv_more);
            this.recyclerView = itemView.findViewById(IdRes.rv_dial);
            // The layout manager and nested adapter are built once per holder and configured
            // before being attached, then reused on every later bind.
            this.recyclerView.setLayoutManager(new GridLayoutManager(itemView.getContext(), 3));
            this.itemAdapter = new DialItemAdapter();
            this.itemAdapter.setShowOperation(true);
            this.itemAdapter.enterDownloadMode();
            this.recyclerView.setAdapter(itemAdapter);
        }
    }

    public interface OnThemeHomeListener {

        void onMoreClick(ServerThemeHomeBean themeHomeBean);

        void onWatchFaceClick(int themePosition, int itemPosition, WatchFaceData item, ServerThemeHomeBean themeHomeBean, int type);

    }

}
