/*
 * Shows a growing list of RecreationNews.AdsDTO news items. Each row picks one of three layouts by
 * image count. The row view contains all three layouts; onBindViewHolder makes exactly one visible
 * and fills its title, source name, date and images. addItems only appends, so repeated calls
 * accumulate pages. Taps on the row container pass the item to the optional listener.
 */
package com.cylalia.lib_core.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.http.bean.RecreationNews;
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.tool.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import res.IdRes;
import res.LayoutRes;

public class RecreationAdapter extends RecyclerView.Adapter<RecreationAdapter.ViewHolder> {

    /**
     * Starts empty and is never replaced, so getItemCount needs no null check.
     */
    private List<RecreationNews.AdsDTO> items = new ArrayList<RecreationNews.AdsDTO>();

    private RecreationItemClickListener listener;

    /**
     * Appends after the existing items, so nothing is ever removed. A null list throws from
     * addAll. The whole list is refreshed, not just the inserted range.
     */
    public void addItems(List<RecreationNews.AdsDTO> list) {

        items.addAll(list);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View root = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.adapter_item_recreation, parent, false);
        ViewHolder viewHolder = new ViewHolder(root);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        final RecreationNews.AdsDTO item = items.get(position);

        List<String> images = item.getImages();
        // getImages is read without a null check, so every item needs a non-null image list.
        int size = images.size();

        // Exactly one layout is visible: 0 or 1 images show layout1, 2 show layout2, and 3 or more
        // show layout3. For example, 5 images show layout3 with only the first three loaded.
        holder.layout1.setVisibility(size <= 1 ? View.VISIBLE : View.GONE);
        holder.layout2.setVisibility(size == 2 ? View.VISIBLE : View.GONE);
        holder.layout3.setVisibility(size >= 3 ? View.VISIBLE : View.GONE);
        if (size == 0 || size == 1) {

            holder.title1.setText(item.getTitle());
            holder.desc1.setText(item.getAdditional().getContentSourceDisplay());
            // The publish time is formatted as year/month/day through DateUtils. getAdditional
            // must be non-null for every item.
            holder.date1.setText(DateUtils.formatDate(item.getAdditional().getPublishedAt(), "yyyy/MM/dd"));
            // With no image the single image view is hidden. It is made visible again otherwise,
            // because a reused holder may have hidden it for an earlier item.
            if (size == 0) {
                holder.image1.setVisibility(View.GONE);
            } else {
                holder.image1.setVisibility(View.VISIBLE);
                ImageLoader.getInstance(holder.itemLayout.getContext()).loadImage(images.get(0), holder.image1);
            }
        } else if (size == 2) {

            holder.title2.setText(item.getTitle());
            holder.desc2.setText(item.getAdditional().getContentSourceDisplay());
            holder.date2.setText(DateUtils.formatDate(item.getAdditional().getPublishedAt(), "yyyy/MM/dd"));

            // Two images fill the two slots in list order.
            ImageLoader.getInstance(holder.itemLayout.getContext()).loadImage(images.get(0), holder.image2);
            ImageLoader.getInstance(holder.itemLayout.getContext()).loadImage(images.get(1), holder.image2Alt);

        } else {

            holder.title3.setText(item.getTitle());
            holder.desc3.setText(item.getAdditional().getContentSourceDisplay());
            holder.date3.setText(DateUtils.formatDate(item.getAdditional().getPublishedAt(), "yyyy/MM/dd"));

            // Only indices 0 to 2 are shown; any further images are ignored.
            ImageLoader.getInstance(holder.itemLayout.getContext()).loadImage(images.get(0), holder.image3);
            ImageLoader.getInstance(holder.itemLayout.getContext()).loadImage(images.get(1), holder.image3Alt);
            ImageLoader.getInstance(holder.itemLayout.getContext()).loadImage(images.get(2), holder.image3Alt2);
        }

        // Taps are taken on the layout_item container and forward the item bound at that time.
        holder.itemLayout.setOnClickListener((v) -> {
            dispatchItemClick(item, v);
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setListener(RecreationItemClickListener listener) {
        this.listener = listener;
    }

    private void dispatchItemClick(RecreationNews.AdsDTO item, View view) {
        if (listener != null) {
            listener.onItemClick(item);
        }
    }

    /**
     * Caches the views of all three layouts so any of them can be shown without inflating again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Container that receives the row's click listener.
         */
        private ConstraintLayout itemLayout;
        private AppCompatTextView title1;
        private AppCompatTextView title2;
        private AppCompatTextView title3;

        private AppCompatTextView desc1;
        private AppCompatTextView desc2;
        private AppCompatTextView desc3;

        private AppCompatTextView date1;
        private AppCompatTextView date2;
        private AppCompatTextView date3;

        private ImageView image1;

        private ImageView image2;
        private ImageView image2Alt;

        private ImageView image3;
        private ImageView image3Alt;
        private ImageView image3Alt2;

        private ConstraintLayout layout1;
        private ConstraintLayout layout2;
        private ConstraintLayout layout3;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            itemLayout = itemView.findViewById(IdRes.layout_item);
            layout1 = itemView.findViewById(IdRes.layout1);
            layout2 = itemView.findViewById(IdRes.layout2);
            layout3 = itemView.findViewById(IdRes.layout3);

            title1 = itemView.findViewById(IdRes.tv_title1);
            title2 = itemView.findViewById(IdRes.tv_title2);
            title3 = itemView.findViewById(IdRes.tv_title3);

            desc1 = itemView.findViewById(IdRes.tv_des1);
            desc2 = itemView.findViewById(IdRes.tv_des2);
            desc3 = itemView.findViewById(IdRes.tv_des3);

            date1 = itemView.findViewById(IdRes.tv_date1);
            date2 = itemView.findViewById(IdRes.tv_date2);
            date3 = itemView.findViewById(IdRes.tv_date3);

            image1 = itemView.findViewById(IdRes.iv_image1);

            image2 = itemView.findViewById(IdRes.iv_image2);
            image2Alt = itemView.findViewById(IdRes.iv_image2_1);

            image3 = itemView.findViewById(IdRes.iv_image3);
            image3Alt = itemView.findViewById(IdRes.iv_image3_1);
            image3Alt2 = itemView.findViewById(IdRes.iv_image3_2);
        }
    }

    public interface RecreationItemClickListener {
        void onItemClick(RecreationNews.AdsDTO item);
    }

}
