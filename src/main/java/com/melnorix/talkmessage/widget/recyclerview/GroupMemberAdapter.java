package com.melnorix.talkmessage.widget.recyclerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.cache.ImageUrls;
import app.cache.PinyinHelper;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.contact.sortlistview.SideBar;
import com.melnorix.talkmessage.group.CreateGroupMemberBaseActivity;
import com.melnorix.talkmessage.group.contact.ContactWrapper;
import com.melnorix.talkmessage.widget.AnimCheckBox;
import com.melnorix.talkmessage.widget.image.CustomRoundImage;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

/**
 * The members or contacts of a pick list (GroupMemberRecyclerView): avatar, name and, when
 * selectable, a check box. buildTagMap sorts the list (by pinyin name, or by last activity) and
 * gives each row's index letter, which also fill the side bar; while filtering the side bar shows
 * no letters. Ticking a row sets it checked and calls onBindView, which screens override to
 * follow the selection.
 */
public class GroupMemberAdapter extends RecyclerView.Adapter<GroupMemberAdapter.ViewHolder> {

    private final LayoutInflater inflater;
    private final boolean selectable;
    private final SideBar sideBar;
    private List<ContactWrapper> items;
    private boolean byLastActive;
    private boolean filtering;

    public GroupMemberAdapter(Context context, List<ContactWrapper> items, boolean selectable, SideBar sideBar) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.selectable = selectable;
        this.sideBar = sideBar;
    }

    /**
     * True orders the list by last activity, newest first, instead of by name.
     */
    public void setSortOrder(boolean byLastActive) {
        this.byLastActive = byLastActive;
    }

    public void setFiltering(boolean filtering) {
        this.filtering = filtering;
    }

    public TreeMap<Integer, String> buildTagMap(List<ContactWrapper> contacts) {
        if (byLastActive) {
            Collections.sort(contacts, (a, b) -> Long.compare(b.getLastActiveTime(), a.getLastActiveTime()));
        } else {
            Collections.sort(contacts, (a, b) -> letterKey(a).compareTo(letterKey(b)));
        }
        TreeMap<Integer, String> tags = new TreeMap<>();
        Set<String> letters = new LinkedHashSet<>();
        for (int i = 0; i < contacts.size(); i++) {
            String key = letterKey(contacts.get(i));
            String letter = !key.isEmpty() && key.charAt(0) >= 'a' && key.charAt(0) <= 'z'
                    ? key.substring(0, 1).toUpperCase() : "#";
            tags.put(i, letter);
            letters.add(letter);
        }
        if (sideBar != null) {
            sideBar.setSlideData(filtering || byLastActive ? new String[0] : letters.toArray(new String[0]));
        }
        items = contacts;
        notifyDataSetChanged();
        return tags;
    }

    private static String letterKey(ContactWrapper contact) {
        String name = contact.getName();
        return name == null ? "" : PinyinHelper.toPinyin(name).toLowerCase();
    }

    /**
     * Called after the row's check box was ticked or cleared. A pick screen
     * (CreateGroupMemberBaseActivity) follows the selection through its add/remove/refresh hooks.
     */
    protected void onBindView(View checked, ViewHolder view, ContactWrapper item) {
        if (inflater.getContext() instanceof CreateGroupMemberBaseActivity) {
            CreateGroupMemberBaseActivity screen = (CreateGroupMemberBaseActivity) inflater.getContext();
            item.setChecked(view.checkBox.isChecked());
            if (item.isChecked()) {
                screen.addSelected(item);
            } else {
                screen.removeSelected(item);
            }
            screen.refreshSelection();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_contact_invite, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final ContactWrapper item = items.get(position);
        holder.nameText.setText(item.getName());
        holder.avatar.setUrlAndName(ImageUrls.toSmallUrlKeepExt(item.getAppItem().getFormattedName()), item.getName());
        holder.checkBox.setVisibility(selectable ? View.VISIBLE : View.GONE);
        holder.checkBox.setChecked(item.isChecked());
        holder.itemView.setOnClickListener(v -> {
            if (!selectable) {
                return;
            }
            holder.checkBox.setChecked(!holder.checkBox.isChecked());
            onBindView(holder.checkBox, holder, item);
        });
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final CustomRoundImage avatar;
        public final TextView nameText;
        public final AnimCheckBox checkBox;

        public ViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.avatar);
            nameText = itemView.findViewById(R.id.name_text);
            checkBox = itemView.findViewById(R.id.checkbox);
        }
    }
}
