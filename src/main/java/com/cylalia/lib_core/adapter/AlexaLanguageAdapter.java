/*
 * Lists languages with a selection marker: the row at selectedPosition shows the selected drawable
 * and every other row shows the unselected one. A click never moves the selection itself. It only
 * reports the clicked index to the listener, and only when that index differs from the current
 * selection. The caller must then call setSelectedPosition and refresh the adapter for the marker
 * to move.
 */
package com.cylalia.lib_core.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.bean.alexa.AlexaLanguage;

import java.util.List;

import res.DrawableRes2;
import res.IdRes;
import res.LayoutRes;

public class AlexaLanguageAdapter extends RecyclerView.Adapter<AlexaLanguageAdapter.ViewHolder> {
    private Context context;
    private List items;

    private LanguageClickListener listener;
    /**
     * Defaults to the first row. No bounds check is made, so a value outside the list marks no
     * row.
     */
    private int selectedPosition  = 0;

    public AlexaLanguageAdapter(Context context, List items){
        this.context =context;
        this.items =items;
    }

    @Override
    public int getItemCount() {
        return items==null?0:items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        AlexaLanguage item = (AlexaLanguage) items.get(position);
        holder.week.setText(item.getId());
        if(position==selectedPosition){
            // Both marker bitmaps are decoded from resources on every bind rather than cached.
            holder.checkBox.setImageBitmap((BitmapFactory.decodeResource(context.getResources(), DrawableRes2.language_select)));
        }else{
            holder.checkBox.setImageBitmap((BitmapFactory.decodeResource(context.getResources(), DrawableRes2.language_not_selected)));
        }
        holder.itemView.setOnClickListener(v->onItemClicked(position,v));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View inflate = inflater.inflate(LayoutRes.adapter_language_item, parent, false);
        return new ViewHolder(inflate);
    }

    public interface LanguageClickListener {
        /**
         *
         * @param position 选中语言的位置
         */
        public void onItemSelected(int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView week;
        private ImageView checkBox;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            week = itemView.findViewById(IdRes.item_repeat_week);
            checkBox = itemView.findViewById(IdRes.item_repeat_checkBox);
        }
    }

    /**
     * A click on the row that is already selected is dropped, so the listener hears only about
     * changes.
     */
    private void onItemClicked(int position, View v) {
        // 判断当前选中的位置
        if(this.selectedPosition != position){
        if(listener!=null) {
                listener.onItemSelected(position);
        }
        }
    }

    public void setOnItemClickListener(LanguageClickListener listener) {
        this.listener = listener;
    }

    /**
     * Only stores the index and does not notify. Visible rows keep their old marker until they are
     * rebound, for example after notifyDataSetChanged.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }
}
