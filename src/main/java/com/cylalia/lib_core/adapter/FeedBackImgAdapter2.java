/*
 * Shows a list of image URLs in a RecyclerView, one ImageView per row, and reports taps by row
 * position. The list is given once to the constructor and read by position in onBindViewHolder,
 * where ImageLoader loads each URL into the holder's view. A caller registers an
 * OnImageClickListener with setListener; the listener is read only at tap time, so it can be set
 * after rows are bound.
 */
package com.cylalia.lib_core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.tool.ImageLoader;

import java.util.List;

import res.IdRes;
import res.LayoutRes;

public class FeedBackImgAdapter2 extends RecyclerView.Adapter<FeedBackImgAdapter2.ViewHolder> {

    private Context context;
    /**
     * Raw list whose elements are cast to String on bind, so an element of any other type throws
     * ClassCastException there.
     */
    private List images;
    private OnImageClickListener listener;

    public FeedBackImgAdapter2(Context context, List images) {
        this.context = context;
        this.images = images;
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(IdRes.iv_img);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.adapter_item_feed_back_img2, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        String url = (String) images.get(position);
        ImageLoader.with(context).load(url, holder.imageView);
        // The handler keeps the position passed to this bind and looks up the listener field only
        // when the row is tapped.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onImageClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter can be built with null without binding
        // ever reading it.
        return images != null ? images.size() : 0;
    }

    public void setListener(OnImageClickListener listener) {
        this.listener = listener;
    }

    public interface OnImageClickListener {
        void onImageClick(int position);
    }


}
