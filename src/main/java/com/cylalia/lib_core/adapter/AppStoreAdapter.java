/*
 * Shows app rows with an icon, a name, a description and an action button driven by each AppInfo's
 * install state. State 0 offers install, state 1 swaps the button area for a progress bar, and any
 * other value shows a button wired to open. Taps report the AppInfo and its position to
 * AppStoreListener. The host moves a row between states with updateInstallState, and replaces the
 * whole list with setDatas.
 */
package com.cylalia.lib_core.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.bean.appstore.AppInfo;

import java.util.List;

import res.DrawableRes;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;

public class AppStoreAdapter extends RecyclerView.Adapter<AppStoreAdapter.ViewHolder> {

	private List items;
	private AppStoreListener listener;

	public interface AppStoreListener{
		void onOpen(AppInfo info, int position);

		void onInstall(AppInfo info, int position);
	}

	public void setDatas(List items){
		this.items = items;
		notifyDataSetChanged();
	}

	public void setListener(AppStoreListener listener){
		this.listener = listener;
	}

	/**
	 * Mutates the AppInfo in place and rebinds only that row, so the change persists in the list
	 * the host also holds. The position must be in range.
	 */
	public void updateInstallState(int position, int state){
		AppInfo item = (AppInfo) items.get(position);
		item.setInstallState(state);
		notifyItemChanged(position);

	}

	/**
	 * Returns the adapter's own list reference, not a copy. Changes made through it show only
	 * after a notify call.
	 */
	public List getItems() {
		return items;
	}

	@NonNull
	@Override
	public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		View inflate = inflater.inflate(LayoutRes.adapter_item_app_store, parent, false);
		return new ViewHolder(inflate);
	}

	@Override
	public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
		AppInfo appInfo = (AppInfo) items.get(position);
		holder.icon.setImageResource(appInfo.getIcon());
		holder.name.setText(appInfo.getAppName());
		holder.des.setText(appInfo.getAppDes());
		switch (appInfo.getInstallState()){
			case 0:
				//未安装状态
				holder.operateLayout.setVisibility(View.VISIBLE);
				holder.progressBar.setVisibility(View.GONE);
				holder.operate.setBackgroundResource(DrawableRes.selector_app_install_bg);
				holder.operate.setTextColor(Color.parseColor("#03D570"));
				holder.operate.setText(holder.itemView.getContext().getString(StringRes.string_app_install));
				holder.operate.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(listener!=null){
							listener.onInstall(appInfo, position);
						}
					}
				});
				break;
			case 1:
				// INVISIBLE keeps the button area's space in the layout, so the row does not shift
				// while the progress bar is shown.
				holder.operateLayout.setVisibility(View.INVISIBLE);
				holder.progressBar.setVisibility(View.VISIBLE);
				// Drops the click listener so taps during installation reach no callback.
				holder.operate.setOnClickListener(null);
				break;
			// Any state other than 0 or 1 lands here. The button shows string_app_uninstall text,
			// but a tap calls onOpen.
			default:
				holder.operateLayout.setVisibility(View.VISIBLE);
				holder.progressBar.setVisibility(View.GONE);
				holder.operate.setTextColor(Color.WHITE);
				holder.operate.setBackgroundResource(DrawableRes.selector_app_uninstall_bg);
				holder.operate.setText(holder.itemView.getContext().getString(StringRes.string_app_uninstall));
				holder.operate.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(listener!=null){
							listener.onOpen(appInfo, position);
						}
					}
				});
				break;
		}
	}

	@Override
	public int getItemCount() {
		return items!=null?items.size():0;
	}

	public static class ViewHolder extends  RecyclerView.ViewHolder{
		private ImageView icon;
		private TextView name,des,operate;
		private ProgressBar progressBar;
		private ConstraintLayout operateLayout;

		public ViewHolder(@NonNull View itemView) {
			super(itemView);
			icon = itemView.findViewById(IdRes.iv_icon);
			name = itemView.findViewById(IdRes.tv_name);
			des = itemView.findViewById(IdRes.tv_des);
			operate = itemView.findViewById(IdRes.tv_app_operate);
			progressBar = itemView.findViewById(IdRes.pb);
			operateLayout = itemView.findViewById(IdRes.layout_app_operate);
		}
	}
}
