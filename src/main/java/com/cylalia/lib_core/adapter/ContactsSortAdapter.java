/*
 * Shows a list of phone contacts grouped by the first character of each contact's sort key, with a
 * selection set kept beside the rows. onBindViewHolder shows a group header only on the first row
 * of each group, using getSectionForPosition and getPositionForSection. It loads each contact's
 * photo from the contacts provider and falls back to a one-letter text avatar when there is no
 * photo. Row clicks are passed to an optional OnItemClickListener, and toggleItem adds the contact
 * at a position to selectedContacts or removes it.
 */
package com.cylalia.lib_core.adapter;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.widgets.CircleImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import contact.ContactInfo;

import res.IdRes;
import res.LayoutRes;

public class ContactsSortAdapter extends RecyclerView.Adapter<ContactsSortAdapter.ViewHolder> implements SectionIndexer {
    /**
     * Rows in display order. The caller's list is kept by reference, not copied, and a null
     * argument becomes an empty list, so getItemCount and get never see null.
     */
    private List<ContactInfo> contacts;
    /**
     * Contacts the user has picked. Membership uses List.contains, so matching follows
     * ContactInfo.equals, and selectItem never adds a duplicate. getSelectedContacts hands out
     * this same list.
     */
    private List<ContactInfo> selectedContacts;

    private Context context;

    private OnItemClickListener listener;

    public ContactsSortAdapter(Context context, List<ContactInfo> contacts) {
        this.context = context;
        this.selectedContacts = new ArrayList<>();
        if (contacts == null) {
            this.contacts = new ArrayList<>();
        } else {
            this.contacts = contacts;
        }

    }


    /**
     * Looks up the row's views once per inflated layout so binding can reuse them. checkBox is
     * public so a listener can reach it through the holder it is given.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView titleView;
        private final TextView catalogView;
        private final TextView numberView;
        private final CircleImageView iconView;
        private final AppCompatTextView iconTextView;
        public final CheckBox checkBox;

        public ViewHolder(View itemView) {
            super(itemView);
            catalogView = itemView.findViewById(IdRes.catalog);
            titleView = itemView.findViewById(IdRes.title);
            numberView = itemView.findViewById(IdRes.number);
            checkBox = itemView.findViewById(IdRes.cbChecked);
            iconView = itemView.findViewById(IdRes.iv_icon);
            iconTextView = itemView.findViewById(IdRes.tv_icon);
        }
    }


    public interface OnItemClickListener {
        /**
         * Receives the holder that was bound and the adapter position captured when it was bound.
         */
        void onItemClick(ContactsSortAdapter.ViewHolder vh, int position);
    }


    private boolean isSelected(ContactInfo contactInfo) {
        return selectedContacts.contains(contactInfo);
    }

    private void deselectItem(int position) {
           if(selectedContacts.contains(contacts.get(position))){
               selectedContacts.remove(contacts.get(position));
           }
    }

    private void selectItem(int position) {
        if(!selectedContacts.contains(contacts.get(position))){
            selectedContacts.add(contacts.get(position));
        }
    }

    public List<ContactInfo> getSelectedContacts() {
        return selectedContacts;
    }

    public List<ContactInfo> getContacts() {
        return contacts;
    }


    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        ContactInfo info = contacts.get(position);
        // Shows the header only on the first row of its group. For example, sort keys "Amy",
        // "Ann", "Ben" give sections 'A', 'A', 'B', and getPositionForSection returns 0 and 2, so
        // only rows 0 and 2 show the header.
        int section = getSectionForPosition(position);
        if (position == getPositionForSection(section)) {
            viewHolder.catalogView.setVisibility(View.VISIBLE);
            viewHolder.catalogView.setText(info.sortKey);
        } else {
            viewHolder.catalogView.setVisibility(View.GONE);
        }
        viewHolder.titleView.setText(info.displayName);
        viewHolder.numberView.setText(info.phoneNumber);

        // Restores the check state from the selection list on every bind, because a recycled
        // holder still carries the previous row's state.
        viewHolder.checkBox.setChecked(isSelected(info));
        // Photo lookup goes through the contacts provider by contactId. A contact without a photo
        // gives a null stream, and decodeStream then gives a null bitmap.
        Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI,
                info.contactId);
        InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(
                viewHolder.itemView.getContext().getContentResolver(), uri);
        Bitmap photo = BitmapFactory.decodeStream(input);
        if (input != null) {
            try {
                input.close();
            } catch (IOException ignored) {
            }
        }
        // Without a photo, the first character of displayName is shown as a text avatar, so
        // displayName must be non-empty.
        if (photo == null) {
            viewHolder.iconTextView.setVisibility(View.VISIBLE);
            viewHolder.iconTextView.setText(info.displayName.substring(0, 1));
        } else {
            viewHolder.iconTextView.setVisibility(View.GONE);
            viewHolder.iconView.setImageBitmap(photo);
        }

        // 设置监听器
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(viewHolder, position);
                }
            }

        });
    }




    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(LayoutRes.adapter_item_contact, parent, false);
        ViewHolder holder = new ViewHolder(v);
        return holder;
    }


    @Override
    public int getItemCount() {
        return this.contacts.size();
    }


    @Override
    public int getPositionForSection(int section) {
        // Linear scan for the first row whose sort key, upper-cased with Locale.CHINESE, starts
        // with the section character. It returns -1 when no row matches. For example, section 66
        // ('B') matches a row whose key is "bob".
        for (int i = 0; i < getItemCount(); i++) {
            String sortStr = contacts.get(i).sortKey;
            char firstChar = sortStr.toUpperCase(Locale.CHINESE).charAt(0);
            if (firstChar == section) {
                return i;
            }
        }

        return -1;
    }

    // the section is the first character of the sort key
    @Override
    public int getSectionForPosition(int position) {
        // The character is used as it is, without upper-casing, and its int code is the section
        // number. sortKey must be non-empty.
        return contacts.get(position).sortKey.charAt(0);
    }

    @Override
    public Object[] getSections() {
        // No section array is provided; the sections exist only as the character codes used by the
        // two methods above.
        return null;
    }

    // get data id by position
    @Override
    public long getItemId(int position) {
        // The row's position is used as its id.
        return position;
    }


    /**
     * Flips the selection state of the contact at this position. No notify call is made, so the
     * checkbox shows the change only when the row is bound again.
     */
    public void toggleItem(int adapterPosition) {
        if (isSelected(contacts.get(adapterPosition))) {
            deselectItem(adapterPosition);
        } else {
            selectItem(adapterPosition);
        }
    }

    /**
     * Swaps in the new list (null becomes empty) and rebinds every row. selectedContacts is left
     * as it is.
     */
    public void setContacts(List<ContactInfo> deviceContactList) {
        if (deviceContactList == null) {
            this.contacts = new ArrayList<>();
        } else {
            this.contacts = deviceContactList;
        }
        notifyDataSetChanged();
    }

    public void setListener(ContactsSortAdapter.OnItemClickListener listener) {
        this.listener = listener;
    }
}
