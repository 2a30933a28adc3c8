/*
 * Shows a fixed carousel of four cards, each with its own background, icon, title, description and
 * text colors, all picked by position from hard-coded resources with no data list behind them.
 * getItemCount fixes the count at four, so RecyclerView binds only positions 0 to 3.
 * onBindViewHolder chooses each card's content with an if/else chain on that position. Clicks
 * report the card position to the listener set through setOnChildItemClickListener.
 */
package com.cylalia.lib_core.adapter.discover;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import res.DrawableRes2;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;

public class DiscoverSlideFlakyAdapter extends RecyclerView.Adapter<DiscoverSlideFlakyAdapter.ViewHolder>{

  @Override
  public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
    // Each branch sets all six properties, so a recycled holder never keeps the previous card's
    // image, text or colors. A position outside 0 to 3 would match no branch and leave the
    // holder's old content, but that cannot happen while getItemCount returns 4.
    if(position == 0) {
      holder.getBgImage().setImageResource(DrawableRes2.discover_slide_flaky_1);
      holder.getIconImage().setImageResource(DrawableRes2.discover_weigh_icon);
      holder.getTitleView().setText(StringRes.app_weight_manager);
      holder.getDesView().setText(StringRes.app_weight_manager_des);
      // Color.parseColor turns the hex string into a color int, and it parses the string again on
      // every bind.
      holder.getTitleView().setTextColor(Color.parseColor("#1B675A"));
      holder.getDesView().setTextColor(Color.parseColor("#2C8275"));
    }else if(position == 1) {
      holder.getBgImage().setImageResource(DrawableRes2.discover_slide_flaky_2);
      holder.getIconImage().setImageResource(DrawableRes2.discover_sleep_icon);
      holder.getTitleView().setText(StringRes.app_sleep_manager);
      holder.getDesView().setText(StringRes.app_sleep_manager_des);
      holder.getTitleView().setTextColor(Color.parseColor("#3F4B95"));
      holder.getDesView().setTextColor(Color.parseColor("#5F6BA7"));
    }else if(position == 2) {
      holder.getBgImage().setImageResource(DrawableRes2.discover_slide_flaky_3);
      holder.getIconImage().setImageResource(DrawableRes2.discover_relax_icon);
      holder.getTitleView().setText(StringRes.app_breath_manager);
      holder.getDesView().setText(StringRes.app_breath_manager_des);
      // Positions 2 and 3 share the same pair of text colors; only their images and strings
      // differ.
      holder.getTitleView().setTextColor(Color.parseColor("#983A3F"));
      holder.getDesView().setTextColor(Color.parseColor("#BE5F64"));
    }else if(position == 3) {
      holder.getBgImage().setImageResource(DrawableRes2.discover_slide_flaky_4);
      holder.getIconImage().setImageResource(DrawableRes2.discover_wikipedia_icon);
      holder.getTitleView().setText(StringRes.app_introduce_manager);
      holder.getDesView().setText(StringRes.app_introduce_manager_des);
      holder.getTitleView().setTextColor(Color.parseColor("#983A3F"));
      holder.getDesView().setTextColor(Color.parseColor("#BE5F64"));
    }
    // A new listener is set on every bind, so a click reports the position most recently bound to
    // this row.
    holder.itemView.setOnClickListener((view -> dispatchItemClick(position, view)));
  }

  @NonNull
  @Override
  public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.adapter_item_discover_slide_flaky, parent, false);
    return new ViewHolder(view);
  }

  @Override
  public int getItemCount() {
    // This number must stay in step with the branches in onBindViewHolder: adding a card means
    // adding a branch there as well as raising this count.
    return 4;
  }

  private OnChildItemClickListener itemClickListener;
  /**
   * Clicks are dropped while no listener has been set.
   */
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
    private AppCompatImageView bgImage, iconImage;
    private AppCompatTextView titleView, desView;

    public ViewHolder(@NonNull View itemView) {
      super(itemView);
      bgImage = itemView.findViewById(IdRes.iv_bg);
      iconImage = itemView.findViewById(IdRes.iv_icon);
      titleView = itemView.findViewById(IdRes.tv_title);
      desView = itemView.findViewById(IdRes.tv_des);
    }

    public AppCompatImageView getBgImage() {
      return bgImage;
    }

    public AppCompatImageView getIconImage() {
      return iconImage;
    }

    public AppCompatTextView getDesView() {
      return desView;
    }

    public AppCompatTextView getTitleView() {
      return titleView;
    }
  }
}
