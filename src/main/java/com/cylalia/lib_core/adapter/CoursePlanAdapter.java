/*
 * Shows a plan as one row per week, each row holding a nested vertical list of that week's days.
 * onBindViewHolder builds a fresh CoursePlanItemAdapter for the row's day list. It relays that
 * adapter's course clicks, with the course id and enabled flag, to the ChildClickListener set on
 * this adapter. Each element of the outer list must be a List of PlanDetail.
 */
package com.cylalia.lib_core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.bean.course.PlanDetail;

import java.util.List;

import res.IdRes;
import res.LayoutRes;
import res.StringRes;

public class CoursePlanAdapter extends RecyclerView.Adapter<CoursePlanAdapter.ViewHolder> {

    private Context context;
    private List items;

    public CoursePlanAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The week number is the 1-based position passed as a string, so the first row (position
        // 0) is formatted with "1".
        holder.weekText.setText(context.getString(StringRes.app_course_week, (position + 1) + ""));
        // Unchecked cast: each element of items is read as one week's List of PlanDetail.
        List<PlanDetail> list = (List<PlanDetail>) items.get(position);
        holder.weekList.setLayoutManager(new LinearLayoutManager(context));

        // A new inner adapter and layout manager are made on every bind, so a recycled row shows
        // only the current week's days.
        CoursePlanItemAdapter coursePlanItemAdapter = new CoursePlanItemAdapter(context, list);
        coursePlanItemAdapter.setItemClickListener(new CoursePlanItemAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {

            }

            @Override
            public void onCourseClick(int cid, boolean isEnable) {
                // The listener is read at click time, so a listener set after binding still
                // receives course clicks.
                if (childClickListener != null) {
                    childClickListener.onChildClick(cid, isEnable);
                }
            }
        });
        holder.weekList.setAdapter(coursePlanItemAdapter);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.adapter_item_course_plan, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private AppCompatTextView weekText;
        private RecyclerView weekList;

        public ViewHolder(View itemView) {
            super(itemView);
            weekText = itemView.findViewById(IdRes.tv_week);
            weekList = itemView.findViewById(IdRes.rcy_week);
        }

    }

    public interface ChildClickListener {
        void onChildClick(int courseId, boolean isEnable);
    }

    private ChildClickListener childClickListener;

    public void setItemClickListener(ChildClickListener clickListener) {
        this.childClickListener = clickListener;
    }

    /**
     * Both setters write the same field; whichever is called last wins.
     */
    public void setOnChildItemClickListener(ChildClickListener clickListener) {
        setItemClickListener(clickListener);
    }

}
