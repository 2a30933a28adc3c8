/*
 * Shows one status icon per cycle entry in a RecyclerView. Each element is cast to MenstrualCycle,
 * its status picks a tint colour and a pair of drawables, and isToday picks which drawable of the
 * pair is used, so the current day gets its own image. Binding is the only behaviour; taps and
 * selection are not handled.
 */
package com.cylalia.lib_core.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.bean.health.MenstrualCycle;

import java.util.List;

import res.ColorRes;
import res.DrawableRes2;
import res.IdRes;
import res.LayoutRes;

public class MenstrualCycleAdapter extends RecyclerView.Adapter<MenstrualCycleAdapter.ViewHolder> {

    private Context context;
    /**
     * Raw list whose elements must be MenstrualCycle; it may be null, in which case getItemCount
     * reports no rows.
     */
    private List cycles;

    public MenstrualCycleAdapter(Context context, List cycles) {
        this.context = context;
        this.cycles = cycles;
    }

    @NonNull
    @Override
    public MenstrualCycleAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with a null root, so layout_ attributes on the row's root view are not applied,
        // and RecyclerView gives the row default layout params instead.
        View view = LayoutInflater.from(context).inflate(LayoutRes.adapter_female, null,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MenstrualCycleAdapter.ViewHolder holder, int position) {
        // A non-MenstrualCycle element throws ClassCastException here.
        MenstrualCycle menstrualCycle = (MenstrualCycle) cycles.get(position);
        // Case order in the source (0, 1, 3, 2) does not affect matching. A status outside 0–3
        // sets neither tint nor image, so a recycled holder keeps its previous icon.
        switch (menstrualCycle.getStatus()) {
            // 经期
            case 0:
                // The tint list stays on the view and is applied to the bitmap set just after it,
                // so the same drawable takes on each status's colour.
                holder.statusView.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, ColorRes.cl_menstruation)));
                // Example: status 0 on the current day shows healthy_physiology_menses, while any
                // other day shows healthy_physiology_menses_01.
                if (menstrualCycle.isToday()){
                    holder.statusView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes2.healthy_physiology_menses));
                }else {
                    holder.statusView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes2.healthy_physiology_menses_01));
                }

                break;
            // 预测经期
            case 1:
                holder.statusView.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, ColorRes.cl_forecast_menstruation)));
                if (menstrualCycle.isToday()){
                    // Status 1 uses the _02 drawable for the current day and the unsuffixed one
                    // for other days, whereas statuses 0, 2 and 3 use the unsuffixed drawable for
                    // today and the _01 one otherwise.
                    holder.statusView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes2.healthy_physiology_forecast_02));
                }else {
                    holder.statusView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes2.healthy_physiology_forecast));
                }
                break;
            // 排卵期
            case 3:
                holder.statusView.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, ColorRes.cl_ovulation)));
                if (menstrualCycle.isToday()){
                    holder.statusView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes2.healthy_physiology_pregnant));
                }else {
                    holder.statusView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes2.healthy_physiology_pregnant_01));
                }
                break;
            // 安全期
            case 2:
                holder.statusView.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, ColorRes.cl_safe)));
                if (menstrualCycle.isToday()){
                    holder.statusView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes2.healthy_physiology_safe));
                }else {
                    holder.statusView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes2.healthy_physiology_safe_01));
                }
                break;
        }

    }

    @Override
    public int getItemCount() {
       if (cycles == null){
           return 0;
       }
       return cycles.size();
    }

    /**
     * Holds the single status image, looked up once per inflated row by the view_status id.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{

        private AppCompatImageView statusView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            statusView = itemView.findViewById(IdRes.view_status);
        }
    }
}
