/*
 * Lists plan content entries, each row showing a cover image, a title and an arrow icon. A single
 * adapter-wide isLocking flag picks the arrow bitmap and the flag passed to the click callback, so
 * every row shows the same lock state. The host sets the flag at construction or with setLocked,
 * and handles taps through OnItemClickListener, which gets both the position and that flag.
 */
package com.cylalia.lib_core.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.http.bean.PlanContent;
import com.cylalia.lib_core.tool.ImageLoader;
import com.cylalia.lib_core.widgets.MyRoundImageView;

import java.util.List;

import res.DrawableRes2;
import res.IdRes;
import res.LayoutRes;

public class PlanItemAdapter extends RecyclerView.Adapter<PlanItemAdapter.ViewHolder>{
    private Context context;

    /**
     * Entries must be PlanContent, or the cast in onBindViewHolder fails; a null list shows no
     * rows.
     */
    private List items;

    /**
     * Applies to every row at once, not to each item.
     */
    private boolean isLocking;

    public PlanItemAdapter(Context context, List items, boolean isLocking) {
        this.context = context;
        this.items = items;
        this.isLocking = isLocking;
    }

    private OnItemClickListener listener;

    @Override
    public void onBindViewHolder(PlanItemAdapter.ViewHolder holder, int position) {
        //data
        PlanContent bean = (PlanContent) this.items.get(position);
        // With a null image reference nothing is loaded, so a recycled row keeps the cover of the
        // item it showed before.
        if (bean.getBackgroundImg() != null) {
            ImageLoader.getInstance(this.context).loadImage(bean.getBackgroundImg(), holder.coverView);
        }
        holder.titleView.setText(bean.getTitle());
        // Each branch sets both the arrow and the listener, so a recycled row never keeps the
        // other state's icon or callback.
        if (isLocking) {
            // The bitmap is decoded from resources on every bind.
            holder.arrowView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes2.lesson_locking_2));

            //listener
            holder.itemView.setOnClickListener(v -> {
                if (listener != null) {
                    // The flag passed is the one in force when the row was bound, not the value at
                    // tap time.
                    listener.onItemClick(position, true);
                }
            });
        }else{
            holder.arrowView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes2.lesson_arrow));

            //listener
            holder.itemView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onItemClick(position, false);
                }
            });
        }
    }

    @Override
    public PlanItemAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches rows itself.
        View view = LayoutInflater.from(this.context).inflate(LayoutRes.adapter_plan_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return this.items == null ? 0 : this.items.size();
    }

    /**
     * Only stores the flag; rows already bound keep their arrow and click flag until the adapter
     * rebinds them.
     */
    public void setLocked(boolean isLocked){
        this.isLocking = isLocked;
    }

    // item点击回调接口
    public interface OnItemClickListener {
        /**
         * isLocking lets the host tell a tap on a locked row from a tap on an open one.
         */
        void onItemClick(int position, boolean isLocking);
    }
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Finds iv_pic, tv_title and iv_arrow once per holder.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private MyRoundImageView coverView;
        private TextView titleView;
        private ImageView arrowView;
        public ViewHolder(View itemView){
            super(itemView);
            this.coverView = itemView.findViewById(IdRes.iv_pic);
            this.titleView = itemView.findViewById(IdRes.tv_title);
            this.arrowView = itemView.findViewById(IdRes.iv_arrow);
        }
    }
}
