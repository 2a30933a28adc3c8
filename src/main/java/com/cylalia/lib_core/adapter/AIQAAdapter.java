/*
 * Lists question and answer pairs from AIData items, with two texts per row. A tapped row's item
 * is passed to an optional listener. Data comes in through setData, which swaps the list and
 * redraws all rows.
 */
package com.cylalia.lib_core.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.bean.dao.AIData;

import java.util.List;

import res.IdRes;
import res.LayoutRes;

public class AIQAAdapter extends RecyclerView.Adapter<AIQAAdapter.ViewHodler> {

    private OnQAClickListener listener;

    /**
     * Elements must be AIData, because binding casts them. A null list counts as zero rows.
     */
    private List items;

    public static class ViewHodler extends RecyclerView.ViewHolder {
        private AppCompatTextView questionView;
        private AppCompatTextView answerView;
        /**
         * The tap target for the row. Taps elsewhere in the row are not handled here.
         */
        private LinearLayoutCompat itemLayout;

        public ViewHodler(View itemView) {
            super(itemView);
            questionView = itemView.findViewById(IdRes.tv_q);
            answerView = itemView.findViewById(IdRes.tv_a);
            itemLayout = itemView.findViewById(IdRes.layout_item);
        }
    }

    public interface OnQAClickListener {
        void onItemClick(AIData data);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHodler holder, int position) {
        final AIData data = (AIData) items.get(position);
        String question = data.getQ();
        String answer = data.getA();
        // A null question or answer is shown as empty text, which also clears text left over from
        // the holder's previous item.
        holder.questionView.setText(question == null ? "" : question);

        holder.answerView.setText(answer == null ? "" : answer);

        // A new listener is made on each bind with this row's data captured. The field is read
        // when tapped, so a null listener means the tap does nothing.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onItemClick( data);
                }
            }
        });
    }

    @NonNull
    @Override
    public ViewHodler onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.adapter_ai_q_a_item, parent, false);
        return new AIQAAdapter.ViewHodler(view);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public void setData(List items){
        // Kept by reference, so later changes to the caller's list show only after another notify.
        this.items = items;
        notifyDataSetChanged();
    }
    public void setListener(OnQAClickListener listener){
        this.listener = listener;
    }
}
