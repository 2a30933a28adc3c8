/*
 * Renders PlanContent records as history rows: a title, a formatted end time, and one of two
 * detail panels chosen by the record's type. onBindViewHolder reads the item at the position and
 * fills the shared title and time views. It then toggles the course and music layouts so exactly
 * one is visible, and fills only the views inside that panel. The list comes from the constructor
 * and is read by reference, and row clicks go to the private onItemClicked.
 */
package com.cylalia.lib_core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.http.bean.PlanContent;
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.tool.NumberUtils;

import java.util.List;

import res.IdRes;
import res.LayoutRes;
import res.StringRes;

public class HistoryPlanItemAdapter extends RecyclerView.Adapter<HistoryPlanItemAdapter.ViewHolder> {
    private Context context;
    /**
     * Elements are cast to PlanContent on bind; a null list gives zero rows.
     */
    private List items;


    public static interface OnItemClickListener{

    }
    public HistoryPlanItemAdapter(Context context, List list ) {
        this.context = context;
        this.items = list;
    }

    private void onItemClicked(int position, View view){

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The item is used without a null check, so every entry must be non-null.
        PlanContent item = (PlanContent)items.get(position);
        holder.getTitleView(holder).setText(item.getTitle());
        // The end time is divided by 1000 and concatenated into a string before
        // DateUtils.formatTime applies the app_time_format pattern; with an integral end time,
        // 5999 becomes "5".
        holder.getDescView(holder).setText(DateUtils.formatTime("" + item.getActualEndTime() / 1000L,
                context.getString(StringRes.app_time_format)));
        // Type 3 shows the music panel with only a duration, and any other type shows the course
        // panel with difficulty, duration and calories. Both visibilities are set in each branch
        // because a holder may be reused for a row of the other kind, and INVISIBLE rather than
        // GONE keeps the hidden panel's space.
        if (item.getType() == 3) {
            holder.getCourseLayout(holder).setVisibility(View.INVISIBLE);
            holder.getMusicLayout(holder).setVisibility(View.VISIBLE);
            // The duration is split by 60 into quotient and remainder with ' and '' marks; an
            // integral value of 125 shows 2'5'', with no zero padding on the remainder.
            holder.getMin2View(holder).setText(item.getActualDuration()/60 +"'"+ item.getActualDuration()%60 +"''");
        } else {
            holder.getCourseLayout(holder).setVisibility(View.VISIBLE);
            holder.getMusicLayout(holder).setVisibility(View.INVISIBLE);
            // Concatenating with an empty string makes the difficulty text, since setText with a
            // plain int would be read as a resource id.
            holder.getLevelView(holder).setText(item.getActualDifficulty()+"");
            holder.getMinView(holder).setText(item.getActualDuration()/60 +"'"+ item.getActualDuration()%60 +"''");
            // Calories are divided by 1000f and passed to NumberUtils.round with 2, so a value of
            // 12345 goes in as 12.345.
            holder.getCalorieView(holder).setText(String.valueOf(NumberUtils.round(item.getActualCal()/1000f,2)));
        }
        holder.itemView.setOnClickListener(view -> {
            onItemClicked(position, view);
        });

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(LayoutRes.adapter_history_plan_item, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }



    public void setOnItemClickListener(OnItemClickListener listener) {

    }

    /**
     * As a non-static inner class, each holder also keeps a reference to its enclosing adapter.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        private TextView title;
        private TextView desc;
        private LinearLayout courseLayout, musicLayout;
        private TextView levelView;
        private TextView minView;
        private TextView calorieView,min2View;

        /**
         * Every view is looked up once here, so binding only sets text and visibility.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(IdRes.tv_title);
            desc = itemView.findViewById(IdRes.tv_des);
            courseLayout = itemView.findViewById(IdRes.rl_course);
            levelView = itemView.findViewById(IdRes.tv_level);
            minView = itemView.findViewById(IdRes.tv_min);
            calorieView = itemView.findViewById(IdRes.tv_calorie);
            musicLayout = itemView.findViewById(IdRes.ll_music);
            min2View = itemView.findViewById(IdRes.tv_min2);

        }
        static LinearLayout getCourseLayout(ViewHolder holder){
            return holder.courseLayout;
        }
        static LinearLayout getMusicLayout(ViewHolder holder){
            return holder.musicLayout;
        }
        static TextView getCalorieView(ViewHolder holder){
            return holder.calorieView;
        }

        static TextView getDescView(ViewHolder holder){
            return holder.desc;
        }
        static TextView getLevelView(ViewHolder holder){
            return holder.levelView;
        }
        static TextView getMinView(ViewHolder holder){
            return holder.minView;
        }
        static TextView getMin2View(ViewHolder holder){
            return holder.min2View;
        }
        static TextView getTitleView(ViewHolder holder){
            return holder.title;
        }
    }
}
