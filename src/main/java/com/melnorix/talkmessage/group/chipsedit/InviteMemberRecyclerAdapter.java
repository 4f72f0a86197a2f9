/*
 * Binds one contact per row of a RecyclerView for the invite screen, on top of
 * ContactInviteAdapter, whose items, selectedIds, selectedItems, listener and editable fields it
 * uses. bindItem puts the highlighted name into phoneText and the presence status into nameText,
 * and hides statusText, divider and tagText. It then restores the check state and either locks a
 * preselected row or installs a toggle handler. A check change updates the contact flag and
 * selectedItems before onItemChecked, and onSelectionChanged follows only when editable is set. No
 * selection cap or dialog applies here.
 */
package com.melnorix.talkmessage.group.chipsedit;

import android.view.View;

import androidx.core.content.ContextCompat;

import app.contact.model.NamedChat;
import app.cache.ImageUrls;
import app.user.model.User;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.chat.v2.util.EmojiSpans;
import com.melnorix.talkmessage.contact.sortlistview.SideBar;
import com.melnorix.talkmessage.group.contact.ContactWrapper;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.utils.TimeUtils;
import com.melnorix.talkmessage.widget.recyclerview.adapter.ContactInviteAdapter;

import java.util.List;

public class InviteMemberRecyclerAdapter extends ContactInviteAdapter {


    // Rows here carry no section headers; the flag is kept for the sort mode that hides them.
    private boolean headersHidden;

    public InviteMemberRecyclerAdapter(BaseInviteChatRecyclerActivity activity, List<ContactWrapper> items, boolean readOnly, SideBar contactSideBar) {
        super(activity, items, readOnly, contactSideBar);
    }

    public void setHeadersHidden(boolean headersHidden) {
        this.headersHidden = headersHidden;
    }


    /**
     * Same status rules as the list adapter, written into nameText; the bot check comes last so it
     * overrides the presence text.
     */
    private void bindStatus(ViewHolder holder, ContactWrapper contactWrapper) {
        if (contactWrapper.isUseFuzzyTime()) {
            switch (contactWrapper.getFuzzyLastActiveTime()) {
                case NOT_ONLINE_FOR_A_LONG_TIME:
                    holder.nameText.setText(R.string.status_offline_a_long_time);
                    break;
                case BEEN_ONLINE_RECENTLY:
                    holder.nameText.setText(R.string.status_online_recently);
                    break;
                default:
                    holder.nameText.setText(R.string.status_online_recently);
                    break;
            }
            holder.nameText.setTextColor(ContextCompat.getColor(activity, R.color.time_color));
        } else {
            if (contactWrapper.isOnline()) {
                holder.nameText.setText(R.string.online);
                holder.nameText.setTextColor(ContextCompat.getColor(activity, R.color.app_alpha_color));
            } else {
                holder.nameText.setText(TimeUtils.formatRelativeTime(activity.getResources(), contactWrapper.getLastActiveTime()));
                holder.nameText.setTextColor(ContextCompat.getColor(activity, R.color.time_color));

            }
        }

        if (contactWrapper.getUserType() == User.UserType.BOT) {
            holder.nameText.setText(R.string.tab_chat_bots);
            holder.nameText.setTextColor(ContextCompat.getColor(activity, R.color.time_color));
        }
    }

    /**
     * Resyncs a rebound holder's checkbox with the contact's flag, without animation, and picks
     * the matching checkbox drawable.
     */
    private void bindCheck(ViewHolder holder, ContactWrapper contactWrapper) {
        if (contactWrapper.isChecked()) {
            holder.checkBox.setCheckedWithAnimation(true, false);
            contactWrapper.setChecked(true);
        } else {
            holder.checkBox.setCheckedWithAnimation(false, false);
            contactWrapper.setChecked(false);
        }
        holder.icon.setImageResource(holder.checkBox.isChecked() ? R.drawable.nim_selected_checkbox : R.drawable.nim_normal_checkbox);

    }

    @Override
    protected View bindItem(ViewHolder holder, int position) {
        // Nothing is bound for an empty list; the holder's view is returned as it was.
        if (items.size() > 0) {
            final ContactWrapper contact = items.get(position);

            final NamedChat namedChat = contact.getAppItem();

            holder.statusText.setVisibility(View.GONE);
            holder.divider.setVisibility(View.GONE);
            holder.avatar.setUrlAndName(ImageUrls.toSmallUrlKeepExt(namedChat.getFormattedName()), namedChat.getOwner().getText());
            // The name goes into phoneText first, because highlightSearchText reads the text back
            // from that view.
            EmojiSpans.setEmojiText(namedChat.getOwner().getText(), holder.phoneText);
            highlightSearchText(holder.phoneText);
            UiUtils.setGone(holder.tagText);
            UiUtils.setVisible(holder.nameText);
            bindStatus(holder, contact);
            bindCheck(holder, contact);

            // A preselected id locks the row checked and removes its click handler. The contains
            // check stops a rebind on scroll from adding the contact again or sending a second
            // onItemChecked.
            if (selectedIds != null && selectedIds.contains(contact.getAppItem().getId())) {
                holder.itemLayout.setOnClickListener(null);
                holder.checkBox.setCheckedWithAnimation(true, false);
                holder.icon.setImageResource(R.drawable.icon_checkbox_solidyes);
                contact.setChecked(holder.checkBox.isChecked());
                if (!selectedItems.contains(contact)) {
                    selectedItems.add(contact);
                    if (listener != null) {
                        listener.onItemChecked(contact, this.selectedItems);
                    }
                    if (editable && listener != null) {
                        listener.onSelectionChanged();
                    }
                }
            } else {
                // Toggles the row and updates selectedItems before onItemChecked, so the callback
                // sees the new list.
                holder.itemLayout.setOnClickListener(v -> {
                    holder.checkBox.setCheckedWithAnimation(!holder.checkBox.isChecked(), false);
                    holder.icon.setImageResource(holder.checkBox.isChecked() ? com.netease.nim.uikit.R.drawable.nim_picker_image_selected : R.drawable.nim_picker_image_normal);
                    contact.setChecked(holder.checkBox.isChecked());
                    if (holder.checkBox.isChecked()) {
                        selectedItems.add(contact);
                    } else {
                        selectedItems.remove(contact);
                    }

                    if (listener != null) {
                        listener.onItemChecked(contact, this.selectedItems);
                    }
                    if (editable && listener != null) {
                        listener.onSelectionChanged();
                    }
                });
            }
        }
        return holder.itemView;
    }


}
