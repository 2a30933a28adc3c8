/*
 * Binds DiscoverTabInfo items into meditation rows that show a picture, a title, a badge for items
 * that are not free, and the duration as minutes and seconds. onCreateViewHolder inflates the row,
 * and the ViewHolder caches its four views. onBindViewHolder fills them for each position, and
 * getItemCount returns the list size, or zero for a null list. Clicks go through dispatchItemClick
 * to the one listener stored by either setter.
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

public class MeditationAdapter extends RecyclerView.Adapter<MeditationAdapter.ViewHolder>{

  /**
   * The list is held by reference, and each element must be a DiscoverTabInfo for the bind cast to
   * succeed.
   */
  private List items;

  public MeditationAdapter(List items){
    this.items= items;
  }

  @Override
  public void onBindViewHolder(@NonNull MeditationAdapter.ViewHolder holder, int position) {
    DiscoverTabInfo info = (DiscoverTabInfo) items.get(position);
    ImageLoader.with(holder.itemView.getContext()).load(info.getImg(), holder.getPicImage());
    holder.getTitleView().setText(info.getTitle());
    // This is set on every bind so a recycled holder drops the previous row's badge state.
    holder.getVipIcon().setVisibility(info.isFree() ? View.INVISIBLE : View.VISIBLE);

    // duration shown as minutes'seconds''
    int min =  info.getDuration() / 60;
    int sec =  info.getDuration() % 60;
    // Seconds are not zero-padded: a duration of 125 gives min 2 and sec 5, shown as 2'5'', while
    // 60 shows 1'0''.
    holder.getDesView().setText(min + "'" + sec + "''");
    // The lambda keeps the position passed to this bind.
    holder.itemView.setOnClickListener((view -> dispatchItemClick(position, view)));
  }

  @NonNull
  @Override
  public MeditationAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.adapter_item_meditation, parent, false);
    return new MeditationAdapter.ViewHolder(view);
  }

  @Override
  public int getItemCount() {
    return items == null ? 0 : items.size();
  }

  private OnChildItemClickListener itemClickListener;
  private void dispatchItemClick(int position, View view) {
    if(itemClickListener != null) {
      itemClickListener.onChildItemClick(position, view);
    }
  }

  /**
   * Both setters assign the same field, so the later call wins.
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

    private ImageView picImage;
    private ImageView vipIcon;
    private AppCompatTextView titleView, desView;

    public ViewHolder(@NonNull View itemView) {
      super(itemView);
      picImage = itemView.findViewById(IdRes.riv_pic);
      vipIcon = itemView.findViewById(IdRes.iv_vip);
      titleView = itemView.findViewById(IdRes.tv_title);
      desView = itemView.findViewById(IdRes.tv_des);
    }

    public ImageView getPicImage() {
      return picImage;
    }

    public ImageView getVipIcon() {
      return vipIcon;
    }

    public AppCompatTextView getDesView() {
      return desView;
    }

    public AppCompatTextView getTitleView() {
      return titleView;
    }
  }
}
