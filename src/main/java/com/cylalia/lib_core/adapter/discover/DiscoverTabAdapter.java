/*
 * Binds a list of DiscoverTab2 entries into rows that show an icon, loaded through ImageLoader,
 * and a title. RecyclerView inflates each row in onCreateViewHolder, where the ViewHolder caches
 * the icon and name views, and then fills them per position in onBindViewHolder. Clicks are
 * forwarded with their position to the listener set via setOnChildItemClickListener.
 */
package com.cylalia.lib_core.adapter.discover;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.http.bean.DiscoverTab2;
import com.cylalia.lib_core.tool.ImageLoader;

import java.util.List;

import res.IdRes;
import res.LayoutRes;

public class DiscoverTabAdapter extends RecyclerView.Adapter<DiscoverTabAdapter.ViewHolder>{

  /**
   * The caller owns this raw list, and it is stored without copying. Elements are cast to
   * DiscoverTab2 on bind, and a null list counts as zero rows.
   */
  private List tabs;

  public DiscoverTabAdapter(List tabs){
    this.tabs= tabs;
  }

  @Override

  public void onBindViewHolder(@NonNull DiscoverTabAdapter.ViewHolder holder, int position) {

    DiscoverTab2 tab = (DiscoverTab2) tabs.get(position);

    ImageLoader.with(holder.itemView.getContext()).load(tab.getIcon(), holder.getIconImage());

    holder.getNameView().setText(tab.getTitle());

    // Each bind overwrites the row's previous listener with one tied to this position.
    holder.itemView.setOnClickListener((view -> dispatchItemClick(position, view)));
  }

  @NonNull
  @Override
  public DiscoverTabAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
    // only so the layout's params resolve against it.
    View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.adapter_item_discover_tab, parent, false);
    return new DiscoverTabAdapter.ViewHolder(view);
  }

  @Override
  public int getItemCount() {
    return tabs == null ? 0 : tabs.size();
  }

  private OnChildItemClickListener itemClickListener;
  /**
   * Nothing happens until a listener has been set.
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

    private ImageView iconImage;
    private AppCompatTextView nameView;

    public ViewHolder(@NonNull View itemView) {
      super(itemView);
      iconImage = itemView.findViewById(IdRes.iv_pic);
      nameView = itemView.findViewById(IdRes.tv_name);
    }

    public ImageView getIconImage() {
      return iconImage;
    }

    public AppCompatTextView getNameView() {
      return nameView;
    }
  }
}
