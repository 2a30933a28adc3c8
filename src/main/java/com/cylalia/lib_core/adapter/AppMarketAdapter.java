/*
 * Shows app rows with an icon, a name, a description and an action button whose look and click
 * behaviour depend on each AppInfo's install state. State 0 offers install, state 1 shows a
 * percentage with no click, and any other value offers open. The host drives the flow. onInstall
 * hands it the row's own progress bar and button, and a percentage reaches the text through
 * setProgress followed by a rebind via updateInstallState or a notify call. The list comes in
 * through setDatas.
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

public class AppMarketAdapter extends RecyclerView.Adapter<AppMarketAdapter.ViewHolder> {

	private List items;
	private AppMarketListener listener;

	public interface AppMarketListener{
		void onOpen(AppInfo info, int position);

		void onInstall(AppInfo info, int position, ProgressBar install, TextView operate);
	}

	public void setDatas(List items){
		this.items = items;
		notifyDataSetChanged();
	}

	public void setListener(AppMarketListener listener){
		this.listener = listener;
	}

	/**
	 * Changes the state on the AppInfo object held in the list and rebinds just that row. The
	 * position must be within the list, and the list must be set.
	 */
	public void updateInstallState(int position, int state){
		AppInfo item = (AppInfo) items.get(position);
		item.setInstallState(state);
		notifyItemChanged(position);
	}
	/**
	 * One progress value shared by every row. setProgress does not redraw, so the row must be
	 * notified to show it, and every state-1 row displays this same number.
	 */
	private int progress=0;
	public void setProgress(int progress){
			this.progress =progress;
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
		// The branch taken here decides both the button's look and which callback, if any, a tap
		// reaches.
		switch (appInfo.getInstallState()){
			case 0:
				//未安装状态
				holder.operateLayout.setVisibility(View.VISIBLE);
				holder.progressBar.setVisibility(View.GONE);
				holder.operate.setBackgroundResource(DrawableRes.selector_app_install_bg);
				holder.operate.setTextColor(Color.parseColor("#03D570"));
				holder.operate.setText(holder.itemView.getContext().getString(StringRes.string_app_install));
				// Binding any state-0 row resets the shared progress to 0. That is also the value
				// every state-1 row will show at its next bind.
				progress =0;
				holder.installProgress.setProgress(0);
				holder.operate.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(listener!=null){
							// The row's own installProgress and operate views are passed so the
							// listener can update them directly without going through the adapter.
							listener.onInstall(appInfo, position,holder.installProgress,holder.operate);
						}
					}
				});
				break;
			// State 1 leaves operateLayout and progressBar visibility as the previous bind left
			// them. With progress 42, the button reads "42%" and the bar is set to 42.
			case 1:
				holder.operate.setBackgroundColor(Color.TRANSPARENT);
				holder.operate.setTextColor(Color.WHITE);
				holder.installProgress.setProgress(progress);
				holder.operate.setText(progress+"%");
				holder.operate.setOnClickListener(null);
				break;
			// Any state other than 0 or 1, including negative values, is treated as installed.
			default:
				holder.operateLayout.setVisibility(View.VISIBLE);
				holder.progressBar.setVisibility(View.GONE);
				holder.operate.setTextColor(Color.WHITE);
				holder.operate.setBackgroundResource(DrawableRes.selector_app_uninstall_bg);
				holder.operate.setText(holder.itemView.getContext().getString(StringRes.string_app_have_already_installed));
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

	public static class ViewHolder extends RecyclerView.ViewHolder{
		private ImageView icon;
		private TextView name,des,operate;
		private ProgressBar progressBar,installProgress;
		private ConstraintLayout operateLayout;

		public ViewHolder(@NonNull View itemView) {
			super(itemView);
			icon = itemView.findViewById(IdRes.iv_icon);
			name = itemView.findViewById(IdRes.tv_name);
			des = itemView.findViewById(IdRes.tv_des);
			operate = itemView.findViewById(IdRes.tv_app_operate);
			progressBar = itemView.findViewById(IdRes.pb);
			installProgress = itemView.findViewById(IdRes.pb_install);
			operateLayout = itemView.findViewById(IdRes.layout_app_operate);
		}
	}
}
