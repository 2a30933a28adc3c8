/*
 * Shows a list of alarms as RecyclerView rows, each with a time, an on/off switch and a line of
 * weekday text, and passes taps to two optional listeners. Binding reads each element as
 * AlarmClockData. The switch state comes from the type string, and the weekday text comes from the
 * cycle string run through FormatUtils.parseWeekdays and then weekdaysText. Switch toggles and
 * delete taps both go to ChildClickListener, while whole-row taps go to ItemClickListener. Each
 * callback checks its listener for null when it fires, so listeners can be set before or after
 * binding.
 */
package com.cylalia.lib_core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.bean.dao.AlarmClockData;
import com.cylalia.lib_core.tool.FormatUtils;
import com.cylalia.lib_core.widgets.SwitchButton;

import java.util.ArrayList;
import java.util.List;

import res.IdRes;
import res.LayoutRes;

public class AlarmClockReminderAdapter extends RecyclerView.Adapter<AlarmClockReminderAdapter.ViewHolder> {
    private Context context;
    /**
     * Raw list: every element must be an AlarmClockData or binding throws ClassCastException. A
     * null list gives zero rows.
     */
    private List items;

    private ItemClickListener itemClickListener;
    private ChildClickListener childClickListener;

    public AlarmClockReminderAdapter(Context context, List items){
        this.context =context;
        this.items =items;
    }

    @Override
    public int getItemCount() {
        return items==null?0:items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        AlarmClockData item = (AlarmClockData) items.get(position);
        holder.title.setText(item.getTime());
        // Clear the previous binding's listener before restoring the state. Otherwise a recycled
        // holder could report this programmatic change to a callback that captured an older
        // position. The new listener is attached only once the state is set.
        holder.switchButton.setOnCheckedChangeListener((SwitchButton.OnCheckedChangeListener) null);
        // Only the exact string "1" turns the switch on and any other value leaves it off. A null
        // type throws NullPointerException here.
        holder.switchButton.setChecked(item.getType().equals("1"));
        String cycle = item.getCycle();
        ArrayList ints = FormatUtils.parseWeekdays(cycle);
        String weekstr = FormatUtils.weekdaysText(context,ints);
        holder.content.setText(weekstr);
        // The position is captured at bind time, so if the list changes without a rebind, all
        // three callbacks report the old index.
        holder.switchButton.setOnCheckedChangeListener((SwitchButton.OnCheckedChangeListener) (buttonView, isChecked) -> onCheckedChanged(holder,position,buttonView,isChecked));
        holder.deleteView.setOnClickListener(v->onDeleteClicked(holder,position,v));
        holder.itemView.setOnClickListener(v->onItemClicked(position,v));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View inflate = inflater.inflate(LayoutRes.adapter_alarm_clock_reminder_item, parent, false);
        return new ViewHolder(inflate);
    }

    /**
     * The toggle's new state goes out as the isOpen flag, with the holder's switch as the view
     * that identifies the source.
     */
    private void onCheckedChanged(ViewHolder holder, int position, SwitchButton buttonView, boolean isChecked) {
        if(childClickListener!=null){
            childClickListener.onChildClick(holder.switchButton,items,position,isChecked);
        }

    }

    /**
     * Reports a click on the delete view to the child listener.
     */
    private void onDeleteClicked(ViewHolder holder, int position, View v) {
        if(childClickListener!=null){
            childClickListener.onChildClick(holder.deleteView,items,position,false);
        }
    }

    private void onItemClicked(int position, View v) {
        if(itemClickListener!=null){
            itemClickListener.onItemClick(items,position);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView title,content,deleteView;
        private SwitchButton switchButton;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(IdRes.alarm_clock_reminder_item_title);
            content = itemView.findViewById(IdRes.alarm_clock_reminder_item_content);
            switchButton = itemView.findViewById(IdRes.alarm_clock_reminder_item_switch);
            deleteView = itemView.findViewById(IdRes.txt_delete);

        }
    }

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnChildItemClickListener(ChildClickListener childClickListener){
        this.childClickListener = childClickListener;
    }

    /**
     * Delete taps always pass isOpen as false, so an implementation tells a toggle from a delete
     * by comparing the view argument with the row's switch or delete view.
     */
    public interface ChildClickListener {
        /**
         *
         * @param view          The view within the item that was clicked (this will be a view provided by the adapter)
         * @param data          adapter item datas
         * @param position      The position of the view int the adapter
         * @param isOpen        true = 开 ，false = 关
         */
        public void onChildClick(View view , List data, int position, boolean isOpen);

    }

    public interface ItemClickListener {
        public void onItemClick(List data,int position);
    }
}
