/*
 * Binds Descriptor items to RecyclerView rows and supplies sticky header ids and header views
 * through StickyHeaderAdapter. Consecutive items whose keys start with the same character share
 * one header. Selection state lives in InviteContactActivity2; the adapter only asks it during
 * binding.
 */
package com.melnorix.talkmessage.contact.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.state.Descriptor;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.contact.InviteContactActivity2;
import com.melnorix.talkmessage.utils.ContactManager;
import com.melnorix.talkmessage.widget.AnimCheckBox;
import com.melnorix.talkmessage.widget.stickyheader.StickyHeaderAdapter;

import java.util.ArrayList;
import java.util.Collection;

public class InviteContactAdapter extends RecyclerView.Adapter
        implements StickyHeaderAdapter<RecyclerView.ViewHolder> {

    /**
     * Filled by copying in setItems, so later changes to the caller's collection do not affect
     * this list.
     */
    private ArrayList<Descriptor> items = new ArrayList<>();

    private InviteContactActivity2 activity;


    public InviteContactAdapter(InviteContactActivity2 contactActivity) {
        this.activity = contactActivity;
    }

    /**
     * Uses the key's first character as the id and '#' for an empty key, e.g. key "bob" gives 'b'
     * and key "" gives '#'.
     */
    @Override
    public long getHeaderId(int position) {
        final char[] strings = "#".toCharArray();
        return getDescriptor(position).getKey().length() > 0 ? getDescriptor(position).getKey().charAt(0) : strings[0];
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup viewGroup) {
        final View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_invite_contact_header, viewGroup, false);
        return new RecyclerView.ViewHolder(inflate) {
        };

    }

    /**
     * The header text comes from ContactManager.getIndexLetter, while the grouping comes from the
     * raw first character in getHeaderId.
     */
    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView.findViewById(R.id.text_header_letter)).setText(ContactManager.getIndexLetter(getDescriptor(position).getKey()));
    }

    /**
     * A null collection is ignored and the previous items stay shown.
     */
    public void setItems(Collection<? extends Descriptor> contacts) {
        if (contacts != null) {
            items.clear();
            items.addAll(contacts);
            notifyDataSetChanged();
        }
    }

    public Descriptor getDescriptor(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TextView name = holder.itemView.findViewById(R.id.contact_name);
        TextView status = holder.itemView.findViewById(R.id.contact_detail);
        AnimCheckBox checkBox = holder.itemView.findViewById(R.id.check_box);
        checkBox.setColors(0xff000000, 0xffffffff);
        final Descriptor descriptor = getDescriptor(position);
        name.setText(getDescriptor(position).getName());
        // Shows the status as type, a colon, two spaces, then the value.
        status.setText(getDescriptor(position).getType() + ":" + "  " + getDescriptor(position).getValue());
        // The check state is read from the activity's selection on each bind, so recycled rows
        // follow the current selection.
        if (activity.isSelected(descriptor)) {
            checkBox.setCheckedWithAnimation(true, false);
        } else checkBox.setCheckedWithAnimation(false, false);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        final View inflate = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_invite_contact, viewGroup, false);
        // An anonymous subclass is needed because RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(inflate) {};
    }
}
