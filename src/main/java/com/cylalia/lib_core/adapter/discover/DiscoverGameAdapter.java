/*
 * Shows game entries as tiles with a picture and a title over a blurred strip. onBindViewHolder
 * loads each item's image and title and sends taps to the optional child-item listener with the
 * position and the clicked view. Each ViewHolder sets up its own BlurView when it is created. The
 * BlurView blurs the host Activity's content root. It is clipped to an outline with rounded
 * corners at the bottom, or on all four corners before API 30.
 */
package com.cylalia.lib_core.adapter.discover;

import android.app.Activity;
import android.graphics.Outline;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.http.bean.DiscoverNews2;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.ImageLoader;
import com.cylalia.lib_core.widgets.blurview.BlurView;

import java.util.List;

import blur.BlurRenderer;

import res.IdRes;
import res.LayoutRes;

/**
 * 发现页面游戏适配器
 */
public class DiscoverGameAdapter extends RecyclerView.Adapter<DiscoverGameAdapter.ViewHolder> {

    private OnChildItemClickListener itemClickListener;
    /**
     * Raw List; every element must be a DiscoverNews2, because binding casts each one and any
     * other type throws ClassCastException.
     */
    private List items;

    public DiscoverGameAdapter(List items) {
        this.items = items;
    }

    /**
     * RecyclerView条目点击监听器
     */
    public interface OnChildItemClickListener {
        void onChildItemClick(int position, View view);
    }

    /**
     * 设置RecyclerView条目点击监听器
     */
    public void setOnChildItemClickListener(OnChildItemClickListener l) {
        this.itemClickListener = l;
    }

    private void dispatchItemClick(int position, View v) {
        if (itemClickListener != null) {
            itemClickListener.onChildItemClick(position, v);
        }
    }

    /**
     * The click lambda captures i, the bind-time position, and passes it to the listener along
     * with the tapped view.
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {

        DiscoverNews2 item = (DiscoverNews2) items.get(i);
        ImageLoader.getInstance(viewHolder.itemView.getContext()).loadImage(item.getImg(),viewHolder.getPicture());
        viewHolder.getTitleText().setText(item.getTitle());

        //添加监听器
        viewHolder.itemView.setOnClickListener(v -> dispatchItemClick(i, v));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        //处理Item布局
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(LayoutRes.adapter_item_discover_game, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return this.items == null ? 0:items.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView picture;
        private AppCompatTextView titleText;
        private BlurView blurView;

        /**
         * The item view's context is cast to Activity to reach its window, so this adapter only
         * works when the RecyclerView's context is an Activity; any other context throws
         * ClassCastException when a holder is built.
         */
        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            this.picture = itemView.findViewById(IdRes.iv_pic);
            this.titleText = itemView.findViewById(IdRes.tv_name);
            this.blurView = itemView.findViewById(IdRes.blurView);

            //获得RootView
            View decorView = ((Activity) itemView.getContext()).getWindow().getDecorView();
            ViewGroup rootView =  decorView.findViewById(android.R.id.content);
            //需要模糊的背景
            Drawable windowBackground = decorView.getBackground();

            // The blur source is the window's content root, the window background is drawn as the
            // frame backdrop, and the radius is 20.
            blurView.setupWith(rootView,new BlurRenderer(itemView.getContext()))
                    .setFrameClearDrawable(windowBackground)
                    .setBlurRadius(20f); //模糊半径，值越小，模糊值越小，模糊度越低

            blurView.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    // 13.33 dp is converted to pixels through AppUtils.dipToPx on every outline
                    // request, so the radius follows the screen density.
                    float radius = AppUtils.dipToPx(13.33f);
                    // Outline.setPath exists only from API 30, so older devices fall back to
                    // setRoundRect, which rounds all four corners.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        // addRoundRect reads x and y radius pairs in the order top-left,
                        // top-right, bottom-right, bottom-left, so the zeros keep the top corners
                        // square and only the bottom two are rounded.
                        float[] radii = {0f, 0f, 0f, 0f, radius, radius, radius, radius};
                        RectF rect = new RectF(0, 0, view.getWidth(), view.getHeight());
                        Path path = new Path();
                        path.addRoundRect(rect, radii, Path.Direction.CW);
                        outline.setPath(path);
                    } else {
                        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
                    }
                }
            });

            // Without this, the outline would shape only the shadow; with it, the blurred content
            // is clipped to the rounded shape.
            blurView.setClipToOutline(true);

        }

        public ImageView getPicture() {
            return picture;
        }

        public AppCompatTextView getTitleText() {
            return titleText;
        }
    }

}
