/*
 * Feeds a ListView of Descriptor rows that also acts as a SectionIndexer, using each key's index
 * letter character as its section number. A row shows a letter heading only when it is the first
 * row in the list with that letter. The check state is read from the InviteContactActivity, which
 * is also the context passed in.
 */
package com.melnorix.talkmessage.contact.sortlistview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import app.state.Descriptor;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.contact.InviteContactActivity;
import com.melnorix.talkmessage.utils.ContactManager;
import com.melnorix.talkmessage.widget.AnimCheckBox;

import java.util.List;

public class ContactSortAdapter extends BaseAdapter implements SectionIndexer {
    private List<Descriptor> contacts = null;
    private InviteContactActivity activity;

    /**
     * The context must be an InviteContactActivity, otherwise the cast throws ClassCastException.
     */
    public ContactSortAdapter(Context context, List<Descriptor> list) {
        this.activity = (InviteContactActivity) context;
        this.contacts = list;
    }

    /**
     * Keeps the given list reference and redraws from it.
     */
    public void updateData(List<Descriptor> list) {
        this.contacts = list;
        notifyDataSetChanged();
    }

    public int getCount() {
        return this.contacts.size();
    }

    public Object getItem(int position) {
        return contacts.get(position);
    }

    public long getItemId(int position) {
        return position;
    }


    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        final Descriptor contact = contacts.get(position);
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(activity).inflate(
                    R.layout.item_invite_contact, null);
            viewHolder.nameView = (TextView) view
                    .findViewById(R.id.contact_name);
            viewHolder.letterView = (TextView) view.findViewById(R.id.text_section_letter);
            viewHolder.divider = view.findViewById(R.id.section_divider);
            viewHolder.detailView = (TextView) view
                    .findViewById(R.id.contact_detail);
            viewHolder.checkBox = view.findViewById(R.id.check_box);
            viewHolder.checkBox.setColors(0xff000000, 0xffffffff);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // Finds the first position that has this row's letter. Example: letters A, A, B show
        // headings at positions 0 and 2, so each group gets one heading only if rows are grouped
        // by letter.
        int selection = getPositionForSection(getSectionForPosition(position));

        if (position == selection) {
            viewHolder.letterView.setVisibility(View.VISIBLE);
            viewHolder.letterView.setText("" + ContactManager.getIndexLetter(contact.getKey()));
            viewHolder.divider.setVisibility(View.GONE);
        } else {
            viewHolder.letterView.setVisibility(View.GONE);
            viewHolder.divider.setVisibility(View.VISIBLE);
        }

        viewHolder.nameView.setText(this.contacts.get(position).getName());
        viewHolder.detailView.setText(this.contacts.get(position).getType() + "  " + this.contacts.get(position).getValue());

        if (activity.isSelected(contact)) {
            viewHolder.checkBox.setCheckedWithAnimation(true, false);
        } else viewHolder.checkBox.setCheckedWithAnimation(false, false);

        return view;
    }

    /**
     * Returns null, so no section labels are offered to the list.
     */
    public Object[] getSections() {
        return null;
    }

    /**
     * Linear scan that returns the first row whose index letter's char code equals sectionIndex,
     * or -1 if none does.
     */
    public int getPositionForSection(int sectionIndex) {
        for (int i = 0; i < getCount(); i++) {
            char firstLetter = ContactManager.getIndexLetter(contacts.get(i).getKey())
                    .charAt(0);
            if (firstLetter == sectionIndex) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The section number is the char code of the row's index letter, e.g. 'A' is 65.
     */
    public int getSectionForPosition(int position) {
        return ContactManager.getIndexLetter(contacts.get(position).getKey()).charAt(0);
    }

    final static class ViewHolder {
        TextView nameView;
        TextView detailView;
        TextView letterView;
        View divider;
        AnimCheckBox checkBox;
    }
}
