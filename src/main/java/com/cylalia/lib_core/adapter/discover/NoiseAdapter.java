/*
 * Shows DiscoverTabInfo items as noise tiles with a picture, a title, and a badge visible only for
 * items that are not free. onCreateViewHolder inflates adapter_item_noise, and the ViewHolder
 * caches the three views. onBindViewHolder fills them from the item at each position, and clicks
 * report that position to the listener stored by setItemClickListener or
 * setOnChildItemClickListener.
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

public class NoiseAdapter extends RecyclerView.Adapter<NoiseAdapter.ViewHolder>{

  /**
   * This is the caller's raw list, not a copy. A null list yields zero tiles, and each element is
   * cast to DiscoverTabInfo when bound.
   */
  private List items;

  public NoiseAdapter(List items){
    this.items= items;
  }

  @Override
  public void onBindViewHolder(@NonNull NoiseAdapter.ViewHolder holder, int position) {
    DiscoverTabInfo info = (DiscoverTabInfo) items.get(position);
    ImageLoader.with(holder.itemView.getContext()).load(info.getImg(), holder.getPicImage());
    // The badge is written on every bind, both ways, because tiles are recycled; INVISIBLE keeps
    // the badge's space reserved.
    holder.getVipIcon().setVisibility(info.isFree() ? View.INVISIBLE : View.VISIBLE);
    holder.getTypeView().setText(info.getTitle());
    holder.itemView.setOnClickListener((view -> dispatchItemClick(position, view)));
  }

  @NonNull
  @Override
  public NoiseAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.adapter_item_noise, parent, false);
    return new NoiseAdapter.ViewHolder(view);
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
   * This is interchangeable with setOnChildItemClickListener, since both overwrite
   * itemClickListener.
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
    private AppCompatTextView typeView;

    public ViewHolder(@NonNull View itemView) {
      super(itemView);
      // findViewById returns null if the layout lacks an id, which would surface as a
      // NullPointerException on the first bind.
      vipIcon = itemView.findViewById(IdRes.iv_vip);
      picImage = itemView.findViewById(IdRes.iv_pic);
      typeView = itemView.findViewById(IdRes.tv_type);
    }

    public ImageView getPicImage() {
      return picImage;
    }

    public ImageView getVipIcon() {
      return vipIcon;
    }

    public AppCompatTextView getTypeView() {
      return typeView;
    }
  }
}
