/*
 * Binds a list of DiscoverPlan items into RecyclerView rows. Each row shows a background image,
 * title, subtitle, a week/day line, and a badge that appears only for plans that are not free.
 * RecyclerView calls onCreateViewHolder to inflate a row and cache its child views in a
 * ViewHolder, then calls onBindViewHolder for each position to fill those views from the list,
 * while getItemCount bounds the positions. Row clicks go through dispatchItemClick to whichever
 * listener was last set with setOnChildItemClickListener.
 */
package com.cylalia.lib_core.adapter.discover;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.http.bean.DiscoverPlan;
import com.cylalia.lib_core.tool.ImageLoader;

import java.util.List;

import res.IdRes;
import res.LayoutRes;
import res.StringRes;

public class DiscoverPlanAdapter extends RecyclerView.Adapter<DiscoverPlanAdapter.ViewHolder>{

  /**
   * The constructor stores the caller's raw list by reference rather than copying it. Every
   * element must be a DiscoverPlan, or the cast in onBindViewHolder throws ClassCastException. A
   * null list is allowed, and getItemCount treats it as empty.
   */
  private List plans;

  public DiscoverPlanAdapter(List plans){
    this.plans= plans;
  }

  @Override

  public void onBindViewHolder(@NonNull DiscoverPlanAdapter.ViewHolder holder, int position) {
    DiscoverPlan plan = (DiscoverPlan) plans.get(position);
    // Both branches set the visibility because holders are recycled: without the else, a paid row
    // bound into a holder last used for a free row would keep the badge hidden. INVISIBLE keeps
    // the badge's space in the layout.
    if(plan.isFree()){
      holder.getVipIcon().setVisibility(View.INVISIBLE);
    }else{
      holder.getVipIcon().setVisibility(View.VISIBLE);
    }

    ImageLoader.with(holder.itemView.getContext()).load(plan.getBackgroundImg(), holder.getBgImage());
    holder.getTitleView().setText(plan.getTitle());
    holder.getDesView().setText(plan.getSubtitle());
    // Week and day are turned into strings before formatting, so the resource's placeholders must
    // accept String arguments; for week 2 and day 3 the arguments are "2" and "3".
    holder.getInfoView().setText(holder.itemView.getContext().getString(StringRes.app_plan_day, "" + plan.getWeek(), "" + plan.getDay()));
    // This replaces any listener left on a recycled row, and the lambda captures the position
    // given to this bind.
    holder.itemView.setOnClickListener((view -> dispatchItemClick(position, view)));
  }

  @NonNull
  @Override
  public DiscoverPlanAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.adapter_item_discover_plan, parent, false);
    return new DiscoverPlanAdapter.ViewHolder(view);
  }

  @Override
  public int getItemCount() {
    return plans == null ? 0 : plans.size();
  }

  private OnChildItemClickListener itemClickListener;
  private void dispatchItemClick(int position, View view) {
    if(itemClickListener != null) {
      itemClickListener.onChildItemClick(position, view);
    }
  }
  public void setOnChildItemClickListener(OnChildItemClickListener itemClickListener) {
    this.itemClickListener = itemClickListener;
  }
  public interface OnChildItemClickListener{
    void onChildItemClick(int position, View view);
  }

  public class ViewHolder extends RecyclerView.ViewHolder {

    private ImageView bgImage;
    private AppCompatImageView vipIcon;
    private AppCompatTextView titleView, desView, infoView;

    public ViewHolder(@NonNull View itemView) {
      super(itemView);
      bgImage = itemView.findViewById(IdRes.iv_bg);
      vipIcon = itemView.findViewById(IdRes.iv_vip);
      titleView = itemView.findViewById(IdRes.tv_title);
      desView = itemView.findViewById(IdRes.tv_des);
      infoView = itemView.findViewById(IdRes.tv_info);
    }

    public ImageView getBgImage() {
      return bgImage;
    }

    public AppCompatImageView getVipIcon() {
      return vipIcon;
    }

    public AppCompatTextView getDesView() {
      return desView;
    }

    public AppCompatTextView getInfoView() {
      return infoView;
    }

    public AppCompatTextView getTitleView() {
      return titleView;
    }
  }
}
