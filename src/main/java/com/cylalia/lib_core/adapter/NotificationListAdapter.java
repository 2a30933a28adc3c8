/*
 * Lists apps with their icon, name and an on/off switch image for notifications. Each row binds
 * one NotificationPackBean. Tapping the switch flips the bean's checked flag, swaps the image in
 * place and writes the new value to NotificationAppListManager under the app's package name, all
 * without a rebind.
 */
package com.cylalia.lib_core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.bean.notification.NotificationPackBean;
import com.cylalia.lib_core.common.NotificationAppListManager;

import java.util.List;

import res.DrawableRes2;
import res.IdRes;
import res.LayoutRes;

public class NotificationListAdapter extends RecyclerView.Adapter<NotificationListAdapter.ViewHolder> {

    private Context context;
    /**
     * Holds NotificationPackBean objects; each is cast in onBindViewHolder.
     */
    private List list;  //数据

    public NotificationListAdapter(Context context, List list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Static, so it works only on the bean and holder passed in by the lambda. The bean is updated
     * first, so a later rebind of the same row draws the state the switch now shows. For example,
     * checked true becomes false, shows ic_switch_off and stores false.
     */
    private static void onSwitchClicked(NotificationPackBean item, ViewHolder holder, View view) {
        boolean isChecked = item.isChecked();
        item.setChecked(!isChecked);
        ViewHolder.getSwitchView(holder).setImageResource(!isChecked ? DrawableRes2.ic_switch_on : DrawableRes2.ic_switch_off);
        NotificationAppListManager.getInstance().setAppNotify(item.getPackageName(), !isChecked);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        NotificationPackBean item = (NotificationPackBean) this.list.get(position);
        ViewHolder.getIconView(holder).setImageDrawable(item.getIcon());
        ViewHolder.getSwitchView(holder).setImageResource(item.isChecked() ? DrawableRes2.ic_switch_on : DrawableRes2.ic_switch_off);
        // The lambda captures this bean and holder; a reused holder gets a new lambda on its next
        // bind, so taps act on the bean it currently shows.
        ViewHolder.getSwitchView(holder).setOnClickListener(view -> onSwitchClicked(item, holder, view));
        ViewHolder.getAppNameView(holder).setText(item.getAppName());
        // The divider is hidden only on the last row: with 5 items, the row at position 4 gets
        // GONE and the rest get VISIBLE. Both values are set because holders are reused.
        ViewHolder.getDividerView(holder).setVisibility(holder.getAdapterPosition() == getItemCount() - 1 ? View.GONE : View.VISIBLE);
    }

    @Override
    /**
     * 创建一个ViewHolder，避免重复加载item，复用历史的item
     */
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ViewHolder((LayoutInflater.from(this.context)).inflate(LayoutRes.adapter_notification_list_item, viewGroup, false));
    }

    @Override
    /**
     * 获取数据源的长度
     */
    public int getItemCount() {
        return this.list == null ? 0 : this.list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView appNameView;
        private View dividerView;
        private ImageView iconView;
        private ImageView switchView;

        public ViewHolder(View itemView) {
            super(itemView);
            this.appNameView = itemView.findViewById(IdRes.notification_app_name);
            this.switchView = itemView.findViewById(IdRes.notification_app_switchButton);
            this.iconView = itemView.findViewById(IdRes.notification_app_icon);
            this.dividerView = itemView.findViewById(IdRes.ic_line);
        }

        static TextView getAppNameView(ViewHolder holder) {
            return holder.appNameView;
        }

        static ImageView getIconView(ViewHolder holder) {
            return holder.iconView;
        }

        static View getDividerView(ViewHolder holder) {
            return holder.dividerView;
        }

        static ImageView getSwitchView(ViewHolder holder) {
            return holder.switchView;
        }
    }
}
