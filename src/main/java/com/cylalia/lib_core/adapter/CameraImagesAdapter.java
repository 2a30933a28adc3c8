/*
 * Grid of image thumbnails where each row is a Pair of an image source string (first) and a
 * Boolean selection flag (second). Glide loads each source at a fixed thumbnail size, and the
 * check icon appears only while the edit, choice or multi mode is on. Clicks go to one
 * OnImageClickListener with the row's image view, its position and whether any mode is active.
 * toggleItem, selectAll and deselectAll change the flags in the shared list and then refresh rows.
 * Each mode setter and resetModes rebinds all rows so the icons follow the new mode.
 */
package com.cylalia.lib_core.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cylalia.lib_core.bean.Pair;
import com.cylalia.lib_core.tool.AppUtils;

import java.util.List;

import res.DrawableRes2;
import res.IdRes;
import res.LayoutRes;

public class CameraImagesAdapter extends RecyclerView.Adapter<CameraImagesAdapter.ViewHolder> {
    /**
     * For display and clicks the three flags act the same: any one being true turns on the check
     * icons and the click's select argument.
     */
    private boolean editMode = false;
    private boolean choiceMode = false;
    private boolean multiMode = false;

    private List data;

    /**
     * Computed from dp once per adapter and passed to Glide's override, so images are decoded at
     * 103 x 126 dp instead of full size.
     */
    private int thumbWidth = (int) AppUtils.dipToPx(103.0F);
    private int thumbHeight = (int) AppUtils.dipToPx(126.0F);

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private AppCompatImageView checkBox;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(IdRes.riv_pic);
            checkBox = itemView.findViewById(IdRes.cb_select);
        }
    }

    private OnImageClickListener listener;

    public interface OnImageClickListener {
        void onImageClick(ImageView imageView, int position, boolean select);
    }

    private void onItemClick(ViewHolder holder, int position, View view) {
        if (listener != null) {
            // The third argument is true while any mode is on, letting the listener tell a
            // selection click from a normal one.
            listener.onImageClick(holder.imageView, position, (editMode || choiceMode || multiMode));
        }
    }

    public List getData() {
        return data;
    }

    public void resetModes() {
        this.editMode = false;
        this.choiceMode = false;
        this.multiMode = false;
        notifyDataSetChanged();
    }

    public boolean isChoiceMode() {
        return choiceMode;
    }

    public boolean isMultiMode() {
        return multiMode;
    }

    public boolean isEditMode() {
        return editMode;
    }

    @Override
    public int getItemCount() {
        if (this.data == null) return 0;
        return this.data.size();
    }

    /**
     * Positions at or beyond the list size are ignored; only the toggled row is rebound, through
     * notifyItemChanged.
     */
    public void toggleItem(int position) {
        if (data != null && position < data.size()) {
            Pair pair = (Pair) data.get(position);
            // The second value must be a non-null Boolean; unboxing null throws
            // NullPointerException.
            boolean second = !((boolean) pair.getSecond());
            pair.setSecond(second);
            //局部刷新
            notifyItemChanged(position);
        }
    }

   @Override
public void onBindViewHolder(final ViewHolder holder, final int position) {
        final Pair pair = (Pair) data.get(position);
        // DiskCacheStrategy.ALL keeps both the source data and the resized thumbnail on disk, so
        // rebinding a row can skip decoding again.
        Glide.with(holder.itemView.getContext())
        .load((String) pair.getFirst())
        .override(thumbWidth, thumbHeight)
        .diskCacheStrategy(DiskCacheStrategy.ALL)
        .skipMemoryCache(false)
        .into(holder.imageView);

// The same unboxing rule applies here: every Pair in the list needs a non-null Boolean second
// value.
final boolean checked = (boolean) pair.getSecond();
        if (editMode || choiceMode || multiMode) {
        if (checked) {
        holder.checkBox.setImageResource(DrawableRes2.xz_icon2);
        } else {
        holder.checkBox.setImageResource(DrawableRes2.xz_icon1);
        }
        } else {
        // Resource 0 clears the icon, leaving the check view empty outside selection modes.
        holder.checkBox.setImageResource(0);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View v) {
        // Uses the position captured when this row was bound.
        onItemClick(holder, position, v);
        }
        });
        }

@Override
public CameraImagesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
        .inflate(LayoutRes.adapter_item_camera_images, parent, false);
        ViewHolder holder = new ViewHolder(itemView);
        return holder;
        }

/**
 * Sets every flag to true in place and rebinds all rows; with an empty or null list it only
 * refreshes.
 */
public void selectAll() {
        if (data != null && !data.isEmpty()) {
        for (Pair pair : (List<Pair>) data) {
        pair.setSecond(Boolean.TRUE);
        }
        }
        notifyDataSetChanged();
        }

public void setChoiceMode(boolean choiceMode) {
        this.choiceMode = choiceMode;
        notifyDataSetChanged();
        }

/**
 * The list is stored as given, so flag changes made here show up for whoever holds it, and getData
 * returns this same object.
 */
public void setData(List data) {
        this.data = data;
        notifyDataSetChanged();
        }

public void setMultiMode(boolean multiMode) {
        this.multiMode = multiMode;
        notifyDataSetChanged();
        }

public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
        }

public void deselectAll() {
        if (data != null && !data.isEmpty()) {
        for (Pair pair : (List<Pair>) data) {
        pair.setSecond(Boolean.FALSE);
        }
        }
        notifyDataSetChanged();
        }

public void setItemClickListener(OnImageClickListener listener) {
        this.listener = listener;
        }

/**
 * Writes the same field as setItemClickListener, so whichever is called last wins.
 */
public void setOnChildItemClickListener(OnImageClickListener listener) {
        this.listener = listener;
        }
        }
