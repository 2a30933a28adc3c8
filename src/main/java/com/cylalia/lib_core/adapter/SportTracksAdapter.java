/*
 * Renders sport track records as list rows. Each row shows a label for the sport type code, a
 * distance shown in kilometres or miles depending on a stored "metric" preference, the duration,
 * an optional location, the timestamp, the like count and a cover image. Callers supply the list
 * through setDatas, which triggers a full rebind. Row clicks go to an optional OnItemClickListener
 * with the record and its position. The unit flag is read from preferences when a view holder is
 * created, and every later bind uses the value read most recently.
 */
package com.cylalia.lib_core.adapter;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.http.bean.SportTracksRequest;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.tool.ImageLoader;
import com.cylalia.lib_core.tool.NumberUtils;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.widgets.MyRoundImageView;

import java.util.List;

import res.IdRes;
import res.LayoutRes;
import res.StringRes;

public class SportTracksAdapter extends RecyclerView.Adapter<SportTracksAdapter.ViewHolder> {
    /**
     * Refreshed only in onCreateViewHolder, not in onBindViewHolder. After the preference changes,
     * recycled holders keep showing the old unit until a new holder is created and reads it again.
     */
    private boolean metric;
    /**
     * Null until setDatas is called; getItemCount reports 0 in that state, so no bind happens
     * against a null list.
     */
    private List<SportTracksRequest.ListDTO> datas;
    private OnItemClickListener listener;

    /**
     * Returns the held list itself rather than a copy. Changing it directly bypasses
     * notifyDataSetChanged.
     */
    public List<SportTracksRequest.ListDTO> getDatas() {
        return datas;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.adapter_item_sport_tracks, parent, false);
        // Defaults to true when the preference has never been stored, so distances start out
        // metric.
        metric = (boolean) SPUtils.get(parent.getContext(), "metric", true);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@SuppressLint("RecyclerView") @NonNull ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // Position is within 0..getItemCount()-1, so datas is non-null here.
        SportTracksRequest.ListDTO data = datas.get(position);
        // 设置运动类型
        String typeStr;
        int type = data.getSportType();
        // Codes 1 to 7 each map to their own string resource. Any other value, including 0 or a
        // negative code, falls through to the generic "other" label.
        if (type == 1) {
            typeStr = AppUtils.getString(StringRes.string_run);
        } else if (type == 2) {
            typeStr = AppUtils.getString(StringRes.string_walk);
        } else if (type == 3) {
            typeStr = AppUtils.getString(StringRes.string_cycling);
        } else if (type == 4) {
            typeStr = AppUtils.getString(StringRes.string_climb);
        } else if (type == 5) {
            typeStr = AppUtils.getString(StringRes.type193);
        } else if (type == 6) {
            typeStr = AppUtils.getString(StringRes.app_skiing);
        } else if (type == 7) {
            typeStr = AppUtils.getString(StringRes.type18);
        } else {
            typeStr = AppUtils.getString(StringRes.app_brand_other);
        }
        holder.getTypeText().setText(typeStr);
        // 设置运动标题
        holder.getAddressText().setText(data.getTitle());
        // 设置距离
        double dis = data.getTotalMileage() / 1000.0f;
        // The mileage is first divided by 1000, then multiplied by the kilometre-to-mile factor
        // when metric is false. For example, 5000 gives 5.0, which becomes 3.10685 and is then
        // passed to NumberUtils.round with 2 decimal places.
        if (!metric) {
            dis = dis * 0.62137;
        }
        holder.getDistanceText().setText(String.valueOf(NumberUtils.round(dis, 2)));
        // When metric is true string_distance_unit is shown, otherwise
        // string_distance_unit_metric. The resource names are used exactly as they stand.
        holder.getDistanceUnitText().setText(AppUtils.getString(metric ? StringRes.string_distance_unit : StringRes.string_distance_unit_metric));
        // 设置运动时长
        if (data.getTotalTime() > 0) {
            // A zero or negative total time blanks the field explicitly. Otherwise a recycled
            // holder would keep the duration of the row it showed before.
            holder.getDurationText().setText(DateUtils.formatDuration(data.getTotalTime()));
        } else {
            holder.getDurationText().setText("");
        }
        // 设置第二地址
        if (TextUtils.isEmpty(data.getLocation())) {
            // INVISIBLE keeps the icon's space so the layout does not shift. The text is cleared
            // for the same recycling reason as the duration.
            holder.getPositioningIcon().setVisibility(View.INVISIBLE);
            holder.getAddress2Text().setText("");
        } else {
            holder.getPositioningIcon().setVisibility(View.VISIBLE);
            holder.getAddress2Text().setText(data.getLocation());
        }
        // 设置时间
        holder.getTimeText().setText(DateUtils.formatTimestamp(data.getTimestamp(), "yyyy-MM-dd HH:mm:ss"));
        // 设置喜欢数量
        holder.getLikeNumText().setText(String.valueOf(data.getLikes()));
        // 设置地图
        String mapUrl = data.getCoverImage();
        // Called on every bind so a recycled holder gets the current record's cover URL rather
        // than the previous image.
        ImageLoader.getInstance(holder.itemView.getContext())
                .loadImage(mapUrl, holder.getMapImage());
        // 点击整个条目
        holder.itemView.setOnClickListener(v -> dispatchItemClick(data, position, v));
    }

    @Override
    public int getItemCount() {
        // Null-safe count, so the list stays empty before setDatas.
        return datas == null ? 0 : datas.size();
    }

    /**
     * Clicks that arrive before setListener, or after it is given null, are silently dropped. The
     * view argument is not forwarded.
     */
    private void dispatchItemClick(SportTracksRequest.ListDTO item, int position, View itemView) {
        if (listener != null) {
            listener.onItemClick(item, position);
        }
    }

    /**
     * Stores the caller's list by reference and rebinds every row, since no finer-grained change
     * is reported.
     */
    public void setDatas(List<SportTracksRequest.ListDTO> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Looks up every child view once per holder so that binding only reads the cached fields.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private AppCompatTextView typeText;
        private AppCompatTextView addressText;
        private AppCompatTextView distanceText;
        private AppCompatTextView distanceUnitText;
        private AppCompatTextView durationText;
        private AppCompatTextView address2Text;
        private AppCompatTextView timeText;
        private AppCompatTextView likeNumText;
        private AppCompatImageView likeIcon;
        private MyRoundImageView mapImage;
        private AppCompatImageView positioningIcon;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            typeText = itemView.findViewById(IdRes.tv_type);
            addressText = itemView.findViewById(IdRes.tv_address);
            distanceText = itemView.findViewById(IdRes.tv_distance);
            distanceUnitText = itemView.findViewById(IdRes.tv_distance_unit);
            durationText = itemView.findViewById(IdRes.tv_duration);
            address2Text = itemView.findViewById(IdRes.tv_address2);
            timeText = itemView.findViewById(IdRes.tv_time);
            likeNumText = itemView.findViewById(IdRes.tv_like_num);
            likeIcon = itemView.findViewById(IdRes.iv_like);
            mapImage = itemView.findViewById(IdRes.iv_map);
            positioningIcon = itemView.findViewById(IdRes.iv_positioning_icon);

        }

        public AppCompatTextView getTypeText() {
            return typeText;
        }

        public AppCompatTextView getAddressText() {
            return addressText;
        }

        public AppCompatTextView getAddress2Text() {
            return address2Text;
        }

        public AppCompatTextView getDistanceText() {
            return distanceText;
        }

        public AppCompatTextView getDistanceUnitText() {
            return distanceUnitText;
        }

        public AppCompatTextView getDurationText() {
            return durationText;
        }

        public AppCompatTextView getLikeNumText() {
            return likeNumText;
        }

        public AppCompatTextView getTimeText() {
            return timeText;
        }

        public MyRoundImageView getMapImage() {
            return mapImage;
        }

        public AppCompatImageView getPositioningIcon() {
            return positioningIcon;
        }
    }

    /**
     * Receives the bound record and the adapter position captured when the row was bound.
     */
    public interface OnItemClickListener {
        void onItemClick(SportTracksRequest.ListDTO item, int position);
    }
}
