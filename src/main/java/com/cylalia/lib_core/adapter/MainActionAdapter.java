/*
 * Shows a list of course parts, where each row has a numbered "part" title and its own inner list
 * of actions. For each part, a non-scrolling vertical RecyclerView gets an ActionItemAdapter built
 * from that part's items. A click on an inner item is turned into a (partIndex, itemIndex) pair
 * and passed to the one OnPartActionListener.
 */
package com.cylalia.lib_core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import res.IdRes;
import res.LayoutRes;
import res.StringRes;

public class MainActionAdapter extends RecyclerView.Adapter<MainActionAdapter.ViewHolder> {

    private Context context;
    /**
     * Raw list of lists: each inner list goes unchanged to ActionItemAdapter for one part.
     */
    private List<List> parts;
    private OnPartActionListener listener;


    public MainActionAdapter(Context context, List<List> parts) {
        this.context = context;
        this.parts = parts;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(LayoutRes.adapter_main_action,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Parts are shown one-based, so position 0 is displayed as part 1.
        holder.titleView.setText(context.getString(StringRes.app_course_part,""+(position+1)));
        List items =  parts.get(position);
        // 设置内部动作的RecyclerView
        holder.partRecycler.setLayoutManager(new LinearLayoutManager(context){
            @Override
            public boolean canScrollVertically() {
                //不允许垂直滑动
                return false;
            }
        });

        //创建动作的适配器
        ActionItemAdapter adapter = new ActionItemAdapter(context, items);
        // Each bind creates a new inner adapter, which replaces whatever a recycled holder showed
        // before.
        holder.partRecycler.setAdapter(adapter);
        // Captures this row's position, so the outer index reported with an inner click is the one
        // from bind time.
        adapter.setOnItemClickListener(new ActionItemAdapter.OnActionItemClickListener() {
            @Override
            public void onItemClick(int itemIndex) {
                if(listener != null){
                    // 统一通过这个监听器回调点击事件
                    listener.onPartItemClick(position,itemIndex);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null parts list gives an empty outer list.
        return parts == null ? 0 : parts.size();
    }

    public void setOnItemClickListener(OnPartActionListener listener){
        this.listener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        private TextView titleView;
        private RecyclerView partRecycler;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(IdRes.tv_title);
            partRecycler = itemView.findViewById(IdRes.rcy_part);
        }
    }

    public interface OnPartActionListener{

        void onPartItemClick(int partIndex, int itemIndex);
    }
}
