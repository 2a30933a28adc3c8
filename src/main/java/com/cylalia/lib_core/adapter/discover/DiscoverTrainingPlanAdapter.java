/*
 * Displays DiscoverPlan entries as training-plan rows with a background image, title, subtitle, a
 * formatted week/day line, and a badge visible only for plans that are not free.
 * onCreateViewHolder inflates adapter_item_discover_training_plan, and the ViewHolder looks up the
 * five child views once. onBindViewHolder then refills them for each position from the shared
 * list, and getItemCount limits positions to the list size. A row click reaches the listener
 * registered through setOnChildItemClickListener via dispatchItemClick.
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

public class DiscoverTrainingPlanAdapter extends RecyclerView.Adapter<DiscoverTrainingPlanAdapter.ViewHolder>{

  /**
   * The list is kept as given, not copied, so the caller's later changes appear once RecyclerView
   * is notified. A null list yields zero rows, and any element that is not a DiscoverPlan fails
   * the cast on bind.
   */
  private List plans;

  public DiscoverTrainingPlanAdapter(List plans){
    this.plans= plans;
  }

  @Override

  public void onBindViewHolder(@NonNull DiscoverTrainingPlanAdapter.ViewHolder holder, int position) {
    DiscoverPlan plan = (DiscoverPlan) plans.get(position);
    // Visibility is set on both paths because the holder may carry the previous row's state.
    // INVISIBLE rather than GONE keeps the row layout identical for free and paid plans.
    if(plan.isFree()){
      holder.getVipIcon().setVisibility(View.INVISIBLE);
    }else{
      holder.getVipIcon().setVisibility(View.VISIBLE);
    }

    ImageLoader.with(holder.itemView.getContext()).load(plan.getBackgroundImg(), holder.getBgImage());
    holder.getTitleView().setText(plan.getTitle());
    holder.getDesView().setText(plan.getSubtitle());
    // getString formats with week and day already converted to strings; for example, week 1 and
    // day 5 become "1" and "5", so the placeholders must accept strings.
    holder.getInfoView().setText(holder.itemView.getContext().getString(StringRes.app_plan_day, "" + plan.getWeek(), "" + plan.getDay()));
    holder.itemView.setOnClickListener((view -> dispatchItemClick(position, view)));
  }

  @NonNull
  @Override
  public DiscoverTrainingPlanAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.adapter_item_discover_training_plan, parent, false);
    return new DiscoverTrainingPlanAdapter.ViewHolder(view);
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
      // The lookups run once per inflated row, so binding never searches the view tree again.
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
