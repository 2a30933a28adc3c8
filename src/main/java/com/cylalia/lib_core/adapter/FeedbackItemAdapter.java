/*
 * Shows a feedback conversation as cards, each with a status label, the content text, its creation
 * time and a four-column grid of attached images. Each bind splits the row's comma-separated image
 * string into a new FeedBackImgAdapter2. That child adapter's image taps are wrapped so the
 * registered OnItemImageClickListener gets both the row position and the image position. User type
 * 1 gets the user-content background and label, and every other user type gets the reply style.
 */
package com.cylalia.lib_core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.bean.help.FeedBackItem;
import com.cylalia.lib_core.tool.DateUtils;

import java.util.Arrays;
import java.util.List;

import res.DrawableRes;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;

public class FeedbackItemAdapter extends RecyclerView.Adapter<FeedbackItemAdapter.ViewHolder> {

    /**
     * Raw list whose elements are cast to FeedBackItem on bind.
     */
    private List items;
    private Context context;
    private OnItemImageClickListener listener;

    public FeedbackItemAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout contentLayout;
        private TextView statusView;
        private TextView titleView;
        private TextView timeView;
        private RecyclerView imageList;

        public ViewHolder(View itemView) {
            super(itemView);
            contentLayout = itemView.findViewById(IdRes.rl_content);
            statusView = itemView.findViewById(IdRes.tv_status);
            titleView = itemView.findViewById(IdRes.tv_title2);
            timeView = itemView.findViewById(IdRes.tv_time2);
            imageList = itemView.findViewById(IdRes.rcy_img);

        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(LayoutRes.adapter_feed_back_item, parent,false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        FeedBackItem item = (FeedBackItem) items.get(position);
        // Only the exact value 1 takes the user branch; any other value, including 0 or a negative
        // number, is shown as a reply.
        if (item.getUserType() == 1) {
            holder.contentLayout.setBackgroundResource(DrawableRes.sp_set_user2);
            holder.statusView.setText(StringRes.app_feed_back_content);
        } else {
            holder.contentLayout.setBackgroundResource(DrawableRes.sp_feed_back_replay);
            holder.statusView.setText(StringRes.app_has_reply2);
        }
        holder.titleView.setText(item.getContent());
        // Integer division by 1000 drops the last three digits before the value is passed as a
        // string. For example 1700000000123 becomes "1700000000", which is then formatted with the
        // app_time_format string resource.
        holder.timeView.setText(DateUtils.formatSeconds(item.getCreateTime() / 1000L + "", context.getString(StringRes.app_time_format)));
        String imgs = item.getImgs();
        // imgs is a comma-separated list of URLs. When it is null or empty, the grid is cleared.
        if (imgs != null && !imgs.isEmpty()) {
            // String.split drops trailing empty entries, so "a,b," gives two URLs, while "a,,b"
            // keeps an empty middle entry that is bound like any other URL.
            String[] split = imgs.split(",");
            List list = Arrays.asList(split);
            // A new four-column GridLayoutManager and a new child adapter are set on every bind,
            // so a recycled holder never keeps another row's images.
            holder.imageList.setLayoutManager(new GridLayoutManager(context, 4));
            FeedBackImgAdapter2 adapter = new FeedBackImgAdapter2(context, list);
            holder.imageList.setAdapter(adapter);
            // The wrapper pairs the outer row position captured at this bind with the image index
            // reported by the child adapter.
            adapter.setListener(new FeedBackImgAdapter2.OnImageClickListener() {
                @Override
                public void onImageClick(int imagePosition) {
                    if (listener != null) {
                        listener.onImageClick(position, imagePosition);
                    }
                }
            });
        } else {
            // Holders are recycled, so without this a row with no images would still show the grid
            // left by the last row that used this holder.
            holder.imageList.setAdapter(null);
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * The listener is read when an image is tapped, not at bind time, so it can be set or replaced
     * after rows are shown.
     */
    public void setOnItemClickListener(OnItemImageClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemImageClickListener {
        void onImageClick(int position, int imagePosition);
    }

}
