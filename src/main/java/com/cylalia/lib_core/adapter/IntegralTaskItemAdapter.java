/*
 * Shows the missions of one category as rows in the points system, each with a title, an optional
 * subtitle, the points reward, an optional progress count and one action button. setData supplies
 * the list and triggers a full rebind. onBindViewHolder turns each mission's status code into a
 * button state. The button's click reports back through the registered OnMissionActionListener,
 * either to start an unfinished mission or to collect a pending reward.
 */
package com.cylalia.lib_core.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.http.bean.IntegralHomePageResponse;
import com.cylalia.lib_core.tool.AppUtils;

import java.util.List;

import res.IdRes;
import res.LayoutRes;
import res.StringRes;

/**
 * 积分系统中的任务项
 */
public class IntegralTaskItemAdapter extends RecyclerView.Adapter<IntegralTaskItemAdapter.ViewHodler> {

    /**
     * Null until setData is called; getItemCount returns 0 in that state, so nothing is bound
     * before data arrives.
     */
    private List<IntegralHomePageResponse.MissionCategoriesDTO.MissionsDTO> missions;
    /**
     * Optional; each click path checks it for null, so clicks before setListener are ignored.
     */
    private OnMissionActionListener listener;

    @NonNull
    @Override
    public ViewHodler onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.adapter_integral_task_item,parent,false);
        return new ViewHodler(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHodler holder, int position) {
        IntegralHomePageResponse.MissionCategoriesDTO.MissionsDTO mission = missions.get(position);
        holder.titleView.setText(mission.getTitle());
        holder.subtitleView.setText(mission.getSubtitle());
        // TextUtils.isEmpty treats both null and "" as empty, so the row collapses instead of
        // leaving a blank line.
        holder.subtitleView.setVisibility(TextUtils.isEmpty(mission.getSubtitle()) ? View.GONE : View.VISIBLE);
        // The point value is concatenated after a plus sign, e.g. 10 is shown as "+10".
        holder.integralView.setText("+"+mission.getPoint());
        //getMaxCount为0时,即认为任务没有进度
        if(mission.getMaxCount() == 0){
            holder.taskCountView.setVisibility(View.GONE);
        }else{
            holder.taskCountView.setVisibility(View.VISIBLE);
            // Example: 2 completions of 5 allowed is shown as "2/5".
            holder.taskCountView.setText(mission.getCompleteCount()+"/"+mission.getMaxCount());
        }
        // The status is resolved once per bind and captured by the click listener below, so a
        // click acts on the status the row had when it was bound.
        IntegralHomePageResponse.Status status = IntegralHomePageResponse.Status.fromCode(mission.getStatus());
        switch (status){
            case COMPLETED:
                //任务已完成
                holder.button.setEnabled(false);
                holder.button.setText(AppUtils.getString(StringRes.app_completed));
                break;
            case UNFINISHED:
                holder.button.setEnabled(true);
                // The selected flag is reset explicitly because holders are recycled, and a holder
                // last bound to a NOT_RECEIVED row would otherwise stay selected.
                holder.button.setSelected(false);
                holder.button.setText(AppUtils.getString(StringRes.app_btn_complete));
                break;
            case NOT_RECEIVED:
                holder.button.setEnabled(true);
                holder.button.setSelected(true);
                holder.button.setText(AppUtils.getString(StringRes.app_need_collect));
                break;
            default:
                //其他情况下
                holder.button.setEnabled(true);
                holder.button.setSelected(false);
                break;
        }

        // A new listener replaces the old one on every bind. Only UNFINISHED and NOT_RECEIVED
        // produce a callback; any other status does nothing on click.
        holder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (status){
                    case UNFINISHED:
                        // 完成
                        if(listener != null){
                            listener.onMissionStart(mission);
                        }
                        break;
                    case NOT_RECEIVED:
                        //领取
                        if(listener != null){
                            listener.onRewardCollect(mission);
                        }
                        break;
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return missions == null ? 0 : missions.size();
    }

    /**
     * Keeps the caller's list reference and rebinds every row.
     */
    public void setData(List<IntegralHomePageResponse.MissionCategoriesDTO.MissionsDTO> missions){
        this.missions = missions;
        notifyDataSetChanged();
    }

    public void setListener(OnMissionActionListener listener){
        this.listener = listener;
    }

    /**
     * Looks up the five child views once per inflated row, so binding only sets their content.
     */
    public static class ViewHodler extends RecyclerView.ViewHolder{

        private AppCompatTextView titleView; //任务标题
        private AppCompatTextView subtitleView; //副标题,可能为空
        private AppCompatTextView integralView; //积分数
        private AppCompatTextView taskCountView; //任务次数
        private AppCompatButton button; //点击按钮

        public ViewHodler(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(IdRes.tv_title);
            subtitleView = itemView.findViewById(IdRes.tv_title2);
            integralView = itemView.findViewById(IdRes.tv_integral);
            taskCountView = itemView.findViewById(IdRes.tv_task_count);
            button = itemView.findViewById(IdRes.btn_operation);
        }
    }

    /**
     * onRewardCollect fires for NOT_RECEIVED missions and onMissionStart for UNFINISHED ones.
     */
    public interface OnMissionActionListener{

        void onRewardCollect(IntegralHomePageResponse.MissionCategoriesDTO.MissionsDTO mission);

        void onMissionStart(IntegralHomePageResponse.MissionCategoriesDTO.MissionsDTO mission);
    }
}
