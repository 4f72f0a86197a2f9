/*
 * Shows the invite list ordered by most recent activity, with no alphabetic index letters.
 * setItemsAndSelection sorts the caller's list in place, then hands it to setItems and marks
 * preselected ids. bindRow repeats the parent's binding and selection flow using its own
 * ViewHolder, which also tracks a separator line under each row. The last row's separator gets
 * zero margins, and every other row gets back the margins captured at inflation. The cap is a
 * fixed 9 rather than getMaxSelected, still enforced only inside the two group audio activities.
 */
package com.melnorix.talkmessage.group.chipsedit;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import app.contact.model.NamedChat;
import app.cache.ImageUrls;
import app.user.model.User;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.audio.ui.GroupMemberAudioActivity;
import com.melnorix.talkmessage.audio.ui.GroupMemberAudioINVITEActivity;
import com.melnorix.talkmessage.chat.v2.util.EmojiSpans;
import com.melnorix.talkmessage.group.contact.ContactWrapper;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.utils.TimeUtils;
import com.melnorix.talkmessage.widget.AnimCheckBox;
import com.melnorix.talkmessage.widget.dialog.TextContentDialog;
import com.melnorix.talkmessage.widget.image.CustomRoundImage;

import java.util.Collections;
import java.util.Date;
import java.util.List;

public class SortedInviteMemberAdapter extends InviteMemberAdapter {

    public SortedInviteMemberAdapter(BaseInviteChatActivity c, List<ContactWrapper> items, boolean readOnly) {
        super(c, items, readOnly);
    }

    /**
     * The parent's bindStatus is private and typed to the parent's ViewHolder, so this class
     * carries its own copy with the same rules; the bot check stays last so it overrides.
     */
    private void bindStatus(ViewHolder holder, ContactWrapper contactWrapper) {
        if (contactWrapper.isUseFuzzyTime()) {
            switch (contactWrapper.getFuzzyLastActiveTime()) {
                case NOT_ONLINE_FOR_A_LONG_TIME:
                    holder.status.setText(R.string.status_offline_a_long_time);
                    break;
                case BEEN_ONLINE_RECENTLY:
                    holder.status.setText(R.string.status_online_recently);
                    break;
                default:
                    holder.status.setText(R.string.status_online_recently);
                    break;
            }
            holder.status.setTextColor(ContextCompat.getColor(activity, R.color.time_color));
        } else {
            if (contactWrapper.isOnline()) {
                holder.status.setText(R.string.online);
                holder.status.setTextColor(ContextCompat.getColor(activity, R.color.app_alpha_color));
            } else {
                holder.status.setText(TimeUtils.formatRelativeTime(activity.getResources(), contactWrapper.getLastActiveTime()));
                holder.status.setTextColor(ContextCompat.getColor(activity, R.color.time_color));

            }
        }

        if (contactWrapper.getUserType() == User.UserType.BOT) {
            holder.status.setText(R.string.tab_chat_bots);
            holder.status.setTextColor(ContextCompat.getColor(activity, R.color.time_color));
        }
    }

    /**
     * Resyncs a recycled checkbox and icon with the contact's own flag, without animation, for the
     * same reason as the parent's private copy.
     */
    private void bindCheck(ViewHolder holder, ContactWrapper contactWrapper) {
        if (contactWrapper.isChecked()) {
            holder.checkBox.setCheckedWithAnimation(true, false);
            contactWrapper.setChecked(true);
        } else {
            holder.checkBox.setCheckedWithAnimation(false, false);
            contactWrapper.setChecked(false);
        }
        holder.checkIcon.setImageResource(holder.checkBox.isChecked() ? R.drawable.nim_picker_image_selected : R.drawable.nim_picker_image_normal);
    }

    /**
     * Rows built here are tagged with this class's ViewHolder, so the cast on reuse holds only for
     * views that came from this method.
     */
    @Override
    protected View bindRow(@Nullable View convertView, int position, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_contact_nim, parent, false);
            holder.container = convertView.findViewById(R.id.item_view);
            holder.avatar = convertView.findViewById(R.id.item_src);
            holder.status = convertView.findViewById(R.id.item_desc);
            holder.name = convertView.findViewById(R.id.item_main_text);
            holder.divider = convertView.findViewById(R.id.listview_aside);
            holder.checkBox = convertView.findViewById(R.id.item_check);
            holder.label = convertView.findViewById(R.id.item_label);
            holder.letter = convertView.findViewById(R.id.item_letter);
            holder.checkIcon = convertView.findViewById(R.id.checkbox);
            holder.checkIcon.setVisibility(readOnly ? View.VISIBLE : View.GONE);
            holder.checkBox.setVisibility(readOnly ? View.GONE : View.VISIBLE);
            holder.separator = convertView.findViewById(com.netease.nim.uikit.R.id.line);
            // Copies the separator's original margins once, before any row alters them, so a row
            // that was last and is reused elsewhere can get them back.
            holder.separatorParams = new LinearLayout.LayoutParams((LinearLayout.LayoutParams) holder.separator.getLayoutParams());
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The separator's own params are changed in place. The last row gets no inset, and every
        // other row restores the saved margins; without the else branch, a recycled former last
        // row would keep zero margins.
        if (position == getCount()- 1) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)holder.separator.getLayoutParams();
            layoutParams.setMargins(0, 0,0,0);
        } else {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)holder.separator.getLayoutParams();
            layoutParams.setMargins(holder.separatorParams.leftMargin, holder.separatorParams.topMargin, holder.separatorParams.rightMargin, holder.separatorParams.bottomMargin);
        }
        if (items.size() > 0) {
            final ContactWrapper contact = items.get(position);
            final NamedChat appItem = contact.getAppItem();

            // Index letters are always hidden, because rows are ordered by activity, not by name.
            holder.letter.setVisibility(View.GONE);
            holder.divider.setVisibility(View.GONE);
            holder.avatar.setUrlAndName(ImageUrls.toSmallUrlKeepExt(appItem.getFormattedName()),appItem.getOwner().getText());
            EmojiSpans.setEmojiText(appItem.getOwner().getText(), holder.name);
            highlightKeyword(holder.name);

            UiUtils.setGone(holder.label);
            UiUtils.setVisible(holder.status);

            bindStatus(holder, contact);
            bindCheck(holder, contact);

            // Locks preselected rows checked with no click handler; the contains check keeps
            // scroll rebinds from adding or notifying twice.
            if (selectedIds != null && selectedIds.contains(contact.getAppItem().getId())) {
                holder.checkBox.setCheckedWithAnimation(true, false);
                holder.checkIcon.setImageResource(R.drawable.icon_checkbox_solidyes);
                holder.container.setOnClickListener(null);
                contact.setChecked(holder.checkBox.isChecked());
                if (!selectedItems.contains(contact)) {
                    selectedItems.add(contact);
                    if (selectionListener != null) {
                        selectionListener.onItemSelected(contact, this.selectedItems);
                    }
                    if(multiSelect && selectionListener != null){
                        selectionListener.onSelectionChanged();
                    }
                }
            } else
                holder.container.setOnClickListener(v -> {
                    // Fixed cap of 9. With 9 selected, tapping an unchecked row shows the dialog,
                    // while unchecking a row is always allowed.
                    boolean maxSize = selectedItems.size() >= 9;
                    if((activity instanceof GroupMemberAudioINVITEActivity || activity instanceof GroupMemberAudioActivity) &&
                            maxSize && !holder.checkBox.isChecked()){
                        // show dialog maximum 9 members
                        TextContentDialog dialog = new TextContentDialog(v.getContext());
                        dialog.setTitleId(groupMode ? R.string.chat_layout_max_9_member_title : R.string.chat_layout_max_9_member_title_single);
                        dialog.getCancelButton().setText(R.string.ok);
                        // The OK button only dismisses the dialog; the selection is unchanged.
                        dialog.getCancelButton().setOnClickListener(new DialogDismissListener(this, dialog));
                        dialog.setCancelable(true);
                        dialog.show();
                    }else{
                        // Flips the checkbox, then derives the icon, the contact flag and the
                        // selectedItems change from it before notifying the listener.
                        holder.checkBox.setCheckedWithAnimation(!holder.checkBox.isChecked(), false);
                        holder.checkIcon.setImageResource(holder.checkBox.isChecked() ? R.drawable.nim_picker_image_selected : R.drawable.nim_picker_image_normal);
                        contact.setChecked(holder.checkBox.isChecked());
                        if (holder.checkBox.isChecked()) {
                            selectedItems.add(contact);
                        } else {
                            selectedItems.remove(contact);
                        }
                        if (selectionListener != null) {
                            selectionListener.onItemSelected(contact, this.selectedItems);
                        }
                        if(multiSelect && selectionListener != null){
                            selectionListener.onSelectionChanged();
                        }
                    }
                });

        }
        return convertView;

    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Same dispatch as the parent; type is always 0 here, so every row comes from this class's
        // bindRow.
        int type = getItemViewType(position);
        switch (type) {
            case 0:
                return bindRow(convertView, position, parent);
            case 1:
            default:
                break;
        }
        return new View(activity);
    }



    /**
     * Sorts the caller's list in place, so the caller sees the new order too. It then marks
     * preselected ids exactly as the parent does, appending to selectedItems without clearing it;
     * selectedIds must be non-null.
     */
    @Override
    public void setItemsAndSelection(List<ContactWrapper> items, List<Long> selectedIds) {

        // most recently active first
        Collections.sort(items, (o1, o2) -> {
            Date date1 = com.blankj.utilcode.util.TimeUtils.millis2Date(o1.getLastActiveTime());
            Date date2 = com.blankj.utilcode.util.TimeUtils.millis2Date(o2.getLastActiveTime());
            // The comparator sorts in descending order, so an earlier time goes later: last-active
            // values 2000 and 1000 put 2000 first. Equal times keep their input order because
            // Collections.sort is stable.
            if (date1.before(date2)) {
                return 1;
            }
            if (date2.before(date1)) {
                return -1;
            }
            return 0;
        });
        setItems(items);
        this.selectedIds = selectedIds;
        for (ContactWrapper item : this.items) {
            if (selectedIds.contains(item.getAppItem().getId())) {
                item.setChecked(true);
                selectedItems.add(item);
                if (selectionListener != null) {
                    selectionListener.onItemSelected(item, this.selectedItems);
                }
            }
        }
    }

    /**
     * Hides the parent's ViewHolder and adds the separator view plus a snapshot of its original
     * layout params.
     */
    static class ViewHolder {
        CustomRoundImage avatar;
        TextView letter;
        TextView name;
        TextView status;
        AnimCheckBox checkBox;
        TextView label;
        View divider;
        LinearLayout container;
        ImageView checkIcon;
        View separator;
        LinearLayout.LayoutParams separatorParams;

    }

}
