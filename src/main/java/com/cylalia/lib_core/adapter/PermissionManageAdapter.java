/*
 * Lists permission entries built from DataEntity objects whose dataArray holds fields by position:
 * an icon resource id, a title, a description, a value used only as a null check, and an
 * authorized flag. The list starts unset and is supplied through setData, which redraws every row;
 * until then getItemCount reports zero. Most rows show an authorized or unauthorized label in a
 * matching color, though some leave the label blank. A tap on a row passes its entity and position
 * to the registered listener.
 */
package com.cylalia.lib_core.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.bean.DataEntity;
import com.cylalia.lib_core.tool.AppUtils;

import java.util.List;

import res.ColorRes;
import res.DrawableRes;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;

public class PermissionManageAdapter extends RecyclerView.Adapter<PermissionManageAdapter.ViewHolder> {

    /**
     * Raw list of DataEntity; it stays null until setData is called.
     */
    private List data;
    private PermissionItemClickListener listener;

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.adapter_item_permission_manage, parent, false);
        PermissionManageAdapter.ViewHolder viewHolder = new PermissionManageAdapter.ViewHolder(view);
        return viewHolder;
    }

    public List getData() {
        return data;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final DataEntity entity = (DataEntity) data.get(position);
        if (entity != null) {
            // Slot 0 must hold an Integer resource id. The cast unboxes it, and it is boxed again
            // for the comparison below.
            Integer imgRes = (int) entity.dataArray[0];
            ViewHolder.getIconView(holder).setImageResource(imgRes);
            ViewHolder.getTitleView(holder).setText((String) entity.dataArray[1]);
            ViewHolder.getDescView(holder).setText((String) entity.dataArray[2]);

            // The status label is blank only when slot 3 is null and the icon is not
            // prerogative_icon2. That icon always shows a status, even when slot 3 is null.
            if (entity.dataArray[3] == null && imgRes != DrawableRes.prerogative_icon2) {
                ViewHolder.getValueView(holder).setText("");
            } else {
                // Slot 4 must be a non-null Boolean here, or unboxing throws.
                boolean isAuthorized = (boolean) entity.dataArray[4];
                // Authorized rows read app_has_get in color_primary; all other rows read
                // permission_unauthorized in cl_sport_title.
                ViewHolder.getValueView(holder).setText(AppUtils.getString2(isAuthorized ? StringRes.app_has_get : StringRes.permission_unauthorized));
                ViewHolder.getValueView(holder).setTextColor(isAuthorized ? holder.itemView.getResources().getColor(ColorRes.color_primary) : holder.itemView.getResources().getColor(ColorRes.cl_sport_title));
            }

            ViewHolder.getItemLayout(holder).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // position is the index captured when this row was bound.
                        listener.onItemClick(entity, position);
                    }
                }
            });
        }
        //判断末尾显示分隔线
        if (data.size() - 1 == position) {
            // This runs even when the entity is null, so the last row never shows the separator
            // line.
            ViewHolder.getLineView(holder).setVisibility(View.GONE);
        } else {
            ViewHolder.getLineView(holder).setVisibility(View.VISIBLE);
        }
    }


    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    /**
     * Stores the given list reference as is and refreshes every row.
     */
    public void setData(List data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void setListener(PermissionItemClickListener listener) {
        this.listener = listener;
    }

    public interface PermissionItemClickListener {
        void onItemClick(DataEntity entity, int pos);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private AppCompatImageView iconView;
        private AppCompatTextView descView;
        private AppCompatTextView titleView;
        private AppCompatTextView valueView;
        private ConstraintLayout itemLayout;
        private View lineView;

        public ViewHolder(@NonNull View view) {
            super(view);
            itemLayout = view.findViewById(IdRes.cl_item);
            iconView = view.findViewById(IdRes.iv_icon);
            titleView = view.findViewById(IdRes.tv_title);
            descView = view.findViewById(IdRes.tv_des);
            valueView = view.findViewById(IdRes.tv_value);
            lineView = view.findViewById(IdRes.v_line);
        }

        static ConstraintLayout getItemLayout(ViewHolder holder) {
            return holder.itemLayout;
        }


        static AppCompatImageView getIconView(ViewHolder holder) {
            return holder.iconView;
        }

        static AppCompatTextView getDescView(ViewHolder holder) {
            return holder.descView;
        }

        static AppCompatTextView getTitleView(ViewHolder holder) {
            return holder.titleView;
        }

        static AppCompatTextView getValueView(ViewHolder holder) {
            return holder.valueView;
        }

        static View getLineView(ViewHolder holder) {
            return holder.lineView;
        }
    }

}
