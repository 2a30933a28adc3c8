/*
 * Shows a list of course items with one highlighted row, chosen by selectedIndex, and a one-based
 * "n/total" counter on each row. Binding sets the status view, background and text colors for
 * either the selected or the normal state. A click reports the position to an optional listener.
 * The highlight moves only when setSelectedIndex is called, which rebinds every row.
 */
package com.cylalia.lib_core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.bean.course.CourseItem;
import com.cylalia.lib_core.tool.ImageLoader;

import java.util.List;

import res.ColorRes;
import res.IdRes;
import res.LayoutRes;

public class CourseListAdapter extends RecyclerView.Adapter<CourseListAdapter.ViewHolder> {
    private final Context context;
    private final List<CourseItem> courses;
    private CourseListAdapter.OnItemClickListener listener;

    /**
     * Adapter position of the highlighted row. A value outside 0 to size-1 highlights no row.
     */
    private int selectedIndex = 0;

    public CourseListAdapter(Context context, List<CourseItem> courses, int selectedIndex) {
        this.context = context;
        this.courses = courses;
        this.selectedIndex = selectedIndex;
    }

    private void onItemClicked(int position, View v) {
        if (listener != null) {
            listener.onItemClick(position);
        }

    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        CourseItem courseItem = courses.get(position);
        viewHolder.getNameView().setText(courseItem.getName());
        // Both branches set the same four properties, so a recycled holder never keeps the other
        // state's look.
        if (selectedIndex == position) {
            viewHolder.getStatusLayout().setVisibility(View.VISIBLE);
            viewHolder.getItemLayout().setBackgroundColor(context.getResources().getColor(ColorRes.cl_course_bg_select));
            viewHolder.getNameView().setTextColor(context.getResources().getColor(ColorRes.cl_course_select));
            viewHolder.getIndexView().setTextColor(context.getResources().getColor(ColorRes.cl_course_select));

        } else {
            viewHolder.getStatusLayout().setVisibility(View.GONE);
            viewHolder.getItemLayout().setBackgroundColor(context.getResources().getColor(ColorRes.cl_course_bg_normal));
            viewHolder.getNameView().setTextColor(context.getResources().getColor(ColorRes.cl_course_normal));
            viewHolder.getIndexView().setTextColor(context.getResources().getColor(ColorRes.cl_course_normal));
        }
        // One-based counter: the third of five rows shows "3/5".
        viewHolder.getIndexView().setText((position + 1) + "/" + courses.size());
        ImageLoader.with(context).load(courseItem.getImgUrl(), viewHolder.getAvatarView());

        // Reports the position captured at bind time; the click itself does not change
        // selectedIndex.
        viewHolder.itemView.setOnClickListener(v -> onItemClicked(position, v));
    }

    @Override
    public CourseListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //填充布局
        View view = LayoutInflater.from(context).inflate(LayoutRes.adapter_course_list_item, parent, false);
        return new CourseListAdapter.ViewHolder(view);
    }

    /**
     * Rebinds all rows, because both the old and the new highlighted row must be redrawn.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return courses == null ? 0 : courses.size();
    }

    public void setOnItemClickListener(CourseListAdapter.OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Caches the row's views once per inflated layout, for binding to reuse.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final RelativeLayout statusLayout;

        private final TextView nameView;
        private final ImageView avatarView;
        private RelativeLayout itemLayout;
        private final TextView indexView;

        public ViewHolder(final View itemView) {
            super(itemView);

            itemLayout = itemView.findViewById(IdRes.rl_item);
            statusLayout = itemView.findViewById(IdRes.rl_status);
            nameView = itemView.findViewById(IdRes.tv_course_name);
            avatarView = itemView.findViewById(IdRes.iv_course_avatar);
            indexView = itemView.findViewById(IdRes.tv_course_index);
        }


        public ImageView getAvatarView() {
            return avatarView;
        }

        public TextView getNameView() {
            return nameView;
        }

        public RelativeLayout getItemLayout() {
            return itemLayout;
        }

        public RelativeLayout getStatusLayout() {
            return statusLayout;
        }

        public TextView getIndexView() {
            return indexView;
        }
    }


    // define interface  界面接口类
    public interface OnItemClickListener {
        /**
         * The value passed in is the clicked adapter position.
         */
        void onItemClick(int id);
    }
}
