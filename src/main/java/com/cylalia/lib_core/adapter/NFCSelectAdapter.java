/*
 * Shows a list of NFC options, each item an Integer type code mapped to an icon and a title.
 * onBindViewHolder chooses the resources from the code and makes the whole row clickable, passing
 * both the code and the position to NfcItemClickListener.
 */
package com.cylalia.lib_core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.tool.ImageLoader;

import java.util.List;

import res.DrawableRes2;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;

public class NFCSelectAdapter extends RecyclerView.Adapter<NFCSelectAdapter.ViewHolder> {
  private Context context;

  private NfcItemClickListener listener;

  /**
   * Must hold Integer values; each is unboxed on bind, so a null element throws.
   */
  private List items;

  public NFCSelectAdapter(Context context, List items) {
    this.context = context;
    this.items = items;
  }

  private void onItemClicked(int type, int position, View view) {
    if (this.listener != null) {
      this.listener.onItemClick(type, position);
    }
  }

  @Override
  public void onBindViewHolder(ViewHolder holder, final int position) {
    final int type = ((Integer) this.items.get(position)).intValue();
    // Only the value 1 selects the email entry; every other value, such as 0 or 2, falls through
    // to the business card icon and title.
    if (type == 1) {
      ImageLoader.getInstance(this.context).loadImage(DrawableRes2.icon_nfc_email, ViewHolder.getIconView(holder));
      ViewHolder.getTitleView(holder).setText(this.context.getString(StringRes.string_nfc_email));
    } else {
      ImageLoader.getInstance(this.context).loadImage(DrawableRes2.icon_nfc_card, ViewHolder.getIconView(holder));
      ViewHolder.getTitleView(holder).setText(this.context.getString(StringRes.string_nfc_business_card));
    }
    // The click reports the same type that chose the icon, so the listener need not look it up
    // again; for example, a row at position 2 holding 1 reports (1, 2).
    holder.itemView.setOnClickListener(view -> onItemClicked(type, position, view));
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
    return new ViewHolder((LayoutInflater.from(this.context)).inflate(LayoutRes.adapter_item_select_nfc, viewGroup, false));
  }
  @Override
  public int getItemCount() {
    // Zero for a null list.
    return this.items == null ? 0 : this.items.size();
  }

  public void setOnItemClickListener(NfcItemClickListener itemClickListener) {
    this.listener = itemClickListener;
  }

  public interface NfcItemClickListener {
    void onItemClick(int type, int position);
  }

  public static class ViewHolder extends RecyclerView.ViewHolder {
    private final TextView titleView;

    private final ImageView iconView;

    public ViewHolder(View itemView) {
      super(itemView);
      this.titleView = itemView.findViewById(IdRes.adapter_item_select_nfc_tv);
      this.iconView = itemView.findViewById(IdRes.adapter_item_select_nfc_iv);
    }

    static ImageView getIconView(ViewHolder holder) {
      return holder.iconView;
    }

    static TextView getTitleView(ViewHolder holder) {
      return holder.titleView;
    }
  }
}
