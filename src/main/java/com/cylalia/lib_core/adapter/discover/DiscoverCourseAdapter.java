/*
 * Shows a list of courses as cards, each with a sport-type label, header image, title, difficulty,
 * duration and a calorie figure. The caller passes in a Context and the course list, and
 * getItemCount sizes the list from it. onCreateViewHolder inflates one row layout.
 * onBindViewHolder fills that row from the course at the given position. A tap on a row goes
 * through dispatchItemClick to the listener set with setOnItemClickListener, if there is one.
 */
package com.cylalia.lib_core.adapter.discover;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.bean.course.CourseData;
import com.cylalia.lib_core.tool.ImageLoader;
import com.cylalia.lib_core.tool.NumberUtils;
import com.cylalia.lib_core.widgets.MyRoundImageView;

import java.util.List;

import res.IdRes;
import res.LayoutRes;
import res.StringRes;

/**
 * 课程适配器
 */
public class DiscoverCourseAdapter extends RecyclerView.Adapter<DiscoverCourseAdapter.ViewHolder> {

    private Context context;
    /**
     * Stored as passed, with no copy made, so later changes to the caller's list show up on the
     * next bind; a null list makes getItemCount report zero rows.
     */
    private List<CourseData> mCourses;

    public DiscoverCourseAdapter(Context context, List<CourseData> courses) {
        this.context = context;
        this.mCourses = courses;
    }

    /**
     * Stays null until setOnItemClickListener is called; until then row taps are dropped in
     * dispatchItemClick.
     */
    private OnItemClickListener itemClickListener;

    /**
     * RecyclerView条目点击监听器
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * 设置RecyclerView条目点击监听器
     */
    public void setOnItemClickListener(OnItemClickListener l) {
        this.itemClickListener = l;
    }

    /**
     * Only the position reaches the listener; the clicked view v is accepted but not forwarded.
     */
    private void dispatchItemClick(int position,View v){
        if (itemClickListener!=null){
            itemClickListener.onItemClick(position);
        }
    }

    /**
     * The click lambda set at the end captures i, the position at bind time, so the listener gets
     * the index this row had when it was last bound.
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int i) {

        CourseData course = mCourses.get(i);

        // A null entry skips all content binding, so the row's views keep whatever a recycled
        // holder last showed, but the click listener is still attached.
        if (course != null) {

            // Course types 1 to 6 map to string resources app_sport_type0 to app_sport_type5, one
            // lower in the index; for any other value no case matches and the label text is left
            // unchanged.
            switch (course.getCourseType()){
                case 1:
                    holder.getCourseName().setText(context.getText(StringRes.app_sport_type0));
                    break;
                case 2:
                    holder.getCourseName().setText(context.getText(StringRes.app_sport_type1));
                    break;
                case 3:
                    holder.getCourseName().setText(context.getText(StringRes.app_sport_type2));
                    break;
                case 4:
                    holder.getCourseName().setText(context.getText(StringRes.app_sport_type3));
                    break;
                case 5:
                    holder.getCourseName().setText(context.getText(StringRes.app_sport_type4));
                    break;
                case 6:
                    holder.getCourseName().setText(context.getText(StringRes.app_sport_type5));
                    break;
            }

            ImageLoader.getInstance(context).loadImage(course.getCourseHeader(), holder.getMedalImage());
            holder.getCourseName2().setText(course.getCourseTitle());
            holder.getLevel().setText(course.getCourseDifficulty());

            // The duration is split into whole minutes and remaining seconds with no zero padding,
            // e.g. 125 gives 2 and 5, shown as 2'5''.
            int minutes = course.getCourseDuration() / 60;
            int seconds = course.getCourseDuration() % 60;

            holder.getMinutes().setText(minutes + "'" + seconds + "''");

            // getCal is divided by 1000 as a float before NumberUtils.round is called with 2, e.g.
            // 12345 becomes 12.345 before rounding.
            holder.getCalorie().setText(String.valueOf(NumberUtils.round(course.getCal() / 1000f, 2)));

        }

        //添加监听器
        holder.itemView.setOnClickListener(v -> dispatchItemClick(i,v));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {

        // The parent is passed so the row gets its layout params, but attachToRoot is false
        // because RecyclerView adds the view itself.
        View v;
        //处理Item布局
        v = LayoutInflater.from(context).inflate(LayoutRes.adapter_discover_course, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onViewRecycled(@NonNull ViewHolder holder) {
        // Only the default handling runs; no image or text is cleared here.
        super.onViewRecycled(holder);

    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout contentLayout;
        private MyRoundImageView medalImage;
        private TextView calorie, courseName,courseName2, level, minutes;

        /**
         * Each view is looked up once per holder, so binding can reuse these references without
         * calling findViewById again.
         */
        public ViewHolder(View v) {
            super(v);

            contentLayout = v.findViewById(IdRes.ll_content);
            medalImage = v.findViewById(IdRes.iv_medal);
            calorie = v.findViewById(IdRes.tv_calorie);
            courseName = v.findViewById(IdRes.tv_course_name);
            courseName2 = v.findViewById(IdRes.tv_course_name2);
            level = v.findViewById(IdRes.tv_level);
            minutes = v.findViewById(IdRes.tv_min);

        }

        public MyRoundImageView getMedalImage(){
            return medalImage;
        }

        public TextView getCalorie(){
            return calorie;
        }

        public TextView getCourseName(){
            return courseName;
        }

        public TextView getCourseName2(){
            return courseName2;
        }

        public TextView getLevel(){
            return level;
        }

        public TextView getMinutes(){
            return minutes;
        }

    }

    @Override
    public int getItemCount() {
        // Null and empty lists both give zero rows, so onBindViewHolder is never called against a
        // null list.
        return mCourses == null ? 0 : mCourses.size();
    }

}
