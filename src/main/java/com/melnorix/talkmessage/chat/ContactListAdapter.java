/*
 * Binds a list of contacts to list rows, optionally preceded by one extra "create new group" row
 * used when forwarding a message or card. setContacts wraps each NamedChat in a ContactWrapper,
 * optionally sorts them, and triggers a redraw. getView then maps each adapter position to a
 * wrapper, shifting by one when the forward row is shown. Each contact row shows an index letter,
 * avatar, name and status line; tapping it either reports the chat to a ForwardCallback host or
 * opens a private chat. Tapping the forward row opens a group picker, passing the pending forward
 * data through intent extras and shared static holders.
 */
package com.melnorix.talkmessage.chat;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.cache.ImageUrls;
import app.contact.model.NamedChat;
import app.privacy.OnlineStatus;
import app.user.model.User;
import app.util.collect.StringUtils;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.chat.forward.ForwardCallback;
import com.melnorix.talkmessage.contact.ContactListSorter;
import com.melnorix.talkmessage.group.MyGroupForShareCard;
import com.melnorix.talkmessage.group.MyGroupForShareMessage;
import com.melnorix.talkmessage.group.contact.ContactWrapper;
import com.melnorix.talkmessage.utils.ChatState;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.utils.ContactManager;
import com.melnorix.talkmessage.utils.TimeUtils;
import com.melnorix.talkmessage.utils.TimedCache;
import com.melnorix.talkmessage.widget.image.CustomRoundImage;

import java.util.ArrayList;
import java.util.List;

public class ContactListAdapter extends BaseAdapter {
    /**
     * Caches a row's child views in the row's tag, so recycled rows skip the findViewById lookups.
     */
    class ViewHolder {
        TextView nameView;
        RelativeLayout container;
        TextView statusView;
        TextView letterView;
        CustomRoundImage avatar;
    }

    /**
     * Backing list of rows; indexes here are one less than adapter positions while the forward row
     * is shown.
     */
    private List<ContactWrapper> items = new ArrayList();
    private LayoutInflater inflater;
    private boolean showForwardHeader = false;
    private ForwardRequest forwardRequest;
    /**
     * Filled by the caller and stored in TimedCache under FORWARD_MESSAGES when the forward row is
     * tapped for a message forward, unless the list is empty.
     */
    public List<ChatMessageItem> forwardMessages = new ArrayList<>();
    private Context context;
    /**
     * When true, setContacts sorts and groups the list and rows hide their letter view entirely;
     * when false, the list keeps the caller's order and rows show an inline letter where the
     * letter changes.
     */
    private boolean showIndexHeaders;

    /**
     * Use this constructor when the forward row is wanted; request supplies what that row
     * forwards.
     */
    public ContactListAdapter(Context context, boolean showForward, ForwardRequest request) {
        this.context = context;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        showForwardHeader = showForward;
        forwardRequest = request;
    }

    /**
     * Plain contact list with no forward row.
     */
    public ContactListAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 has its own view type, so the header view, which is built fresh on every
        // call, is never handed back as a convertView for a contact row.
        if (position == 0) {
            return 0;
        }
        return 1;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Uppercases the first character after trimming and keeps it only if it is A to Z, else "#".
     * For example " bob" gives "B", "9lives" gives "#", and an empty key gives "#".
     */
    private String sectionLetterOf(String nickName) {
        String section = "#";
        if (StringUtils.isEmpty(nickName)) {
            return section;
        }
        section = nickName.trim().substring(0, 1).toUpperCase();
        if (!section.matches("[A-Z]")) {
            section = "#";
        }
        return section;
    }

    private View getContactView(View convertView, final int rawPosition) {
        // The header ignores convertView and is inflated anew on each call.
        if (rawPosition == 0 && getItemViewType(rawPosition) == 0 && showForwardHeader) {
            return createForwardHeader();
        }
        int position = rawPosition;
        // Skips the header slot: with the header shown, adapter position 3 reads items[2].
        if (showForwardHeader) {
            position--;
        }
        ViewHolder holder = null;
        View view  = convertView;
        // A new row inflates the layout and caches its child views in the tag; a recycled row
        // reuses the cached holder.
        if (convertView == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.listitems_friend_list, null);
            holder.letterView = (TextView)view.findViewById(R.id.title);
            holder.container = (RelativeLayout)view.findViewById(R.id.firricon_container);
            holder.avatar = (CustomRoundImage)view.findViewById(R.id.gridimg);
            holder.statusView = (TextView)view.findViewById(R.id.desc);
            holder.nameView = (TextView)view.findViewById(R.id.listititle);
            view.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        ContactWrapper wrapper = items.get(position);
        NamedChat item = wrapper.getAppItem();
        if (!showIndexHeaders) {
            // Shows the letter only on the first row of each run sharing an index letter; the
            // first item compares against ' ', so it always gets one. If getIndexLetter throws,
            // any letter not yet read stays ' '.
            int formerIndex = position - 1;
            char formerLetter = ' ', currentLetter = ' ';
            try {
                if (formerIndex >= 0)  formerLetter = ContactManager.getIndexLetter(items.get(formerIndex).getAppItem().getOwner().getSessionKey()).charAt(0);
                currentLetter = ContactManager.getIndexLetter(item.getOwner().getSessionKey()).charAt(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (currentLetter != formerLetter) {
                holder.letterView.setVisibility(View.VISIBLE);
                holder.letterView.setText(ContactManager.getIndexLetter(item.getOwner().getSessionKey()));
            }
            else {
                // INVISIBLE keeps the letter's space in the layout, unlike the GONE used when
                // index headers are on.
                holder.letterView.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.letterView.setVisibility(View.GONE);
        }
        holder.avatar.setUrlAndName(ImageUrls.toSmallUrlKeepExt(wrapper.getAppItem().getFormattedName()), wrapper.getAppItem().getOwner().getText());
        holder.nameView.setText(wrapper.getAppItem().getOwner().getText());
        OnlineStatus onlineStatus = wrapper.getFuzzyLastActiveTime();
        // With a known fuzzy status, offline rows get a coarse label; with UNKNOWN they fall back
        // to a relative last-active time.
        if(onlineStatus != OnlineStatus.UNKNOWN) {
            if(wrapper.isOnline()) {
                holder.statusView.setText(R.string.online);
                holder.statusView.setTextColor(context.getResources().getColor(R.color.app_main_color));
            } else {
                switch (onlineStatus) {
                    case BEEN_ONLINE_RECENTLY:
                        holder.statusView.setText(R.string.offline);
                        break;
                    case NOT_ONLINE_FOR_A_LONG_TIME:
                        holder.statusView.setText(R.string.was_online_long_ago);
                        break;
                    default:
                        holder.statusView.setText(R.string.offline);
                        break;
                }
                holder.statusView.setTextColor(context.getResources().getColor(R.color.dark));
            }
        }else {
            if(wrapper.isOnline()){
                holder.statusView.setText(R.string.online);
                holder.statusView.setTextColor(context.getResources().getColor(R.color.app_main_color));
            }else {

                // Only GENERAL users get the relative last-active text.
                if(User.UserType.GENERAL == wrapper.getUserType()) {
                    final CharSequence lastOnlineString = TimeUtils.formatRelativeTime(context.getResources(), wrapper.getLastActiveTime());
                    holder.statusView.setText(lastOnlineString);}
                holder.statusView.setTextColor(context.getResources().getColor(R.color.dark));
            }
        }
        // Bot rows override any status text set above, whatever the online state.
        if(User.UserType.BOT == wrapper.getUserType()){
            holder.statusView.setText(R.string.bot_calling_desc);
            holder.statusView.setTextColor(context.getResources().getColor(R.color.dark));
        }
        // The listener is set again on every bind, so a recycled row acts on the contact now bound
        // to it.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	if (wrapper == null) {
            		return ;
            	}
            	// A host activity implementing ForwardCallback receives the selection instead of a
            	// chat being opened.
            	if (context instanceof ForwardCallback) {
            		((ForwardCallback)context).onPrivateChatSelected(wrapper.getId(), wrapper.getAppItem().getOwner().getText(), wrapper.getAppItem().getFormattedName());
            	} else {
	            	Intent intent = new Intent(context, PersonalChatActivity.class);
					intent.putExtra("INTENT_KEY_USERID", wrapper.getId());
					intent.putExtra("INTENT_KEY_USER_NAME", wrapper.getAppItem().getOwner().getText());
					context.startActivity(intent);
            	}
            }
        });
        return view;
    }

    /**
     * Builds the "create new group" row, with a new view and click listener on each call.
     */
    private View createForwardHeader() {
        View forwardHeader = inflater.inflate(R.layout.chat_list_item, null);
        final TextView bodyView = (TextView)forwardHeader.findViewById(R.id.chat_list_title);
        TextView nameView = (TextView)forwardHeader.findViewById(R.id.chat_list_people_status);
        ImageView avatarView = (ImageView)forwardHeader.findViewById(R.id.chat_list_photo);
        RelativeLayout container = (RelativeLayout)forwardHeader.findViewById(R.id.firricon_container);
        LinearLayout.LayoutParams nameParams = (LinearLayout.LayoutParams)container.getLayoutParams();
        nameParams.setMarginStart(UiUtils.dpToPx(6));

        nameView.setText(context.getString(R.string.create_new_group));
        avatarView.setImageResource(R.drawable.icon_new_group);
        bodyView.setVisibility(View.GONE);
        // Opens a group picker for the pending forward; without a request the tap does nothing.
        container.setOnClickListener(v -> {
            if (forwardRequest == null) {
                return;
            }
            Intent intent = null;
            // Message forwards pass the messages through TimedCache and the ids through extras.
            // Card forwards hand the message over through the static ChatState.chatController
            // before the activity starts.
            if (forwardRequest.getType() == ForwardRequest.ForwardType.message) {
                intent = new Intent(context, MyGroupForShareMessage.class);
                if (!forwardMessages.isEmpty()) {
                    TimedCache.getInstance().put("FORWARD_MESSAGES", forwardMessages);
                }
                intent.putExtra("INTENT_KEY_FORWARD_MESSAGE_UUID", forwardRequest.getUuid());
                intent.putExtra("INTENT_KEY_USERID", forwardRequest.getUserId());
                intent.putExtra("INTENT_KEY_GROUPID", forwardRequest.getGroupId());
            } else if (forwardRequest.getType() == ForwardRequest.ForwardType.card) {
                intent = new Intent(context, MyGroupForShareCard.class);
                ChatState.chatController = forwardRequest.getMessage();
                intent.putExtra("INTENT_KEY_FORWARD_MESSAGE_UUID", forwardRequest.getUuid());
                intent.putExtra("INTENT_KEY_USERID", forwardRequest.getUserId());
                intent.putExtra("INTENT_KEY_GROUPID", forwardRequest.getGroupId());
            }
            context.startActivity(intent);
        });
        return forwardHeader;
    }

    @Override
    public int getCount() {
        // getItemViewType(0) is always 0, so the count depends only on showForwardHeader; the
        // header adds one row.
        if (getItemViewType(0) == 0 && showForwardHeader) {
            return items.size() + 1;
        }
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getContactView(convertView, position);
    }

    /**
     * Scans items in order and returns the first one whose session key falls in the given section,
     * compared as a char code such as 'B' or '#'. The result is an index into items, not an
     * adapter position, or -1 if nothing matches.
     */
    public int getSectionPosition(int sectionLetter) {
        for (int index = 0; index < items.size(); index++) {
            String nickName = items.get(index).getAppItem().getOwner().getSessionKey();
            if (sectionLetterOf(nickName).charAt(0) == sectionLetter) {
                return index;
            }
        }
        return -1;
    }

    /**
     * setContacts reads this flag, so set it before loading contacts for it to affect sorting.
     */
    public void setShowIndexHeaders(boolean show) {
        showIndexHeaders = show;
    }

    /**
     * Replaces every row; the passed list itself is not retained.
     */
    public void setContacts(List<NamedChat> contacts) {
        items.clear();
        for (NamedChat chat : contacts) {
            ContactWrapper contact = new ContactWrapper(chat);
            items.add(contact);
        }
        // The list is sorted and grouped only when index headers are on; otherwise it keeps the
        // caller's order.
        if (showIndexHeaders) {
            new ContactListSorter().sortAndGroup(items);
        }
        notifyDataSetChanged();
    }
}
