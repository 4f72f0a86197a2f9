/*
 * Feeds a ListView of contacts for picking one to send, binding each ContactWrapper into a
 * recycled row built by bindContactView. A row shows an avatar, a name, an online or last-active
 * status line, an optional alphabetical section letter, and dividers on the first and last rows.
 * The caller supplies the list through setContacts, which refreshes the list view, and can turn
 * section letters off with setHideSectionHeaders. getPositionForLetter lets an index bar jump to
 * the first row of a letter, using the same index-letter lookup the headers use.
 */
package com.melnorix.talkmessage.chat.bottombar.contact;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.cache.ImageUrls;
import app.contact.model.NamedChat;
import app.user.model.User;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.chat.bottombar.SendContactActivity;
import com.melnorix.talkmessage.chat.v2.util.EmojiSpans;
import com.melnorix.talkmessage.group.contact.ContactWrapper;
import com.melnorix.talkmessage.utils.ContactManager;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.utils.TimeUtils;
import com.melnorix.talkmessage.widget.image.CustomRoundImage;

import java.util.ArrayList;
import java.util.List;

public class SendContactAdapter extends BaseAdapter {

    private SendContactActivity activity;
    private List<ContactWrapper> contacts = new ArrayList<ContactWrapper>();
    private LayoutInflater inflater;
    private boolean hideSectionHeaders;
     
    public SendContactAdapter(SendContactActivity activity) {
        super();
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
    }

    /**
     * Reuses convertView when the list recycles a row. Otherwise it inflates a new row and caches
     * its child views in a ViewHolder stored as the view's tag, so findViewById runs only once per
     * row view.
     */
    @SuppressLint("InflateParams") 
    private View bindContactView(final View convertView, final int position) {
        View rowView = convertView;
        ViewHolder holder = null;
        if (rowView == null) {
            holder = new ViewHolder();
            rowView = inflater.inflate(R.layout.contact_list_item_layout, null);
            holder.avatar = (CustomRoundImage) rowView.findViewById(R.id.avatar);
            holder.statusText = (TextView) rowView.findViewById(R.id.status);
            holder.nameText = (TextView) rowView.findViewById(R.id.title);
            holder.bottomDivider = rowView.findViewById(R.id.bottom_divider);
            holder.bottomShadow = rowView.findViewById(R.id.bottom_shadow);
            holder.topDivider = rowView.findViewById(R.id.top_divider);
            holder.sectionLetter = (TextView) rowView.findViewById(R.id.section_letter);
            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }
         
        // Guards the position lookup. With an empty list getCount is zero, so this only matters if
        // a bind arrives after the list has been emptied.
        if (contacts.size() > 0) {
            ContactWrapper cw = contacts.get(position);
            NamedChat chat = cw.getAppItem();
            
            // A letter shows only on the first row of each run of rows that share an index letter,
            // so rows must arrive grouped by that letter for each letter to appear once. For rows
            // A, A, B the letter shows on positions 0 and 2; position 0 compares against the space
            // default of previous.
            if (!hideSectionHeaders) {
                final int previousPosition = position - 1;
                boolean startedWithNewLetter = false;
                char current = ' ';
                char previous = ' ';
                try {
                    if (previousPosition >= 0) {
                        ContactWrapper pcw = contacts.get(previousPosition);
                        NamedChat pChat = pcw.getAppItem();
                        previous = ContactManager.getIndexLetter(pChat.getOwner().getSessionKey()).charAt(0);
                    }
                    current = ContactManager.getIndexLetter(chat.getOwner().getSessionKey()).charAt(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                startedWithNewLetter = (current != previous);
                if (startedWithNewLetter) {
                    holder.sectionLetter.setVisibility(View.VISIBLE);
                    holder.sectionLetter.setText(ContactManager.getIndexLetter(chat.getOwner().getSessionKey()));
                } else {
                    // INVISIBLE rather than GONE keeps the letter's space, so names stay aligned
                    // with rows that do show a letter. GONE below removes that column when headers
                    // are hidden.
                    holder.sectionLetter.setVisibility(View.INVISIBLE);
                }
            } else {
                holder.sectionLetter.setVisibility(View.GONE);
            }
            
            holder.avatar.setUrlAndName(ImageUrls.toSmallUrlKeepExt(chat.getFormattedName()), chat
                .getOwner().getText());
            EmojiSpans.setEmojiText(chat.getOwner().getText(), holder.nameText);
            
            UiUtils.setGone(holder.extraText);  
            
            UiUtils.setVisible(holder.statusText);
            // Status and dividers are rebound on every call because a recycled row still holds the
            // previous contact's text, colour and visibility.
            bindOnlineStatus(holder, cw);
            bindDividers(position, holder);
        }
        return rowView;
    }
    
    /**
     * Sets the status line in priority order. Fuzzy wording is used when the wrapper asks for it;
     * otherwise the line is green online text or a relative last-active time in gray. A bot user
     * then overwrites whatever was set with the bot tip.
     */
    private void bindOnlineStatus(ViewHolder holder, ContactWrapper cw) {
        if(cw.isUseFuzzyTime()) {
            switch (cw.getFuzzyLastActiveTime()) {
            case BEEN_ONLINE_RECENTLY:
                holder.statusText.setText(R.string.fuzzy_last_online_time_recently);
                break;
            case NOT_ONLINE_FOR_A_LONG_TIME:
                holder.statusText.setText(R.string.fuzzy_last_online_time_long_ago);
                break;
            // Any other fuzzy value falls back to the recently-online wording.
            default:
                holder.statusText.setText(R.string.fuzzy_last_online_time_recently);
                break;
            } 
            holder.statusText.setTextColor(activity.getResources().getColor(R.color.text_gray4));
        } else {
            if (cw.isOnline()) {
                holder.statusText.setText(R.string.status_online);
                holder.statusText.setTextColor(activity.getResources().getColor(R.color.text_green));
            } else { 
                holder.statusText.setText(TimeUtils.formatRelativeTime(activity.getResources(),
                    cw.getLastActiveTime()));
                holder.statusText.setTextColor(activity.getResources().getColor(R.color.text_gray4));
            }
        }
        
        if (cw.getUserType() == User.UserType.BOT) {
            holder.statusText.setText(R.string.tips_bot);
            holder.statusText.setTextColor(activity.getResources().getColor(R.color.text_gray4));
        }
    }

    /**
     * The top divider shows only on position 0, and the bottom divider and shadow only on the last
     * position. A one-row list shows both.
     */
    private void bindDividers(final int position, ViewHolder holder) {
        UiUtils.setVisibleOrGone(position == 0, holder.topDivider);
        UiUtils.setVisibleOrGone(position == contacts.size() - 1, holder.bottomDivider,
            holder.bottomShadow);
    }

    /**
     * Scans the rows in order and returns the first one whose index letter equals target, or -1
     * when none does. The single marker character compared first returns -2 instead, so callers
     * can tell it apart from a letter that has no rows.
     */
    public int getPositionForLetter(int target) {
        char upperCase = "\u2191".charAt(0);
        if (upperCase == target) {
            return -2;
        }
        for (int i = 0; i < contacts.size() ; i++) {
            ContactWrapper cw = contacts.get(i);
            NamedChat chat = cw.getAppItem();
            char current = ContactManager.getIndexLetter(chat.getOwner().getSessionKey()).charAt(0);
            if (current == target) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public int getCount() {
        return contacts.size();
    }

    @Override
    public Object getItem(int position) {
        return contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * getItemViewType always returns 0, so every row goes through bindContactView. The plain View
     * is only a fallback for other types.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        switch (viewType) {
            case 0: {
                return bindContactView(convertView, position);
            }
        }
        return new View(activity);
    }

    /**
     * A single view type, matching getItemViewType, lets the list recycle any row for any
     * position.
     */
    @Override
    public int getViewTypeCount() {
        return 1;
    }

    public int getItemViewType(int position) {
        return 0;
    }
   

    /**
     * Keeps the given list itself rather than a copy and asks the attached list to rebind, so
     * later changes to that list show up on the next bind.
     */
    public void setContacts(List<ContactWrapper> contacts) {
        this.contacts = contacts;
        notifyDataSetChanged();
    }

    /**
     * Does not notify the list, so the new setting applies to rows as they are next bound.
     */
    public void setHideSectionHeaders(boolean hideSectionHeaders) {
        this.hideSectionHeaders = hideSectionHeaders;
    }

    /**
     * Child views of one row, found once at inflation and reused while the row is recycled.
     */
    static class ViewHolder {
        CustomRoundImage avatar;
        TextView statusText;
        TextView nameText;
        TextView sectionLetter;
        TextView extraText;
        View topDivider, bottomDivider, bottomShadow;

    }
}
