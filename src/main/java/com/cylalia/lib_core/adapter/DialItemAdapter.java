/*
 * Binds watch face rows whose picture and operation button depend on a mode set by the
 * enter...Mode methods. In download mode (1) and the default mode (0), each row reads a
 * WatchFaceData from the items list. In add, edit and delete modes (2, 3, 4), rows come from
 * setCounts and watchFaceMap, keyed by adapter position plus headerCount. Every click goes to one
 * OperationListener as data, an index and an operation code. setDatas, setWatchFaceMap and
 * setCounts refresh all rows, while the mode and visibility setters only take effect at the next
 * bind.
 */
package com.cylalia.lib_core.adapter;

import android.os.Environment;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.bean.dao.WatchFaceData;
import com.cylalia.lib_core.tool.FileUtils;
import com.cylalia.lib_core.tool.ImageLoader;

import java.io.File;
import java.util.List;

import res.ColorRes;
import res.DrawableRes;
import res.DrawableRes2;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;

public class DialItemAdapter extends RecyclerView.Adapter<DialItemAdapter.ItemHolder> {
    /**
     * Untyped list of WatchFaceData. While it is null, getItemCount falls back to emptyItemCount.
     */
    private List items;
    /**
     * Maps a slot index (adapter position plus headerCount) to the WatchFaceData in that slot. A
     * slot with no entry shows an add button.
     */
    private SparseArray watchFaceMap;
    private boolean showIndex, showOperation;
    private int headerCount;
    private int emptyItemCount = 0;
    private OperationListener listener;
    /**
     * 0 is the default, 1 download, 2 add, 3 edit and 4 delete; only the enter...Mode methods
     * change it.
     */
    private int mode = 0;

    /**
     * Fills one slot from watchFaceMap. An occupied slot shows its preview, or a fallback icon
     * when it has none, and reports a delete as code 3. An empty slot shows an add icon and
     * reports code 2 with null data. When no map is set, the method returns early and the row
     * keeps whatever it showed before.
     */
    private void bindOperationButton(ItemHolder holder, int position) {
        if (this.watchFaceMap == null) return;
        WatchFaceData item = null;
        int operationCode;
        if (this.watchFaceMap.indexOfKey(position) >= 0) {
            item = (WatchFaceData) this.watchFaceMap.get(position);

            if (item.getPreview() != null) {
                ImageLoader.with(holder.itemView.getContext()).load(item.getPreview(), holder.icon);
            } else {
                holder.icon.setImageResource(DrawableRes2.ic_dial_manage_unknown);
            }
            holder.operation.setText(holder.itemView.getResources().getString(StringRes.string_delete));
            operationCode = 3;
        } else {
            holder.icon.setImageResource(DrawableRes2.ic_dial_manage_add);
            holder.operation.setText(holder.itemView.getResources().getString(StringRes.string_add));
            item = null;
            operationCode = 2;
        }

        WatchFaceData finalItem = item;
        int finalOperationCode = operationCode;
        // The listener gets the slot index passed in, already offset by headerCount, and not the
        // adapter position.
        holder.operation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onOperationClick(finalItem, position, finalOperationCode);
            }
        });
    }

    public int getHeaderCount() {
        return headerCount;
    }

    public int getEmptyItemCount() {
        return emptyItemCount;
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        holder.number.setVisibility(showIndex ? View.VISIBLE : View.GONE);
        holder.operation.setVisibility(showOperation ? View.VISIBLE : View.GONE);
        if (showIndex) {
            // Shows the position plus two, so the first row reads 2.
            holder.number.setText(String.valueOf(position + 2));
            holder.placeholder.setVisibility(View.GONE);
        } else {
            holder.placeholder.setVisibility(View.VISIBLE);
        }

        switch (mode) {
            case 1://用于可下载的theme
                if (items == null) return;
                WatchFaceData item = (WatchFaceData) items.get(position);
                ImageLoader.with(holder.itemView.getContext()).load(item.getPreview(), holder.icon);
                String path = item.getFile();
                // The downloaded file is looked up by the last path segment of the face's file.
                // For example, a/b/face.bin is looked for as face.bin in the dial folder under
                // Downloads.
                File destDir = new File(FileUtils.getDirectory(holder.itemView.getContext(), Environment.DIRECTORY_DOWNLOADS, "dial"));
                FileUtils.ensureDirectory(destDir);
                String[] split = path.split("/");
                String fileName = split[split.length - 1];
                File target = new File(destDir, fileName);
                // An existing file gives the button install text and colours; otherwise it gets
                // download text and colours.
                if (target.exists()) {
                    holder.operation.setText(holder.itemView.getResources().getString(StringRes.string_app_install));
                    holder.operation.setBackgroundResource(DrawableRes.selector_dial_install_theme_home);
                    holder.operation.setTextColor(holder.itemView.getResources().getColor(ColorRes.color_write));
                } else {
                    holder.operation.setText(holder.itemView.getResources().getString(StringRes.string_download));
                    holder.operation.setBackgroundResource(DrawableRes.selector_dial_download);
                    holder.operation.setTextColor(holder.itemView.getResources().getColor(ColorRes.color_d_m_btn));
                }
                holder.operation.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            // Existence is checked again at click time: 1 if the file is there, 0
                            // if not. This way a download that finished after the bind is still
                            // seen.
                            listener.onOperationClick(item, position, target.exists() ? 1 : 0);
                        }
                    }
                });
                break;
            case 2://add
            case 3://待编辑
                // Add, edit and delete all bind through the map with the header offset, so these
                // modes differ only in their mode value.
                bindOperationButton(holder, position + headerCount);
                break;
            case 4://待删除
                bindOperationButton(holder, position + headerCount);
                break;
            default:
                if (items == null) return;
                WatchFaceData item2 = (WatchFaceData) items.get(position);
                ImageLoader.with(holder.itemView.getContext()).load(item2.getPreview(), holder.icon);
                holder.icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            // In the default mode the index is the offset slot and the code is the
                            // plain position. For example, position 2 with headerCount 1 reports
                            // index 3 and code 2.
                            listener.onOperationClick(item2, position + headerCount, position);
                        }
                    }
                });
        }
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.adapter_item_dial_manage, parent, false);
        return new ItemHolder(itemView);
    }

    @Override
    public int getItemCount() {
        // Lets modes 2 to 4 show the fixed number of slots given to setCounts when no list is set.
        return this.items == null ? emptyItemCount : this.items.size();
    }

    public void setDatas(List items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setListener(OperationListener listener) {
        this.listener = listener;
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        private AppCompatImageView icon;
        private AppCompatTextView number, operation;
        private View placeholder;

        public ItemHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(IdRes.iv_icon);
            number = itemView.findViewById(IdRes.tv_num);
            operation = itemView.findViewById(IdRes.tv_operation);
            placeholder = itemView.findViewById(IdRes.v_placeholder);
        }
    }

    public void enterDeleteMode() {
        this.mode = 4;
    }

    public void enterAddMode() {
        this.mode = 2;
    }

    public void enterEditMode() {
        this.mode = 3;
    }

    public void setWatchFaceMap(SparseArray watchFaceMap) {
        this.watchFaceMap = watchFaceMap;
        notifyDataSetChanged();
    }

    /**
     * Takes effect at the next bind, because no refresh is sent.
     */
    public void setShowIndex(boolean showIndex) {
        this.showIndex = showIndex;
    }

    /**
     * Takes effect at the next bind, because no refresh is sent.
     */
    public void setShowOperation(boolean showOperation) {
        this.showOperation = showOperation;
    }

    /**
     * itemCount is the row count used only while items is null. headerCount offsets every map
     * lookup and every reported index.
     */
    public void setCounts(int itemCount, int headerCount) {
        this.emptyItemCount = itemCount;
        this.headerCount = headerCount;
        notifyDataSetChanged();
    }

    public void enterDownloadMode() {
        this.mode = 1;
    }

    /**
     * operationCode is 0 for download, 1 for install, 2 for add and 3 for delete. In the default
     * mode it is the adapter position instead.
     */
    public interface OperationListener {
        void onOperationClick(WatchFaceData data, int index, int operationCode);
    }
}
