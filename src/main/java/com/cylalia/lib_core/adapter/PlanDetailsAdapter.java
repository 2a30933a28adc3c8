/*
 * Shows one picture per row: the String at each index is handed to ImageLoader together with the
 * row's iv_pic view.
 */
package com.cylalia.lib_core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.tool.ImageLoader;

import java.util.List;

import res.IdRes;
import res.LayoutRes;

public class PlanDetailsAdapter extends RecyclerView.Adapter<PlanDetailsAdapter.ViewHolder>{
    private Context context;

    /**
     * Entries must be Strings accepted by ImageLoader.loadImage; other types fail the cast, and
     * null means no rows.
     */
    private List items;

    public PlanDetailsAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Registering a click listener, even one with an empty body, makes the row clickable, so it
     * still takes taps.
     */
    @Override
    public void onBindViewHolder(PlanDetailsAdapter.ViewHolder holder, int position) {
        //data
        ImageLoader.getInstance(this.context).loadImage((String) this.items.get(position), holder.coverView);

        //listener
        holder.itemView.setOnClickListener(v -> {
            // clicks are not handled
        });
    }

    @Override
    public PlanDetailsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated unattached so that RecyclerView can add the row itself.
        View view = LayoutInflater.from(this.context).inflate(LayoutRes.adapter_plan_details, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        return this.items == null ? 0 : this.items.size();
    }

    // item点击回调接口
    public interface OnItemClickListener {
    }
    public void setOnItemClickListener(OnItemClickListener listener) {
    }

    /**
     * Holds the iv_pic view, looked up once per holder.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView coverView;
        public ViewHolder(View itemView){
            super(itemView);
            this.coverView = itemView.findViewById(IdRes.iv_pic);
        }
    }

}
