/*
 * Feeds a ListView with a fixed header row, an empty second row and then one row per
 * ContactWrapper, so contact index = adapter position − 2. Contact rows show a letter heading when
 * their index letter differs from the previous contact's; if the first contact is the current
 * user, that row gets its own label instead. updateData swaps in a new list, notifies the list and
 * pushes the distinct index letters to the SideBar. findLetterPosition maps a side bar letter back
 * to a contact index. refreshVisibleGroups acts on every item layout registered during binding.
 */
package com.melnorix.talkmessage.contact.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.state.SettingsStore;
import app.cache.ImageUrls;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.chat.PersonalChatActivity;
import com.melnorix.talkmessage.chat.v2.util.EmojiSpans;
import com.melnorix.talkmessage.contact.InviteFriendsActivity;
import com.melnorix.talkmessage.contact.sortlistview.SideBar;
import com.melnorix.talkmessage.group.MyGroupsActivity;
import com.melnorix.talkmessage.group.contact.ContactWrapper;
import com.melnorix.talkmessage.utils.ContactManager;
import com.melnorix.talkmessage.utils.StatusTextFormatter;
import com.melnorix.talkmessage.widget.image.CustomRoundImage;

import app.contact.model.NamedChat;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class ContactListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Replaced by the constructor and by updateData with the caller's list reference, so later
     * changes the caller makes to that list show up here.
     */
    private List<ContactWrapper> contacts = new ArrayList<ContactWrapper>();

    private SideBar sideBar;

    private boolean editMode;
    /**
     * Every item layout bound so far, added at most once and never removed; refreshVisibleGroups
     * walks this list.
     */
    private List<ViewGroup> groupViews = new ArrayList<>();

    public ContactListAdapter(Context context, List<ContactWrapper> contacts, SideBar sideBar) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.contacts = contacts;
        this.context = context;
        this.sideBar = sideBar;
    }

    /**
     * A new header is inflated on every getView call for position 0, since the recycled view is
     * not reused for this type.
     */
    private View createHeaderView() {
        View headerView = inflater.inflate(R.layout.item_list_contact_header, null);
        LinearLayout contactsHeader = (LinearLayout) headerView.findViewById(R.id.contact_friends_container);
        contactsHeader.setOnClickListener(v -> {
            Intent intent = new Intent(context, InviteFriendsActivity.class);
            context.startActivity(intent);
        });

        LinearLayout contactGroups = (LinearLayout) headerView.findViewById(R.id.contact_groups_container);
        contactGroups.setOnClickListener(v -> {
            Intent intent = new Intent(context, MyGroupsActivity.class);
            context.startActivity(intent);
        });
        return headerView;
    }

    /**
     * Subtracts the two leading rows from the position, e.g. adapter position 2 binds contacts[0]
     * and position 5 binds contacts[3].
     */
    private View createContactView(View cachedView, int postion) {
        postion = postion - 2;
        ViewHolder holder = null;
        if (cachedView == null) {
            holder = new ViewHolder();
            cachedView = inflater.inflate(R.layout.item_list_contact, null);
            holder.itemLayout = (RelativeLayout) cachedView.findViewById(R.id.item_layout);
            holder.avatar = (CustomRoundImage) cachedView.findViewById(R.id.contact_header);
            holder.statusView = (TextView) cachedView.findViewById(R.id.contact_status);
            holder.nameView = (TextView) cachedView.findViewById(R.id.contact_name);
            holder.sectionDivider = cachedView.findViewById(R.id.layout_divider2);
            holder.itemDivider = cachedView.findViewById(R.id.divider_item);
            holder.letterView = (TextView) cachedView.findViewById(R.id.text_letter);
            holder.letterContainer = (LinearLayout) cachedView.findViewById(R.id.layout_letter);
            cachedView.setTag(holder);
        } else {
            holder = (ViewHolder) cachedView.getTag();
        }
        // An out-of-range index leaves a recycled view showing whatever it last held.
        if (contacts.size() > postion && postion >= 0) {
            ContactWrapper contact = contacts.get(postion);
            if (contact != null && contact.getAppItem() != null) {
                NamedChat namedChat = contact.getAppItem();
                holder.itemDivider.setVisibility(View.VISIBLE);
                // Edit mode drops all letter headings and shows the section divider on every row.
                if (editMode || namedChat == null) {
                    holder.letterView.setVisibility(View.GONE);
                    holder.letterContainer.setVisibility(View.GONE);
                    holder.sectionDivider.setVisibility(View.VISIBLE);
                } else {
                    // When the first contact is the current user, the heading shows the own-user
                    // string at size 15 and both dividers are hidden.
                    if (postion == 0 && namedChat.getId() == SettingsStore.getInstance().getCurrentUserId()) {
                        holder.letterView.setVisibility(View.VISIBLE);
                        holder.letterContainer.setVisibility(View.VISIBLE);
                        holder.letterView.setText(ContactManager.getIndexLetter(namedChat.getOwner().getAccountId()));

                        holder.letterView.setText(context.getString(R.string.real_my_old));
                        holder.letterView.setTextSize(15);
                        holder.itemDivider.setVisibility(View.GONE);
                        holder.sectionDivider.setVisibility(View.GONE);

                    } else {
                        int preIndex = postion - 1;
                        char firstLetter = ContactManager.getIndexLetter(contact.getAppItem().getOwner().getAccountId()).charAt(0);
                        // At index 0 the previous letter is the row's own letter, so index 0
                        // always opens a letter section below.
                        char preLetter = postion == 0 ? ContactManager.getIndexLetter(contact.getAppItem().getOwner().getAccountId()).charAt(0) : ContactManager.getIndexLetter(contacts.get(preIndex).getAppItem().getOwner().getAccountId()).charAt(0);
                        // Resets the size to 13 because a recycled view may still carry the size
                        // 15 set for the own-user row.
                        holder.letterView.setTextSize(13);

                        // Example: previous letter "A", this letter "B" shows heading "B";
                        // previous "B" hides the heading and shows the divider instead.
                        if (firstLetter != preLetter || postion == 0) {
                            holder.letterView.setVisibility(View.VISIBLE);
                            holder.letterContainer.setVisibility(View.VISIBLE);
                            holder.letterView.setText(ContactManager.getIndexLetter(namedChat.getOwner().getAccountId()));
                            holder.sectionDivider.setVisibility(View.GONE);
                        } else {
                            holder.letterView.setVisibility(View.GONE);
                            holder.letterContainer.setVisibility(View.GONE);
                            holder.sectionDivider.setVisibility(View.VISIBLE);
                            // The row right after index 0 opens a letter section when index 0
                            // carries the own-user label instead of a letter.
                            if (preIndex == 0 && contacts.get(0).getAppItem().getId() == SettingsStore.getInstance().getCurrentUserId()) {
                                holder.letterView.setVisibility(View.VISIBLE);
                                holder.letterContainer.setVisibility(View.VISIBLE);
                                holder.letterView.setText(ContactManager.getIndexLetter(namedChat.getOwner().getAccountId()));
                                holder.sectionDivider.setVisibility(View.GONE);
                            }
                        }
                    }
                }
                // Rebinds avatar, name and status every time, so recycled rows never keep another
                // contact's data.
                holder.avatar.setUrlAndName(ImageUrls.toSmallUrlKeepExt(contact.getAppItem().getFormattedName()), contact.getAppItem().getOwner().getText());
                EmojiSpans.setEmojiText(contact.getAppItem().getOwner().getText(), holder.nameView);
                StatusTextFormatter.updateStatusView(contact, holder.statusView);
                // The listener is replaced on each bind and captures this row's contact, passing
                // its id, name and head URL to the personal chat screen.
                holder.itemLayout.setOnClickListener(v -> {
                    Intent intent = new Intent(context, PersonalChatActivity.class);
                    intent.putExtra("INTENT_KEY_USERID", contact.getAppItem().getId());
                    intent.putExtra("INTENT_KEY_USER_NAME", contact.getAppItem().getOwner().getText());
                    intent.putExtra("INTENT_KEY_USER_HEAD_URL", contact.getAppItem().getFormattedName());
                    intent.putExtra("NEED_TO_RETURN_TO_THE_PREVIOUS_PAGE", true);
                    context.startActivity(intent);
                });
            }
            // Registers the layout even when the contact or its app item is null.
            registerGroup(holder.itemLayout);
        }
        return cachedView;
    }

    private void registerGroup(ViewGroup group) {
        if (group != null && !groupViews.contains(group)) groupViews.add(group);
    }

    /**
     * For each registered layout that is visible, cancels a pending long press and toggles it GONE
     * then VISIBLE, which makes it lay out again.
     */
    public void refreshVisibleGroups() {
        for (ViewGroup group : groupViews) {
            if (group != null && group.getVisibility() == View.VISIBLE) {
                group.cancelLongPress();
                group.setVisibility(View.GONE);
                group.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Returns -2 for the up-arrow label, -1 when no contact has the letter, otherwise the first
     * matching index in contacts, which is 2 below its adapter position.
     */
    public int findLetterPosition(int ch) {
        //searches for the first letter we got in the contacts array
        if ("\u2191".charAt(0) == ch) return -2;
        for (int i = 0; i < contacts.size(); i++) {
            char theFirstLetter = ContactManager.getIndexLetter(contacts.get(i).getAppItem().getOwner().getAccountId()).charAt(0);
            if (theFirstLetter == ch) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Two extra rows: the header at 0 and the empty row at 1.
     */
    public int getCount() {
        return contacts.size() + 2;
    }

    /**
     * Returns 0 for every position.
     */
    public Object getItem(int position) {
        return 0;
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Type 0 is the header, 1 the empty row, 2 a contact row; getViewTypeCount must stay 3 to
     * match.
     */
    @Override
    public int getItemViewType(int position) {
        switch (position) {
            case 0:
                return 0;
            case 1:
                return 1;
            default:
                return 2;
        }
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    /**
     * Only contact rows reuse the recycled view; type 1 gets a new empty View each time.
     */
    @Override
    public View getView(int position, View cachedView, ViewGroup parent) {
        View view = null;
        switch (getItemViewType(position)) {
            case 0:
                view = createHeaderView();
                break;
            case 2:
                view = createContactView(cachedView, position);
                break;
            default:
                view = new View(context);
        }
        return view;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    /**
     * The LinkedHashSet drops duplicates and keeps first-seen order after the fixed up-arrow and
     * star labels, e.g. contact letters A, A, C give ↑, ☆, A, C.
     */
    public void updateData(List<ContactWrapper> contacts) {
        this.contacts = contacts;
        Set<String> letters = new LinkedHashSet<>();
        letters.add("\u2191");
        letters.add("\u2606");
        List<ContactWrapper> contactsCopy = new ArrayList<ContactWrapper>(this.contacts);
        for (ContactWrapper wrapper : contactsCopy) {
            //skips the current user's own letter
            if (wrapper.getAppItem().getId() != SettingsStore.getInstance().getCurrentUserId())
                letters.add(ContactManager.getIndexLetter(wrapper.getAppItem().getOwner().getAccountId()));
        }
        notifyDataSetChanged();
        // The list is notified before the side bar is resized, so both reflect the same contacts.
        String[] letterArray = letters.toArray(new String[letters.size()]);
        sideBar.setSlideData(letterArray);
    }

    /**
     * Stored as the row view's tag so recycled rows skip findViewById.
     */
    static final class ViewHolder {
        RelativeLayout itemLayout;
        LinearLayout letterContainer;
        TextView nameView;
        TextView statusView;
        CustomRoundImage avatar;
        View sectionDivider;
        View itemDivider;
        TextView letterView;
    }
}
