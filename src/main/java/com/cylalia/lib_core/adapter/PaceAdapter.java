/*
 * Binds a list of SportPace items to rows that each show a numbered, rounded pace, a horizontal
 * bar and an optional state label. The bar length and the labels come from totalPace, maxPace and
 * full, all fixed at construction. The last row carries the completeness note: it shows the
 * divider and a not-full message when full is false, and nothing otherwise. Every other row gets
 * the max label and the divider only when its pace equals maxPace exactly.
 */
package com.cylalia.lib_core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.bean.sport.SportPace;
import com.cylalia.lib_core.tool.NumberUtils;
import com.cylalia.lib_core.widgets.HorizontalBar;

import java.util.List;

import res.IdRes;
import res.LayoutRes;
import res.StringRes;

public class PaceAdapter extends RecyclerView.Adapter<PaceAdapter.ViewHolder> {
    /**
     * Raw list; every element must be a SportPace, because onBindViewHolder casts without a check.
     */
    private final List paces;
    private final Context context;
    private float totalPace;
    private float maxPace;
    private boolean full;

    public PaceAdapter(Context context, List paces, float totalPace, float maxPace,
                       boolean full) {
        this.context = context;
        this.paces = paces;
        this.totalPace = totalPace;
        this.maxPace = maxPace;
        this.full = full;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(LayoutRes.adapter_pace_item,
                viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int pos) {
        SportPace pace = (SportPace) paces.get(pos);
        // The title is the 1-based position, a slash, and the pace rounded to a whole number. For
        // pos 0 and pace 312.6 it is "1/" followed by the formatted 313.
        ViewHolder.getTitleText(holder).setText(pos + 1 + "/" + NumberUtils.formatNumber(Math.round(pace.getPace())));
        // The last-row check comes first, so a final row whose pace equals maxPace still shows the
        // completeness state instead of the max label.
        if (pos == paces.size() - 1) {
            if (!full) {
                ViewHolder.getDivider(holder).setVisibility(View.VISIBLE);
                // The message is filled with the text "1" and the distance unit string.
                ViewHolder.getStateText(holder).setText(context.getString(StringRes.app_pace_not_full, "1",
                        context.getString(StringRes.string_distance_unit)));
            } else {
                ViewHolder.getDivider(holder).setVisibility(View.INVISIBLE);
                ViewHolder.getStateText(holder).setText("");
            }
        } else {
            // This is an exact float comparison. Only rows whose pace is identical to maxPace are
            // marked, and several rows with that value are all marked.
            if (pace.getPace() == maxPace) {
                ViewHolder.getDivider(holder).setVisibility(View.VISIBLE);
                ViewHolder.getStateText(holder).setText(StringRes.app_pace_max);
            } else {
                ViewHolder.getDivider(holder).setVisibility(View.INVISIBLE);
                ViewHolder.getStateText(holder).setText("");
            }
        }

        // The bar value is the pace as a percentage of totalPace: pace 300 with totalPace 1200
        // gives 25.0. Under float division, a totalPace of 0 gives Infinity or NaN.
        ViewHolder.getPaceBar(holder).setCur(pace.getPace() / totalPace * 100.0f);
        holder.itemView.setOnClickListener(view -> {
            onItemClick(pos, view);
        });

    }

    private void onItemClick(int pos, View view) {
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return paces == null ? 0 : paces.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
    }

    public interface OnItemClickListener {
    }

    /**
     * Looks each child view up once, when the row is created; the static getters let the adapter
     * read them during binding.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final HorizontalBar paceBar;
        private final TextView stateText;
        private final TextView titleText;
        private final View divider;
        private final RelativeLayout itemLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(IdRes.rl_item);
            divider = itemView.findViewById(IdRes.view);
            paceBar = itemView.findViewById(IdRes.hb_pace);
            titleText = itemView.findViewById(IdRes.tv_course_name);
            stateText = itemView.findViewById(IdRes.tv_state);
        }

        static HorizontalBar getPaceBar(ViewHolder holder) {
            return holder.paceBar;
        }

        static TextView getTitleText(ViewHolder holder) {
            return holder.titleText;
        }

        static TextView getStateText(ViewHolder holder) {
            return holder.stateText;
        }

        static View getDivider(ViewHolder holder) {
            return holder.divider;
        }

    }
}
