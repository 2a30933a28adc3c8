/*
 * Lists the days of one plan week, showing each day's date and weekday and either a rest marker or
 * a collapsible course card. Each day's expand state lives in its PlanDetail show flag: tapping
 * the open arrow flips the flag and rebinds every row. Only a day whose date equals the computed
 * current value gets the lesson icon and reports course clicks as enabled; other days report them
 * as disabled. Course clicks go to ItemClickListener.onCourseClick and whole-row taps go to
 * onItemClick, both through the single listener field.
 */
package com.cylalia.lib_core.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.bean.course.PlanDetail;
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.tool.ImageLoader;
import com.cylalia.lib_core.tool.LogUtils;

import java.util.Date;
import java.util.List;

import res.DrawableRes2;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;

public class CoursePlanItemAdapter extends RecyclerView.Adapter<CoursePlanItemAdapter.ViewHolder> {

    private Context context;
    private List items;

    public CoursePlanItemAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Forwards a row tap with the position captured at bind time; nothing happens when no listener
     * is set.
     */
    private void dispatchItemClick(int position, View view) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(position, view);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        PlanDetail planDetail = (PlanDetail) items.get(position);
        // The current Date is formatted to a string, converted back to seconds and scaled to
        // milliseconds. It is later compared with the PlanDetail date, which this method also
        // treats as milliseconds, and the two must land on exactly the same value.
        final long current = DateUtils.toSeconds(DateUtils.getDateString(new Date())) * 1000L;
        long dateTime = planDetail.getDate();
        // The stored date is divided by 1000 to get seconds and passed as a string; for example
        // 86400000 becomes "86400".
        holder.dateText.setText(DateUtils.formatSeconds(dateTime / 1000 + "", context.getString(StringRes.app_date_format)));
        int weekDay = DateUtils.getWeekIndex(dateTime);
        LogUtils.log("hq", "weekIndex = " + weekDay);
        // Week index 0 maps to Sunday and so on up to 6 for Saturday; any other value sets no
        // weekday text.
        switch (weekDay) {
            case 0:
                holder.weekText.setText(context.getString(StringRes.sunday_short));
                break;
            case 1:
                holder.weekText.setText(context.getString(StringRes.monday_short));
                break;
            case 2:
                holder.weekText.setText(context.getString(StringRes.tuesday_short));
                break;
            case 3:
                holder.weekText.setText(context.getString(StringRes.wednesday_short));
                break;
            case 4:
                holder.weekText.setText(context.getString(StringRes.thursday_short));
                break;
            case 5:
                holder.weekText.setText(context.getString(StringRes.friday_short));
                break;
            case 6:
                holder.weekText.setText(context.getString(StringRes.saturday_short));
                break;
        }

        // Rest days hide both the expand arrow and the course card, so they cannot be expanded.
        if (planDetail.isOffDay()) {
            holder.restTimeText.setVisibility(View.VISIBLE);
            holder.openArrow.setVisibility(View.GONE);
            holder.courseLayout.setVisibility(View.GONE);
        } else {
            holder.restTimeText.setVisibility(View.GONE);
            holder.openArrow.setVisibility(View.VISIBLE);
            // The show flag picks both the arrow image and the card's visibility, keeping the two
            // in step after each toggle.
            if (planDetail.isShow()) {
                holder.openArrow.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), res.DrawableRes2.retract_arrow));
                holder.courseLayout.setVisibility(View.VISIBLE);
            } else {
                holder.openArrow.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), res.DrawableRes2.open_arrow));
                holder.courseLayout.setVisibility(View.GONE);
            }

            ImageLoader.with(holder.itemView.getContext()).loadImage(planDetail.getCourseHeader(), holder.picture);
            // Course types 1 to 6 map to sport type strings 0 to 5, so type 3 shows
            // app_sport_type2; other types set no title.
            switch (planDetail.getCourseType()) {
                case 1:
                    holder.titleText.setText(context.getText(StringRes.app_sport_type0));
                    break;
                case 2:
                    holder.titleText.setText(context.getText(StringRes.app_sport_type1));
                    break;
                case 3:
                    holder.titleText.setText(context.getText(StringRes.app_sport_type2));
                    break;
                case 4:
                    holder.titleText.setText(context.getText(StringRes.app_sport_type3));
                    break;
                case 5:
                    holder.titleText.setText(context.getText(StringRes.app_sport_type4));
                    break;
                case 6:
                    holder.titleText.setText(context.getText(StringRes.app_sport_type5));
                    break;
            }
            holder.descText.setText(planDetail.getCourseTitle());
            // Only exact equality with the computed current value opens the course; earlier and
            // later days both get the locked icon and report false.
            if (current == dateTime) {
                holder.arrow.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes2.lesson_arrow));
                //课程点击
                holder.courseLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) {
                            itemClickListener.onCourseClick(planDetail.getCourseId(), true);
                        }
                    }
                });

            } else {
                holder.arrow.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes2.lesson_locking_2));
                //课程点击
                holder.courseLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) {
                            itemClickListener.onCourseClick(planDetail.getCourseId(), false);
                        }
                    }
                });
            }

        }

        // Toggling changes the shared PlanDetail and then rebinds the whole list, which redraws
        // this row's arrow and card from the new flag.
        holder.openArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                planDetail.setShow(!planDetail.isShow());
                notifyDataSetChanged();
            }
        });

        holder.itemView.setOnClickListener(view -> dispatchItemClick(position, view));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.adapter_item_course_plan_item, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are bound.
        return items == null ? 0 : items.size();
    }

    /**
     * Holds every view the bind step sets or toggles; each one is looked up once per inflated row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private AppCompatTextView weekText;
        private TextView dateText, restTimeText, titleText, descText;
        private ImageView openArrow, picture;
        private RelativeLayout courseLayout;
        private ImageView arrow;

        public ViewHolder(View itemView) {
            super(itemView);
            weekText = itemView.findViewById(IdRes.tv_week);
            dateText = itemView.findViewById(IdRes.tv_date);
            restTimeText = itemView.findViewById(IdRes.tv_rest_time);
            openArrow = itemView.findViewById(IdRes.iv_open);
            courseLayout = itemView.findViewById(IdRes.rl_course);
            picture = itemView.findViewById(IdRes.iv_pic);
            titleText = itemView.findViewById(IdRes.tv_title);
            descText = itemView.findViewById(IdRes.tv_des);
            arrow = itemView.findViewById(IdRes.iv_arrow);
        }

    }

    /**
     * onItemClick carries a row tap; onCourseClick carries the day's course id and whether that
     * day matched the current date value.
     */
    public interface ItemClickListener {
        void onItemClick(int position, View view);

        void onCourseClick(int courseId, boolean isEnable);
    }

    private ItemClickListener itemClickListener;

    public void setItemClickListener(ItemClickListener clickListener) {
        this.itemClickListener = clickListener;
    }

    /**
     * Same effect as setItemClickListener: both replace the one listener.
     */
    public void setOnChildItemClickListener(ItemClickListener clickListener) {
        this.itemClickListener = clickListener;
    }

}
