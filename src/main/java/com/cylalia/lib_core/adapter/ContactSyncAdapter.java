/*
 * Lists contacts as numbered rows and owns their order. removeItem and moveItem change the list
 * passed at construction and then call OnContactChangedListener.onContactsChanged. A row's number
 * is position + 1, so it must be refreshed after removals and moves; removeItem does this itself,
 * and ContactItemTouchCallback does it when a drag ends.
 */
package com.cylalia.lib_core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.bean.dao.ContactData;

import java.util.Collections;
import java.util.List;

import res.IdRes;
import res.LayoutRes;

public class ContactSyncAdapter extends RecyclerView.Adapter<ContactSyncAdapter.ViewHolder> {

    private Context context;
    private List contacts;
    /**
     * Required: both mutating methods call it without a null check.
     */
    private OnContactChangedListener listener;

    public ContactSyncAdapter(Context context, List contacts, OnContactChangedListener listener) {
        this.context = context;
        this.contacts = contacts;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ContactData contact = (ContactData) contacts.get(position);
        holder.phoneView.setText(contact.getPhoneNumber());
        holder.nameView.setText(contact.getContactName());
        // For example, the third row shows "#3".
        holder.indexView.setText("#" + (position + 1));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(LayoutRes.adapter_contact_detail, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        if (contacts == null) return 0;
        return contacts.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private TextView phoneView;
        private TextView indexView;

        public ViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(IdRes.tv_contact_name);
            phoneView = itemView.findViewById(IdRes.tv_contact_phoneNumber);
            indexView = itemView.findViewById(IdRes.tv_num);
        }
    }

    public void removeItem(int position) {
        contacts.remove(position);
        notifyItemRemoved(position);
        listener.onContactsChanged();
        // The full refresh after the removal notice renumbers the rows below the removed one.
        notifyDataSetChanged();
    }

    /**
     * When the positions are more than one apart, the item is removed and then inserted. Moving 0
     * to 3 in [A,B,C,D] gives [B,C,D,A], where a swap would give [D,B,C,A].
     */
    public void moveItem(int fromPosition, int toPosition) {
        // 记录原始位置的项
        if (Math.abs(fromPosition - toPosition) > 1) {
            ContactData item = (ContactData) contacts.get(fromPosition);
            // 先移除原始位置的数据
            contacts.remove(fromPosition);
            // 然后插入到目标位置
            contacts.add(toPosition, item);
        } else {
            // For adjacent positions a swap gives the same order as remove-and-insert.
            Collections.swap(contacts, fromPosition, toPosition);
        }
        // This only reports the move; row numbers are refreshed later, in the drag callback's
        // clearView.
        notifyItemMoved(fromPosition, toPosition);
        listener.onContactsChanged();
    }

    public interface OnContactChangedListener {
        void onContactsChanged();
    }
}
