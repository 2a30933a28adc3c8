/*
 * Binds PlanExtraInfo items to advice rows that show a title and content text. The type passed at
 * construction picks one styling for every row. Type 1 gives the diet backdrop, icon and
 * cl_plan_food text color; any other value gives the motion backdrop, icon and cl_plan_exercise
 * color. Styling is applied on each bind before the text is set.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.http.bean.PlanExtraInfo;

import java.util.List;

import res.ColorRes;
import res.DrawableRes;
import res.IdRes;
import res.LayoutRes;

public class PlanAdviceAdapter extends RecyclerView.Adapter<PlanAdviceAdapter.ViewHolder> {
    private List advices;
    private Context context;
    /**
     * Fixed for the adapter's lifetime; only the value 1 is treated specially.
     */
    private int type;

    public PlanAdviceAdapter(Context context, List advices, int type) {
        this.context = context;
        this.advices = advices;
        this.type = type;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(LayoutRes.adapter_advice_item,
                viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int pos) {
        // Both branches set the same three properties, so a row never keeps the styling from an
        // earlier bind.
        if (type == 1) {
            ViewHolder.getBackLayout(holder).setBackgroundResource(DrawableRes.diet_suggest_backdrop);
            // Decodes the icon bitmap from resources again on every bind.
            ViewHolder.getTypeIcon(holder).setImageBitmap(BitmapFactory.decodeResource(context.getResources(),
                    DrawableRes.diet_suggest));
            ViewHolder.getDesText(holder).setTextColor(context.getResources().getColor(ColorRes.cl_plan_food));
        } else {
            ViewHolder.getBackLayout(holder).setBackgroundResource(DrawableRes.motion_wikipedia_backdrop);
            ViewHolder.getTypeIcon(holder).setImageBitmap(BitmapFactory.decodeResource(context.getResources(),
                    DrawableRes.motion_wikipedia_icon));
            ViewHolder.getDesText(holder).setTextColor(context.getResources().getColor(ColorRes.cl_plan_exercise));
        }
        // Each element must be a PlanExtraInfo; the cast is unchecked.
        PlanExtraInfo info = (PlanExtraInfo) advices.get(pos);
        ViewHolder.getTitleText(holder).setText(info.getTitle());
        ViewHolder.getDesText(holder).setText(info.getContent());
        holder.itemView.setOnClickListener(view -> {
            onItemClick(pos, view);
        });
    }

    private void onItemClick(int pos, View view) {
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return advices == null ? 0 : advices.size();
    }

    public void setOnItemClickListener(AdviceItemClickListener listener) {
    }

    public interface AdviceItemClickListener {
    }

    /**
     * Holds the row's background, icon and two text views, found once when the row view is
     * created.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView desText;
        private TextView titleText;
        private ImageView typeIcon;
        private RelativeLayout backLayout;

        public ViewHolder(View view) {
            super(view);
            backLayout = view.findViewById(IdRes.rl_pic);
            typeIcon = view.findViewById(IdRes.iv_type);
            titleText = view.findViewById(IdRes.tv_title);
            desText = view.findViewById(IdRes.tv_des);


        }

        static ImageView getTypeIcon(ViewHolder holder) {
            return holder.typeIcon;
        }

        static RelativeLayout getBackLayout(ViewHolder holder) {
            return holder.backLayout;
        }

        static TextView getDesText(ViewHolder holder) {
            return holder.desText;
        }

        static TextView getTitleText(ViewHolder holder) {
            return holder.titleText;
        }


    }
}
