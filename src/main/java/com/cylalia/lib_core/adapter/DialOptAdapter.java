/*
 * Shows a list of dial options, each row an image and a label taken from resource ids held by a
 * DialOpt. A tap reports only the row's index to the listener.
 */
package com.cylalia.lib_core.adapter;

import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.bean.dial.DialOpt;

import java.util.List;

import res.IdRes;
import res.LayoutRes;

public class DialOptAdapter extends RecyclerView.Adapter<DialOptAdapter.ViewHolder> {

    private List items;

    private OnDialOptClickListener listener;

    public void setDatas(List items) {
        this.items = items;
        // The new list may be longer or shorter than the old one, so every row is refreshed.
        notifyDataSetChanged();
    }

    public void setListener(OnDialOptClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(LayoutRes.adapter_item_dial_opt, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // Reached only when getItemCount is above zero, so a null list never gets here; elements
        // must be DialOpt.
        DialOpt dialOpt = (DialOpt) items.get(position);
        // The resource is decoded into a new bitmap on every bind; BitmapFactory returns null for
        // resources it cannot decode, which leaves the image empty.
        holder.imageView.setImageBitmap(BitmapFactory.decodeResource(holder.itemView.getContext().getResources(),
                dialOpt.getImgId()));
        // getTextId is treated as a string resource id through setText(int), not as literal text.
        holder.textView.setText(dialOpt.getTextId());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Only the index captured at bind time is sent, so the listener must look the
                    // option up in its own copy of the list.
                    listener.onOptClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;
        private TextView textView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            this.imageView = itemView.findViewById(IdRes.iv_opt);
            this.textView = itemView.findViewById(IdRes.tv_opt);
        }
    }

    public interface OnDialOptClickListener {

        void onOptClick(int position);

    }
}
