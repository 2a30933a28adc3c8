/*
 * Binds a list of course records into rows showing a sport-type label, a header image, the title,
 * the difficulty, the duration and the calories. Each row is built from the adapter_medal layout.
 * A click on any row reports its adapter position to an optional OnItemClickListener.
 */
package com.cylalia.lib_core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.bean.course.CourseData;
import com.cylalia.lib_core.tool.ImageLoader;
import com.cylalia.lib_core.tool.NumberUtils;
import com.cylalia.lib_core.widgets.MyRoundImageView;

import java.util.List;

import res.IdRes;
import res.LayoutRes;
import res.StringRes;

public class CourseAdapter extends RecyclerView.Adapter<CourseAdapter.ViewHolder> {
    private OnItemClickListener listener;
    private Context context;
    /**
     * May be null; getItemCount then reports 0 and no row is ever bound.
     */
    private List<CourseData> courses;

    public CourseAdapter(Context context, List<CourseData> courses) {
        this.context = context;
        this.courses = courses;
    }

    private void onItemClicked(int position, View v) {
        if (listener != null) {
            listener.onItemClick(position);
        }

    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        CourseData content = courses.get(position);
        // A null item leaves every view as it was, but the click listener below is still set.
        if (content != null) {
            // Course types 1 to 6 map to the six sport-type strings with an offset of one, so type
            // 1 shows app_sport_type0. Any other value sets no text on the name view.
            switch (content.getCourseType()) {
                case 1:
                    viewHolder.getNameView().setText(context.getText(StringRes.app_sport_type0));
                    break;
                case 2:
                    viewHolder.getNameView().setText(context.getText(StringRes.app_sport_type1));
                    break;
                case 3:
                    viewHolder.getNameView().setText(context.getText(StringRes.app_sport_type2));
                    break;
                case 4:
                    viewHolder.getNameView().setText(context.getText(StringRes.app_sport_type3));
                    break;
                case 5:
                    viewHolder.getNameView().setText(context.getText(StringRes.app_sport_type4));
                    break;
                case 6:
                    viewHolder.getNameView().setText(context.getText(StringRes.app_sport_type5));
                    break;
            }
            ImageLoader.with(context).load(content.getCourseHeader(), viewHolder.getImageView());
            viewHolder.getName2View().setText(content.getCourseTitle());
            viewHolder.getLevelView().setText(content.getCourseDifficulty());
            // The duration is in seconds and is shown as minutes'seconds'' with no zero padding:
            // 125 gives 2'5''.
            int min = content.getCourseDuration() / 60;
            int sec = content.getCourseDuration() % 60;
            viewHolder.getMinView().setText(min + "'" + sec + "''");
            // getCal is divided by 1000 and rounded by NumberUtils.round with 2 as its second
            // argument. For example, 12345 becomes 12.345 before rounding.
            viewHolder.getCalorieView().setText(String.valueOf(NumberUtils.round(content.getCal() / 1000f, 2)));
        }
        // Reports the position captured at bind time, not the item itself.
        viewHolder.itemView.setOnClickListener(v -> onItemClicked(position, v));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //填充布局
        View view = LayoutInflater.from(context).inflate(LayoutRes.adapter_medal, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onViewRecycled(ViewHolder holder) {
        // Only the default recycling runs; no per-row cleanup is done.
        super.onViewRecycled(holder);
    }

    @Override
    public int getItemCount() {
        return courses == null ? 0 : courses.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Finds the row's views once from the inflated layout. contentLayout is looked up, but no
     * getter exposes it.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private MyRoundImageView imageView;
        private TextView nameView;
        private TextView nameView2;
        private TextView levelView;
        private TextView minView;
        private TextView calorieView;
        private RelativeLayout contentLayout;

        public ViewHolder(final View itemView) {
            super(itemView);
            contentLayout = itemView.findViewById(IdRes.ll_content);
            imageView = itemView.findViewById(IdRes.iv_medal);
            nameView = itemView.findViewById(IdRes.tv_course_name);
            nameView2 = itemView.findViewById(IdRes.tv_course_name2);
            levelView = itemView.findViewById(IdRes.tv_level);
            minView = itemView.findViewById(IdRes.tv_min);
            calorieView = itemView.findViewById(IdRes.tv_calorie);
        }


        public MyRoundImageView getImageView() {
            return imageView;
        }

        public TextView getCalorieView() {
            return calorieView;
        }

        public TextView getNameView() {
            return nameView;
        }

        public TextView getName2View() {
            return nameView2;
        }

        public TextView getLevelView() {
            return levelView;
        }

        public TextView getMinView() {
            return minView;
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
