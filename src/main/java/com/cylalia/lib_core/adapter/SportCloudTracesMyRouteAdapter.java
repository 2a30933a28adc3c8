/*
 * Shows saved routes as rows, fed by setRoutes. Binding writes title, location, creation time,
 * distance converted by the metric flag, duration and a sport type name. It wires two taps per
 * row: the container reports an item click and the delete view a delete request, both to one
 * optional RouteClickListener. The metric flag is adapter-wide state read from preferences when a
 * holder is created, not on each bind.
 */
package com.cylalia.lib_core.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.bean.map.MyRoute;
import com.cylalia.lib_core.common.SportTypeHelper;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.tool.NumberUtils;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.widgets.MyRoundImageView;

import java.util.List;

import res.IdRes;
import res.LayoutRes;
import res.StringRes;

public class SportCloudTracesMyRouteAdapter extends RecyclerView.Adapter<SportCloudTracesMyRouteAdapter.ViewHolder> {

    /**
     * Refreshed only in onCreateViewHolder, so rows bound to existing holders use the value read
     * when the latest holder was created. It is false before any holder exists.
     */
    private boolean metric;
    /**
     * Null until setRoutes runs; getItemCount reports 0 while it is null.
     */
    private List<MyRoute> routes;
    private RouteClickListener listener;

    private void onItemClicked(MyRoute myRoute, int position, View view) {
        // The local copy makes the check and the call use the same listener.
        RouteClickListener listener = this.listener;
        if (listener != null) {
            listener.onItemClicked(myRoute, position);
        }
    }

    private void onDeleteClicked(MyRoute myRoute, int position, View v) {
        RouteClickListener listener = this.listener;
        if (listener != null) {
            listener.onDeleteClicked(myRoute, position);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        MyRoute data = routes.get(position);
        holder.getAddress().setText(data.getTitle());
        // getTotalMileage divided by 1000, times 0.62137 when non-metric. For example, 12000 gives
        // 12.0, or 7.45644 before NumberUtils.round with 2.
        holder.getDistance().setText(String.valueOf(NumberUtils.round(metric ? data.getTotalMileage() / 1000f : data.getTotalMileage() / 1000f * 0.62137, 2)));
        holder.getDistanceUnit().setText(AppUtils.getString(metric ? StringRes.string_distance_unit : StringRes.string_distance_unit_metric));

        // Non-positive totals show an empty duration. The explicit clear matters because a
        // recycled holder would otherwise keep the previous route's text.
        if (data.getTotalTime() > 0) {
            holder.getDuration().setText(DateUtils.formatDuration(data.getTotalTime()));
        } else {
            holder.getDuration().setText("");
        }

        // Null or empty locations clear the second address line, for the same recycling reason.
        if (TextUtils.isEmpty(data.getLocation())) {
            holder.getAddress2().setText("");
        } else {
            holder.getAddress2().setText(data.getLocation());
        }
        holder.getTime().setText(DateUtils.formatDateTime(data.getCreatTime(), "yyyy-MM-dd HH:mm:ss"));
        String typeName = "";
        // Type 0 gets the generic sport label; any other value is named by SportTypeHelper.
        if (data.getType() == 0) {
            typeName = AppUtils.getString(StringRes.string_sport);
        } else {
            typeName = SportTypeHelper.getInstance().getTypeName(data.getType());
        }
        holder.getType().setText(typeName);

        // Both handlers capture the bound route and position, so they report the item as it was at
        // bind time.
        holder.getContainer().setOnClickListener(v -> onItemClicked(data, position, v));
        holder.getDelete().setOnClickListener(v -> onDeleteClicked(data, position, v));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.adapter_sport_cloud_traces_my_route_item, parent, false);
        // Written to the adapter-wide field here, so it applies to every row bound afterward,
        // including rows in older holders.
        metric = (Boolean) SPUtils.get(parent.getContext(), "metric", Boolean.TRUE);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return routes == null ? 0 : routes.size();
    }

    /**
     * Replaces the list reference without copying and redraws every row.
     */
    public void setRoutes(List<MyRoute> routes) {
        this.routes = routes;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(RouteClickListener listener) {
        this.listener = listener;
    }

    /**
     * Caches the row's child views by id once per inflation.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayoutCompat container;
        private AppCompatTextView address;
        private AppCompatTextView address2;
        private AppCompatTextView time;
        private AppCompatTextView distance;
        private AppCompatTextView distanceUnit;
        private AppCompatTextView duration;
        private MyRoundImageView map;
        private TextView delete;
        private TextView type;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            this.container = itemView.findViewById(IdRes.llt_item);
            this.address = itemView.findViewById(IdRes.tv_address);
            this.distance = itemView.findViewById(IdRes.tv_distance);
            this.distanceUnit = itemView.findViewById(IdRes.tv_distance_unit);
            this.duration = itemView.findViewById(IdRes.tv_duration);
            this.address2 = itemView.findViewById(IdRes.tv_address2);
            this.time = itemView.findViewById(IdRes.tv_time);
            this.map = itemView.findViewById(IdRes.iv_map);
            this.delete = itemView.findViewById(IdRes.tv_delete);
            this.type = itemView.findViewById(IdRes.tv_type);
        }

        public LinearLayoutCompat getContainer() {
            return container;
        }

        public AppCompatTextView getAddress() {
            return address;
        }

        public AppCompatTextView getAddress2() {
            return address2;
        }

        public TextView getDelete() {
            return delete;
        }

        public AppCompatTextView getDistance() {
            return distance;
        }

        public AppCompatTextView getDistanceUnit() {
            return distanceUnit;
        }

        public AppCompatTextView getDuration() {
            return duration;
        }

        public AppCompatTextView getTime() {
            return time;
        }

        public TextView getType() {
            return type;
        }
    }

    /**
     * Two callbacks keep row taps and delete taps apart; both receive the route object and its
     * bind-time position.
     */
    public interface RouteClickListener {
        void onItemClicked(MyRoute route, int position);

        void onDeleteClicked(MyRoute data, int position);
    }
}
