/*
 * Shows one of two lists in a RecyclerView, chosen by mode: in mode 1, up to five album pictures
 * (Pair entries whose second value is a path) with an add tile in front; in modes 2 and 3,
 * watch-face previews. getItemCount and onBindViewHolder both read mode, so callers should set
 * mode before handing over data. The selection lives in selectedPosition, and each click handler
 * converts between adapter positions and list indices. Album taps, deletes and adds are reported
 * through ActionListener, while watch-face taps only move the selection mark. When the editMode
 * LiveData holds TRUE, clicks stop redrawing rows.
 */
package com.cylalia.lib_core.adapter;

import android.annotation.SuppressLint;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.bean.Pair;
import com.cylalia.lib_core.bean.watch.WatchInfo;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.bean.WatchFaceCustomBean;
import com.cylalia.lib_core.tool.ImageLoader;

import java.util.List;

import res.DrawableRes;
import res.IdRes;
import res.LayoutRes;

/**
 * 作用：相册数据添加的Recycle Adapter，用于展示相册数据的列表
 */
public class DialCustomAlbumItemAdapter extends RecyclerView.Adapter<DialCustomAlbumItemAdapter.ItemViewHolder> {

    /**
     * -1 means nothing is selected. In mode 1 this is an index into items, not an adapter row; in
     * modes 2 and 3 the two are the same.
     */
    private int selectedPosition = -1;
    /**
     * Mode 1 data. Each entry is cast to Pair, and its second value is cast to the String image
     * path.
     */
    private List items;
    private ActionListener listener;
    /**
     * Mode 2 and 3 data. Each entry is cast to WatchFaceCustomBean.
     */
    private List watchFaces;
    // 模式：1-相册模式（显示items），其他模式显示watchFaces
    private int mode = 2;

    /**
     * When set, this is applied to the selection mark on every bind.
     */
    private GradientDrawable placeholderDrawable;

    /**
     * Holds no value until setEditMode replaces it. A missing value is treated as not editing.
     */
    private MutableLiveData editMode = new MutableLiveData<>();
    /**
     * Read once when the adapter is constructed. It decides whether album pictures load plainly or
     * with corners.
     */
    private WatchInfo watchInfo = UserOperationManager.get().getWatchInfo();

    @Override
    public int getItemCount() {
        // Mode 1 shows the add tile plus the items, capped at five rows. For example, 3 items give
        // 4 rows; 5 or more give exactly 5 rows with no add tile; null gives only the add tile.
        if (mode == 1) {
            if (items == null) {
                return 1;
            } else {
                if (items.size() >= 5) {
                    return 5;
                } else {
                    return items.size() + 1;
                }
            }
        } else {
            // Every mode other than 1 counts watchFaces, so a null list shows no rows.
            if (mode == 2) {
                return watchFaces != null ? watchFaces.size() : 0;
            } else {
                return watchFaces != null ? watchFaces.size() : 0;
            }
        }

    }

    /**
     * 获取当前选中的位置
     *
     * @return 列表都为空时返回 -1，否则返回选中的位置
     */
    public int findSelectedIndex() {
        // 检查列表是否为空
        if ((items == null || items.size() == 0) && (watchFaces == null || watchFaces.size() == 0)) {
            // Returns -1 only when both lists are null or empty; otherwise it returns the stored
            // value, which may itself be -1.
            return -1;
        }
        return selectedPosition;
    }

    /**
     * Holds the child views of adapter_item_dial_custom, found once per inflated row.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        private ConstraintLayout layout;//内容区域
        private AppCompatImageView iconView;//图标
        private AppCompatImageView overlayView;//蒙版
        private AppCompatImageView selectIconView;//选中的标
        private AppCompatImageView deleteView;//删除的按钮

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            this.layout = itemView.findViewById(IdRes.layout_item);
            this.iconView = itemView.findViewById(IdRes.iv_icon);
            this.overlayView = itemView.findViewById(IdRes.iv_overlay);
            this.selectIconView = itemView.findViewById(IdRes.iv_select_icon);
            this.deleteView = itemView.findViewById(IdRes.iv_delete);
        }
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.adapter_item_dial_custom, parent, false);
        return new ItemViewHolder(view);
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int oldPosition) {
        // position starts as the adapter row. In mode 1 it is shifted below to become the items
        // index.
        int position = oldPosition;
        if (placeholderDrawable != null) {
            holder.selectIconView.setImageDrawable(placeholderDrawable);
        }
        if (mode == 1) {
            // With fewer than five items, row 0 is the add tile, so every row maps to index row -
            // 1. For example, with 2 items, row 2 shows items[1] and row 0 becomes -1.
            if (items == null || items.size() < 5) {
                position -= 1;
            }
            if (position == -1) {
                holder.deleteView.setVisibility(View.GONE);
                holder.iconView.setImageResource(DrawableRes.ic_dial_custom_add_picture);
                holder.selectIconView.setVisibility(View.GONE);
                holder.layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onAddClick();
                        }
                    }
                });

            } else {
                // A real picture row, so its delete button is shown.
                holder.deleteView.setVisibility(View.VISIBLE);
                // 图标
                String path = (String) ((Pair) items.get(position)).getSecond();
                // Round faces load the image as is. Other shapes use the corner and size values
                // from watchInfo, and a missing watchInfo falls back to plain loading.
                if(watchInfo!=null){
                    if("round".equals(watchInfo.getType())){
                        ImageLoader.with(holder.itemView.getContext()).loadImage(path,holder.iconView);
                    }else{
                        ImageLoader.with(holder.itemView.getContext()).loadWithCorners(path,holder.iconView,watchInfo.getCorners(),watchInfo.getWidth(),watchInfo.getHeight());
                    }
                }else{
                    ImageLoader.with(holder.itemView.getContext()).loadImage(path,holder.iconView);
                }
                holder.selectIconView.setVisibility(selectedPosition == position ? View.VISIBLE : View.GONE);
                // 处理表盘项的点击事件
                holder.layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Computed before selectedPosition changes, this turns the old items index
                        // back into its adapter row. For example, with 3 items and old index 0,
                        // the row to redraw is 1; tapping row 3 then stores index 2.
                        int index=0;
                        if(items.size()<5){
                            index = selectedPosition + 1;
                        }else{
                            index = selectedPosition;
                        }
                        selectedPosition = items.size()>=5?holder.getAbsoluteAdapterPosition():holder.getAbsoluteAdapterPosition() - 1;
                        if (listener != null) {
                            listener.onItemSelected((String) ((Pair) items.get(selectedPosition)).getSecond());
                        }
                        // A missing editMode value counts as not editing. In edit mode the new
                        // selection is still stored and reported, but no rows are redrawn.
                        if (Boolean.TRUE.equals(editMode.getValue())) {
                            return;
                        }
                        // Only the old and the new row are redrawn, not the whole list.
                        notifyItemChanged(index);
                        notifyItemChanged(holder.getAbsoluteAdapterPosition());
                    }
                });

                // 处理表盘项的删除事件
                holder.deleteView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Turns the tapped row into an items index with the same offset rule. The
                        // adapter removes nothing itself; the full refresh below redraws whatever
                        // items holds by then.
                        int index=0;
                        if (items.size()>=5){
                            index= holder.getAbsoluteAdapterPosition()  ;
                        }else{
                            index= holder.getAbsoluteAdapterPosition() - 1 ;
                        }
                        if (listener != null) {
                            listener.onDeleteClick((String) ((Pair) items.get(index)).getSecond());
                        }
                        if (Boolean.TRUE.equals(editMode.getValue())) {
                            return;
                        }
                        notifyDataSetChanged();

                    }
                });
            }
        } else if (mode == 2) {
            // In mode 2 the adapter row is the list index directly.
            WatchFaceCustomBean watchFaceBean = (WatchFaceCustomBean) watchFaces.get(position);
            if (watchFaceBean != null) {
                holder.selectIconView.setVisibility(selectedPosition == position ? View.VISIBLE : View.GONE);
                ImageLoader.with(holder.itemView.getContext()).loadPreview(watchFaceBean.getPreview(), holder.iconView);
                //表盘分组表盘列表条目
                int finalPosition = position;
                holder.layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Boolean.TRUE.equals(editMode.getValue())) {
                            return;
                        }
                        // Remembers the old selection so that row can be redrawn without its mark.
                        int tempIndex = selectedPosition;
                        selectedPosition = finalPosition;
                        notifyItemChanged(tempIndex);
                        notifyItemChanged(finalPosition);
                    }
                });
            }

        } else if (mode == 3) {
            // Mode 3 binds and selects exactly like mode 2 in this adapter.
            WatchFaceCustomBean watchFaceBean = (WatchFaceCustomBean) watchFaces.get(position);
            if (watchFaceBean != null) {
                holder.selectIconView.setVisibility(selectedPosition == position ? View.VISIBLE : View.GONE);
                ImageLoader.with(holder.itemView.getContext()).loadPreview(watchFaceBean.getPreview(), holder.iconView);
                int finalPosition = position;
                holder.layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Boolean.TRUE.equals(editMode.getValue())) {
                            return;
                        }
                        int tempIndex = selectedPosition;
                        selectedPosition = finalPosition;
                        notifyItemChanged(tempIndex);
                        notifyItemChanged(finalPosition);
                    }
                });
            }
        }

    }






    /**
     * Returns the same list reference that setDatas stored.
     */
    public List getItems() {
        return items;
    }


    /**
     * Replaces the default LiveData, so the caller can toggle edit mode from outside.
     */
    public void setEditMode(MutableLiveData editMode) {
        this.editMode = editMode;
    }

    /**
     * Stores the caller's list itself rather than a copy, then redraws every row.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void setDatas(List items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * The dials modes 2 and 3 list. Keeps the caller's list reference, as setDatas does.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void setWatchFaces(List watchFaces) {
        this.watchFaces = watchFaces;
        notifyDataSetChanged();
    }



    // 定义一个接口，用于处理表盘项的点击事件
    public interface ActionListener {
        /**
         * 当表盘项被选中时调用
         *
         * @param item 被选中项的值
         */
        void onItemSelected(String item);

        /**
         * Receives the image path of the row whose delete button was tapped.
         */
        void onDeleteClick(String item);

        /**
         * Fired from the add tile, which exists only while fewer than five items are held.
         */
        void onAddClick();
    }

    public interface GroupClickListener {
    }

    public interface LocationClickListener {
    }

    /**
     * Stores the value without notifying, so the change shows only after the next rebind. In mode
     * 1, pass an items index.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void setPlaceholderDrawable(GradientDrawable placeholderDrawable) {
        this.placeholderDrawable = placeholderDrawable;
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    /**
     * Does not notify. Call it before setDatas or setWatchFaces so that their refresh uses the new
     * mode.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }
}
