/*
 * A popup search panel that filters chat sessions, or a separate member list, as the user types
 * and shows the matches in one ListView, sessions first and members after. setSessions supplies
 * the data, onSearch picks which filter to run and refreshes SearchResultAdapter, and the adapter
 * maps each position to a session row or a member row with its own view holder. Tapping a row with
 * a positive user id asks an AddBlacklistMemberActivity host to add that id to its blacklist, and
 * every tap closes the popup. The filters, the adapter and the section-letter helpers all share
 * the two filtered lists.
 */
package com.melnorix.talkmessage.setting.myself.privacysecurit;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.cache.ImageUrls;
import app.cache.PinyinHelper;
import app.chat.model.conversation.Conversation;
import app.message.model.MessageContent;
import app.model.message.MessageModel;
import app.util.collect.StringUtils;

import com.g.elogin.R;
import com.google.common.collect.ImmutableSet;
import com.lanvevo.android.cache.ParseUtils;
import com.lanvevo.android.cache.UploadManager;
import com.melnorix.talkmessage.chat.v2.util.EmojiSpans;
import com.melnorix.talkmessage.components.popmenu.SearchPopup;
import com.melnorix.talkmessage.group.contact.ContactWrapper;
import com.melnorix.talkmessage.message.ChatSession;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.utils.ContactManager;
import com.melnorix.talkmessage.utils.EmojiUtils;
import com.melnorix.talkmessage.utils.MessageStatusIcons3;
import com.melnorix.talkmessage.utils.TimeUtils;
import com.melnorix.talkmessage.widget.ActivityNumberTextView;
import com.melnorix.talkmessage.widget.SearchBar;
import com.melnorix.talkmessage.widget.image.CustomRoundImage;

import java.util.ArrayList;
import java.util.List;

public class MessageSearchPanel extends SearchPopup {
    /**
     * Source lists searched by onSearch. The filtered lists hold the current matches, and the
     * adapter counts and shows only those.
     */
    private List<ChatSession> sessions = new ArrayList<>();
    private List<ContactWrapper> members = new ArrayList<>();
    private List<ChatSession> filteredSessions = new ArrayList<>();
    private List<ContactWrapper> filteredMembers = new ArrayList<>();
    private SearchResultAdapter adapter;

    /**
     * The fields are assigned before initViews because it inflates from activity and builds the
     * popup.
     */
    public MessageSearchPanel(Activity activity) {
        this.inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        initViews();
    }

    /**
     * Rebuilds session matches and empties member matches, so only sessions are listed afterwards.
     * An empty keyword leaves both lists empty. A session with an empty name is skipped even when
     * its last content would match.
     */
    private void filterSessions(String keyword) {
        filteredSessions.clear();
        filteredMembers.clear();
        if (!TextUtils.isEmpty(keyword)) {
            for (ChatSession s : sessions) {
                // Name and pinyin are compared ignoring case, pinyin as a prefix: keyword "zh"
                // matches a name whose pinyin begins "ZH". The content check is case-sensitive.
                String name = s.getRoomName();
                String content = s.getLastMessageContent();
                // a session matches by name, by the pinyin of its name, or by its last content
                if (!StringUtils.isEmpty(name) && (name.toUpperCase().contains(keyword.toUpperCase()) ||
                        PinyinHelper.getInstance().toPinyin(name).toUpperCase().startsWith(keyword.toUpperCase()) ||
                        (content != null && content.contains(keyword)))) {
                    filteredSessions.add(s);
                }
            }
        }
    }

    /**
     * Returns the char code of the first character of the member's index letter, e.g. 65 when the
     * letter is "A". position indexes filteredMembers, not the adapter.
     */
    private int sectionLetterAt(int position) {
        return ContactManager.getIndexLetter(filteredMembers.get(position).getAppItem().getOwner().getText()).charAt(0);
    }

    /**
     * Counterpart of filterSessions for members. It clears both result lists, then keeps members
     * whose owner text or username contains the keyword ignoring case, or whose owner text's
     * pinyin starts with it. A missing username counts as empty and so never matches a non-empty
     * keyword.
     */
    private void filterMembers(String keyword) {
        filteredMembers.clear();
        filteredSessions.clear();
        if (!TextUtils.isEmpty(keyword)) {
            for (ContactWrapper c : members) {
                String name = c.getAppItem().getOwner().getText();
                String alias = c.getUsername().or("");
                if ((name.toUpperCase().contains(keyword.toUpperCase()) || alias.toUpperCase().contains(keyword.toUpperCase()))
                        || PinyinHelper.getInstance().toPinyin(name).toUpperCase().startsWith(keyword.toUpperCase())) {
                    filteredMembers.add(c);
                }
            }
        }
    }

    /**
     * A null list becomes empty, and members is reset to a new empty list, so the next onSearch
     * takes the session-only path when sessions are present.
     */
    public void setSessions(List<ChatSession> sessions) {
        this.sessions = sessions != null ? sessions : new ArrayList<ChatSession>();
        members = new ArrayList<>();
    }

    @Override
    public void onSearch(String keyword) {
        // A filter runs only when exactly one source list holds data. If both hold data, neither
        // filter runs and the previous matches stay.
        this.keyword = keyword;
        if (!members.isEmpty() && sessions.isEmpty())
            filterMembers(this.keyword);
        if (!sessions.isEmpty() && members.isEmpty())
            filterSessions(this.keyword);
        if (members.isEmpty() && sessions.isEmpty()) {
            filteredSessions.clear();
            filteredSessions.clear();
        }
        // The null check covers calls made before initViews has created the adapter.
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    /**
     * Linear scan for the first filtered member whose section char equals section, or -1 when none
     * does. With members A, A, B and section 'B' it returns 2.
     */
    public int findSectionPosition(int section) {
        for (int i = 0; i < filteredMembers.size(); i++) {
            int sectionForPosition = sectionLetterAt(i);
            if (sectionForPosition == section) {
                return i;
            }
        }
        return -1;
    }

    public void initViews() {
        // The whole inflated layout becomes the popup content, and a tap on the layout itself
        // closes the popup.
        View topView = UiUtils.inflateViewFromInflater(LayoutInflater.from(activity), R.layout.contact_search);
        searchBar = (SearchBar) topView.findViewById(R.id.search_bar);
        listView = (ListView) topView.findViewById(R.id.contactList);
        listView.setDivider(null);
        adapter = new SearchResultAdapter();
        listView.setAdapter(adapter);
        popupWindow = createPopup(topView);
        topView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        bindListeners();
        // Row taps resolve a user id from the row type and hand it to the host activity.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object obj = parent.getItemAtPosition(position);
                // userId stays 0 for a null item or an unknown row type, and such taps only close
                // the popup.
                long userId = 0;
                if (obj != null) {
                    int type = adapter.getItemViewType(position);
                    if (type == SearchResultAdapter.TYPE_SESSION) {
                        userId = ((ChatSession) obj).getUserId();
                    } else if (type == SearchResultAdapter.TYPE_MEMBER) {
                        userId = ((ContactWrapper) obj).getAppItem().getId();
                    }
                }

                if (userId > 0) {
                    if (activity instanceof AddBlacklistMemberActivity) {
                        // Activity.isDestroyed exists only from API 17, so older systems check
                        // isFinishing alone before the blacklist call.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            if (!activity.isDestroyed() && !activity.isFinishing()) {
                                ((AddBlacklistMemberActivity) activity).addMembersToBlacklist(ImmutableSet.of(userId));
                            }
                        } else {
                            if (!activity.isFinishing()) {
                                ((AddBlacklistMemberActivity) activity).addMembersToBlacklist(ImmutableSet.of(userId));
                            }
                        }
                    }
                }
                // The popup closes after every tap, whether or not anything was added.
                close();
            }
        });
    }

    /**
     * Cached views of one member row, stored as the row's tag so a recycled view skips the
     * findViewById lookups.
     */
    private static final class SearchItemHolder {
        RelativeLayout layout;
        CustomRoundImage avatarView;
        TextView nameView;
        TextView sectionLetterView;
        TextView timeView;
        View dividerView;
    }

    /**
     * Cached views of one session row, filled once per inflated view and reused when the view is
     * recycled.
     */
    private static class MessageItemHolder {
        CustomRoundImage avatarView;
        TextView nameView;
        TextView subtitleView;
        TextView contentView;
        ActivityNumberTextView unreadBadgeView;
        RelativeLayout layout;
        View dividerView;
        ImageView muteIconView;
        TextView timeView;
        ImageView statusIconView;
        TextView mentionView;
        View bottomDividerView;
        ImageView typeIconView;
    }

    /**
     * Presents filteredSessions and filteredMembers as one list. Positions below the session count
     * are sessions; the rest are members, offset by that count.
     */
    private class SearchResultAdapter extends BaseAdapter {
        /**
         * Created on first use and reused for every session row as a spannable buffer for emoji
         * processing in bindContent.
         */
        private EditText measureEditText;

        @Override
        public int getViewTypeCount() {
            // Two row layouts, one per type constant. The -1 type from getItemViewType equals
            // AdapterView.ITEM_VIEW_TYPE_IGNORE, so its plain View is not recycled.
            return 2;
        }

        @Override
        public int getCount() {
            return filteredSessions.size() + filteredMembers.size();
        }

        @Override
        public Object getItem(int position) {
            // With 3 sessions and 2 members, positions 0–2 return sessions and positions 3 and 4
            // return members 0 and 1. Any other position returns null.
            if (getItemViewType(position) == TYPE_SESSION) {
                return filteredSessions.get(position);
            } else if (getItemViewType(position) == TYPE_MEMBER) {
                return filteredMembers.get(position - filteredSessions.size());
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            // Positions double as ids, so an id points to a different item after a new search.
            return position;
        }

        public final static int TYPE_SESSION = 0;
        public final static int TYPE_MEMBER = 1;

        @Override
        public int getItemViewType(int position) {
            // Out-of-range positions, including every position when both lists are empty, give -1.
            if (position >= 0 && position < filteredSessions.size()) {
                return TYPE_SESSION;
            } else if (position >= filteredSessions.size() && position < filteredMembers.size() + filteredSessions.size()) {
                return TYPE_MEMBER;
            }
            return -1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // ListView only passes back convertViews of the same type, which the holder casts in
            // each branch rely on.
            int type = getItemViewType(position);
            switch (type) {
                case TYPE_SESSION:
                    return getSessionView(convertView, position);
                case TYPE_MEMBER:
                    return getSearchItemView(convertView, position);
                default:
                    return new View(activity);
            }
        }

        private View getSearchItemView(View convertView, int position) {
            // Converts the adapter position into an index in filteredMembers.
            int pos = position - filteredSessions.size();
            SearchItemHolder holder;
            // Row content is bound only when there are member matches.
            if (filteredMembers.size() > 0) {
                if (convertView == null) {
                    holder = new SearchItemHolder();
                    convertView = UiUtils.inflateViewFromInflater(LayoutInflater.from(activity), com.g.elogin.R.layout.contact_item);
                    holder.layout = (RelativeLayout) convertView.findViewById(com.g.elogin.R.id.layout);
                    holder.nameView = (TextView) convertView.findViewById(R.id.title);
                    holder.sectionLetterView = (TextView) convertView.findViewById(R.id.section_letter);
                    holder.timeView = (TextView) convertView.findViewById(R.id.time);
                    holder.dividerView = convertView.findViewById(com.netease.nim.uikit.R.id.divider);
                    holder.avatarView = (CustomRoundImage) convertView.findViewById(R.id.avatar);
                    convertView.setTag(holder);
                } else {
                    holder = (SearchItemHolder) convertView.getTag();
                }

                // the section letter is shown only on the first member of its section
                int section = sectionLetterAt(pos);
                // The section check rescans the matches on every bind, so its cost grows with the
                // number of matches. Rows that are not first use INVISIBLE rather than GONE, so
                // names stay aligned under a shown letter.
                if (pos == findSectionPosition(section)) {
                    holder.sectionLetterView.setVisibility(View.VISIBLE);
                    holder.sectionLetterView.setText(ContactManager.getIndexLetter(filteredMembers.get(pos).getAppItem().getOwner().getText()));
                } else {
                    holder.sectionLetterView.setVisibility(View.INVISIBLE);
                }
                holder.nameView.setText(filteredMembers.get(pos).getAppItem().getOwner().getText());
                // The avatar takes getFormattedName as its url and the owner text as its name.
                String url = filteredMembers.get(pos).getAppItem().getFormattedName();
                holder.avatarView.setUrlAndName(url, filteredMembers.get(pos).getAppItem().getOwner().getText());
                // Runs after setText so it applies to the name just set.
                highlightKeyword(holder.nameView);
                // The divider shows only on the last member row: with 3 matches it appears at pos
                // 2.
                UiUtils.setVisibleOrGone(filteredMembers.size() == pos + 1, holder.dividerView);
            }
            return convertView;
        }

        /**
         * Group chats always get the group image. Other non-archive chats get the favourite flag
         * ahead of the sticky icon, so a sticky favourite shows the flag. Archives and plain chats
         * get null.
         */
        private Drawable getStatusIcon(ChatSession session) {
            boolean isTop = session.isSticky();
            boolean isMarked = session.isFavourite();
            boolean isArchive = session.getType() == Conversation.ConversationType.STRANGER_CHAT_ARCHIVE;
            boolean isGroup = session.getType() == Conversation.ConversationType.GROUP_CHAT;
            if (isGroup) {
                return UiUtils.getCachedDrawable(com.g.elogin.R.drawable.focus_img_bg);
            } else {
                if (!isArchive) {
                    if (isMarked) {
                        return UiUtils.getCachedDrawable(com.g.elogin.R.drawable.flag_icon);
                    } else if (isTop) {
                        return UiUtils.getCachedDrawable(com.g.elogin.R.drawable.top_icon);
                    }
                }
            }

            return null;
        }

        private View getSessionView(View convertView, int position) {
            // Session positions map directly to filteredSessions indexes because sessions come
            // first.
            ChatSession session = filteredSessions.get(position);
            MessageItemHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(com.g.elogin.R.layout.message_item, null);
                holder = new MessageItemHolder();
                holder.layout = (RelativeLayout) convertView.findViewById(com.g.elogin.R.id.layout);
                holder.avatarView = (CustomRoundImage) convertView.findViewById(R.id.avatar);
                holder.nameView = (TextView) convertView.findViewById(R.id.name);
                holder.subtitleView = (TextView) convertView.findViewById(R.id.subtitle);
                holder.contentView = (TextView) convertView.findViewById(R.id.content);
                holder.unreadBadgeView = (ActivityNumberTextView) convertView.findViewById(R.id.unread_badge);
                holder.dividerView = convertView.findViewById(R.id.divider);
                holder.muteIconView = (ImageView) convertView.findViewById(R.id.mute_icon);
                holder.timeView = (TextView) convertView.findViewById(R.id.time);
                holder.statusIconView = (ImageView) convertView.findViewById(R.id.status_icon);
                holder.mentionView = (TextView) convertView.findViewById(R.id.mention);
                holder.bottomDividerView = convertView.findViewById(R.id.bottom_divider);
                holder.typeIconView = (ImageView) convertView.findViewById(R.id.type_icon);
                convertView.setTag(holder);
            } else {
                holder = (MessageItemHolder) convertView.getTag();
            }

            // The mute icon is hidden when enableNotification is true and shown otherwise.
            boolean isMuted = session.enableNotification;

            if (isMuted) {
                holder.muteIconView.setVisibility(View.INVISIBLE);
            } else {
                holder.muteIconView.setVisibility(View.VISIBLE);
            }

            // -1 marks a session without a time, which hides the time view instead of formatting
            // it.
            if (session.getTimestamp() == -1) {
                holder.timeView.setVisibility(View.GONE);
            } else {
                holder.timeView.setText(TimeUtils.formatRelativeTime(activity.getResources(), session.getTimestamp()));
                holder.timeView.setVisibility(View.VISIBLE);
            }

            // Binding order: type icon, then avatar, then name, subtitle, content and status
            // inside bindSession.
            bindStatusIcon(holder, session);
            bindAvatar(session, holder);
            bindSession(session, holder);
            // Only the first session row shows its bottom divider.
            UiUtils.setVisibleOrGone(position == 0, holder.bottomDividerView);
            return convertView;
        }

        private void bindStatusIcon(MessageItemHolder holder, ChatSession session) {
            Drawable drawable = getStatusIcon(session);
            // A null drawable hides the type icon; otherwise the icon is shown with that drawable.
            boolean hasStatusIcon = drawable != null;
            UiUtils.setVisibleOrGone(hasStatusIcon, holder.typeIconView);
            if (hasStatusIcon) {
                holder.typeIconView.setImageDrawable(drawable);
            }
        }

        private void bindAvatar(ChatSession session, MessageItemHolder holder) {
            if (session != null) {
                // The room logo is converted to its small-size url before loading, and the room
                // name is passed along with it.
                String url = ImageUrls.toSmallUrlKeepExt(session.getRoomLogo());
                holder.avatarView.setUrlAndName(url, session.getRoomName());
            }
        }

        private void bindStatus(MessageItemHolder holder, ChatSession session) {
            String content = session.getLastMessageContent();
            // Last content holding the privacy string hides the status icon. Otherwise an outgoing
            // message with a status gets its status icon, and anything else hides it.
            if (content != null && content.contains(activity.getResources().getString(R.string.privacy))) {
                holder.statusIconView.setVisibility(View.GONE);
            } else {
                if (session.getStatus() != null && MessageModel.Direction.OUT == session.getDirection()) {
                    MessageStatusIcons3.setStatusIcon(session.getStatus(), holder.statusIconView);
                    holder.statusIconView.setVisibility(View.VISIBLE);
                } else {
                    holder.statusIconView.setVisibility(View.GONE);
                }
            }
        }

        private void bindSession(ChatSession session, MessageItemHolder holder) {
            // Any exception while binding the texts and status is caught and reported with its
            // stack trace, so one bad session leaves a partly bound row instead of crashing the
            // list.
            try {
                // The mention badge is reset first, and bindContent turns it back on for a session
                // with a new @ message.
                holder.mentionView.setVisibility(View.GONE);
                EmojiSpans.setEmojiText(session.getRoomName(), holder.nameView);
                EmojiSpans.setEmojiText(session.getLastMessageContent(), holder.subtitleView);
                bindContent(holder, session);
                bindStatus(holder, session);
            } catch (Exception e) {
                UploadManager.getInstance().reportException("MessageHomeListAdapter" + ParseUtils.getStackTraceString(e));
            }
        }

        public void bindContent(MessageItemHolder holder, ChatSession session) {
            String content = session.getLastMessageContent();
            // A missing last content is treated as empty, so the string work below never meets
            // null.
            if (content == null) {
                content = "";
            }
            // Non-system messages get a leading space before the content.
            if (session.getMessageType() != MessageContent.ContentType.SYSTEM) {
                if (holder.statusIconView.getVisibility() == View.VISIBLE) {
                    content = " " + content;
                } else {
                    content = " " + content;
                }
            }

            // The %EXTENDED_EMOTION% marker is removed before display.
            if (!StringUtils.isEmpty(content) && (content.contains("%EXTENDED_EMOTION%"))) {
                content = content.replace("%EXTENDED_EMOTION%", "");
            }

            // This plain text is replaced below by the emoji-processed version built in
            // measureEditText.
            holder.contentView.setText(content);
            if (measureEditText == null) {
                measureEditText = new EditText(holder.contentView.getContext());
            }
            // content holding the privacy text gets its first five characters in red
            if (content.contains(activity.getResources().getString(R.string.privacy))) {
                // The red span covers indices 0 to 5 of the content after the space prefix, so a
                // leading space counts as one of the five characters.
                SpannableStringBuilder ssCollect = new SpannableStringBuilder(content);
                ssCollect.setSpan(new ForegroundColorSpan(Color.RED), 0, 5, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                measureEditText.setText(ssCollect);
            } else {
                // Other content gets a trailing space and a spannable buffer so that emoji spans
                // can be applied to it.
                measureEditText.setText(content + " ", TextView.BufferType.SPANNABLE);
            }

            if (session.isNewAtMessage()) {
                holder.mentionView.setVisibility(View.VISIBLE);
            }
            // Emoji spans are applied inside measureEditText, and its editable text is then copied
            // into the content view.
            EmojiUtils.refreshEmojiSpans(measureEditText, false);
            holder.contentView.setText(measureEditText.getEditableText());
        }
    }

}
