/*
 * Loads one thumbnail per ThumbItem into a row of ImageViews through Glide, with items appended
 * one at a time by addVideo. Each holder stretches its ImageView to the width given at
 * construction, and Glide decodes each image at that width by the 62 dp height.
 */
package com.cylalia.lib_core.widgets.dialsmallvideo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cylalia.lib_core.tool.AppUtils;

import java.util.ArrayList;
import java.util.List;

import videoitems.ThumbItem;

import res.IdRes;
import res.LayoutRes;
import res.DrawableRes2;

/**
 * Shows thumbnails from each ThumbItem path. Width comes from the caller, and height is fixed at 62
 * dp.
 */
public class TrimVideoAdapter extends RecyclerView.Adapter<TrimVideoAdapter.VideoHolder> {

    private Context context;
    private LayoutInflater inflater;
    private int selection;
    private List<ThumbItem> videos = new ArrayList<>();
    private int thumbWidth;
    private int thumbHeight;

    public TrimVideoAdapter(Context context, int thumbWidth) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.thumbWidth = thumbWidth;
        this.thumbHeight = (int) AppUtils.dipToPx(62);
    }

    @Override
    public VideoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VideoHolder(inflater.inflate(LayoutRes.adapter_item_video_thumb_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(VideoHolder holder, int position) {
        // Skips loading when the position is past the list or the item has no path, so no request
        // is made for an empty path.
        if (videos.size() > position && !TextUtils.isEmpty(videos.get(position).path)) {
            // Decoding at thumbWidth x thumbHeight keeps bitmaps at view size. Caching all
            // variants on disk and allowing the memory cache let a rebind of the same path reuse
            // results, and one drawable serves as both placeholder and error image.
            Glide.with(holder.itemView)
                    .load(videos.get(position).path).diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(false)
                    .override(thumbWidth, this.thumbHeight)
                    .priority(Priority.HIGH)
                    .placeholder(DrawableRes2.discover_top_default_banner)
                    .error(DrawableRes2.discover_top_default_banner)
                    .into(holder.thumb);
        }
    }

    public void addVideo(ThumbItem info) {
        videos.add(info);
        // Notifies only the new last position: after the third add it inserts index 2, so existing
        // rows are not rebound.
        notifyItemInserted(videos.size() - 1);
    }

    /**
     * Returns the live list, so changes made through it are not announced to the RecyclerView.
     */
    public List<ThumbItem> getVideos() {
        return videos;
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    public void setSelection(int selection) {
        this.selection = selection;
        notifyDataSetChanged();
    }

    public final class VideoHolder extends RecyclerView.ViewHolder {
        public ImageView thumb;

        VideoHolder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(IdRes.thumb);
            // The cast requires the thumb's parent in the item layout to be a LinearLayout. Only
            // the width is overridden; the height stays as the layout sets it.
            LinearLayout.LayoutParams localLayoutParams = (LinearLayout.LayoutParams) thumb.getLayoutParams();
            localLayoutParams.width = thumbWidth;
            thumb.setLayoutParams(localLayoutParams);
        }
    }

}
