package com.melnorix.talkmessage.message;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.model.message.media.call.CallPacketBase;
import app.cache.ImageUrls;
import app.cache.MainThread;
import app.chat.model.conversation.Conversation;
import app.chat.model.conversation.ConversationMessage;
import app.chat.type.SystemUserType;
import app.facade.PresenceManager;
import app.facade.ScheduleManager;
import app.log.AsyncLog;
import app.message.model.MessageContent;
import app.model.message.MessageModel;
import app.state.ItemSet;
import app.state.SessionState;
import app.util.collect.StringUtils;

import com.google.common.collect.ImmutableList;
import com.lanvevo.android.cache.ContextUtils;
import com.lanvevo.android.cache.ParseUtils;
import com.lanvevo.android.cache.TextViewUtils;
import com.lanvevo.android.cache.UploadManager;
import com.netease.nim.avchatkit.teamavchat.TeamAvchatData;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.chat.PersonalChatActivity;
import com.melnorix.talkmessage.chat.v2.util.EmojiSpans;
import com.melnorix.talkmessage.chat.floatmenu.controller.AudioFloatController;
import com.melnorix.talkmessage.chat.floatmenu.helper.GroupEntryDialog;
import com.melnorix.talkmessage.chat.forward.ForwardCallback;
import com.melnorix.talkmessage.chat.globalaudio.widget.ConversationListGroupAudioTagView;
import com.melnorix.talkmessage.chat.groupchat.GroupChatActivity;
import com.melnorix.talkmessage.chat.mention.MessageExtra;
import com.melnorix.talkmessage.chat.recommend.RecommendMessageListActivity;
import com.melnorix.talkmessage.chat.redpacket.ChatRedPacketMessageActivity;
import com.melnorix.talkmessage.mainview.MainTabActivity;
import com.melnorix.talkmessage.task.IoController;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.utils.CommonFunc;
import com.melnorix.talkmessage.utils.EmojiUtils;
import com.melnorix.talkmessage.utils.MessageStatusIcons;
import com.melnorix.talkmessage.utils.TimeUtils;
import com.melnorix.talkmessage.widget.ActivityNumberTextView;
import com.melnorix.talkmessage.widget.TypingLoadingText;
import com.melnorix.talkmessage.widget.image.CustomRoundImage;

import java.util.ArrayList;
import java.util.List;

public final class MessageHomeListAdapter extends BaseAdapter {

    private final String[] errorMessages = new String[] {
            "メッセージキー取得の失敗があった。\n詳細を見る",
            "有一條消息金鑰獲取失敗。\n了解更多",
            "有一条消息密钥获取失败。\n了解更多",
            "A message key acquisition failed.\nLearn more"
    };

    private final Activity activity;
    private final LayoutInflater inflater;
    private ConversationMenu popupMenu;
    private List<ChatSession> conversations;
    private EditText measureEditText;
    private final Context context = ContextUtils.getAppContext();
    private List<ViewHolder> holders = new ArrayList<>();

    public MessageHomeListAdapter(Context context) {
        activity = (Activity) context;
        inflater = LayoutInflater.from(context);
    }

    private final class ViewHolder {
        RelativeLayout container;
        CustomRoundImage avatar;
        TextView nameView;
        TextView timeView;
        TextView remarkView;
        TypingLoadingText contentView;
        ActivityNumberTextView badgeView;
        ImageView muteIcon;
        TextView unreadCountView;
        ImageView failureIcon;
        TextView statusTextView;
        ConversationListGroupAudioTagView audioTagView;
        ImageView drawableIcon;
        View divider;
        ImageView callIcon;
    }

    private void openGroupChat(ChatSession session) {
        if (activity instanceof ForwardCallback) {
            ((ForwardCallback) activity).onGroupChatSelected(session.getRoomId(), session.getRoomName(), session.getRoomLogo());
        } else {
            if (session.getType() == Conversation.ConversationType.GROUP_CHAT && session.getRoomId() !=
                    com.melnorix.talkmessage.chat.floatmenu.helper.ChatSession.getInstance().getTargetId() &&
                    AudioFloatController.getInstance().isActive()) {
                GroupEntryDialog.showGroupEntryDialog(session);
            } else {
                Intent intent = new Intent(activity, GroupChatActivity.class);
                intent.putExtra("INTENT_KEY_GROUPID", session.getRoomId());
                intent.putExtra("INTENT_KEY_GROUPNAME", session.getRoomName());
                intent.putExtra("INTENT_KEY_GROUPOWNER", session.getRoomOwnerId());
                intent.putExtra("INTENT_KEY_GROUP_NOTIFICATION_ON", session.enableNotification);
                intent.putExtra("INTENT_KEY_GROUP_CHAT_GIVE_MESSAGE_MODE", session.source.getValue());
                intent.putExtra("INTENT_KEY_GROUP_NUMBER", session.getJoinMemberCount());
                intent.putExtra("INTENT_KEY_FROM_GROUPMESSAGELIST", true);
                intent.putExtra("ENTER_CHAT_ROOM_FROM_MAIN_TAB", true);
                intent.putExtra("IS_HAS_FOLLOW_MESSAGE", session.isFollowedMessageReceived());

                if (activity instanceof ChatConversationListActivity) {
                    ((MainTabActivity) activity.getParent()).startActivityWithSlide(intent, 0);
                } else {
                    activity.startActivity(intent);
                }
            }
        }
    }

    private void openPrivateChat(ChatSession session) {
        if (activity instanceof ForwardCallback) {
            ((ForwardCallback) activity).onPrivateChatSelected(session.getUserId(), session.getRoomName(), session.getRoomLogo());
        } else {
            long userId = session.getUserId();
            Intent intent = new Intent(activity, PersonalChatActivity.class);
            intent.putExtra("INTENT_KEY_USERID", userId);
            intent.putExtra("INTENT_KEY_USER_HEAD_URL", session.getRoomLogo());
            intent.putExtra("INTENT_KEY_USER_NAME", session.getRoomName());
            intent.putExtra("INTENT_KEY_FROM_GROUPMESSAGELIST", true);
            intent.putExtra("ENTER_CHAT_ROOM_FROM_MAIN_TAB", true);

            if (activity instanceof ChatConversationListActivity) {
                ((MainTabActivity) activity.getParent()).startActivityWithSlide(intent, 0);
            } else if (activity instanceof StrangerChatConversationListActivity) {
                ((StrangerChatConversationListActivity) activity).gotoActivityForResult(intent, 0);
            } else {
                activity.startActivity(intent);
            }
        }
    }

    private void openRecommendList(long userId) {
        Intent intent = new Intent(activity, RecommendMessageListActivity.class);
        intent.putExtra("INTENT_KEY_USERID", userId);
        activity.startActivity(intent);
    }

    private void openRedPacketChat(ChatSession session) {
        long userId = session.getUserId();
        Intent intent = new Intent(activity, ChatRedPacketMessageActivity.class);
        intent.putExtra("INTENT_KEY_USERID", userId);
        intent.putExtra("INTENT_KEY_USER_HEAD_URL", session.getRoomLogo());
        intent.putExtra("INTENT_KEY_USER_NAME", session.getRoomName());
        intent.putExtra("INTENT_KEY_FROM_GROUPMESSAGELIST", true);
        intent.putExtra("ENTER_CHAT_ROOM_FROM_MAIN_TAB", true);

        if (activity instanceof ChatConversationListActivity) {
            ((MainTabActivity) activity.getParent()).startActivityWithSlide(intent, 0);
        } else if (activity instanceof StrangerChatConversationListActivity) {
            ((StrangerChatConversationListActivity) activity).gotoActivityForResult(intent, 0);
        } else {
            activity.startActivity(intent);
        }
    }

    private void openStrangerList() {
        Intent intent = new Intent(activity, StrangerChatConversationListActivity.class);
        if (activity instanceof ChatConversationListActivity) {
            ((MainTabActivity) activity.getParent()).startActivityWithSlide(intent, 0);
        } else {
            activity.startActivity(intent);
        }
    }

    private void refreshConversations(List<ChatSession> conversations) {
        this.conversations.clear();
        this.conversations = conversations;
        notifyDataSetChanged();

        if (activity != null && activity instanceof ChatConversationListActivity) {
            ((ChatConversationListActivity) activity).refreshTitleByMode();
        }
    }

    private void bindAvatar(ChatSession session, View convertView) {
        final CustomRoundImage avatarIvHead = ((ViewHolder) convertView.getTag()).avatar;
        if (session != null) {
            switch (session.getType()) {
                case PRIVATE_CHAT:
                case GROUP_CHAT:
                    avatarIvHead.setUrlAndName(ImageUrls.toSmallUrlKeepExt(session.getRoomLogo()),
                            session.getRoomName());
                    break;
                case STRANGER_CHAT_ARCHIVE:
                    avatarIvHead.setDrawableResource(R.drawable.ic_talking_nearby);
                    break;
            }
        }
    }

    private void bindClickListeners(View convertView, final ChatSession conversation) {
        final ViewHolder holder = (ViewHolder) convertView.getTag();
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConversationClick(conversation, holder);
            }
        });
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConversationClick(conversation, holder);
            }
        });
        holder.container.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (activity instanceof ChatConversationListActivity ||
                        activity instanceof StrangerChatConversationListActivity) {
                    if (popupMenu == null) {
                        popupMenu = new ConversationMenu(
                                activity instanceof ChatConversationListActivity ? activity.getParent() : activity);
                    }
                    popupMenu.showSession(conversation);
                    popupMenu.setCallback(new ConversationMenu.ActionCallback() {
                        @Override
                        public void run() {
                            if (activity instanceof StrangerChatConversationListActivity) {
                                reloadStrangerConversations();
                            } else {
                                reloadConversations();
                            }
                        }
                    });
                    popupMenu.dismissMenu();
                }
                return true;
            }
        });
    }

    private void bindBackground(final ViewHolder holder, final ChatSession conversation) {
        if (conversation.isSticky()) {
            holder.container.setBackgroundResource(R.drawable.conversation_member_delete_pressed);
        } else {
            holder.container.setBackgroundResource(R.drawable.app_common_list_bg);
        }
    }

    private void bindUnreadCount(ViewHolder holder, ChatSession conversation) {
        boolean visible = conversation.getTimestamp() > 0
                && !(conversation.getType() == Conversation.ConversationType.STRANGER_CHAT_ARCHIVE
                && !conversation.enableNotification);
        UiUtils.setVisibleOrGone(visible, holder.unreadCountView);
        if (visible) {
            holder.unreadCountView.setText(TimeUtils.formatRelativeTime(context.getResources(),
                    conversation.getTimestamp()));
        }
    }

    @SuppressLint({"StringFormatMatches", "SetTextI18n"})
    private void bindMessageContent(final ViewHolder holder, final ChatSession conversation) {
        String msgText = localizeErrorMessage(conversation.getLastMessageContent());
        if (msgText == null) {
            msgText = "";
        }

        CallPacketBase callInfo = TeamAvchatData.getInstance().getMembers("" + conversation.getRoomId());

        if (callInfo != null && callInfo.getTags() != null && callInfo.getTags().size() > 0) {
            boolean isAudioCall = callInfo.getReceiverType() == MessageContent.ContentType.PERSONAL_AUDIO_NIM.getValue();
            holder.callIcon.setImageResource(isAudioCall ? R.drawable.talktalkchat_messagehome_ic_audio_call : R.drawable.talktalkchat_messagehome_video_call);
            holder.callIcon.setVisibility(View.VISIBLE);
        } else {
            holder.callIcon.setVisibility(View.GONE);
        }

        if (callInfo != null) {
            if (conversation.getMessageType() == MessageContent.ContentType.PERSONAL_AUDIO_NIM
                    || conversation.getMessageType() == MessageContent.ContentType.PERSONAL_VIDEO_NIM
                    || conversation.getMessageType() == MessageContent.ContentType.GROUP_AUDIO_NIM
                    || conversation.getMessageType() == MessageContent.ContentType.GROUP_VIDEO_NIM) {
                msgText = conversation.getLastMessageContent();
            }
        }

        if (conversation.getMessageType() == MessageContent.ContentType.COLLECT_RED_PACKET) {
            msgText = conversation.getLastMessageContent();
        }

        if (conversation.getMessageType() == MessageContent.ContentType.PREDEFINED
                && !hasDraft(conversation)
                && conversation.getType() == Conversation.ConversationType.PRIVATE_CHAT) {
            if (conversation.getDirection() == MessageModel.Direction.IN) {
                msgText = conversation.getRoomName() + msgText;
            } else {
                msgText = activity.getString(R.string.conversation_you) + msgText;
            }
        }

        String content = hasDraft(conversation) ? conversation.getDraft() : msgText;
        content = content.replace("@All", "@" + activity.getString(R.string.all));

        if (conversation.isTyping()) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            holder.contentView.setLayoutParams(lp);
            holder.remarkView.setVisibility(View.GONE);
            holder.timeView.setVisibility(View.GONE);
            holder.contentView.setTypingText(conversation.getTypingText());
        } else {
            holder.contentView.stopTyping();
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.rightMargin = context.getResources().getDimensionPixelOffset(R.dimen.talktalkchat_conversation_list_item_content_right_margin);
            holder.contentView.setLayoutParams(lp);

            if (!hasDraft(conversation)) {
                content = ellipsizeText(holder, content);
            }

            if (StringUtils.isEmpty(content) || !content.contains("%EXTENDED_EMOTION%")) {
                if (measureEditText == null) {
                    measureEditText = new EditText(holder.contentView.getContext());
                    measureEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                }

                if (hasDraft(conversation)) {
                    MessageExtra extra = MessageExtra.fromJson(content);
                    if (extra != null && extra.getText() != null) {
                        String draft = context.getString(R.string.DRAFT) + " " + extra.getText();
                        Spannable spannable = new SpannableStringBuilder(draft);
                        spannable.setSpan(new ForegroundColorSpan(UiUtils.getAppColor(R.color.app_common_red)), 0,
                                context.getString(R.string.DRAFT).length(),
                                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                        measureEditText.setText(spannable);
                    }
                } else {
                    if (content.equals("")) {
                        measureEditText.setText(ContextUtils.getAppContext().getString(R.string.talktalkchat_message_none));
                    } else {
                        measureEditText.setText(content + " ", TextView.BufferType.SPANNABLE);
                    }
                }

                if (conversation.isNewAtMessage()) {
                    holder.statusTextView.setVisibility(View.VISIBLE);
                    if (conversation.isAtAll()) {
                        holder.statusTextView.setText(R.string.conversation_mention_all);
                    } else {
                        holder.statusTextView.setText(R.string.conversation_mention_unread);
                    }
                } else if (conversation.isFollowedMessageReceived()) {
                    holder.statusTextView.setVisibility(View.VISIBLE);
                    holder.statusTextView.setText(R.string.USER_FOLLOWS_YOU);
                } else if (conversation.isNewJoinRequest()) {
                    holder.statusTextView.setVisibility(View.VISIBLE);
                    holder.statusTextView.setText(R.string.talktalkchat_pending_join_request);
                } else if (conversation.isAnnouncement()) {
                    holder.statusTextView.setVisibility(View.VISIBLE);
                    holder.statusTextView.setText(R.string.NEW_ANNOUNCEMENT_POSTED);
                } else {
                    holder.statusTextView.setVisibility(View.GONE);
                }

                if (!conversation.enableNotification) {
                    if (conversation.getType() == Conversation.ConversationType.PRIVATE_CHAT) {
                        holder.remarkView.setVisibility(View.GONE);
                        holder.timeView.setVisibility(View.VISIBLE);
                        holder.timeView.setText(conversation.getTimePrefix());
                    } else if (conversation.getType() == Conversation.ConversationType.GROUP_CHAT) {
                        holder.remarkView.setVisibility(View.GONE);
                        holder.timeView.setVisibility(View.VISIBLE);
                        if (conversation.getMessageType() == MessageContent.ContentType.TEXT
                                || conversation.getMessageType() == MessageContent.ContentType.LOCATION) {
                            if (conversation.getConversation() != null) {
                                holder.timeView.setText(conversation.getTimePrefix()
                                        + buildSenderPrefix((ConversationMessage) conversation.getConversation()));
                            } else {
                                holder.timeView.setText(conversation.getTimePrefix());
                            }
                        } else {
                            holder.timeView.setText(conversation.getTimePrefix());
                        }
                    } else {
                        holder.remarkView.setVisibility(View.GONE);
                        holder.timeView.setVisibility(View.GONE);
                    }
                } else {
                    holder.remarkView.setVisibility(View.GONE);
                    holder.timeView.setVisibility(View.GONE);
                }

                EmojiUtils.refreshEmojiSpans(measureEditText, false);
                holder.contentView.setText(measureEditText.getEditableText());

                if (conversation.getType() == Conversation.ConversationType.STRANGER_CHAT_ARCHIVE) {
                    if (conversation.getStrangerUnreadCount() > 0) {
                        holder.contentView.setVisibility(View.VISIBLE);
                        holder.contentView.setText(activity.getString(
                                R.string.talktalkchat_more_newcomers_appear, conversation.getStrangerUnreadCount()));
                    } else {
                        holder.contentView.setText(activity.getString(R.string.talktalkchat_new_people_who_were_found));
                        holder.contentView.setVisibility(View.VISIBLE);
                    }
                } else {
                    holder.contentView.setVisibility(View.VISIBLE);
                }
            } else {
                holder.contentView.setText(content.replace("%EXTENDED_EMOTION%", ""));
            }
        }
    }

    private void bindBadgeCount(boolean notificationOn, boolean isStrangerArchive, long badgeCount, ViewHolder holder) {
        if (!notificationOn || isStrangerArchive) {
            holder.badgeView.setVisibility(View.GONE);
        } else {
            if (badgeCount > 0L) {
                holder.badgeView.setTextNumber(badgeCount);
                holder.badgeView.setVisibility(View.VISIBLE);
            } else {
                holder.badgeView.setVisibility(View.GONE);
            }
        }
    }

    private void bindSendStatus(ViewHolder holder, ChatSession conversation) {
        if (conversation.getLastMessageContent() != null && hasDraft(conversation)) {
            holder.failureIcon.setVisibility(View.GONE);
            return;
        }

        if (conversation.getMessageType() == MessageContent.ContentType.SYSTEM
                || conversation.getMessageType() == MessageContent.ContentType.VIBRATION) {
            holder.failureIcon.setVisibility(View.GONE);
            return;
        }

        if ((conversation.getType() == Conversation.ConversationType.PRIVATE_CHAT
                && conversation.getStatus() != null)
                || (conversation.getType() == Conversation.ConversationType.GROUP_CHAT
                && conversation.getStatus() != null)) {
            if (MessageModel.Direction.OUT == conversation.getDirection()) {
                MessageStatusIcons.setStatusIcon(conversation.getStatus(), holder.failureIcon);
                holder.failureIcon.setVisibility(View.VISIBLE);
            } else {
                holder.failureIcon.setVisibility(View.GONE);
            }
        } else {
            holder.failureIcon.setVisibility(View.GONE);
        }
    }

    private void bindItemView(final int position, View convertView, final ViewHolder holder) {
        try {
            final ChatSession conversation = conversations.get(position);

            if (conversation.getType() == Conversation.ConversationType.GROUP_CHAT) {
                TextViewUtils.setDrawableRight(holder.nameView, null, 0, 0);
            } else {
                TextViewUtils.setDrawableRight(holder.nameView, null, 0, 0);
            }

            if (conversation.getType() != Conversation.ConversationType.STRANGER_CHAT_ARCHIVE) {
                EmojiSpans.setEmojiText(conversation.getRoomName(), holder.nameView);
            } else {
                holder.nameView.setText(conversation.getRoomName());
            }

            if (!StringUtils.isEmpty(conversation.getLastMessageOwner())) {
                UiUtils.setVisible(holder.remarkView);
                EmojiSpans.setEmojiText(conversation.getLastMessageOwner(), holder.remarkView);
            } else {
                UiUtils.setGone(holder.remarkView);
            }

            bindClickListeners(convertView, conversation);
            bindMessageContent(holder, conversation);
            bindSendStatus(holder, conversation);
            bindBackground(holder, conversation);
        } catch (Exception e) {
            UploadManager.getInstance().reportException("MessageHomeListAdapter" + ParseUtils.getStackTraceString(e));
        }
    }

    private void submitConversations(final List<ChatSession> conversations) {
        if (conversations == null) {
            return;
        }
        if (MainThread.isMainThread()) {
            refreshConversations(conversations);
        } else {
            MainThread.postRunnable(new Runnable() {
                @Override
                public void run() {
                    refreshConversations(conversations);
                }
            });
        }
    }

    private void resetItemState(ViewHolder holder, ChatSession conversation) {
        conversation.resetUnread();
        bindMessageContent(holder, conversation);
        if (holder.statusTextView != null) {
            conversation.setNewAtMessage(false);
            conversation.setAnnouncement(false);
            holder.statusTextView.setVisibility(View.GONE);
            holder.remarkView.setVisibility(View.GONE);
        }
        if (null != holder.badgeView) {
            conversation.setUnreadCount(0);
            holder.badgeView.setVisibility(View.GONE);
        }
    }

    // Drops an unclosed "[..." tag left at the end of a truncated text.
    private String trimEmojiTag(String text) {
        if (StringUtils.isEmpty(text)) return "";
        int leftIndex = text.lastIndexOf("[");
        int rightIndex = text.lastIndexOf("]");
        if (leftIndex > 0 && (rightIndex < 0 || rightIndex < leftIndex)) {
            boolean isNeedCut;
            if (text.endsWith("…")) {
                isNeedCut = leftIndex > text.length() - 7;
            } else {
                isNeedCut = leftIndex > text.length() - 4;
            }
            if (isNeedCut) {
                return text.substring(0, leftIndex);
            }
        }
        return text;
    }

    private String ellipsizeText(ViewHolder holder, String text) {
        if (text.length() > 60) {
            text = trimEmojiTag(text.substring(0, 60)) + "…";
        }
        if (text.length() > 15) {
            TextPaint paint = holder.contentView.getPaint();
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setLinearText(true);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.contentView.getLayoutParams();
            int enableWidth = CommonFunc.getScreenWidth() - lp.rightMargin;
            if (holder.avatar != null) {
                ViewGroup.LayoutParams headLp = holder.avatar.getLayoutParams();
                enableWidth -= headLp.width;
                enableWidth -= UiUtils.dpToPx(11.0F) * 2;
            }

            text = TextUtils.ellipsize(text, paint, enableWidth, TextUtils.TruncateAt.END).toString();
            if (text.endsWith("…")) {
                text = trimEmojiTag(text) + "…";
            }
        }
        return text;
    }

    private List<ChatSession> loadConversations() {
        ItemSet<Conversation> itemSet = PresenceManager.getInstance().getConnectionInfo();
        if (itemSet.getItems() == null) {
            return null;
        }
        List<ChatSession> conversations = new ArrayList<>();
        for (Conversation c : itemSet.getItems()) {
            conversations.add(new ChatSession(c));
        }

        IoController.getInstance().sortMessages(conversations);

        return conversations;
    }

    void setItems(List<ChatSession> items) {
        this.conversations = items;
    }

    private int getDataCount() {
        if (conversations == null) {
            return 0;
        }
        return conversations.size();
    }

    // Shows the key failure notice in the current UI language.
    private String localizeErrorMessage(String text) {
        String errorText = text;
        for (String errorMessage : errorMessages) {
            if (errorMessage.equals(text)) {
                switch (SessionState.getInstance().getLanguage()) {
                    case CHINESE_ZH_HANT:
                        errorText = "有一條消息金鑰獲取失敗。\n了解更多";
                        break;
                    case CHINESE_ZH:
                        errorText = "有一条消息密钥获取失败。\n了解更多";
                        break;
                    case JAPANESE:
                        errorText = "メッセージキー取得の失敗があった。\n詳細を見る";
                        break;
                    default:
                        errorText = "A message key acquisition failed.\nLearn more";
                }
            }
        }
        return errorText;
    }

    private String buildSenderPrefix(ConversationMessage msg) {
        if (msg.getTitle().isPresent()) return "";
        if (msg.isSystem() || msg.isVibration()) return "";

        switch (msg.getOwnerType()) {
            case PREDEFINED:
                return msg.isFromSelf() ? ContextUtils.getAppContext().getString(R.string.conversation_you) : msg.getName();
            default:
                if (!msg.isFromSelf()) return msg.getName() + ": ";
                return "";
        }
    }

    private Drawable getStatusIcon(boolean isGroup, boolean hasUnreadMention,
                                   boolean hasFollowMessage, boolean isStrangerArchive) {
        if (isGroup) {
            return UiUtils.getCachedDrawable(R.drawable.app_common_more);
        } else if (!isStrangerArchive) {
            if (hasFollowMessage) {
                return UiUtils.getCachedDrawable(R.drawable.talktalkcommon_final_follow);
            } else if (hasUnreadMention) {
                return UiUtils.getCachedDrawable(R.drawable.conversation_at_message);
            }
        }
        return null;
    }

    private boolean hasDraft(ChatSession conversation) {
        return !StringUtils.isEmpty(conversation.getDraft());
    }

    private void onConversationClick(ChatSession conversation, ViewHolder holder) {
        if (conversation.getType() == Conversation.ConversationType.GROUP_CHAT) {
            openGroupChat(conversation);
        } else {
            if (conversation.getType() == Conversation.ConversationType.PRIVATE_CHAT) {
                if (conversation.getMessageType() == MessageContent.ContentType.RECOMMEND_MESSAGE) {
                    openRecommendList(conversation.getUserId());
                } else if (conversation.getUserId() == SystemUserType.SYSTEM_WALLET.getValue()) {
                    openRedPacketChat(conversation);
                } else {
                    openPrivateChat(conversation);
                }
            } else if (conversation.getType() == Conversation.ConversationType.STRANGER_CHAT_ARCHIVE) {
                openStrangerList();
            }
        }
        resetItemState(holder, conversation);
    }

    @Override
    public int getCount() {
        return getDataCount();
    }

    @Override
    public Object getItem(int position) {
        return conversations.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        try {
            final ChatSession conversation = conversations.get(position);
            ViewHolder holder;

            if (convertView == null) {
                holder = new ViewHolder();
                convertView = UiUtils.inflateViewFromInflater(inflater, R.layout.talktalkchat_conversation_list_item);
                holder.container = convertView.findViewById(R.id.conversation_container);
                holder.avatar = (CustomRoundImage) convertView.findViewById(R.id.conversation_avatar);
                holder.nameView = (TextView) convertView.findViewById(R.id.conversation_name);
                holder.timeView = (TextView) convertView.findViewById(R.id.conversation_time);
                holder.remarkView = (TextView) convertView.findViewById(R.id.tt_conversation_sender_name);
                holder.contentView = (TypingLoadingText) convertView.findViewById(R.id.conversation_content);
                holder.badgeView = (ActivityNumberTextView) convertView.findViewById(R.id.new_message);
                holder.muteIcon = (ImageView) convertView.findViewById(R.id.conversation_mute_icon);
                holder.unreadCountView = (TextView) convertView.findViewById(R.id.talktalkconv_unread_count);
                holder.failureIcon = (ImageView) convertView.findViewById(R.id.failure_icon);
                holder.statusTextView = (TextView) convertView.findViewById(R.id.tt_chat_need_reply);
                holder.audioTagView = convertView.findViewById(R.id.conversation_audio_tag);
                holder.drawableIcon = (ImageView) convertView.findViewById(R.id.drawable_icon);
                holder.divider = convertView.findViewById(R.id.tt_conversation_divider);
                holder.callIcon = (ImageView) convertView.findViewById(R.id.conversation_call_icon);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (!holders.contains(holder)) holders.add(holder);

            convertView.setTag(R.id.ic_person, -1);
            convertView.setVisibility(View.VISIBLE);

            final boolean notificationOn = conversation.enableNotification;
            final boolean hasMention = conversation.isNewAtMessage();
            final boolean hasFollowed = conversation.isFollowedMessageReceived();
            final boolean isStrangerChatArchive = conversation.getType() == Conversation.ConversationType.STRANGER_CHAT_ARCHIVE;
            final boolean isGroupConversation = conversation.getType() == Conversation.ConversationType.GROUP_CHAT;

            holder.muteIcon.setVisibility((!notificationOn && !isStrangerChatArchive) ? View.VISIBLE : View.GONE);

            if (conversation.getType() == Conversation.ConversationType.GROUP_CHAT && conversation.groupAudioChat && !isStrangerChatArchive) {
                holder.audioTagView.setVisibility(View.VISIBLE);
                holder.audioTagView.startPulse();
            } else {
                holder.audioTagView.setVisibility(View.GONE);
                holder.audioTagView.stopAndHide();
            }

            Drawable statusIcon = getStatusIcon(isGroupConversation, hasMention, hasFollowed, isStrangerChatArchive);
            if (statusIcon != null) {
                holder.drawableIcon.setVisibility(View.VISIBLE);
                holder.drawableIcon.setImageDrawable(statusIcon);
            } else {
                holder.drawableIcon.setVisibility(View.GONE);
            }

            bindUnreadCount(holder, conversation);
            bindAvatar(conversation, convertView);
            bindBadgeCount(notificationOn, isStrangerChatArchive, conversation.getUnreadCount(), holder);
            bindItemView(position, convertView, holder);
        } catch (Throwable e) {
            AsyncLog.exception(e);
            e.printStackTrace();
        }
        return convertView;
    }

    public void resetItemViews() {
        for (ViewHolder holder : holders) {
            holder.container.cancelLongPress();
            holder.container.setVisibility(View.GONE);
            holder.container.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    public List<ChatSession> getConversations() {
        return conversations;
    }

    public void replaceConversations(List<Conversation> items) {
        List<ChatSession> conversations = new ArrayList<>();
        for (Conversation item : items) {
            conversations.add(new ChatSession(item));
        }
        this.conversations = conversations;
        notifyDataSetChanged();
        if (activity != null && activity instanceof ChatConversationListActivity) {
            ((ChatConversationListActivity) activity).refreshTitleByMode();
        }
    }

    void reloadConversations() {
        if (MainThread.isMainThread()) {
            IoController.getInstance().runOnBackground(new Runnable() {
                @Override
                public void run() {
                    submitConversations(loadConversations());
                }
            });
        } else {
            submitConversations(loadConversations());
        }
    }

    void reloadStrangerConversations() {
        ImmutableList<Conversation> items = ScheduleManager.getInstance().getChannels();
        if (items == null) return;

        List<ChatSession> conversations = new ArrayList<>();
        for (Conversation item : items) {
            conversations.add(new ChatSession(item));
        }

        this.conversations.clear();
        this.conversations = conversations;
        notifyDataSetChanged();

        if (activity != null && activity instanceof StrangerChatConversationListActivity) {
            ((StrangerChatConversationListActivity) activity).refreshEmptyView();
        }
    }
}
