/*
 * Lists Wi-Fi scan results by SSID in a RecyclerView and reports row taps to an optional listener.
 * The caller supplies results through setDatas, which replaces the list and redraws every row;
 * until then the adapter shows no rows.
 */
package com.cylalia.lib_core.adapter;

import android.annotation.SuppressLint;
import android.net.wifi.ScanResult;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import res.IdRes;
import res.LayoutRes;

public class WifiListAdapter extends RecyclerView.Adapter<WifiListAdapter.ViewHolder> {

  private List datas;
  private OnWifiItemClickListener listener;

  /**
   * Returns the stored list reference itself.
   */
  public List getDatas() {
    return datas;
  }

  @Override
  public void onBindViewHolder(@NonNull ViewHolder holder, @SuppressLint("RecyclerView") int position) {
    // Elements must be ScanResult objects. The result and the position are captured for the click
    // callback.
    ScanResult scanResult = (ScanResult) datas.get(position);
    holder.getNameView().setText(scanResult.SSID);
    holder.itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Taps are ignored while no listener has been set with setListener.
          if (listener != null) {
            listener.onItemClick(scanResult, position);
          }
        }
      });
  }

  @NonNull
  @Override
  public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.adapter_item_wifi_list, parent, false);
    return new ViewHolder(view);
  }

  @Override
  public int getItemCount() {
    return datas != null ? datas.size() : 0;
  }

  public void setDatas(List datas) {
    this.datas = datas;
    // The whole list is swapped, so a full refresh is used rather than per-item change
    // notifications.
    notifyDataSetChanged();
  }

  public void setListener(OnWifiItemClickListener listener) {
    this.listener = listener;
  }

  public interface OnWifiItemClickListener {
    void onItemClick(ScanResult scanResult, int position);
  }

  public static class ViewHolder extends RecyclerView.ViewHolder {
    private AppCompatTextView nameView;

    public ViewHolder(View view) {
      super(view);
      nameView = view.findViewById(IdRes.tv_wifi_name);
    }

    public AppCompatTextView getNameView() {
      return nameView;
    }
  }
}
