/*
 * Shows clock-dial preview images in a grid of square cells, one cell per ServerClockDialBean in
 * the list given at construction. onCreateViewHolder sizes each cell from the screen width.
 * onBindViewHolder uses ImageLoader's animated or static loading depending on the bean's dynamic
 * flag.
 */
package com.cylalia.lib_core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.http.bean.ServerClockDialBean;
import com.cylalia.lib_core.tool.DensityUtils;
import com.cylalia.lib_core.tool.ImageLoader;

import java.util.List;

import res.IdRes;
import res.LayoutRes;

public class ClockDialAdapter extends RecyclerView.Adapter<ClockDialAdapter.ViewHolder> {

    private Context context;
    private List dials;

    public ClockDialAdapter(Context context, List dials) {
        this.context = context;
        this.dials = dials;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ServerClockDialBean clockDetail = (ServerClockDialBean) dials.get(position);
        String clockUrl = clockDetail.getDisplayImage();
        // Dynamic dials go through loadAnimated; all others load as a still image.
        if (clockDetail.isDynamic()) {
            ImageLoader.with(context).loadAnimated(clockUrl, holder.imageView);
        } else {
            ImageLoader.with(context).load(clockUrl, holder.imageView);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(LayoutRes.adapter_item_clock_dial_detail, parent, false);
        // Two columns after taking four 10 dp gaps off the screen width. On a 1080 px screen where
        // 10 dp is 30 px, (1080 - 120) / 2 = 480, so each cell is 480 x 480 px.
        int width = (DensityUtils.getScreenWidth(context) - 4 * DensityUtils.dp2px(context, 10.0F)) / 2;
        int height = width;
        // Inflating with the parent as root, without attaching, gives the view the parent's layout
        // params, so this is not null and can be resized in place.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        view.setLayoutParams(layoutParams);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        if (dials == null) return 0;
        return dials.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(IdRes.adapter_item_clock_dial_detail_iv);
        }
    }

}
