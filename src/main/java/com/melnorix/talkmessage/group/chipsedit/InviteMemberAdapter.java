/*
 * Backs a ListView of contacts on an invite screen, one row layout per ContactWrapper, with
 * checkbox selection tracked in selectedItems. bindRow inflates or reuses a row and shows an index
 * letter where the first letter changes from the previous row. It then fills the avatar, the
 * highlighted name and the presence status. A row whose id is in selectedIds is locked as
 * preselected; any other row gets a click handler that toggles it. Both paths keep the contact's
 * checked flag, the checkbox and selectedItems in step before calling SelectionListener, so the
 * listener must be set before setItemsAndSelection for the initial callbacks to reach it.
 */
package com.melnorix.talkmessage.group.chipsedit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
import com.melnorix.talkmessage.utils.ContactManager;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.utils.TimeUtils;
import com.melnorix.talkmessage.utils.SpanUtils;
import com.melnorix.talkmessage.widget.AnimCheckBox;
import com.melnorix.talkmessage.widget.dialog.TextContentDialog;
import com.melnorix.talkmessage.widget.image.CustomRoundImage;

import java.util.ArrayList;
import java.util.List;

public class InviteMemberAdapter extends BaseAdapter {
    /**
     * When true, rows show the static checkIcon image instead of the animated checkbox; this is
     * applied only when a row view is first inflated.
     */
    protected boolean readOnly = false;
    /**
     * Ids of chats that are already chosen; matching rows are drawn checked and cannot be toggled.
     * Stays null until setItemsAndSelection assigns it, and bindRow checks for null.
     */
    protected List<Long> selectedIds;
    /**
     * When true, bindRow hides the index letter on every row.
     */
    protected boolean headersHidden;
    protected List<ContactWrapper> items = new ArrayList<>();
    /**
     * Contacts currently checked, in the order they were checked; the same list object is passed
     * to every SelectionListener callback, and setSelectedItems can swap it out.
     */
    protected List<ContactWrapper> selectedItems = new ArrayList<>();

    protected LayoutInflater inflater;
    protected BaseInviteChatActivity activity;
    protected boolean multiSelect;
    protected boolean groupMode;

    /**
     * Receives every check change; when null, changes are tracked but nobody is told.
     */
    protected SelectionListener selectionListener;


    /**
     * The given list is stored by reference, not copied, and the activity also supplies the search
     * keyword used by highlightKeyword.
     */
    public InviteMemberAdapter(BaseInviteChatActivity c, List<ContactWrapper> items, boolean readOnly) {
        inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
        this.activity = c;
        this.readOnly = readOnly;
    }

    /**
     * Holds a row's child views in the row's tag, so recycled rows skip the findViewById lookups.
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
    }


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return 0;
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id.
        return position;
    }

    /**
     * Cap on checked items, applied only when the host activity is one of the two group audio
     * screens; a subclass can override it.
     */
    public int getMaxSelected(){
        return 9;
    }


    @Override
    public int getItemViewType(int position) {
        // A single row layout is used, so with this value getView always reaches bindRow.
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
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
     * Chooses the status text and colour. In fuzzy mode the coarse last-active bucket maps to a
     * phrase; otherwise the status is an online label or a relative time built from
     * getLastActiveTime. The bot check runs last so it overrides either choice.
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
                // Any other bucket falls back to the online-recently phrase.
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
     * Resets a recycled checkbox to this contact's own flag without animation, so a reused row
     * does not show the previous contact's state; the read-only icon then mirrors the checkbox.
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
            // Visibility is chosen once at inflation, so a later change to readOnly does not reach
            // rows that already exist.
            holder.checkIcon.setVisibility(readOnly ? View.VISIBLE : View.GONE);
            holder.checkBox.setVisibility(readOnly ? View.GONE : View.VISIBLE);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // With an empty list nothing is bound and the view is returned as inflated or recycled.
        if (items.size() > 0) {
            final ContactWrapper contact = items.get(position);
            final NamedChat appItem = contact.getAppItem();

            if (!headersHidden) {
                // A letter shows only when this row's index letter differs from the previous
                // row's. For example, names starting A, B give letters on both rows, while A, A
                // give a letter on the first only. Row 0 compares against a space, so it normally
                // gets a letter.
                int lastPosition = position - 1;
                char lastFirstLetter = ' ';
                char nextFirstLetter = ' ';
                try {
                    if (lastPosition >= 0) {
                        lastFirstLetter = ContactManager.getIndexLetter(items.get(lastPosition).getAppItem().getOwner().getAccountId()).charAt(0);
                    }
                    nextFirstLetter = ContactManager.getIndexLetter(appItem.getOwner().getAccountId()).charAt(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (nextFirstLetter != lastFirstLetter) {
                    holder.letter.setVisibility(View.VISIBLE);
                    holder.letter.setText(ContactManager.getIndexLetter(appItem.getOwner().getAccountId()));
                    holder.divider.setVisibility(View.GONE);
                } else {
                    holder.letter.setVisibility(View.GONE);
                    holder.divider.setVisibility(View.GONE);
                }
            } else {
                holder.letter.setVisibility(View.GONE);
                holder.divider.setVisibility(View.GONE);
            }
            if (headersHidden) {
                holder.letter.setVisibility(View.GONE);
            }
            // The avatar URL is derived from the formatted name; the owner's text serves as both
            // the fallback name and the visible name.
            holder.avatar.setUrlAndName(ImageUrls.toSmallUrlKeepExt(appItem.getFormattedName()),appItem.getOwner().getText());
            EmojiSpans.setEmojiText(appItem.getOwner().getText(), holder.name);
            // Must follow setEmojiText, because highlighting reads the name back from the
            // TextView.
            highlightKeyword(holder.name);

            UiUtils.setGone(holder.label);
            UiUtils.setVisible(holder.status);

            bindStatus(holder, contact);
            bindCheck(holder, contact);

            // A preselected row is forced checked and its click handler removed, so it cannot be
            // unchecked. The contains check adds it and notifies only once, even though the row is
            // rebound on every scroll.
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
                    // The limit blocks only new checks, and only in the two group audio
                    // activities. With 9 selected and a cap of 9, tapping an unchecked row opens
                    // the dialog, while tapping a checked row still unchecks it.
                    if((activity instanceof GroupMemberAudioINVITEActivity || activity instanceof GroupMemberAudioActivity) &&
                            selectedItems.size()>= getMaxSelected() && !holder.checkBox.isChecked()){
                        // show dialog maximum 9 members
                        TextContentDialog dialog = new TextContentDialog(v.getContext());
                        // The title uses group or single wording depending on groupMode.
                        dialog.setTitleId(groupMode ? R.string.chat_layout_max_9_member_title : R.string.chat_layout_max_9_member_title_single);
                        dialog.getCancelButton().setText(R.string.ok);
                        dialog.getCancelButton().setOnClickListener(new DismissOnClickListener(this, dialog));
                        dialog.setCancelable(true);
                        dialog.show();
                    }else{
                        // Flips the checkbox first; the icon, the contact flag and selectedItems
                        // are all derived from its new state, and the list is updated before the
                        // listener runs so it sees the result.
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

    /**
     * Maps a side-bar letter to the first row, in list order, whose index letter matches. The
     * up-arrow character returns -2, and no match returns -1.
     */
    public int findPositionForLetter(int sectionIndex) {
        if ("↑".charAt(0) == sectionIndex) {
            return -2;
        }
        for (int i = 0; i < items.size(); i++) {
            if (ContactManager.getIndexLetter(items.get(i).getAppItem().getOwner().getAccountId()).charAt(0) == sectionIndex) {
                return i;
            }
        }
        return -1;
    }

    public void setSelectedItems(List<ContactWrapper> selectedItems) {
        this.selectedItems = selectedItems;
    }

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }


    public void setGroupMode(boolean groupMode) {
        this.groupMode = groupMode;
    }

    /**
     * Compares the keyword to the trimmed name, ignoring case; on a match the view's text is
     * replaced by a version coloured with the app accent.
     */
    public void highlightKeyword(TextView textView) {
        String key = activity.getKeyword();
        String name = textView.getText().toString().trim();
        if (name.toLowerCase().contains(key.toLowerCase())) {
            final CharSequence highlighted = SpanUtils.Highlighter.highlight(activity.getResources().getColor(R.color.app_alpha_color), name, key);
            textView.setText(highlighted);
        }
    }

    public interface SelectionListener {
        void onItemSelected(ContactWrapper contactWrapper, List<ContactWrapper> selectedItems);

        void onSelectionChanged();
    }


    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public void setHeadersHidden(boolean headersHidden) {
        this.headersHidden = headersHidden;
    }

    /**
     * Swaps the list reference and redraws; selectedItems and selectedIds are left untouched.
     */
    public void setItems(List<ContactWrapper> members) {
        this.items = members;
        notifyDataSetChanged();
    }

    /**
     * selectedIds must be non-null, since contains is called on it. Each matching item is flagged
     * checked, appended to selectedItems without clearing earlier entries, and reported one at a
     * time. Because these items are then already in selectedItems, bindRow will not report them
     * again.
     */
    public void setItemsAndSelection(List<ContactWrapper> items, List<Long> selectedIds) {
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

}
