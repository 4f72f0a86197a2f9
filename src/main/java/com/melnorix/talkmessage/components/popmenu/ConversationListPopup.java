/*
 * Shows a searchable popup list of chat sessions and opens the one the user taps. The caller fills
 * the full list with setConversations. Each onSearch call then builds a new filtered list, toggles
 * the empty tip and refreshes the inner adapter. The adapter renders only the filtered entries, so
 * no rows appear until a non-empty keyword has been searched. Each row binds an avatar, name,
 * preview text, status icons and a background, and a tap routes by conversation type to a group
 * chat, private chat or stranger-archive screen, closing the popup first.
 */
package com.melnorix.talkmessage.components.popmenu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.cache.ImageUrls;
import app.cache.PinyinHelper;
import app.model.message.MessageModel;
import app.util.collect.StringUtils;
import app.chat.model.conversation.Conversation;
import app.message.model.MessageContent.ContentType;

import com.lanvevo.android.cache.ContextUtils;
import com.lanvevo.android.cache.ParseUtils;
import com.lanvevo.android.cache.TextViewUtils;
import com.lanvevo.android.cache.UploadManager;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.chat.PersonalChatActivity;
import com.melnorix.talkmessage.chat.groupchat.GroupChatActivity;
import com.melnorix.talkmessage.chat.mention.MessageExtra;
import com.melnorix.talkmessage.chat.v2.util.EmojiSpans;
import com.melnorix.talkmessage.message.ChatSession;
import com.melnorix.talkmessage.message.StrangerChatConversationListActivity;
import com.melnorix.talkmessage.utils.CommonFunc;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.utils.EmojiUtils;
import com.melnorix.talkmessage.utils.MessageStatusIcons3;
import com.melnorix.talkmessage.utils.TimeUtils;
import com.melnorix.talkmessage.widget.ActivityNumberTextView;
import com.melnorix.talkmessage.widget.SearchBar;
import com.melnorix.talkmessage.widget.TypingLoadingText;
import com.melnorix.talkmessage.widget.image.CustomRoundImage;

import java.util.ArrayList;
import java.util.List;

public class ConversationListPopup extends SearchPopup {
    /**
     * Tip view shown only when a non-empty search matches nothing; it is hidden again on a match
     * or on an empty keyword.
     */
    private TextView emptyView;

    /**
     * The inherited activity, inflater and input-method fields are set before initView because
     * initView inflates through the inflater.
     */
    public ConversationListPopup(Activity activity) {
        this.inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);

        initView();
    }
    private ConversationListPopup.ConversationAdapter conversationAdapter;
    /**
     * Full source list, replaced by setConversations; the filtered list stays null until the first
     * onSearch, and the adapter counts null as zero rows.
     */
    private List<ChatSession> allConversations = new ArrayList<>();
    private List<ChatSession> filteredConversations;

    @Override
    public void onSearch(String keyword) {
        // A null or empty keyword clears the results instead of showing every session.
        if (!TextUtils.isEmpty(keyword)) {
            filteredConversations = new ArrayList<>();
            for (ChatSession item : allConversations) {
                String nickname = item.getRoomName();
                String signature = item.getLastMessageContent();
                // Sessions without a room name are skipped, even if their last message would
                // match.
                if (StringUtils.isEmpty(nickname)) {
                    continue;
                }
                // A session matches on any of three tests: the name contains the keyword ignoring
                // case, the PinyinHelper form of the name starts with the keyword ignoring case,
                // or the last message contains the keyword with exact case. For example, "ab"
                // matches the name "Abc", but matches the message "xAb" only when written "Ab".
                if (nickname.toUpperCase().contains(keyword.toUpperCase())
                        || PinyinHelper.getInstance().toPinyin(nickname).toUpperCase().startsWith(keyword.toUpperCase())
                        || (signature != null && signature.contains(keyword))) {
                    filteredConversations.add(item);
                }
            }
            if (filteredConversations.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
        } else {
            filteredConversations = new ArrayList<>();
            emptyView.setVisibility(View.GONE);
        }
        // Runs on both branches so the list redraws from the newly assigned filtered list.
        conversationAdapter.notifyDataSetChanged();
    }
    public void initView() {
        // Fills the inherited searchBar, listView and popupWindow fields, then wires listeners
        // last, once those fields are set.
        View root = UiUtils.inflateViewFromInflater(inflater, 2131493034);
        searchBar = (SearchBar) root.findViewById(R.id.sbSearch);
        listView = (ListView) root.findViewById(R.id.lvContacts);
        listView.setDivider(null);
        conversationAdapter = new ConversationAdapter();
        listView.setAdapter(conversationAdapter);
        this.popupWindow = this.createPopup(root);
        this.emptyView = (TextView) root.findViewById(R.id.emptyTip);
        // A tap on the root area outside any row closes the popup.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        this.bindListeners();
    }
    /**
     * Packs the group's id, name, owner, notification flag, member count and follow flag into
     * extras. It closes the popup without animation and starts the chat with request code 0, so
     * any result returns to the host activity. Subclasses override this to change what a group tap
     * does.
     */
    public void openGroupChat(ChatSession sdkModel) {
        Intent intent = new Intent(this.activity, GroupChatActivity.class);
        intent.putExtra("INTENT_KEY_GROUPID", sdkModel.getRoomId());
        intent.putExtra("INTENT_KEY_GROUPNAME", sdkModel.getRoomName());
        intent.putExtra("INTENT_KEY_GROUPOWNER", sdkModel.getRoomOwnerId());
        intent.putExtra("INTENT_KEY_GROUP_NOTIFICATION_ON", sdkModel.enableNotification);
        intent.putExtra("INTENT_KEY_GROUP_NUMBER", sdkModel.getJoinMemberCount());
        intent.putExtra("ENTER_CHAT_ROOM_FROM_MAIN_TAB", true);
        intent.putExtra("IS_HAS_FOLLOW_MESSAGE", sdkModel.isFollowedMessageReceived());
        this.closeAnimated(false);
        this.activity.startActivityForResult(intent, 0);
    }
    /**
     * Same flow as openGroupChat, but for one user: passes the user id, avatar URL and name.
     */
    public void openPersonalChat(ChatSession sdkModel) {
        long userId = sdkModel.getUserId();
        Intent intent = new Intent(this.activity, PersonalChatActivity.class);
        intent.putExtra("INTENT_KEY_USERID", userId);
        intent.putExtra("INTENT_KEY_USER_HEAD_URL", sdkModel.getRoomLogo());
        intent.putExtra("INTENT_KEY_USER_NAME", sdkModel.getRoomName());
        intent.putExtra("ENTER_CHAT_ROOM_FROM_MAIN_TAB", true);
        this.closeAnimated(false);
        this.activity.startActivityForResult(intent, 0);
    }
    /**
     * The stranger archive opens its own list screen with no extras.
     */
    public void openStrangerChat() {
        Intent intent = new Intent(this.activity, StrangerChatConversationListActivity.class);
        this.closeAnimated(false);
        this.activity.startActivityForResult(intent, 0);
    }

    /**
     * Copies the items into the popup's own list, so later changes to the caller's list do not
     * reach it. The current filtered list is not rebuilt here; it keeps its old entries until the
     * next onSearch.
     */
    public void setConversations(List<ChatSession> conversations) {
        allConversations.clear();
        for (ChatSession cs : conversations) {
            allConversations.add(cs);
        }
    }
    /**
     * Renders the outer filteredConversations list. New row views are inflated once, and their
     * child views are cached in a ViewHolder kept as the view's tag.
     */
    private class ConversationAdapter extends BaseAdapter {
        /**
         * A single EditText is created lazily on first use and reused for every row to build
         * emoji-spanned preview text.
         */
        private EditText inputCache;
        private Context context;
        public ConversationAdapter() {
            context = ContextUtils.getAppContext();
        }

        /**
         * 去掉末尾附近未闭合的[标签
         */
        private String handleTagWhenContentLengthOver15(String content) {
            // Returns "" for empty input. If the last "]" sits at or after the last "[", the text
            // is kept. Otherwise text is cut from the last "[" when that bracket lies within the
            // final three characters, or the final six when the text ends with "…". For example,
            // "hello [sm" has length 9, so the limit is 5; "[" at index 6 is past it, giving
            // "hello ".
            if (StringUtils.isEmpty(content))  return "";
            int start = content.lastIndexOf("[");
            int end = content.lastIndexOf("]");
            if (end >= 0 && end >= start) {
                return content;
            }
            else if (start > (content.endsWith("…") ? content.length() - 7 : content.length() - 4)) {
                return content.substring(0, start);
            }
            return content;
        }

        /**
         * 校验文字内容：过长处理
         */
        private String validateLongTextContent(ViewHolder holder, String text) {
            // Text over 60 characters is cut to 60, stripped of a dangling tag and given an
            // ellipsis.
            if (text.length() > 60) {
                text = handleTagWhenContentLengthOver15(text.substring(0, 60)) + "…";
            }
            // Text over 15 characters is also fitted to the row width using the typing view's
            // paint. The width is the screen width minus the right margin, minus the avatar width
            // and twice 11dp. For example, a 1080px screen with a 40px margin, a 120px avatar and
            // 11dp = 33px gives 1080 - 40 - 120 - 66 = 854px. A dangling tag left by the ellipsis
            // is then stripped again.
            if (text.length() > 15) {
                TextPaint tp = holder.typingText.getPaint();
                tp.setTextAlign(Paint.Align.LEFT);
                tp.setLinearText(true);
                // The cast needs LinearLayout params on the typing view; bindContent sets them
                // just before calling this.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.typingText.getLayoutParams();
                int w = CommonFunc.getScreenWidth() - layoutParams.rightMargin;
                if (holder.avatar != null)
                    w = w - holder.avatar.getLayoutParams().width - UiUtils.dpToPx(11.0F) * 2;
                String temp = TextUtils.ellipsize(text, tp, w, TextUtils.TruncateAt.END).toString();
                if (temp.endsWith("…")) {
                    temp = handleTagWhenContentLengthOver15(temp) + "…";
                }
                text = temp;
            }
            return text;
        }
        /**
         * Two view types are declared, but getItemViewType returns 1 for every position, so all
         * rows share one type.
         */
        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return 1;
        }
        /**
         * 获取数据条数
         */
        private int getDataCount() {
            return filteredConversations == null ? 0 : filteredConversations.size();
        }
        /**
         * 获取列表头偏移量
         */
        private int getHeaderCount() {
            // Zero header rows, so list positions map directly to filtered-list indexes.
            return 0;
        }
        @Override
        public int getCount() {
            return getHeaderCount() + getDataCount();
        }

        @Override
        public Object getItem(int position) {
            return filteredConversations.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            Drawable drawable;

            // This guard cannot fire while every position reports view type 1.
            if (position == 0 && getItemViewType(position) != 1) {return null;}

            ChatSession conversation = filteredConversations.get(position - getHeaderCount());
            ConversationAdapter.ViewHolder holder = null;

            if (convertView == null) {
                holder = new ConversationAdapter.ViewHolder();
                // The row layout is inflated only when no recycled view is passed in; the holder
                // is stored as the view's tag and read back on reuse.
                convertView = UiUtils.inflateViewFromInflater(inflater, 2131493384);

                holder.rowLayout = (RelativeLayout) convertView.findViewById(R.id.recentChat_rowlayout);

                holder.avatar = (CustomRoundImage) convertView.findViewById(R.id.headIcon);
                holder.nameText = (TextView) convertView.findViewById(R.id.recentChat_name);
                holder.messageText = (TextView) convertView .findViewById(R.id.recentChat_msg);
                holder.typingText = (TypingLoadingText) convertView.findViewById(R.id.recentChat_msg_text);
                holder.badge = (ActivityNumberTextView) convertView.findViewById(R.id.badge);
                holder.muteIcon = (ImageView) convertView.findViewById(R.id.chat_mute);
                holder.timeText = (TextView) convertView.findViewById(R.id.recentChat_time);
                holder.statusIcon = (ImageView) convertView.findViewById(R.id.contacts_divide_status);
                holder.statusText = (TextView) convertView.findViewById(R.id.tv_user_manual_tag);
                holder.typeIcon = (ImageView)convertView.findViewById(R.id.chat_list_item_type_icon);
                holder.divider = convertView.findViewById(R.id.recentChat_divide_status);

                convertView.setTag(holder);
            } else {
                holder = (ConversationAdapter.ViewHolder) convertView.getTag();
            }

            // The keyed image-load tag is reset to -1 on every bind, whether the row is new or
            // recycled.
            convertView.setTag(R.id.TAG_LOAD_IMAGE_MODIFY_ID, -1);
            convertView.setVisibility(View.VISIBLE);
            boolean isNotified = conversation.enableNotification;
            boolean isEveryone = conversation.isAtAll();
            boolean isFollow = conversation.isFollowedMessageReceived();
            boolean isStrangerChatConversation = conversation.getType() == Conversation.ConversationType.STRANGER_CHAT_ARCHIVE;
            boolean isGroupChatConversation = conversation.getType() == Conversation.ConversationType.GROUP_CHAT;
            // The mute icon shows only when notifications are off and the row is not the stranger
            // archive. INVISIBLE keeps the icon's space in the layout.
            holder.muteIcon.setVisibility((isNotified || isStrangerChatConversation) ? View.INVISIBLE : View.VISIBLE);
            drawable = pickStatusIcon(isGroupChatConversation, isEveryone, isFollow, isStrangerChatConversation);
            if (drawable != null) {
                holder.typeIcon.setVisibility(View.VISIBLE);
                holder.typeIcon.setImageDrawable(drawable);
            } else {
                holder.typeIcon.setVisibility(View.GONE);
            }
            // A timestamp of -1 marks a session with no time; the time label is hidden then.
            if (conversation.getTimestamp() == -1) {
                holder.timeText.setVisibility(View.GONE);
            } else {
                holder.timeText.setText(TimeUtils.formatRelativeTime(context.getResources(), conversation.getTimestamp()));
                holder.timeText.setVisibility(View.VISIBLE);
            }

            loadAvatar(conversation, convertView);
            bindItem(position, convertView, holder);
            return convertView;
        }
        /**
         * 选择图标
         */
        private Drawable pickStatusIcon(boolean isGroupChatConversation, boolean isEveryone, boolean isFollow, boolean isStrangerChatConversation) {
            // Group chats always get the group icon. Other non-stranger rows prefer the follow
            // icon over the @all icon, so a private chat with both flags shows the follow icon.
            // The stranger archive and rows with neither flag get null, which hides the icon.
            if (isGroupChatConversation) {
                return UiUtils.getCachedDrawable(2131232461);
            } else if (!isStrangerChatConversation) {
                if (isFollow) {
                    return UiUtils.getCachedDrawable(2131231129);
                } else if (isEveryone) {
                    return UiUtils.getCachedDrawable(2131231130);
                }
            }
            return null;
        }
        /**
         * 是否附加内容
         */
        private boolean hasExtendedContent(ChatSession chatSession) {
            // A non-empty draft counts as extended content; it changes the preview text and the
            // length handling in bindContent.
            return !StringUtils.isEmpty(chatSession.getDraft());
        }
        /**
         * 加载人（群）头像
         */
        private void loadAvatar(ChatSession chatSession, View convertView) {
            // Reads the holder from the view's tag, so this must run after getView has set that
            // tag.
            ConversationAdapter.ViewHolder viewHolder = (ConversationAdapter.ViewHolder) convertView.getTag();
            CustomRoundImage imageView = viewHolder.avatar;
            if (chatSession == null)
                return;
            String url;
            // Types not listed here leave the recycled row's avatar unchanged.
            switch (chatSession.getType()) {
                case PRIVATE_CHAT:
                case GROUP_CHAT:
                    url = ImageUrls.toSmallUrlKeepExt(chatSession.getRoomLogo());
                    imageView.setName(chatSession.getRoomName());
                    // An empty URL is passed as "" so the image is drawn from the name alone.
                    if (!StringUtils.isEmpty(url)) {
                        imageView.setUrlAndName(url, chatSession.getRoomName());
                    } else {
                        imageView.setUrlAndName("", chatSession.getRoomName());
                    }
                    break;
                case STRANGER_CHAT_ARCHIVE:
                    imageView.setUrlAndName("STRANGER_CHAT_CONVERSATION_HEAD_URL_PLACEHOLDER", "STRANGER_CHAT_CONVERSATION_HEAD_URL_PLACEHOLDER");
                    break;
            }
        }
        /**
         * 绑定内容
         */
        @SuppressLint("StringFormatMatches")
        private void bindContent(ConversationAdapter.ViewHolder holder, ChatSession chatSession) {
            String text = chatSession.getLastMessageContent();
            if (text == null) text = "";
            // A predefined message in a private chat without a draft gets a prefix: the room name
            // when incoming, a fixed string when outgoing.
            if (chatSession.getMessageType() == ContentType.PREDEFINED
                    && !hasExtendedContent(chatSession) && chatSession.getType() == Conversation.ConversationType.PRIVATE_CHAT) {
                if (chatSession.getDirection() == MessageModel.Direction.IN) {
                    text = chatSession.getRoomName() + text;
                } else {
                    text = activity.getString(2131822104)  + text;
                }
            }

            // A draft replaces the preview text entirely, overriding any prefix added above.
            if (hasExtendedContent(chatSession)) {
                text = chatSession.getDraft();
            }
            // While the peer is typing, the typing view wraps its content and shows the typing
            // text. The owner label is hidden, and the preview, status tag and stranger text below
            // are skipped.
            if (chatSession.isTyping()) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                holder.typingText.setLayoutParams(layoutParams);
                UiUtils.setGone(holder.messageText);
                holder.typingText.setTypingText(chatSession.getTypingText());
            } else {
                // In the non-typing branch, the typing view goes back to match-parent with a right
                // margin; validateLongTextContent reads that margin.
                holder.typingText.stopTyping();
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.rightMargin = context.getResources().getDimensionPixelOffset(2131165815);
                holder.typingText.setLayoutParams(layoutParams);
                // The owner label shows only when an owner is set and the message is not an audio
                // chat.
                if (!StringUtils.isEmpty(chatSession.getLastMessageOwner())) {
                    if (chatSession.getMessageType() == ContentType.AUDIO_CHAT) {
                        UiUtils.setGone(holder.messageText);
                    } else {
                        UiUtils.setVisible(holder.messageText);
                        EmojiSpans.setEmojiText(chatSession.getLastMessageOwner(), holder.messageText);
                    }
                } else {
                    UiUtils.setGone(holder.messageText);
                }
                // Drafts skip trimming because the draft text is parsed as JSON below by
                // MessageExtra.fromJson.
                if (!hasExtendedContent(chatSession)) {
                    text = validateLongTextContent(holder, text);
                }

                // Text carrying the marker is shown with the marker removed. It skips the span
                // building, the status tag and the stranger-archive text.
                if (!StringUtils.isEmpty(text) && text.contains("%EXTENDED_EMOTION%")) {
                    holder.typingText.setText(text.replace("%EXTENDED_EMOTION%", ""));
                } else {
                    if (inputCache == null)
                        inputCache = new EditText(holder.typingText.getContext());
                    // For a draft, the preview is a fixed prefix string plus the draft's text,
                    // with a color span over exactly the prefix's length.
                    if (hasExtendedContent(chatSession)) {
                        MessageExtra messageExtra = MessageExtra.fromJson(text);
                        text = context.getString(2131821443) + messageExtra.getText();
                        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
                        spannableStringBuilder.setSpan(new ForegroundColorSpan(UiUtils.getAppColor(2131100030)), 0, context.getString(2131821443).length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                        inputCache.setText(spannableStringBuilder);
                    } else {
                        inputCache.setText(text + " ", TextView.BufferType.SPANNABLE);
                    }
                    // Status tag precedence: a new @ message (with all-members or personal
                    // wording), then a followed message; otherwise the tag is hidden.
                    if (chatSession.isNewAtMessage()) {
                        holder.statusText.setVisibility(View.VISIBLE);
                        if (chatSession.isAtAll()) {
                            holder.statusText.setText(2131820914);
                        } else {
                            holder.statusText.setText(2131821638);
                        }
                    } else if (chatSession.isFollowedMessageReceived()) {
                        holder.statusText.setVisibility(View.VISIBLE);
                        holder.statusText.setText(2131821558);
                    } else if (chatSession.isNewJoinRequest()) {
                        holder.statusText.setVisibility(View.GONE);
                    } else {
                        holder.statusText.setVisibility(View.GONE);
                    }
                    // Emoji spans are refreshed inside the shared EditText, and its Editable then
                    // becomes the typing view's text.
                    EmojiUtils.refreshEmojiSpans(inputCache, false);
                    holder.typingText.setText(inputCache.getEditableText());

                    // The stranger archive replaces the preview with an unread-count string when
                    // the count is above zero, else with a fixed string.
                    if (chatSession.getType() == Conversation.ConversationType.STRANGER_CHAT_ARCHIVE) {
                        if (chatSession.getStrangerUnreadCount() > 0) {
                            holder.typingText.setVisibility(View.VISIBLE);
                            holder.typingText.setText(activity.getString(2131822950, chatSession.getStrangerUnreadCount()));
                        } else {
                            holder.typingText.setText(activity.getString(2131822187));
                            holder.typingText.setVisibility(View.VISIBLE);
                        }
                    } else {
                        holder.typingText.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
        /**
         * 绑定状态标记
         */
        private void bindTagIcon(ConversationAdapter.ViewHolder holder, ChatSession chatSession) {
            // Hides the status icon when the last message contains the draft prefix string. It
            // shows the icon only for outgoing messages in private or group chats that have a
            // status.
            String text = chatSession.getLastMessageContent();
            if (text != null && text.contains(context.getResources().getString(2131821443))) {
                holder.statusIcon.setVisibility(View.GONE);
            } else if ((chatSession.getType() == Conversation.ConversationType.PRIVATE_CHAT && chatSession.getStatus() != null || chatSession.getType() == Conversation.ConversationType.GROUP_CHAT
                    && chatSession.getStatus() != null) && MessageModel.Direction.OUT == chatSession.getDirection()) {
                MessageStatusIcons3.setStatusIcon(chatSession.getStatus(), holder.statusIcon);
                holder.statusIcon.setVisibility(View.VISIBLE);
            } else {
                holder.statusIcon.setVisibility(View.GONE);
            }
        }
        /**
         * 绑定列表项
         */
        private void bindItem(int position, View convertView, ConversationAdapter.ViewHolder holder) {
            // Any exception while binding is reported and swallowed, which can leave the row
            // partly bound.
            try {
                ChatSession chatSession = filteredConversations.get(position - getHeaderCount());
                if (chatSession.getType() == Conversation.ConversationType.GROUP_CHAT) {
                    TextViewUtils.setDrawableRight(holder.nameText, null, 0, 0);
                } else {
                    TextViewUtils.setDrawableRight(holder.nameText, null, 0, 0);
                }
                // The status tag is reset here; bindContent may show it again.
                holder.statusText.setVisibility(View.GONE);
                EmojiSpans.setEmojiText(chatSession.getRoomName(), holder.nameText);
                // The owner label is set here; bindContent may hide it again.
                EmojiSpans.setEmojiText(chatSession.getLastMessageOwner(), holder.messageText);
                setClickListener(convertView, chatSession);
                bindContent(holder, chatSession);
                bindTagIcon(holder, chatSession);
                setRowBackground(holder, chatSession);
            } catch (Exception ex) {
                UploadManager.getInstance().reportException("MessageHomeListAdapter" + ParseUtils.getStackTraceString(ex));
            }
        }

        /**
         * A new listener is attached on every bind and captures the current session, so recycled
         * rows open the right chat. Types other than the three listed do nothing on tap.
         */
        void setClickListener(View convertView, ChatSession chatSessione) {
            ConversationAdapter.ViewHolder holder = (ConversationAdapter.ViewHolder) convertView.getTag();
            final ChatSession session = chatSessione;
            holder.rowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (session.getType() == Conversation.ConversationType.GROUP_CHAT) {
                        openGroupChat(session);
                    } else if (session.getType() == Conversation.ConversationType.PRIVATE_CHAT) {
                        openPersonalChat(session);
                    } else if (session.getType() == Conversation.ConversationType.STRANGER_CHAT_ARCHIVE) {
                        openStrangerChat();
                    }
                }
            });
        }
        void setRowBackground(ConversationAdapter.ViewHolder holder, final ChatSession chatSession) {
            // Sticky sessions get their own row background; all others get the default one.
            if (chatSession.isSticky()) {
                holder.rowLayout.setBackgroundResource(2131233023);
            } else {
                holder.rowLayout.setBackgroundResource(2131233024);
            }
        }
        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }
        private final class ViewHolder {

            RelativeLayout rowLayout;
            CustomRoundImage avatar;
            TextView nameText;
            TextView messageText;
            TypingLoadingText typingText;
            ActivityNumberTextView badge;
            ImageView muteIcon;
            TextView timeText;
            ImageView statusIcon;
            TextView statusText;
            ImageView typeIcon;
            View divider;
        }

    }
}
