/*
 * Binds plan cards, each with a cover image, a title, a week-and-day description, a horizontal
 * strip of the plan's days and a vertical list of the chosen day's content items. On bind, the day
 * whose date matches the start of today is selected, or the first day when none matches. Tapping a
 * day reselects it and rebuilds the content list for that day: an off day shows the empty view,
 * and the contents of any day other than today are locked. Content taps and whole-card taps go to
 * PlanSelectionListener, and todayMillis, set once in the constructor, anchors every date
 * comparison.
 */
package com.cylalia.lib_core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.http.bean.PlanContent;
import com.cylalia.lib_core.http.bean.PlanDetail;
import com.cylalia.lib_core.http.bean.PlanInfo;
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.tool.ImageLoader;
import com.cylalia.lib_core.tool.LogUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import res.IdRes;
import res.LayoutRes;
import res.StringRes;

public class PlanAdapter extends RecyclerView.Adapter<PlanAdapter.ViewHolder> {
    /**
     * Raw list; each element must be a PlanDetail.
     */
    private List plans;
    private Context context;
    private PlanSelectionListener listener;

    public PlanAdapter(Context context, List plans) {
        this.context = context;
        this.plans = plans;
        // Start of the current day in milliseconds. It is taken once, when the adapter is built,
        // so it keeps that day for the adapter's whole lifetime.
        todayMillis = DateUtils.toSeconds(DateUtils.startOfDay(new Date())) * 1000L;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(LayoutRes.adapter_plan,
                viewGroup, false);
        return new ViewHolder(view);
    }

    /**
     * A single field shared by all cards. It holds whichever PlanItemAdapter was created last, by
     * any bind or any day tap.
     */
    private PlanItemAdapter itemAdapter;
    private long todayMillis;

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int pos) {
        PlanDetail plan = (PlanDetail) plans.get(pos);
        LogUtils.debug("hq", plan.toString());
        ImageLoader.with(context).load(plan.getHeadImg(),
                ViewHolder.getCoverImage(holder));
        ViewHolder.getTitleText(holder).setText(plan.getTitle());
        ViewHolder.getDesText(holder).setText(context.getString(StringRes.app_plan_des,
                "" + plan.getWeek(), "" + plan.getDay()));
        // Stays on the first day when no entry matches today or the plan has no days.
        int index = 0;
        List<PlanInfo> items = plan.getPlanList();
        List contentItems = new ArrayList<>();
        ViewHolder.getWeekList(holder).setLayoutManager(new LinearLayoutManager(context,
                RecyclerView.HORIZONTAL, false));
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                // Normalizes the entry's date so it can be compared with todayMillis. The
                // milliseconds are cut to seconds, passed as text to DateUtils.dateFromString,
                // then turned back into milliseconds. The loop stops at the first match, so with
                // three days where the second is today, index becomes 1.
                long millis = DateUtils.toSeconds(DateUtils.dateFromString((items.get(i).getDate() / 1000L) + "")) * 1000L;
                if (todayMillis == millis) {
                    index = i;
                    break;
                }
            }
        }

        // The day strip gets the same list the search above used, so index points into it.
        final PlanDayAdapter3 dayAdapter = new PlanDayAdapter3(context, plan.getPlanList());
        //默认选中index天
        dayAdapter.setSelectedPosition(index);
        ViewHolder.getWeekList(holder).setAdapter(dayAdapter);
        // Scrolls so the preselected day is visible in the horizontal strip.
        ViewHolder.getWeekList(holder).scrollToPosition(index);
        //休息日或者无数据
        if (items != null && items.size() > 0) {
            // Shows the selected day's contents, or the empty view when the plan has no days or
            // that day has no contents.
            List<PlanContent> content = items.get(index).getContentList();
            if (content != null && content.size() > 0) {
                contentItems.addAll(content);
                ViewHolder.getEmptyLayout(holder).setVisibility(View.INVISIBLE);
            } else {
                ViewHolder.getEmptyLayout(holder).setVisibility(View.VISIBLE);
            }
        } else {
            ViewHolder.getEmptyLayout(holder).setVisibility(View.VISIBLE);
        }
        ViewHolder.getPlanList(holder).setLayoutManager(new LinearLayoutManager(context) {
            @Override
            public boolean canScrollVertically() {
                return false;//禁止垂直滑动
            }
        });
        // contentItems is the list the item adapter shows and the click handlers index into. Day
        // taps clear and refill it in place.
        itemAdapter = new PlanItemAdapter(context, contentItems, false);
        ViewHolder.getPlanList(holder).setAdapter(itemAdapter);
        itemAdapter.setOnItemClickListener(new PlanItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int pos, boolean isSchedule) {
                if (listener != null) {
                    // pos refers to contentItems, which holds the contents of the day currently
                    // shown.
                    PlanContent c = (PlanContent) contentItems.get(pos);
                    listener.onContentClick(c, isSchedule);
                }
            }
        });


        dayAdapter.setOnItemClickListener(new PlanDayAdapter3.OnItemClickListener() {
            @Override
            public void onItemClick(int p) {
                // A full refresh, so both the old and the new selected day redraw.
                dayAdapter.setSelectedPosition(p);
                dayAdapter.notifyDataSetChanged();
                // With no days, there is no content to swap in.
                if (items == null || items.size() <= 0) {
                    return;
                }
                //休息日或者无数据
                PlanInfo p2 = items.get(p);
                // getOffDay must be non-null, because equals is called on it. Only the exact text
                // "true" marks an off day.
                if (p2.getOffDay().equals("true")) {
                    // An off day drops any shown contents, gets a fresh item adapter over the
                    // empty list, and shows the empty view.
                    contentItems.clear();
                    itemAdapter = new PlanItemAdapter(context, contentItems, false);
                    ViewHolder.getPlanList(holder).setAdapter(itemAdapter);
                    itemAdapter.setOnItemClickListener(new PlanItemAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(int pos, boolean isSchedule) {
                            if (listener != null) {
                                PlanContent c = (PlanContent) contentItems.get(pos);
                                listener.onContentClick(c, isSchedule);
                            }
                        }
                    });
                    ViewHolder.getEmptyLayout(holder).setVisibility(View.VISIBLE);
                    return;
                }


                // Cleared before refilling, so contents from the previous day never mix with this
                // one.
                contentItems.clear();
                List<PlanContent> content = p2.getContentList();
                if (content != null && content.size() > 0) {
                    contentItems.addAll(content);
                    ViewHolder.getEmptyLayout(holder).setVisibility(View.INVISIBLE);
                } else {
                    ViewHolder.getEmptyLayout(holder).setVisibility(View.VISIBLE);
                }
                itemAdapter = new PlanItemAdapter(context, contentItems,
                        false);
                ViewHolder.getPlanList(holder).setAdapter(itemAdapter);
                // Uses the same date normalization as the search. Only the entry equal to
                // todayMillis is unlocked, so tapping yesterday or tomorrow shows locked contents.
                long thatMillis =
                        DateUtils.toSeconds(DateUtils.dateFromString((p2.getDate() / 1000L) + "")) * 1000L;
                if (thatMillis == todayMillis) {
                    itemAdapter.setLocked(false);
                } else {
                    itemAdapter.setLocked(true);
                }
                itemAdapter.setOnItemClickListener(new PlanItemAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(int pos, boolean isSchedule) {
                        if (listener != null) {
                            PlanContent c = (PlanContent) contentItems.get(pos);
                            listener.onContentClick(c, isSchedule);
                        }
                    }
                });
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // Reports the card's position in plans, not a day index.
                    listener.onDaySelected(pos);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return plans == null ? 0 : plans.size();
    }


    public void setOnItemClickListener(PlanSelectionListener listener) {
        this.listener = listener;
    }

    public interface PlanSelectionListener {
        void onDaySelected(int position);

        void onContentClick(PlanContent content, boolean isSchedule);
    }

    /**
     * Caches the card's child views, found once per created view.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView titleText;
        private final TextView desText;
        private ImageView coverImage;
        private final RecyclerView weekList;
        private final RecyclerView planList;
        private RelativeLayout emptyLayout;

        public ViewHolder(View view) {
            super(view);
            coverImage = view.findViewById(IdRes.iv_pic);
            titleText = view.findViewById(IdRes.tv_plan_title);
            desText = view.findViewById(IdRes.tv_plan_des);
            weekList = view.findViewById(IdRes.vp_week);
            planList = view.findViewById(IdRes.rcy_plan_item);
            emptyLayout = view.findViewById(IdRes.rl_data_empty);

        }

        static ImageView getCoverImage(ViewHolder holder) {
            return holder.coverImage;
        }

        static TextView getTitleText(ViewHolder holder) {
            return holder.titleText;
        }

        static TextView getDesText(ViewHolder holder) {
            return holder.desText;
        }

        static RecyclerView getWeekList(ViewHolder holder) {
            return holder.weekList;
        }


        static RecyclerView getPlanList(ViewHolder holder) {
            return holder.planList;
        }

        static RelativeLayout getEmptyLayout(ViewHolder holder) {
            return holder.emptyLayout;
        }

    }
}
