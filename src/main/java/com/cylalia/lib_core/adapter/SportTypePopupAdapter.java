/*
 * Lists sport types inside a popup. The entry whose type equals the selectedType given at
 * construction is highlighted with a blue colour and fake-bold text. The divider is hidden under
 * the last row. A click passes the whole item list and the clicked position to an optional
 * listener, which reads the chosen entry itself. The class exposes no setter for the selected
 * type.
 */
package com.cylalia.lib_core.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.bean.sport.SportTypeEntity;

import java.util.List;

import res.ColorRes;
import res.IdRes;
import res.LayoutRes;

public class SportTypePopupAdapter extends RecyclerView.Adapter<SportTypePopupAdapter.ViewHolder> {
    private Context context;
    private List<SportTypeEntity> items;
    private OnItemClickListener listener;
    /**
     * Compared against each item's getType(). If several items share that type, all of them are
     * highlighted.
     */
    private int selectedType;

    public SportTypePopupAdapter(Context context, List<SportTypeEntity> items, int selectedType) {
        this.context = context;
        this.items = items;
        this.selectedType = selectedType; // 传入当前已选中的type
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(LayoutRes.popup_list_item_view, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // The holder's adapter position drives the divider check, while the position parameter
        // drives the data lookup and the click.
        int itemPosition = holder.getAdapterPosition();
        Paint textPaint = holder.getNameText().getPaint();

        // Both branches set colour and bold state. A recycled holder's paint keeps fake-bold from
        // its previous row unless it is reset.
        if (items.get(position).getType() == selectedType) {
            holder.getNameText().setTextColor(context.getResources().getColor(ColorRes.color_0076FF));
            textPaint.setFakeBoldText(true);
        } else {
            holder.getNameText().setTextColor(context.getResources().getColor(ColorRes.color_2A2A2A));
            textPaint.setFakeBoldText(false);
        }

        // 设置分隔符的显示
        holder.getLine().setVisibility(itemPosition == items.size()-1 ? View.GONE : View.VISIBLE);

        // The click lambda captures this bind's position, which is the value later handed to the
        // listener.
        holder.getNameText().setText(items.get(position).getSportName());
        holder.itemView.setOnClickListener(v -> dispatchItemClick(position, v));
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    private void dispatchItemClick(int position, View v) {
        if (listener != null) {
            // Sends the full list rather than one item, so the receiver indexes it with the
            // position.
            listener.onItemClick(items, position);
        }
    }

    /**
     * Non-static inner class, so each holder keeps a reference to its adapter.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView nameText;
        private View line;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            nameText = itemView.findViewById(IdRes.sport_popup_item_text);
            line = itemView.findViewById(IdRes.line);
        }

        public TextView getNameText() {
            return nameText;
        }

        public View getLine() {
            return line;
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(List<SportTypeEntity> items, int position);
    }

}
