/*
 * Holds everything one conversation-list row needs about one chat: counts, room or contact
 * identity, a preview of the last message, its type, direction and status, and several
 * notification flags. A session is filled either from a Conversation or from a JSON string made by
 * toJson. With a Conversation, the constructor first copies the type, unread count and timestamp,
 * then dispatches on the type to the group, private or stranger-archive applier, which fill the
 * remaining fields and build the preview strings. Those appliers check the type field and read the
 * unread count, so both must be loaded before they run. resetUnread clears the count and runs the
 * dispatch again.
 */
package com.melnorix.talkmessage.message;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import app.model.message.MessageModel;
import app.model.message.MessageModel.Direction;
import app.model.message.MessageModel.Status;
import app.user.model.User;
import app.util.collect.StringUtils;
import app.chat.model.conversation.Conversation;
import app.chat.model.conversation.Conversation.ConversationType;
import app.chat.model.conversation.ConversationMessage;
import app.chat.model.conversation.PrivateConversation;
import app.chat.model.conversation.PrivateConversation.PrivateConversationDetails;
import app.group.detail.GroupInfo;
import app.group.info.link.RichText;
import app.message.model.AudioMessage;
import app.message.model.AvChatMessage;
import app.message.model.FileMessage;
import app.message.model.GifMessage;
import app.message.model.GroupAnnouncement;
import app.message.model.ImageMessage;
import app.message.model.LinkMessage;
import app.message.model.MessageContent;
import app.message.model.MessageContent.ContentType;
import app.message.model.MoneyTransferMessage;
import app.message.model.PredefinedMessage;
import app.message.model.RecommendMessage;
import app.message.model.StickerMessage;
import app.message.model.TextMessage;
import app.message.model.UnknownMessage;
import app.call.model.AudioCallEvent;
import app.call.model.EndAudioChatInGroup;
import app.message.model.give.GivePacket;
import app.message.model.refund.RefundBase;
import app.group.request.InviteRequest;
import app.group.request.JoinMethodHolder;
import im.group.event.GroupEventType;
import im.group.event.GroupMessage;
import app.util2.UrlUtils;
import app.facade.ChatManager;
import app.facade.MessageRepository;
import app.state.SettingsStore;
import app.chat.archive.ArchivedStrangerChat;

import com.google.common.base.MoreObjects;
import com.google.common.base.Optional;
import com.lanvevo.android.cache.ContextUtils;
import com.lanvevo.android.cache.JsonUtils;
import com.lanvevo.android.cache.ParseUtils;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.account.ui.redpacket2.RedPacketStatusText;
import com.melnorix.talkmessage.account.ui.utils.RedPacketHelper;
import com.melnorix.talkmessage.chat.cells.outgoing2.PersonalSendTextRow;
import com.melnorix.talkmessage.group.GroupMemberUtils;
import com.melnorix.talkmessage.utils.ChatMessageConverter;
import com.melnorix.talkmessage.utils.CommonFunc;
import com.melnorix.talkmessage.utils.MessageConverter;
import com.melnorix.talkmessage.utils.TimeUtils;
import com.melnorix.talkmessage.utils.UnreadCountFormatter;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * Mutable and not synchronized; some fields are public and are written directly by the appliers
 * and by fromJson.
 */
public final class ChatSession {

    /**
     * Only ever set from the stored JSON in fromJson and written back by toJson; the conversation
     * appliers never touch it.
     */
    public int greetCount;
    /**
     * Copied from the conversation in loadConversation, forced to 0 for stranger archives and by
     * resetUnread; the appliers pass it to buildTimePrefix as the count shown in the bracketed
     * prefix.
     */
    private int unreadCount;
    // Indicate this chat is secured chat room.
    public boolean securedChat;
    // Indicate this is group audio chat room.
    public boolean groupAudioChat;
    // Cleared when the last group event kicked the user out or disbanded the group
    private boolean visible = true;
    /**
     * Null for sessions made with the no-argument constructor or by fromJson; then
     * loadConversation and applyConversation return at once, and toJson does not write it.
     */
    private Conversation conversation;
    /**
     * In a group chat this is the member count, and onlineCount below is the group's rank count;
     * either one becomes 0 when the group info lacks it.
     */
    public long totalCount;
    public long onlineCount;
    /**
     * For groups this is GroupInfo.isJoined(), for private chats
     * MessageRepository.isPinned(contactId); both appliers then pass it as the isMute argument
     * when building prefixes.
     */
    public boolean enableNotification;
    private String roomLogo;
    private String roomName;
    private long roomId;
    private long userId;
    private long roomOwnerId;
    private int joinMemberCount;
    private long lastMessageSenderId;
    private String lastMessageSenderNickname;
    private String lastMessageContent;
    private String timePrefix;
    /**
     * For groups this is the time prefix followed by the sender prefix; for private chats it is
     * the time prefix alone, the same string as timePrefix.
     */
    private String lastMessageOwner;
    private ContentType messageType;
    private Direction direction;
    private String messageUuid;
    /**
     * Stays -1 until an applier sees a last message; groups store the message id here, private
     * chats the details timestamp.
     */
    private long messageCursor = -1;
    private boolean newAtMessage;
    private boolean announcement;
    private boolean atAll;
    private boolean followedMessageReceived;
    private boolean newJoinRequest;
    private Status status;
    private String extra;
    /**
     * Stays -1 when no conversation or stored value supplies a time; the stranger-archive applier
     * overwrites the value loadConversation copied.
     */
    private long timestamp = -1;
    /**
     * Default and fallback type: fromJson also falls back to GROUP_CHAT when the stored name is
     * missing or unknown.
     */
    private ConversationType type = ConversationType.GROUP_CHAT;
    private boolean sticky;
    private boolean typing;
    private String typingText;
    private boolean favourite;
    public boolean bot;
    /**
     * Taken from the conversation's title; toJson URL-encodes it and fromJson decodes it.
     */
    private String draft;
    private long strangerUnreadCount;
    /**
     * Filled from ArchivedStrangerChat.isArchived() in applyStrangerArchive and otherwise only
     * restored from JSON.
     */
    private boolean strangerChatListEmpty;

    /**
     * applyGroupConversation sets this to PUSH; no other code here changes it, and it is not
     * written to JSON.
     */
    public MessageSource source = MessageSource.UNKNOWN;

    /**
     * Leaves every field at its declared default; fromJson starts from this and overwrites what
     * the map holds.
     */
    public ChatSession() {
    }

    /**
     * loadConversation must run first: applyConversation's branches check the type field and read
     * getUnreadCount(), both set there.
     */
    public ChatSession(Conversation conversation) {
        this.conversation = conversation;
        loadConversation();
        applyConversation();
    }

    /**
     * Returns "" when the message has a title, is a system message or is a vibration. Otherwise a
     * PREDEFINED message from oneself gets the localized "you" string and one from someone else
     * gets the bare name with no colon; every other type gets "" from oneself or "Name: " from
     * others, e.g. "Ann: " for a text from Ann.
     */
    private String buildSenderPrefix(ConversationMessage conversationMessage) {
        String senderPrefix = "";
        // applyGroupConversation stores this same title as the draft, so a pending draft
        // suppresses the sender prefix.
        boolean hasDraft = conversationMessage.getTitle().isPresent();
        if (hasDraft || conversationMessage.isSystem() || conversationMessage.isVibration()) {
            return senderPrefix;
        }
        switch (conversationMessage.getOwnerType()) {
            case PREDEFINED:
                senderPrefix = (conversationMessage.isFromSelf() ? ContextUtils.getAppContext().getString(R.string.com_lanvevo_conversation_you) : conversationMessage.getName());
                break;
            default:
                senderPrefix = (conversationMessage.isFromSelf() ? "" : conversationMessage.getName() + ": ");
                break;
        }
        return senderPrefix;
    }


    /**
     * Copies only type, unread count and timestamp; the preview fields are left to
     * applyConversation.
     */
    private void loadConversation() {
        if (conversation == null) {
            return;
        }
        type = conversation.getType();
        setUnreadCount(conversation.getUnreadCount());
        setTimestamp(conversation.getTimestamp());
    }


    /**
     * Each cast assumes the conversation's runtime class matches its reported type; any other type
     * leaves the fields as loadConversation set them.
     */
    private void applyConversation() {
        if (conversation == null) {
            return;
        }
        switch (conversation.getType()) {
            case GROUP_CHAT:
                applyGroupConversation(((ConversationMessage) conversation), getUnreadCount());
                break;
            case PRIVATE_CHAT:
                applyPrivateConversation(((PrivateConversation) conversation), getUnreadCount());
                break;
            case STRANGER_CHAT_ARCHIVE:
                applyStrangerArchive(((ArchivedStrangerChat) conversation));
                break;
        }
    }

    /**
     * Rebuilds a session from toJson output; a null string or a parse failure gives a session with
     * all defaults rather than an exception. The returned session has no conversation attached.
     */
    public static ChatSession fromJson(String jsonString) {
        ChatSession chatSession = new ChatSession();
        if (jsonString == null) {
            return chatSession;
        }
        Map<Object, Object> infoMap = null;
        try {
            // Any parse exception is swallowed, leaving infoMap null so the whole block below is
            // skipped.
            infoMap = JsonUtils.parseJsonObject(jsonString);
        } catch (Exception e) {
        }

        if (infoMap != null) {
            // Each of these values is cast to String before ParseUtils reads it.
            chatSession.favourite = ParseUtils.parseBoolean((String) infoMap.get(CHATSESSION_KEY_ISINFAVOURITE));
            chatSession.unreadCount = ParseUtils.parseInt((String) infoMap.get(CHATSESSION_KEY_UNREADCOUNT));
            chatSession.totalCount = ParseUtils.parseLong((String) infoMap.get(CHATSESSION_KEY_TOTALCOUNT));
            chatSession.onlineCount = ParseUtils.parseLong((String) infoMap.get(CHATSESSION_KEY_ONLINECOUNT));
            chatSession.enableNotification = ParseUtils.parseBoolean((String) infoMap.get(CHATSESSION_KEY_ISENABLENOTIFICATION));
            chatSession.bot = ParseUtils.parseBoolean((String) infoMap.get(CHATSESSION_KEY_ISBOT));

            chatSession.strangerUnreadCount = ParseUtils.parseInt((String) infoMap.get(CHATSESSION_KEY_STRANGER_CHAT_UNREAD_COUNT));
            chatSession.strangerChatListEmpty = ParseUtils.parseBoolean((String) infoMap.get(CHATSESSION_KEY_STRANGER_CHAT_LIST_IS_EMPTY));

            chatSession.setRoomLogo(ParseUtils.objectToString(infoMap.get(CHATSESSION_KEY_ROOMLOGO)));
            chatSession.setRoomName(ParseUtils.objectToString(infoMap.get(CHATSESSION_KEY_ROOMNAME)));
            chatSession.setRoomId(ParseUtils.parseLong((String) infoMap.get(CHATSESSION_KEY_ROOMID)));
            chatSession.setUserId(ParseUtils.parseLong((String) infoMap.get(CHATSESSION_KEY_USERID)));
            chatSession.setRoomOwnerId(ParseUtils.parseLong((String) infoMap.get(CHATSESSION_KEY_ROOMOWNERID)));
            chatSession.setJoinMemberCount(ParseUtils.parseInt((String) infoMap.get(CHATSESSION_KEY_JOINMEMBERCOUNT)));
            chatSession.setLastMessageSenderId(ParseUtils.parseLong((String) infoMap.get(CHATSESSION_KEY_LASTMESSAGESENDERID)));
            chatSession.setLastMessageSenderNickname(ParseUtils.objectToString(infoMap.get(CHATSESSION_KEY_LASTMESSAGESENDERNICKNAME)));
            chatSession.setTimestamp(ParseUtils.parseLong((String) infoMap.get(CHATSESSION_KEY_LASTMESSAGESETIME)));
            chatSession.sticky = ParseUtils.parseBoolean((String) infoMap.get(CHATSESSION_KEY_STICKY));
            chatSession.securedChat = ParseUtils.parseBoolean((String) infoMap.get(CHATSESSION_KEY_ISSECUREDCHAT));
            chatSession.groupAudioChat = ParseUtils.parseBoolean((String) infoMap.get(CHATSESSION_KEY_ISGROUPAUDIOCHAT));
            chatSession.typing = ParseUtils.parseBoolean((String) infoMap.get(CHATSESSION_KEY_ISTYPING));
            // A missing draft key becomes "" before decoding, so the draft is never null after a
            // restore.
            chatSession.setDraft(com.melnorix.talkmessage.utils.StringUtils.decodeUrl(infoMap.get(CHATSESSION_KEY_DRAFT) == null ? "" : infoMap.get(CHATSESSION_KEY_DRAFT).toString()));
            Object lastContent = infoMap.get(CHATSESSION_KEY_LASTMESSAGECONTENT);
            // Null stays null here rather than turning into the text "null"; any other object goes
            // through String.valueOf.
            chatSession.setLastMessageContent(lastContent == null ? null : String.valueOf(lastContent));
            Object lastMessageowner = infoMap.get(CHATSESSION_KEY_LASTMESSAGESEOWNER);
            chatSession.setLastMessageOwner(lastMessageowner == null ? null : String.valueOf(lastMessageowner));
            chatSession.greetCount = ParseUtils.parseInt((String) infoMap.get(CHATSESSION_KEY_GREETCOUNT));
            // A missing key is replaced by "" before parsing, as are the two flags below.
            chatSession.setNewAtMessage(ParseUtils.parseBoolean(infoMap.get(CHATSESSION_KEY_ISNEWATMESSAGERECEIVED) == null ? "" : (String) infoMap.get(CHATSESSION_KEY_ISNEWATMESSAGERECEIVED)));
            chatSession.setFollowedMessageReceived(ParseUtils.parseBoolean(infoMap.get(CHATSESSION_KEY_FOLLOWED_MESSAGE_RECEIVED) == null ? "" : (String) infoMap.get(CHATSESSION_KEY_FOLLOWED_MESSAGE_RECEIVED)));
            chatSession.setAtAll(ParseUtils.parseBoolean(infoMap.get(CHATSESSION_KEY_AT_ALL) == null ? "" : (String) infoMap.get(CHATSESSION_KEY_AT_ALL)));
            chatSession.setMessageUuid(ParseUtils.objectToString(infoMap.get(CHATSESSION_KEY_LASTMESSAGE_UUID)));
            chatSession.setMessageCursor(ParseUtils.parseLong((String) infoMap.get(CHATSESSION_KEY_LASTMESSAGE_CURSOR)));

            // valueOf needs the exact enum name that toJson wrote; a missing or unknown name falls
            // back to GROUP_CHAT, the same default as the field.
            Object conversationTypeData = infoMap.get(CHATSESSION_KEY_CONVERSATIONTYPE);
            if (conversationTypeData != null) {
                try {
                    chatSession.setType(ConversationType.valueOf(conversationTypeData.toString()));
                } catch (Exception e) {
                    chatSession.setType(ConversationType.GROUP_CHAT);
                }
            } else {
                chatSession.setType(ConversationType.GROUP_CHAT);
            }

            // Direction, content type and status below differ from the type: a missing or
            // unrecognized name leaves them null, not a default.
            Object directionData = infoMap.get(CHATSESSION_KEY_MESSAGE_DIRECTION);
            if (directionData != null) {
                try {
                    chatSession.setDirection(Direction.valueOf(directionData.toString()));
                } catch (Exception e) {
                    chatSession.setDirection(null);
                }
            } else {
                chatSession.setDirection(null);
            }

            Object contentType = infoMap.get(CHATSESSION_KEY_PRIMESSAGE_CONTENT_TYPE);
            if (contentType != null) {
                try {
                    chatSession.setMessageType(ContentType.valueOf(contentType.toString()));
                } catch (Exception e) {
                    chatSession.setMessageType(null);
                }
            } else {
                chatSession.setMessageType(null);
            }

            Object status = infoMap.get(CHATSESSION_KEY_LAST_MESSAGE_STATUS);
            if (status != null) {
                try {
                    chatSession.setStatus(Status.valueOf(status.toString()));
                } catch (Exception e) {
                    chatSession.setStatus(null);
                }
            } else {
                chatSession.setStatus(null);
            }
        }
        return chatSession;
    }


    /**
     * Builds the group preview for the last message by its content type. For most types the text
     * is a localized label, or content, after a sender prefix; AUDIO_CHAT, red-packet collection,
     * join requests, SYSTEM and VIBRATION build their own text without it. It also has one side
     * effect: the SYSTEM branch may clear visible.
     */
    private String buildLastMessageText(ConversationMessage conversationMessage) {
        if (conversationMessage == null) {
            return null;
        }
        Context context = ContextUtils.getAppContext();
        // The message's getGroupId is compared with the stored user id; when they match the prefix
        // is empty, otherwise it is the session title looked up for that id plus ":" with no
        // space, unlike buildSenderPrefix.
        long senderId = conversationMessage.getGroupId();
        long selfId = SettingsStore.getInstance().getUserId();
        String suffix = "";
        String senderPrefix;
        if (senderId != selfId) {
            senderPrefix = ChatManager.getInstance().getSessionTitle(conversationMessage.getGroupId()) + ":";
        } else {
            senderPrefix = "";
        }
        String text;
        switch (conversationMessage.getOwnerType()) {
            case PREDEFINED:
                // A POKE shows the "says hi" string; every other predefined message shows the
                // custom-emoticon label in square brackets.
                text = ((PredefinedMessage) conversationMessage.getOwner()).getType() == PredefinedMessage.PredefinedType.POKE
                        ? senderPrefix + ContextUtils.getAppContext().getString(R.string.com_lanvevo_fragment_chat_message_alert_says_hi)
                        : senderPrefix + "[" + ContextUtils.getAppContext().getString(R.string.com_lanvevo_keyboard_panel_your_custom_emoticon) + "]";
                break;
            case STICKER:
                // The literal marker and the package name are put into the text unchanged; package
                // "cats" gives prefix + "[%EXTENDED_EMOTION%cats]".
                text = senderPrefix + "[%EXTENDED_EMOTION%" + ((StickerMessage) conversationMessage.getOwner()).getPackageName() + "]";
                break;
            // The picture label is followed by the media info's name when present and non-empty;
            // suffix is still "" before this point.
            case IMAGE: {
                text = senderPrefix + ContextUtils.getAppContext().getString(R.string.com_lanvevo_picture_message);
                Optional<RichText> original = ((ImageMessage) conversationMessage.getOwner()).getMediaInfo();
                if (original.isPresent()) {
                    suffix = original.get().getName();
                }
                if (!StringUtils.isEmpty(suffix)) {
                    text = text + suffix;
                }
                break;
            }
            case LOCATION:
                text = senderPrefix + ContextUtils.getAppContext().getString(R.string.com_lanvevo_location_message);
                break;
            case GROUP_ANNOUNCEMENT:
                // An owner that is not a GroupAnnouncement falls through to the fixed resource
                // string below, with no sender prefix.
                if (conversationMessage.getOwner() instanceof GroupAnnouncement) {
                    // The announcer's display name is used even when the sender is the current user.
                    String displayName = ChatManager.getInstance().getSessionTitle(conversationMessage.getGroupId());
                    // suffix is still "" here, so a title-less announcement adds nothing; with
                    // display name "Team", text "Meet at 5" and a non-empty title the result is
                    // "Team:Meet at 5[label]".
                    String attachmentLabel = !TextUtils.isEmpty(((GroupAnnouncement) conversationMessage.getOwner()).getTitle())
                            ? "[" + context.getString(2131821785) + "]" : suffix;
                    text = displayName + ":" + ((GroupAnnouncement) conversationMessage.getOwner()).getText() + attachmentLabel;
                    break;
                }
                text = ContextUtils.getAppContext().getString(2131820551);
                break;
            case TEXT:
                // MentionFormatter receives the message's mentions and attachments and rewrites
                // the raw text before the prefix is added.
                text = senderPrefix + MentionFormatter.applyReplacements(((TextMessage) conversationMessage.getOwner()).getText(),
                        conversationMessage.getMentions(), conversationMessage.getAttachments());
                break;
            case SOUND:
                text = senderPrefix + ContextUtils.getAppContext().getString(R.string.com_lanvevo_voice_message);
                break;
            case VIDEO:
                text = senderPrefix + ContextUtils.getAppContext().getString(R.string.com_lanvevo_video_message);
                break;
            case FILE:
                text = senderPrefix + ((FileMessage) conversationMessage.getOwner()).getPath();
                break;
            case AUDIO_FILE: {
                AudioMessage audioMessage = (AudioMessage) conversationMessage.getOwner();
                // Prefers the file name and falls back to getName() only when the file name is
                // absent or empty, the reverse of the order used in the private preview.
                text = StringUtils.isEmpty(audioMessage.getFileName().or(""))
                        ? senderPrefix + audioMessage.getName()
                        : senderPrefix + audioMessage.getFileName().or("");
                break;
            }
            case SYSTEM:
                // A kick or a disband event marks the session invisible; the preview text itself
                // comes from MessageSummary either way.
                if (((GroupMessage) conversationMessage.getOwner()).getActionType() == GroupEventType.MEMBER_KICKED_OUT_OF_GROUP
                        || ((GroupMessage) conversationMessage.getOwner()).getActionType() == GroupEventType.GROUP_DISBANDED) {
                    visible = false;
                }
                text = MessageSummary.summarizeDraft(conversationMessage);
                break;
            case VIBRATION:
                text = MessageSummary.summarizeDraft(conversationMessage);
                break;
            case PERSONAL_CARD:
                // Personal cards and bot user cards, below, show the same bracketed label.
                text = senderPrefix + "[" + ContextUtils.getAppContext().getString(R.string.com_lanvevo_group_recommender_to_friend_card) + "]";
                break;
            case GROUP_CARD:
                text = senderPrefix + "[" + ContextUtils.getAppContext().getString(R.string.com_lanvevo_special_group_join_commom_group) + "]";
                break;
            case BOT_USER_CARD:
                text = senderPrefix + "[" + ContextUtils.getAppContext().getString(R.string.com_lanvevo_group_recommender_to_friend_card) + "]";
                break;
            case AUDIO_CHAT:
                // A ClassCastException, from an owner that is not an AudioCallEvent or an end
                // event that is not an EndAudioChatInGroup, is logged and replaced by the
                // new-version text.
                try {
                    AudioCallEvent callEvent = (AudioCallEvent) conversationMessage.getOwner();
                    switch (callEvent.getType()) {
                        case START_AUDIO_CHAT_IN_GROUP:
                            // Same self test as the prefix above, on getGroupId against the stored
                            // user id; others are named with getName() followed by the resource
                            // text.
                            text = conversationMessage.getGroupId() == SettingsStore.getInstance().getUserId()
                                    ? context.getString(2131822797)
                                    : conversationMessage.getName() + context.getString(2131822798);
                            break;
                        case END_AUDIO_CHAT_IN_GROUP: {
                            // The value read here feeds both branches below, in each case after
                            // the day-free duration formatting of TimeUtils.formatDuration.
                            long duration = ((EndAudioChatInGroup) callEvent).getGroupId();
                            // A call shorter than the smallest unit is shown as lasting one unit
                            text = conversationMessage.getGroupId() == SettingsStore.getInstance().getUserId()
                                    ? context.getString(2131822793) + ", " + context.getString(2131822795)
                                    + TimeUtils.formatDuration(duration <= 0L ? 1L : duration)
                                    : conversationMessage.getName() + context.getString(2131822794) + ", "
                                    + context.getString(2131822795)
                                    + TimeUtils.formatDuration(duration <= 0L ? 1L : duration);
                            break;
                        }
                        // Any other call event type shows the generic new-version message.
                        default:
                            text = ContextUtils.getAppContext().getString(R.string.com_account_single_chat_new_version_message);
                            break;
                    }
                } catch (ClassCastException e) {
                    e.printStackTrace();
                    text = ContextUtils.getAppContext().getString(R.string.com_account_single_chat_new_version_message);
                }
                break;
            case GIF: {
                text = senderPrefix + ContextUtils.getAppContext().getString(R.string.com_lanvevo_picture_message);
                // An absent media URL becomes "", which leaves the plain picture label.
                String gifUrl = ((GifMessage) conversationMessage.getOwner()).getMediaUrl().or("");
                if (!StringUtils.isEmpty(gifUrl)) {
                    text = text + gifUrl;
                }
                break;
            }
            case LINK:
                // The share label and the URL are joined with no separator.
                text = senderPrefix + ContextUtils.getAppContext().getString(R.string.com_lanvevo_share) + ((LinkMessage) conversationMessage.getOwner()).getUrl();
                break;
            case JOIN_GROUP_REQUEST: {
                // INVITE requests are cast to InviteRequest so the invitee count can go into
                // the text. Search, QR and recommend joins show only the requester's name.
                JoinMethodHolder joinRequest = (JoinMethodHolder) conversationMessage.getOwner();
                switch (joinRequest.getRequestType()) {
                    case INVITE: {
                        InviteRequest inviteRequest = (InviteRequest) joinRequest;
                        // The format gets the requester's name and then inviteRequest.getLimit()
                        // as its two arguments.
                        text = context.getString(2131822991, conversationMessage.getName(), inviteRequest.getLimit());
                        break;
                    }
                    case GROUP_NUMBER_SEARCH:
                    case RECOMMEND_MESSAGE:
                    case GROUP_NAME_SEARCH:
                    case QR_CODE:
                        text = context.getString(2131822990, conversationMessage.getName());
                        break;
                    // Any other request type falls back to the unknown-content text, passed
                    // through CommonFunc.defaultIfEmpty.
                    default:
                        text = CommonFunc.defaultIfEmpty(MessageConverter.getUnknownContentText(conversationMessage));
                        break;
                }
                break;
            }
            case COLLECT_RED_PACKET:
                // Collection texts come entirely from RedPacketHelper and carry no sender prefix.
                text = RedPacketHelper.getInstance().getCollectRedPacketText(conversationMessage);
                break;
            case COLLECT_ALIPAY_RED_PACKET:
                text = RedPacketHelper.getInstance().getCollectAlipayRedPacketText(conversationMessage);
                break;
            case GIVE_RED_PACKET:
                // The bracketed red-packet label is followed directly by the packet's own text.
                text = senderPrefix + "[" + ContextUtils.getAppContext().getString(R.string.com_lanvevo_susheng_red_packet) + "]"
                        + ((GivePacket) conversationMessage.getOwner()).getText();
                break;
            case GIVE_ALIPAY_RED_PACKET:
                // Outgoing packets put the localized "me" string into the format; incoming ones
                // use the sender's name, and neither uses the sender prefix.
                text = MessageModel.Direction.OUT == conversationMessage.getDirection()
                        ? String.format(ContextUtils.getAppContext().getString(R.string.com_lanvevo_alipay_to_groupname), ContextUtils.getAppContext().getString(R.string.com_lanvevo_chatsession_me))
                        : String.format(ContextUtils.getAppContext().getString(R.string.com_lanvevo_alipay_to_groupname), conversationMessage.getName());
                break;
            case UNKNOWN:
                text = CommonFunc.defaultIfEmpty(MessageConverter.getUnknownContentText(conversationMessage));
                break;
            // Content types not listed above show the generic new-version message.
            default:
                text = ContextUtils.getAppContext().getString(R.string.com_account_single_chat_new_version_message);
                break;
        }
        return text;
    }

    /**
     * Joins the time prefix and the sender prefix; with unread count 3, not muted, and a text from
     * Ann, the result is "[" + formatCountLarge(3) + day label + "] " followed by "Ann: ".
     */
    private String buildGroupLastOwner(ConversationMessage message, boolean isMute, long unreadCount) {
        if (message == null) {
            return null;
        }
        String senderPrefix = buildSenderPrefix(message);
        String timePrefix = buildTimePrefix(unreadCount, isMute);
        return timePrefix + senderPrefix;
    }

    /**
     * The conversation is only null-checked; the prefix depends only on the count and the mute
     * flag.
     */
    private String buildPrivateTimePrefix(PrivateConversation privateConversation, boolean isMute, long unreadCount) {
        if (privateConversation == null) {
            return null;
        }
        return buildTimePrefix(unreadCount, isMute);
    }

    /**
     * Same as the private version: the message only decides between null and a prefix.
     */
    private String buildGroupTimePrefix(ConversationMessage message, boolean isMute, long unreadCount) {
        if (message == null) {
            return null;
        }
        return buildTimePrefix(unreadCount, isMute);
    }

    /**
     * Builds the private-chat preview with no sender prefix. The content is the details' sender,
     * or the UnknownMessage instance when there are no details; a null sender gives null. TEXT
     * returns early with mentions replaced, and AUDIO_CHAT leaves the text empty.
     */
    @SuppressLint("StringFormatMatches")
    private String buildPrivateLastMessageText(PrivateConversation privateConversation) {
        if (privateConversation == null) {
            return null;
        }
        Optional<PrivateConversationDetails> detailsOptional = privateConversation.getDetails();
        MessageContent content = (detailsOptional.isPresent() ?
                detailsOptional.get().getSender() : UnknownMessage.getInstance());
        // A null sender inside present details ends the method with null before the switch runs.
        if (content == null) {
            return null;
        }
        String formatString = "";
        switch (content.getContentType()) {
            case TEXT:
                // Private texts carry no mentions, so the formatter gets an empty mention list and
                // only the details' attachments.
                formatString = ((TextMessage) content).getText();
                String string = MentionFormatter.applyReplacements(formatString,
                        Collections.emptyList(),
                        detailsOptional.isPresent() ? detailsOptional.get().getAttachments() : Collections.emptyList());
                return string;
            case PERSONAL_AUDIO_NIM:
            case PERSONAL_VIDEO_NIM:
            case GROUP_AUDIO_NIM:
            case GROUP_VIDEO_NIM:
                // All four call types share PersonalSendTextRow's status text, with the outgoing
                // flag taken from the details' direction; without details the generic new-version
                // text is shown.
                if (detailsOptional.isPresent()) {
                    return (PersonalSendTextRow.getCallStatusText(true, detailsOptional.get().getDirection().equals(MessageModel.Direction.OUT), (AvChatMessage) content));
                }
                return ContextUtils.getAppContext().getString(R.string.com_account_single_chat_new_version_message);
            case IMAGE:
                formatString = (ContextUtils.getAppContext().getString(R.string.com_lanvevo_picture_message));
                Optional<RichText> data = ((ImageMessage) content).getMediaInfo();
                String imageName = (data.isPresent() ? data.get().getName() : "");
                if (!StringUtils.isEmpty(imageName)) {
                    formatString = formatString + imageName;
                }
                break;
            case GIF:
                formatString = (ContextUtils.getAppContext().getString(R.string.com_lanvevo_picture_message));
                String gifUrl = ((GifMessage) content).getMediaUrl().or("");
                if (!StringUtils.isEmpty(gifUrl)) {
                    formatString = formatString + gifUrl;
                }
                break;
            case VIDEO:
                formatString = (ContextUtils.getAppContext().getString(R.string.com_lanvevo_video_message));
                break;
            case LINK:
                formatString = ContextUtils.getAppContext().getString(R.string.com_lanvevo_share) + ((LinkMessage) content).getUrl();
                break;
            case FILE:
                formatString = (((FileMessage) content).getPath());
                break;
            case AUDIO_FILE:
                // The name wins when non-empty; otherwise the file name is used, or "" when it is
                // absent.
                AudioMessage audioFileMessage = (AudioMessage) content;
                String audioName = audioFileMessage.getName();
                if (!StringUtils.isEmpty(audioName)) {
                    formatString = audioName;
                } else {
                    formatString = audioFileMessage.getFileName().or("");
                }
                break;
            case SOUND:
                formatString = (ContextUtils.getAppContext().getString(R.string.com_lanvevo_voice_message));
                break;
            // System and vibration previews are built from the whole conversation by
            // ChatMessageConverter rather than from content.
            case SYSTEM:
                formatString = ChatMessageConverter.getPreviewText(privateConversation);
                break;
            case VIBRATION:
                formatString = ChatMessageConverter.getVibratePreviewText(privateConversation);
                break;
            case PREDEFINED:
                formatString = ((PredefinedMessage) content).getType() ==
                        PredefinedMessage.PredefinedType.POKE ?
                        ContextUtils.getAppContext().getString(R.string.com_lanvevo_fragment_chat_message_alert_says_hi) :
                        "[" + ContextUtils.getAppContext().getResources().getString(R.string.com_lanvevo_keyboard_panel_your_custom_emoticon) + "]";
                break;
            case GROUP_CARD:
                formatString = "[" + ContextUtils.getAppContext().getString(R.string.com_lanvevo_special_group_join_commom_group) + "]";
                break;
            case PERSONAL_CARD:
                formatString = ("[" + ContextUtils.getAppContext().getString(R.string.com_lanvevo_group_recommender_to_friend_card) + "]");
                break;
            case BOT_USER_CARD:
                formatString = ("[" + ContextUtils.getAppContext().getString(R.string.com_lanvevo_group_recommender_to_friend_card) + "]");
                break;
            case LOCATION:
                formatString = ContextUtils.getAppContext().getString(R.string.com_lanvevo_location_message);
                break;
            case STICKER:
                StickerMessage stickerMessage = (StickerMessage) content;
                String packageName = stickerMessage.getPackageName();
                formatString = "[%EXTENDED_EMOTION%" + packageName + "]";
                break;
            case GIVE_RED_PACKET:
                // The sender is fetched again and type-checked; anything that is not a GivePacket
                // shows an empty preview.
                if (privateConversation.getDetails().get().getSender() instanceof GivePacket) {
                    formatString = "[" + ContextUtils.getAppContext().getString(R.string.com_lanvevo_susheng_red_packet) + "]" + ((GivePacket) privateConversation.getDetails().get().getSender()).getText();
                } else {
                    formatString = "";
                }
                break;
            case COLLECT_RED_PACKET:
                formatString = RedPacketHelper.getInstance().getRedPacketSummaryText(privateConversation);
                break;
            case GIVE_ALIPAY_RED_PACKET:
                if (MessageModel.Direction.OUT == privateConversation.getDetails().get().getDirection()) {
                    formatString = String.format(ContextUtils.getAppContext().getString(R.string.com_lanvevo_alipay_to_groupname), ContextUtils.getAppContext().getString(R.string.com_lanvevo_chatsession_me));
                } else {
                    formatString = String.format(ContextUtils.getAppContext().getString(R.string.com_lanvevo_alipay_to_groupname), privateConversation.getContact().getName());
                }
                break;
            case COLLECT_ALIPAY_RED_PACKET:
                formatString = RedPacketHelper.getInstance().getAlipayRedPacketSummaryText(privateConversation);
                break;
            case UNKNOWN:
                formatString = MessageConverter.getUnknownContentText(privateConversation);
                formatString = CommonFunc.defaultIfEmpty(formatString);
                break;
            // Leaves formatString as "", so call events show no preview here.
            case AUDIO_CHAT:
                break;
            case REDPACKERD_MESSAGE:
                formatString = RedPacketStatusText.getStatusText((RefundBase) content);
                break;
            case RECOMMEND_MESSAGE:
                formatString = ((RecommendMessage) content).getText();
                break;
            // The transfer prefix is always shown; the direction then picks the to-receiver or the
            // to-sender format, each fed the amount from CommonFunc.formatTwoDecimals.
            case MONEY_TRANSFER:
                formatString = (ContextUtils.getAppContext().getString(R.string.com_lanvevo_money_transfer_prefix));
                if (MessageModel.Direction.OUT == privateConversation.getDetails().get().getDirection()) {
                    formatString += (String.format(
                            ContextUtils.getAppContext().getString(R.string.com_lanvevo_money_transfer_to_receiver),
                            CommonFunc.formatTwoDecimals(((MoneyTransferMessage) content).getAmount())));
                } else {
                    formatString += (String.format(
                            ContextUtils.getAppContext().getString(R.string.com_lanvevo_money_transfer_to_sender),
                            CommonFunc.formatTwoDecimals(((MoneyTransferMessage) content).getAmount())));
                }
                break;
            // Content types not listed above show the generic new-version message.
            default:
                formatString = ContextUtils.getAppContext().getString(R.string.com_account_single_chat_new_version_message);
                break;
        }
        return formatString;
    }

    /**
     * Acts only when the loaded type is STRANGER_CHAT_ARCHIVE. The session's own unread count is
     * zeroed and the archive's count is kept apart in strangerUnreadCount. The room name is a
     * fixed localized title, and the archive's timestamp replaces the one loadConversation copied.
     */
    private void applyStrangerArchive(ArchivedStrangerChat archivedStrangerChat) {
        if (type == ConversationType.STRANGER_CHAT_ARCHIVE) {
            setUnreadCount(0);
            setRoomName(ContextUtils.getAppContext().getString(R.string.com_lanvevo_message_title_stranger_chats));
            strangerUnreadCount = archivedStrangerChat.getUnreadCount();
            strangerChatListEmpty = archivedStrangerChat.isArchived();
            timestamp = archivedStrangerChat.getTimestamp();
        }
    }

    public long getRoomOwnerId() {
        return roomOwnerId;
    }

    /**
     * Set only by applyStrangerArchive and fromJson, so it stays 0 for group and private sessions
     * built from a conversation.
     */
    public long getStrangerUnreadCount() {
        return strangerUnreadCount;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    /**
     * Builds the bracketed prefix shown before the last message.
     * Returns an empty string when muted or when the count is zero.
     */
    public String buildTimePrefix(long timeStamp, boolean isMute) {
        if (isMute) {
            return "";
        }
        if (timeStamp == 0) {
            return "";
        }
        String timePrefix = UnreadCountFormatter.formatCountLarge(timeStamp);
        return "[" + timePrefix +
                ContextUtils.getAppContext().getString(R.string.com_lanvevo_day) + "] ";
    }

    public long getUserId() {
        return userId;
    }

    public boolean isAtAll() {
        return atAll;
    }

    public boolean isFollowedMessageReceived() {
        return followedMessageReceived;
    }

    public boolean isAnnouncement() {
        return announcement;
    }

    public boolean isNewJoinRequest() {
        return newJoinRequest;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isNewAtMessage() {
        return newAtMessage;
    }

    public boolean isSticky() {
        return sticky;
    }

    public boolean isFavourite() {
        return favourite;
    }

    public boolean isTyping() {
        return typing;
    }

    public boolean isStrangerChatListEmpty() {
        return strangerChatListEmpty;
    }

    public void setAtAll(boolean atAll) {
        this.atAll = atAll;
    }

    /**
     * Changing the type does not reapply the conversation; the appliers only see the new value on
     * their next call, for example through resetUnread.
     */
    public void setType(ConversationType type) {
        this.type = type;
    }

    public void setDraft(String draft) {
        this.draft = draft;
    }

    public void setFollowedMessageReceived(boolean isReceived) {
        this.followedMessageReceived = isReceived;
    }

    public void setAnnouncement(boolean announcement) {
        this.announcement = announcement;
    }

    /**
     * Acts only for GROUP_CHAT sessions whose message carries group info. It fills the room
     * fields, counts and draft, and when a last message exists also the cursor, uuid, sender,
     * prefixes, preview and status. The notification flags are set again after the owner check, so
     * a group without a last message still gets them.
     */
    public void applyGroupConversation(ConversationMessage conversationMessage, int unreadCount) {
        if (type == ConversationType.GROUP_CHAT && conversationMessage.getGroupInfo() != null) {
            // Both GroupInfo Optionals below fall back to 0 when absent.
            enableNotification = conversationMessage.getGroupInfo().isJoined();
            source = MessageSource.PUSH;
            securedChat = false;
            // groupAudioChat is taken from the message's isDeleted() flag as is.
            groupAudioChat = conversationMessage.isDeleted();
            totalCount = conversationMessage.getGroupInfo().getMemberCount().or(0);
            onlineCount = conversationMessage.getGroupInfo().getRankCount().or(0);
            GroupInfo groupInfo = conversationMessage.getGroupInfo();
            // Without an avatar the room logo keeps whatever value it already had.
            if (groupInfo.getAvatar().isPresent()) {
                setRoomLogo(UrlUtils.resolveUrl(groupInfo.getAvatar().get()));
            }
            // A topped group shows its own name, read with Guava's get(), which throws when the
            // name is absent; any other group shows the names produced by
            // GroupMemberUtils.getMemberNames for its id.
            if (groupInfo.isTopped()) {
                setRoomName(groupInfo.getName().get());
            } else {
                setRoomName(GroupMemberUtils.getMemberNames(groupInfo.getId()));
            }
            setRoomId((conversationMessage.getGroupInfo().getId()));
            setJoinMemberCount(conversationMessage.getGroupInfo().getMemberCount().or(0));
            setSticky(conversationMessage.isSticky());
            setTyping(typing);
            setDraft(conversationMessage.getTitle().or(""));
            if (conversationMessage.hasOwner()) {
                setMessageCursor(conversationMessage.getMessageId());
                setMessageUuid(conversationMessage.getSubject());
                setMessageType(conversationMessage.getOwnerType());
                setLastMessageSenderId(conversationMessage.getGroupId());
                setLastMessageSenderNickname(conversationMessage.getName());
                // enableNotification is passed as the isMute argument, so when it is true both the
                // owner prefix and the time prefix lose their bracketed count.
                setLastMessageOwner(buildGroupLastOwner(conversationMessage, enableNotification, unreadCount));
                setTimePrefix(buildGroupTimePrefix(conversationMessage, enableNotification, unreadCount));
                setLastMessageContent(buildLastMessageText(conversationMessage));
                // An at-all notification sets both newAtMessage and atAll; a plain mention sets
                // only newAtMessage. NONE clears every flag.
                ConversationMessage.GroupNotificationType topNotification = conversationMessage.getTopNotification().or(ConversationMessage.GroupNotificationType.NONE);
                setNewAtMessage(topNotification == ConversationMessage.GroupNotificationType.NEW_BE_MENTIONED_MESSAGE_RECEIVED ||
                        topNotification == ConversationMessage.GroupNotificationType.NEW_GROUP_OWNER_AT_ALL_MESSAGE_RECEIVED);
                setAtAll(topNotification == ConversationMessage.GroupNotificationType.NEW_GROUP_OWNER_AT_ALL_MESSAGE_RECEIVED);
                setAnnouncement(topNotification == ConversationMessage.GroupNotificationType.GROUP_ANNOUNCEMENT);
                setFollowedMessageReceived(topNotification == ConversationMessage.GroupNotificationType.NEW_MESSAGE_FROM_FOLLOWED_MEMBER_RECEIVED);
                setNewJoinRequest(topNotification == ConversationMessage.GroupNotificationType.NEW_JOIN_GROUP_REQUEST_RECEIVED);
                // Assigned straight to the field, skipping setStatus, with the same effect.
                status = conversationMessage.getStatus();
            }
            ConversationMessage.GroupNotificationType topNotification = conversationMessage.getTopNotification().or(ConversationMessage.GroupNotificationType.NONE);
            setNewAtMessage(topNotification == ConversationMessage.GroupNotificationType.NEW_BE_MENTIONED_MESSAGE_RECEIVED ||
                    topNotification == ConversationMessage.GroupNotificationType.NEW_GROUP_OWNER_AT_ALL_MESSAGE_RECEIVED);
            setAtAll(topNotification == ConversationMessage.GroupNotificationType.NEW_GROUP_OWNER_AT_ALL_MESSAGE_RECEIVED);
            setAnnouncement(topNotification == ConversationMessage.GroupNotificationType.GROUP_ANNOUNCEMENT);
            setFollowedMessageReceived(topNotification == ConversationMessage.GroupNotificationType.NEW_MESSAGE_FROM_FOLLOWED_MEMBER_RECEIVED);
            setNewJoinRequest(topNotification == ConversationMessage.GroupNotificationType.NEW_JOIN_GROUP_REQUEST_RECEIVED);
            // Direction is copied even when there is no last message.
            setDirection(conversationMessage.getDirection());
        }
    }

    public void setBot(boolean bot) {
        this.bot = bot;
    }

    public String getTypingText() {
        return typingText;
    }

    public void setTypingText(String typingText) {
        this.typingText = typingText;
    }

    public void setTyping(boolean isTyping) {
        this.typing = isTyping;
    }

    public void setNewJoinRequest(boolean newJoinRequest) {
        this.newJoinRequest = newJoinRequest;
    }

    public void setJoinMemberCount(int joinMemberCount) {
        this.joinMemberCount = joinMemberCount;
    }

    public String getDraft() {
        return draft;
    }

    public void setLastMessageContent(String lastMessageContent) {
        this.lastMessageContent = lastMessageContent;
    }

    public void setLastMessageOwner(String lastMessageOwner) {
        this.lastMessageOwner = lastMessageOwner;
    }

    public void setLastMessageSenderId(long lastMessageSenderId) {
        this.lastMessageSenderId = lastMessageSenderId;
    }

    public void setLastMessageSenderNickname(String lastMessageSenderNickname) {
        this.lastMessageSenderNickname = lastMessageSenderNickname;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setMessageType(ContentType messageType) {
        this.messageType = messageType;
    }

    public void setMessageCursor(long messageCursor) {
        this.messageCursor = messageCursor;
    }

    public void setNewAtMessage(boolean newAtMessage) {
        this.newAtMessage = newAtMessage;
    }

    public void setTimePrefix(String timePrefix) {
        this.timePrefix = timePrefix;
    }

    public Conversation getConversation() {
        return conversation;
    }

    public void setMessageUuid(String messageUuid) {
        this.messageUuid = messageUuid;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public void setSticky(boolean sticky) {
        this.sticky = sticky;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public void setRoomLogo(String roomLogo) {
        this.roomLogo = roomLogo;
    }

    public void setRoomOwnerId(long roomOwnerId) {
        this.roomOwnerId = roomOwnerId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public String getExtra() {
        return this.extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getRoomLogo() {
        return roomLogo;
    }

    public String getRoomName() {
        return roomName;
    }

    public long getRoomId() {
        return roomId;
    }

    public int getJoinMemberCount() {
        return joinMemberCount;
    }

    public long getLastMessageSenderId() {
        return lastMessageSenderId;
    }

    public String getLastMessageSenderNickname() {
        return lastMessageSenderNickname;
    }

    public String getLastMessageContent() {
        return lastMessageContent;
    }

    public String getLastMessageOwner() {
        return lastMessageOwner;
    }

    public ContentType getMessageType() {
        return messageType;
    }

    public Direction getDirection() {
        return direction;
    }

    public void setDirection(Direction direction) {
        this.direction = direction;
    }

    public ConversationType getType() {
        return type;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public Status getStatus() {
        return status;
    }

    public MessageSource getSource() {
        return source;
    }

    public long getMessageCursor() {
        return messageCursor;
    }

    public String getMessageUuid() {
        return messageUuid;
    }

    public String getTimePrefix() {
        return timePrefix;
    }

    /**
     * Keys shared by toJson and fromJson; changing a value stops stored sessions from restoring
     * that field.
     */
    private static final String CHATSESSION_KEY_ISINFAVOURITE = "KEY_ISINFAVOURITE";
    private static final String CHATSESSION_KEY_UNREADCOUNT = "KEY_UNREADCOUNT";
    private static final String CHATSESSION_KEY_TOTALCOUNT = "KEY_TOTALCOUNT";
    private static final String CHATSESSION_KEY_ONLINECOUNT = "KEY_ONLINECOUNT";
    private static final String CHATSESSION_KEY_ISENABLENOTIFICATION = "KEY_ISENABLENOTIFICATION";
    private static final String CHATSESSION_KEY_ROOMLOGO = "KEY_ROOMLOGO";
    private static final String CHATSESSION_KEY_ROOMNAME = "KEY_ROOMNAME";
    private static final String CHATSESSION_KEY_ROOMID = "KEY_ROOMID";
    private static final String CHATSESSION_KEY_USERID = "KEY_USERID";
    private static final String CHATSESSION_KEY_ROOMOWNERID = "KEY_ROOMOWNERID";
    private static final String CHATSESSION_KEY_JOINMEMBERCOUNT = "KEY_JOINMEMBERCOUNT";
    private static final String CHATSESSION_KEY_LASTMESSAGESENDERID = "KEY_LASTMESSAGESENDERID";
    private static final String CHATSESSION_KEY_LASTMESSAGESENDERNICKNAME = "KEY_LASTMESSAGESENDERNICKNAME";
    private static final String CHATSESSION_KEY_LASTMESSAGECONTENT = "KEY_LASTMESSAGECONTENT";
    private static final String CHATSESSION_KEY_LASTMESSAGESEOWNER = "KEY_LASTMESSAGESEOWNER";
    private static final String CHATSESSION_KEY_LASTMESSAGESETIME = "KEY_LASTMESSAGESETIME";
    private static final String CHATSESSION_KEY_CONVERSATIONTYPE = "KEY_CONVERSATIONTYPE";
    private static final String CHATSESSION_KEY_MESSAGE_DIRECTION = "KEY_MESSAGE_DIRECTION";
    private static final String CHATSESSION_KEY_PRIMESSAGE_CONTENT_TYPE = "KEY_PRIMESSAGE_CONTENT_TYPE";
    private static final String CHATSESSION_KEY_LAST_MESSAGE_STATUS = "KEY_LAST_MESSAGE_STATUS";
    private static final String CHATSESSION_KEY_GREETCOUNT = "KEY_GREETCOUNT";
    private static final String CHATSESSION_KEY_ISNEWATMESSAGERECEIVED = "KEY_ISNEWATMESSAGERECEIVED";
    private static final String CHATSESSION_KEY_FOLLOWED_MESSAGE_RECEIVED = "KEY_FOLLOWED_MESSAGE_RECEIVED";
    private static final String CHATSESSION_KEY_AT_ALL = "KEY_AT_ALL";
    private static final String CHATSESSION_KEY_STICKY = "KEY_STICKY";
    private static final String CHATSESSION_KEY_LASTMESSAGE_UUID = "KEY_LASTMESSAGE_UUID";
    private static final String CHATSESSION_KEY_LASTMESSAGE_CURSOR = "KEY_LASTMESSAGE_CURSOR";
    private static final String CHATSESSION_KEY_ISSECUREDCHAT = "KEY_ISSECUREDCHAT";
    private static final String CHATSESSION_KEY_ISGROUPAUDIOCHAT = "KEY_ISGROUPAUDIOCHAT";
    private static final String CHATSESSION_KEY_ISTYPING = "KEY_ISTYPING";
    private static final String CHATSESSION_KEY_DRAFT = "KEY_DRAFT";
    private static final String CHATSESSION_KEY_STRANGER_CHAT_UNREAD_COUNT = "KEY_STRANGER_CHAT_UNREAD_COUNT";
    private static final String CHATSESSION_KEY_STRANGER_CHAT_LIST_IS_EMPTY = "KEY_STRANGER_CHAT_LIST_IS_EMPTY";
    private static final String CHATSESSION_KEY_ISBOT = "KEY_ISBOT";

    /**
     * Writes the same keys fromJson reads. Booleans and the cursor are stored as strings, while
     * the counts, ids and timestamp are stored as the numbers themselves. Enums are stored by
     * name, or null when unset, and the draft is URL-encoded. The conversation is not written. A
     * JSONException is logged and the method returns null.
     */
    public String toJson() {
        Map<Object, Object> infoMap = new HashMap<>();
        infoMap.put(CHATSESSION_KEY_ISINFAVOURITE, String.valueOf(favourite));
        infoMap.put(CHATSESSION_KEY_UNREADCOUNT, getUnreadCount());
        infoMap.put(CHATSESSION_KEY_TOTALCOUNT, totalCount);
        infoMap.put(CHATSESSION_KEY_ONLINECOUNT, onlineCount);
        infoMap.put(CHATSESSION_KEY_ISENABLENOTIFICATION, String.valueOf(enableNotification));
        infoMap.put(CHATSESSION_KEY_ROOMLOGO, getRoomLogo());
        infoMap.put(CHATSESSION_KEY_ROOMNAME, getRoomName());
        infoMap.put(CHATSESSION_KEY_ROOMID, getRoomId());
        infoMap.put(CHATSESSION_KEY_USERID, getUserId());
        infoMap.put(CHATSESSION_KEY_ROOMOWNERID, getRoomOwnerId());
        infoMap.put(CHATSESSION_KEY_JOINMEMBERCOUNT, getJoinMemberCount());
        infoMap.put(CHATSESSION_KEY_LASTMESSAGESENDERID, getLastMessageSenderId());
        infoMap.put(CHATSESSION_KEY_LASTMESSAGESENDERNICKNAME, getLastMessageSenderNickname());
        infoMap.put(CHATSESSION_KEY_LASTMESSAGECONTENT, getLastMessageContent());
        infoMap.put(CHATSESSION_KEY_LASTMESSAGESEOWNER, getLastMessageOwner());
        infoMap.put(CHATSESSION_KEY_LASTMESSAGESETIME, getTimestamp());
        // Enum names are written with toString so that fromJson's valueOf can read them back.
        infoMap.put(CHATSESSION_KEY_CONVERSATIONTYPE, getType() == null ? null : getType().toString());
        infoMap.put(CHATSESSION_KEY_MESSAGE_DIRECTION, getDirection() == null ? null : getDirection().toString());
        infoMap.put(CHATSESSION_KEY_PRIMESSAGE_CONTENT_TYPE, getMessageType() == null ? null : getMessageType().toString());
        infoMap.put(CHATSESSION_KEY_LAST_MESSAGE_STATUS, getStatus() == null ? null : getStatus().toString());
        infoMap.put(CHATSESSION_KEY_GREETCOUNT, greetCount);
        infoMap.put(CHATSESSION_KEY_ISNEWATMESSAGERECEIVED, String.valueOf(newAtMessage));
        infoMap.put(CHATSESSION_KEY_FOLLOWED_MESSAGE_RECEIVED, String.valueOf(followedMessageReceived));
        infoMap.put(CHATSESSION_KEY_AT_ALL, String.valueOf(atAll));
        infoMap.put(CHATSESSION_KEY_STICKY, String.valueOf(sticky));
        infoMap.put(CHATSESSION_KEY_LASTMESSAGE_UUID, messageUuid);
        infoMap.put(CHATSESSION_KEY_LASTMESSAGE_CURSOR, String.valueOf(messageCursor));
        infoMap.put(CHATSESSION_KEY_ISSECUREDCHAT, String.valueOf(securedChat));
        infoMap.put(CHATSESSION_KEY_ISGROUPAUDIOCHAT, String.valueOf(groupAudioChat));
        infoMap.put(CHATSESSION_KEY_ISTYPING, String.valueOf(typing));
        // URL-encoding the draft is undone by decodeUrl in fromJson.
        infoMap.put(CHATSESSION_KEY_DRAFT, com.melnorix.talkmessage.utils.StringUtils.encodeUrl(draft));
        infoMap.put(CHATSESSION_KEY_STRANGER_CHAT_UNREAD_COUNT, strangerUnreadCount);
        // Written as a Boolean object, not through String.valueOf like the other flags.
        infoMap.put(CHATSESSION_KEY_STRANGER_CHAT_LIST_IS_EMPTY, strangerChatListEmpty);
        infoMap.put(CHATSESSION_KEY_ISBOT, String.valueOf(bot));
        // Stays null when mapToJson throws, so callers can receive null instead of a string.
        String result = null;
        try {
            result = JsonUtils.mapToJson(infoMap);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The count is zeroed before the dispatch, so the prefixes are rebuilt with 0 and come out as
     * "". loadConversation is not run again, which keeps the zero instead of re-reading the
     * conversation's count. Without a conversation only the count changes.
     */
    public void resetUnread() {
        setUnreadCount(0);
        applyConversation();
    }

    /**
     * Acts only when the loaded type is PRIVATE_CHAT. The contact supplies name, logo, id and the
     * pinned state; the preview, type, direction, status and cursor are filled only when details
     * exist. The bot flag comes from the conversation's role.
     */
    public void applyPrivateConversation(PrivateConversation privateConversation, int unreadCount) {
        if (type == ConversationType.PRIVATE_CHAT) {
            long chatContactId = privateConversation.getContact().getId();
            enableNotification = MessageRepository.getInstance().isPinned(chatContactId);
            securedChat = false;
            // The room logo is taken from the contact's getStatus() value.
            setRoomLogo(privateConversation.getContact().getStatus());
            setRoomName(privateConversation.getContact().getName());
            setUserId(chatContactId);
            setSticky(privateConversation.isSticky());
            setTyping(typing);
            setBot(privateConversation.getRole() == User.UserType.BOT);
            Optional<PrivateConversationDetails> optional = privateConversation.getDetails();
            setDraft(privateConversation.getTitle().or(""));
            if (optional.isPresent()) {
                setMessageType(optional.get().getSender().getContentType());
                setLastMessageSenderId(chatContactId);
                setLastMessageContent(buildPrivateLastMessageText(privateConversation));
                // Owner and time prefix receive the same string, since private previews have no
                // sender prefix.
                setLastMessageOwner(buildPrivateTimePrefix(privateConversation, enableNotification, unreadCount));
                setTimePrefix(buildPrivateTimePrefix(privateConversation, enableNotification, unreadCount));
                setDirection(optional.get().getDirection());
                status = optional.get().getStatus();
                // The details timestamp serves as the message cursor for private chats.
                setMessageCursor(optional.get().getTimestamp());
            }
        }
    }

    /**
     * Lists only a subset of the fields; type, timestamp, draft, status and the boolean flags
     * other than enableNotification are left out.
     */
    @Override
    public String toString() {
        return MoreObjects.toStringHelper(ChatSession.class)
                .add("unReadCount", unreadCount)
                .add("totalCount", totalCount)
                .add("onlineCount", onlineCount)
                .add("isEnableNotification", enableNotification)
                .add("roomLogo", roomLogo)
                .add("roomName", roomName)
                .add("roomId", roomId)
                .add("roomownerid", roomOwnerId)
                .add("joinMemberCount", joinMemberCount)
                .add("lastMessageSenderId", lastMessageSenderId)
                .add("lastMessageSenderNickName", lastMessageSenderNickname)
                .add("lastMessageContent", lastMessageContent)
                .add("lastMessageOwner", lastMessageOwner)
                .add("messageType", messageType)
                .add("messageUuid", messageUuid)
                .add("messageCursor", messageCursor)
                .toString();
    }
}
