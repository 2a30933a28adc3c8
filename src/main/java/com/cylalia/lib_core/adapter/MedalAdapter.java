/*
 * Shows medal categories, each as a row with a title and description picked by the category's type
 * code, above a three-column grid of its medals drawn by MedalItemAdapter. The interactive flag
 * given at construction is passed to every grid adapter. A click in a grid is reported to
 * OnMedalClickListener as the category position plus the medal position.
 */
package com.cylalia.lib_core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.bean.medal.Medal;
import com.cylalia.lib_core.bean.medal.MedalType;

import java.util.List;

import res.IdRes;
import res.LayoutRes;
import res.StringRes;

public class MedalAdapter extends RecyclerView.Adapter<MedalAdapter.ViewHolder>{


    private final Context context;
    private List<MedalType> medals;

    /**
     * Overwritten on every bind, so it holds only the adapter of the row bound most recently.
     */
    private MedalItemAdapter itemAdapter;

    /**
     * Passed to each MedalItemAdapter unchanged; how it is used is decided there.
     */
    private boolean interactive;

    private OnMedalClickListener listener;

    public MedalAdapter(Context context,List<MedalType> medals,boolean interactive){
        this.context = context;
        this.medals = medals;
        this.interactive = interactive;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(LayoutRes.adapter_medal_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        MedalType medalType = medals.get(position);
        // Type codes 1 to 4 select the step, distance, times and duration texts. Any other code
        // sets no text on either view.
        switch (medalType.getType()){

            case 1:
                // setText with a resource id makes the TextView load the string resource itself.
                holder.titleView.setText(StringRes.app_day_step);
                holder.descView.setText(StringRes.app_day_step_des);
                break;
            case 2:
                holder.titleView.setText(StringRes.app_medal_distance);
                holder.descView.setText(StringRes.app_medal_distance_des);
                break;
            case 3:
                holder.titleView.setText(StringRes.app_medal_times);
                holder.descView.setText(StringRes.app_medal_times_des);
                break;
            case 4:
                holder.titleView.setText(StringRes.app_medal_duration);
                holder.descView.setText(StringRes.app_medal_duration_des);
                break;
        }
        List<Medal> medalList = medalType.getMedalList();
        // A new three-column grid is set on each bind. Example: 7 medals are laid out in three
        // rows of 3, 3 and 1.
        holder.medalRecycler.setLayoutManager(new GridLayoutManager(context,3));
        itemAdapter = new MedalItemAdapter(context,medalList,interactive);
        holder.medalRecycler.setAdapter(itemAdapter);
        itemAdapter.setOnItemClickListener(new MedalItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int itemPosition) {
                if(listener != null){
                    // position is the category row captured at bind time, and itemPosition comes
                    // from the inner adapter.
                    listener.onMedalItemClick(position,itemPosition);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null medal list gives an empty list.
        return medals == null ? 0 : medals.size();
    }

    public void setOnItemClickListener(OnMedalClickListener listener){
        this.listener = listener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{

        private final RelativeLayout itemLayout;
        private final RecyclerView medalRecycler;
        private final TextView titleView;
        private final TextView descView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(IdRes.rl_item);
            medalRecycler = itemView.findViewById(IdRes.rcv_weight);
            titleView = itemView.findViewById(IdRes.tv_title);
            descView = itemView.findViewById(IdRes.tv_des);
        }
    }

    public interface OnMedalClickListener{
        void onMedalItemClick(int typePosition, int itemPosition);
    }
}
