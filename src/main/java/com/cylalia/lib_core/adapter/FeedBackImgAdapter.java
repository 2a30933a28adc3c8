/*
 * Shows up to four picked feedback images from local file paths, followed by an add cell while
 * fewer than four are present. getItemCount decides whether the add cell exists, and binding
 * treats any position past the last path as that cell. Taps on the add cell, on an image or on its
 * delete icon go to the optional listener. The adapter never changes the path list itself, so the
 * host updates the list and notifies the adapter.
 */
package com.cylalia.lib_core.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.tool.ImageLoader;

import java.util.List;

import res.DrawableRes2;
import res.IdRes;
import res.LayoutRes;

/**
 * @description 反馈（图片）适配器
 **/
public class FeedBackImgAdapter extends RecyclerView.Adapter<FeedBackImgAdapter.ViewHolder> {

    private List imagePaths;
    private Context context;
    private OnImageActionListener listener;

    public FeedBackImgAdapter(Context context, List imagePaths) {
        this.context = context;
        this.imagePaths = imagePaths;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private ImageView deleteView;

        public ViewHolder(View view) {
            super(view);
            imageView = view.findViewById(IdRes.iv_img);
            deleteView = view.findViewById(IdRes.iv_del);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // This branch covers both a null list and the trailing add cell. For example, with 2
        // paths, position 2 is the add cell.
        if (imagePaths == null || position >= imagePaths.size()) {
            // The delete icon is hidden but keeps its space; the add cell has no delete action.
            holder.deleteView.setVisibility(View.INVISIBLE);
            holder.imageView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes2.my_opinion_add));
            holder.itemView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(listener != null){
                            listener.onAdd();
                        }
                    }
                }
            );
        } else {
            holder.deleteView.setVisibility(View.VISIBLE);
            String localImagePath = (String) imagePaths.get(position);
            // The file is decoded in full during the bind call. decodeFile returns null when the
            // path cannot be decoded.
            Bitmap bitmap = BitmapFactory.decodeFile(localImagePath);
            ImageLoader.getInstance(context).displayBitmap(bitmap, holder.imageView);
            holder.itemView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(listener != null){
                            // position is the index fixed at bind time, the same index used to
                            // read imagePaths.
                            listener.onImageClick(position);
                        }
                    }
                }
            );
            holder.deleteView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            // Only passes the index; removing the path and refreshing the list are
                            // left to the listener.
                            listener.onImageDelete(position);
                        }
                    }
                }
            );
        }
    }

    @Override
    public FeedBackImgAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.adapter_item_feed_back_img, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public int getItemCount() {
        //已有4张图片时，不再显示添加项.
        if (imagePaths == null) {
            return 1;
        } else {
            // With four or more paths, only the first four are shown and there is no add cell. For
            // example, 5 paths give 4 rows, 2 paths give 3 rows, and a null list gives the single
            // add cell.
            if (imagePaths.size() >= 4) {
                return 4;
            } else {
                return imagePaths.size() + 1;
            }
        }
    }

    public void setListener(OnImageActionListener listener) {
        this.listener = listener;
    }

    public interface OnImageActionListener {
        void onAdd();
        void onImageClick(int position);
        void onImageDelete(int position);
    }
}
