/*
 * Lists DiscoverTabInfo items as exercise-plan rows with an image, title, subtitle, week/day text,
 * and a badge shown only when the item is not free. RecyclerView drives it in the usual order:
 * onCreateViewHolder inflates a row and the ViewHolder caches its views, onBindViewHolder copies
 * one item's fields into them, and getItemCount reports the list size. Clicks carry the bound
 * position and view to a single listener field, which two setters both write.
 */
package com.cylalia.lib_core.adapter.discover;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.http.bean.DiscoverTabInfo;
import com.cylalia.lib_core.tool.ImageLoader;

import java.util.List;

import res.IdRes;
import res.LayoutRes;
import res.StringRes;

public class ExercisePlanAdapter extends RecyclerView.Adapter<ExercisePlanAdapter.ViewHolder>{

  /**
   * This is a raw list from the caller. Entries are cast to DiscoverTabInfo on bind, and null
   * means no rows.
   */
  private List infos;

  public ExercisePlanAdapter(List infos){
    this.infos= infos;
  }

  @Override
  public void onBindViewHolder(@NonNull ExercisePlanAdapter.ViewHolder holder, int position) {
    DiscoverTabInfo info = (DiscoverTabInfo) infos.get(position);
    // Both branches are needed because holders are reused across positions; without the else, a
    // paid row could inherit a hidden badge.
    if(info.isFree()){
      holder.getVipIcon().setVisibility(View.INVISIBLE);
    }else{
      holder.getVipIcon().setVisibility(View.VISIBLE);
    }
    ImageLoader.with(holder.itemView.getContext()).load(info.getImg(), holder.getBgImage());
    holder.getTitleView().setText(info.getTitle());
    holder.getDesView().setText(info.getSubtitle());
    // Week and day are passed as strings, so a resource placeholder expecting a number would throw
    // when formatting.
    holder.getInfoView().setText(holder.itemView.getContext().getString(StringRes.app_plan_day, "" + info.getWeek(), "" + info.getDay()));
    holder.itemView.setOnClickListener((view -> dispatchItemClick(position, view)));
  }

  @NonNull
  @Override
  public ExercisePlanAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.adapter_item_exercise_plan, parent, false);
    return new ExercisePlanAdapter.ViewHolder(view);
  }

  @Override
  public int getItemCount() {
    return infos == null ? 0 : infos.size();
  }

  private OnChildItemClickListener itemClickListener;
  private void dispatchItemClick(int position, View view) {
    if(itemClickListener != null) {
      itemClickListener.onChildItemClick(position, view);
    }
  }

  /**
   * This has the same effect as setOnChildItemClickListener, since both write itemClickListener.
   * Whichever is called last decides where clicks go, and passing null stops dispatch.
   */
  public void setItemClickListener(OnChildItemClickListener itemClickListener) {
    this.itemClickListener = itemClickListener;
  }
  public void setOnChildItemClickListener(OnChildItemClickListener itemClickListener) {
    this.itemClickListener = itemClickListener;
  }
  public interface OnChildItemClickListener{
    void onChildItemClick(int position, View view);
  }

  public class ViewHolder extends RecyclerView.ViewHolder {

    private ImageView bgImage;
    private ImageView vipIcon;
    private AppCompatTextView titleView, desView, infoView;

    public ViewHolder(@NonNull View itemView) {
      super(itemView);
      // Views are found once per inflated row so binding needs no tree search; findViewById
      // returns null for an id missing from the layout.
      bgImage = itemView.findViewById(IdRes.iv_bg);
      vipIcon = itemView.findViewById(IdRes.iv_vip);
      titleView = itemView.findViewById(IdRes.tv_title);
      desView = itemView.findViewById(IdRes.tv_des);
      infoView = itemView.findViewById(IdRes.tv_info);
    }

    public ImageView getBgImage() {
      return bgImage;
    }

    public ImageView getVipIcon() {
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
