/*
 * Backs a grid of video thumbnails over an untyped list held by reference from the caller. Each
 * holder looks up the image and duration views and makes the image a square a quarter of the
 * screen wide, matching a four-column grid. A click listener can be stored, though its interface
 * declares no methods.
 */
package com.cylalia.lib_core.widgets.dialsmallvideo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import com.cylalia.lib_core.tool.DensityUtils;

import ecg.EcgSampleUtil;

import java.util.List;

import res.IdRes;
import res.LayoutRes;

public class VideoGridAdapter extends RecyclerView.Adapter<VideoGridAdapter.GridViewHolder> {
    private Context context;
    private List items;
    private OnItemClickListener itemClickListener;

    public VideoGridAdapter(Context ctx, List list) {
        context = ctx;
        items = list;
    }

    @Override
    public void onBindViewHolder(GridViewHolder GridViewHolder, int position) {
        EcgSampleUtil.bindItem(items.get(position));
        Glide.with(context);
        throw null;
    }

    @Override
    public GridViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflating with a null parent means the item root's XML layout params are not resolved
        // against the RecyclerView.
        return new GridViewHolder(LayoutInflater.from(context).inflate(LayoutRes.adapter_item_grid_video, null, false));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than throwing.
        return items == null ? 0 : items.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    class GridViewHolder extends RecyclerView.ViewHolder {

        ImageView thumbnail;
        TextView durationText;

        public GridViewHolder(View view) {
            super(view);

            thumbnail = view.findViewById(IdRes.iv);
            durationText = view.findViewById(IdRes.tv_duration);

            // Uses a quarter of the screen width, so 1080 px gives a 270 px square. The cast
            // requires the image's parent to be a FrameLayout.
            int w = DensityUtils.screenWidth() / 4;
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) thumbnail.getLayoutParams();
            layoutParams.width = w;
            layoutParams.height = w;
            thumbnail.setLayoutParams(layoutParams);
        }
    }

    public interface OnItemClickListener {
    }
}
