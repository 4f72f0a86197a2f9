/*
 * Converts chat messages in both directions between the view model ChatMessageItem and two
 * content-bearing models, the group Chat and the private PrivateConversation. The outgoing
 * converters copy the sender identity from SettingsStore and status, ids and extras from the item,
 * then choose a MessageContent by the item's predefine type, mostly through the private build*
 * helpers. The incoming converters switch on the content type and unpack each content class into
 * the item's general-purpose fields; for example, an image's file size lands in readTimestamp and
 * a group card's id in duration. The build* helpers read those same fields back. The
 * getUnknownContentText overloads, orDefaultText and appendDefaultHint supply fallback text for
 * content this build cannot show.
 */
package com.melnorix.talkmessage.utils;

import android.graphics.BitmapFactory;
import android.media.ExifInterface;

import app.log.AsyncLog;
import app.model.text.Attachment;
import app.geo.MutableCoordinates;
import app.model.message.MessageModel;
import app.chat.model.conversation.ConversationMessage;

import chat.conversation.ConversationItem;
import chat.conversation.ConversationItemInfo;
import chat.conversation.PrivateConversation;
import app.facade.ChatManager;
import app.facade.MessageQueryService;
import message.content.ResourceInfo;
import app.message.model.AudioMessage;
import app.message.model.AvChatMessage;
import app.message.model.FileMessage;
import app.message.model.GifMessage;
import app.message.model.GroupAnnouncement;
import app.message.model.ImageMessage;
import app.message.model.LinkMessage;
import app.message.model.LocationMessage;
import app.message.model.MessageContent;
import app.message.model.MoneyTransferMessage;
import app.message.model.PredefinedMessage;
import app.message.model.RecommendMessage;
import app.message.model.SoundMessage;
import app.message.model.StickerMessage;
import app.message.model.TextMessage;
import app.message.model.UnknownMessage;
import app.message.model.VideoMessage;
import app.call.model.AudioCallEvent;
import app.call.model.EndAudioChatInGroup;
import app.call.model.StartAudioChat;
import app.chat.event.card.BotUserCard;
import app.chat.event.card.CardEvent;
import app.chat.event.card.GroupCard;
import app.chat.event.card.PersonalCard;
import app.group.request.AbstractJoinRequest;
import app.group.request.InviteRequest;
import app.message.model.alipaycollect.AlipayCollectMessage;
import app.message.model.alipaycollect.AlipayCollectPacket;
import app.message.model.alipaygive.AlipayGiveMessage;
import app.message.model.alipaygive.AlipayGivePacket;
import app.message.model.refund.RefundBase;
import app.message.model.collect.CollectMessage;
import app.message.model.collect.CollectPacket;
import app.message.model.give.GiveMessage;
import app.message.model.give.GivePacket;
import im.group.event.GroupEventType;
import im.group.event.GroupMessage;
import im.group.event.RevokeMessageEvent;
import im.group.event.ScreenshotSelfDestructEvent;
import im.group.event.ScreenshotTakenEvent;
import app.chat.event.vibrate.VibrationEvent;
import app.chat.event.vibrate.VibrationType;
import app.group.info.link.RichText;
import app.util2.UrlUtils;
import app.settings5.ConfigHolder;
import app.state.SettingsStore;
import c.h.b.l.chat.Chat;
import app.chat.personal.PersonalCardChat;
import app.sync.ContentStore;
import app.util.ImageSize;

import com.amap.api.maps.model.LatLng;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.lanvevo.android.cache.CacheManager;
import com.lanvevo.android.cache.FileUtils2;
import com.lanvevo.android.cache.ContextUtils;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.account.ui.redpacket2.RedPacketStatusText;
import com.melnorix.talkmessage.chat.ChatActivity;
import com.melnorix.talkmessage.chat.ChatMessageItem;
import com.melnorix.talkmessage.chat.MessageType;
import com.melnorix.talkmessage.chat.cells.outgoing2.PersonalSendTextRow;
import com.melnorix.talkmessage.cache.DownloadManager;
import com.melnorix.talkmessage.message.MentionFormatter;
import com.melnorix.talkmessage.message.MessageSummary;

import java.io.File;
import java.util.Collections;

/**
 * Has no fields and only static methods. The converters read app-wide singletons such as
 * SettingsStore, CacheManager, ContentStore, ChatManager and DownloadManager, so a result depends
 * on the signed-in user's settings and cache state at call time.
 */
public final class MessageConverter {

    /**
     * 群聊消息
     */
    public static Chat toGroupMessage(ChatMessageItem messageInput, MessageContent content) {
        // This mutates the caller's item before anything else. The closing switch on the message
        // type looks for MESSAGE_GROUP_TO to set the Chat's direction to OUT.
        messageInput.setMessageType(MessageType.MESSAGE_GROUP_TO);

        Chat messageOutput = new Chat();

        // The content arrives ready-made, and every branch, including default, stores it
        // unchanged. The switch only decides whether a preview text is added, which happens for
        // video, GIF, file and audio file.
        switch (messageInput.getPredefineType()) {
            case VIDEO:
                messageOutput.setContent(content);
                messageOutput.setPreviewText(StringUtils.getAppString(R.string.chat_message_send_video_purchase_notification));
                break;
            case GIF:
                messageOutput.setContent(content);
                messageOutput.setPreviewText(StringUtils.getAppString(R.string.chat_message_send_gif_purchase_notification));
                break;
            case FILE:
                messageOutput.setContent(content);
                // The file and audio-file previews are format strings. They are filled with the
                // local user's title from SettingsStore, the same value this method later stores
                // as the Chat's title.
                messageOutput.setPreviewText(String.format(StringUtils.getAppString(R.string.chat_message_send_file_purchase_notification), SettingsStore.getInstance().getTitle()));
                break;
            case AUDIO_FILE:
                messageOutput.setContent(content);
                messageOutput.setPreviewText(String.format(StringUtils.getAppString(R.string.chat_message_send_audio_file_purchase_notification), SettingsStore.getInstance().getTitle()));
                break;
            default:
                messageOutput.setContent(content);
                break;
        }

        // The uuid is written only when the item has a scene id. Otherwise it keeps whatever new
        // Chat() gave it.
        if (messageInput.getSceneId() != null) {
            messageOutput.setUuid(messageInput.getSceneId());
        }

        // The status comes from the item's bubble style. A failed item is also stamped with the
        // current server time here.
        if (messageInput.getBubbleStyle() == MessageModel.Status.FAILED) {
            messageOutput.setTimestamp(UrlUtils.currentServerTime());
            messageOutput.setStatus(MessageModel.Status.FAILED);
        } else {
            messageOutput.setStatus(messageInput.getBubbleStyle());
        }

        messageOutput.setUnread(messageInput.getClientTime());

        // The sender identity comes from the local settings, not from the item. toChatMessage
        // later compares a Chat's sort timestamp with SettingsStore's timestamp to decide whether
        // a group message is the user's own.
        ConfigHolder settings = SettingsStore.getInstance();

        messageOutput.setSortTimestamp(settings.getTimestamp());
        messageOutput.setTitle(settings.getTitle());
        messageOutput.setBody(settings.getEncodedTitle());

        // The server id takes the item's server time, while the timestamp is the server clock at
        // conversion time. Converting the same item twice therefore gives two different
        // timestamps.
        messageOutput.setServerId(messageInput.getServerTime());
        messageOutput.setTimestamp(UrlUtils.currentServerTime());

        // ext is an Optional on the item and is unwrapped to null when absent. The attachment and
        // settings are handed over as the item holds them.
        messageOutput.setInfo(messageInput.getExt().orNull());
        messageOutput.setDeliveryState(messageInput.getSendStatus());
        messageOutput.setAttachment(messageInput.getExtraInfo());
        messageOutput.setSettings(messageInput.getMessageExtra());

        // Any positive page index is replaced by ChatActivity.retryIntervalSeconds rather than
        // copied. Zero or a negative index leaves the position at the Chat's default.
        if (messageInput.getPageIndex() > 0) {
            messageOutput.setPosition(ChatActivity.retryIntervalSeconds);
        }

        // Direction is set only for MESSAGE_GROUP_TO, the type assigned at the top. Any other type
        // leaves the direction at the Chat's default.
        switch (messageInput.getMessageType()) {
            case MESSAGE_GROUP_TO:
                messageOutput.setDirection(MessageModel.Direction.OUT);
                break;
            default:
                break;
        }

        return messageOutput;
    }

    /**
     * Builds a private outgoing conversation whose content is rebuilt from the item's own fields
     * by the build* helpers, unlike toSingleMessage, which takes prepared content. The envelope
     * (alias, uuid, sender, chat id, status, position) is filled the same way in both methods.
     */
    public static PrivateConversation toOutgoingMessage(ChatMessageItem messageInput) {
        ConfigHolder settings = SettingsStore.getInstance();
        // The time is read once, so the timestamp and server id below start with the identical
        // value.
        long currentTime = UrlUtils.currentServerTime();


        PrivateConversation messageOutput = new PrivateConversation();

        // The item's alias becomes the avatar URL. toChatMessageWithTime reverses this with
        // setAlias(getAvatarUrl()) and also copies a present avatar URL into chatId.
        messageOutput.setAvatarUrl(messageInput.getAlias().orNull());

        // Unlike the group converters, the scene id is copied even when it is null.
        messageOutput.setUuid(messageInput.getSceneId());
        messageOutput.setSortTimestamp(settings.getTimestamp());
        messageOutput.setTitle(settings.getTitle());
        // The body is the settings summary here, where the group converters store the encoded
        // title.
        messageOutput.setBody(settings.getSummary());
        messageOutput.setDeliveryState(messageInput.getSendStatus());

        messageOutput.setTimestamp(currentTime);
        messageOutput.setServerId(currentTime);

        // The item's conversation id becomes the chat id. toChatMessageWithTime does not read it
        // back; it takes its conversation id from its timestamp argument.
        messageOutput.setChatId(messageInput.getConversationId());
        messageOutput.setDirection(MessageModel.Direction.OUT);
        messageOutput.setInfo(messageInput.getExt().orNull());
        messageOutput.setAttachment(messageInput.getExtraInfo());
        messageOutput.setSettings(messageInput.getMessageExtra());

        // The status follows the group converters' rule, but a failure does not re-stamp the
        // timestamp here.
        if (messageInput.getBubbleStyle() == MessageModel.Status.FAILED) {
            messageOutput.setStatus(MessageModel.Status.FAILED);
        } else {
            messageOutput.setStatus(messageInput.getBubbleStyle());
        }

        if (messageInput.getPageIndex() > 0) {
            messageOutput.setPosition(ChatActivity.retryIntervalSeconds);
        }

        // The content is rebuilt by type. SYSTEM writes into the conversation through
        // fillSystemContent instead of returning a value, and types without a case leave the
        // content unset.
        switch (messageInput.getPredefineType()) {
            case UNKNOWN:
                // UNKNOWN stores UnknownMessage.getInstance(), so any text held by the item is not
                // carried into the content.
                messageOutput.setContent(UnknownMessage.getInstance());
                break;
            case SOUND:
                messageOutput.setContent(buildSoundContent(messageInput));
                break;
            case TEXT:
                messageOutput.setContent(buildTextContent(messageInput));
                break;
            case IMAGE:
                messageOutput.setContent(buildImageContent(messageInput));
                break;
            case LOCATION:
                messageOutput.setContent(buildLocationContent(messageInput));
                break;
            case STICKER:
                messageOutput.setContent(buildStickerContent(messageInput));
                break;
            case SYSTEM:
                // Besides setting content, fillSystemContent marks the conversation read for both
                // screenshot event kinds.
                fillSystemContent(messageInput, messageOutput);
                break;
            case PREDEFINED:
                messageOutput.setContent(buildPredefinedContent(messageInput));
                break;
            case PERSONAL_CARD:
                messageOutput.setContent(buildPersonalCardContent(messageInput));
                break;
            case GROUP_CARD:
                messageOutput.setContent(buildGroupCardContent(messageInput));
                break;
            case BOT_USER_CARD:
                messageOutput.setContent(buildBotUserCardContent(messageInput));
                break;
            case VIDEO:
                messageOutput.setContent(buildVideoContent(messageInput));
                messageOutput.setPreviewText(StringUtils.getAppString(R.string.chat_message_send_video_purchase_notification));
                break;
            case AUDIO_CHAT:
                // The audio chat start event is created empty; no item data goes into it.
                messageOutput.setContent(new StartAudioChat());
                break;
            case GIF:
                messageOutput.setContent(buildGifContent(messageInput));
                messageOutput.setPreviewText(StringUtils.getAppString(R.string.chat_message_send_gif_purchase_notification));

                break;
            case FILE:
                messageOutput.setContent(buildFileContent(messageInput));
                messageOutput.setPreviewText(String.format(StringUtils.getAppString(R.string.chat_message_send_file_purchase_notification), SettingsStore.getInstance().getTitle()));
                break;
            case AUDIO_FILE:
                messageOutput.setContent(buildAudioFileContent(messageInput));
                messageOutput.setPreviewText(String.format(StringUtils.getAppString(R.string.chat_message_send_audio_file_purchase_notification), SettingsStore.getInstance().getTitle()));
                break;
            case LINK:
                messageOutput.setContent(buildLinkContent(messageInput));
                break;
            case GIVE_RED_PACKET:
                messageOutput.setContent(buildRedPacketContent(messageInput));
                break;
            case GIVE_ALIPAY_RED_PACKET:
                messageOutput.setContent(buildAlipayRedPacketContent(messageInput));
                break;
            case MONEY_TRANSFER:
                messageOutput.setContent(buildTransferContent(messageInput));
                break;
            case VIBRATION:
                // Vibration content is reused from the item's messageInfo. Both incoming
                // converters fill messageInfo with the original content object, so a vibration
                // passes through without being rebuilt.
                messageOutput.setContent(messageInput.getMessageInfo());
                break;
            // Types without a case, such as GROUP_ANNOUNCEMENT, the collect packets and the call
            // types, leave the conversation without content.
            default:
                break;
        }

        return messageOutput;
    }

    /**
     * Same envelope as toOutgoingMessage, but with caller-supplied content. Its switch only adds
     * preview texts, substitutes UnknownMessage, fills system events and rebuilds links.
     */
    public static PrivateConversation toSingleMessage(ChatMessageItem messageInput, MessageContent content) {
        // This mutates the caller's item, so after the call its message type reads MESSAGE_TO
        // whatever it was before.
        messageInput.setMessageType(MessageType.MESSAGE_TO);
        ConfigHolder settings = SettingsStore.getInstance();
        long currentTime = UrlUtils.currentServerTime();


        PrivateConversation messageOutput = new PrivateConversation();

        messageOutput.setAvatarUrl(messageInput.getAlias().orNull());

        messageOutput.setUuid(messageInput.getSceneId());
        messageOutput.setSortTimestamp(settings.getTimestamp());
        messageOutput.setTitle(settings.getTitle());
        messageOutput.setBody(settings.getSummary());
        messageOutput.setDeliveryState(messageInput.getSendStatus());

        messageOutput.setTimestamp(currentTime);
        messageOutput.setServerId(currentTime);

        messageOutput.setChatId(messageInput.getConversationId());
        messageOutput.setDirection(MessageModel.Direction.OUT);
        messageOutput.setInfo(messageInput.getExt().orNull());
        messageOutput.setAttachment(messageInput.getExtraInfo());
        messageOutput.setSettings(messageInput.getMessageExtra());

        if (messageInput.getBubbleStyle() == MessageModel.Status.FAILED) {
            messageOutput.setStatus(MessageModel.Status.FAILED);
        } else {
            messageOutput.setStatus(messageInput.getBubbleStyle());
        }

        if (messageInput.getPageIndex() > 0) {
            messageOutput.setPosition(ChatActivity.retryIntervalSeconds);
        }

        // the cases are ordinals of MessageContent.ContentType
        int ordinal = messageInput.getPredefineType().ordinal();
        switch (ordinal) {
            // Ordinal 0 ignores the passed content and stores UnknownMessage.getInstance()
            // instead.
            case 0:
                messageOutput.setContent(UnknownMessage.getInstance());
                break;
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 7:
            case 8:
            case 9:
            case 10:
            case 13:
            case 18:
                // These ordinals store the passed content unchanged and add no preview text.
                messageOutput.setContent(content);
                break;
            case 6:
                // This ordinal discards the passed content and lets fillSystemContent choose it
                // from the item's attachment.
                fillSystemContent(messageInput, messageOutput);
                break;
            case 11:
                messageOutput.setContent(content);
                messageOutput.setPreviewText(StringUtils.getAppString(R.string.chat_message_send_video_purchase_notification));
                break;
            case 15:
                messageOutput.setContent(content);
                messageOutput.setPreviewText(StringUtils.getAppString(R.string.chat_message_send_gif_purchase_notification));
                break;
            case 12:
                messageOutput.setContent(content);
                messageOutput.setPreviewText(String.format(StringUtils.getAppString(R.string.chat_message_send_file_purchase_notification), SettingsStore.getInstance().getTitle()));
                break;
            case 14:
                messageOutput.setContent(content);
                messageOutput.setPreviewText(String.format(StringUtils.getAppString(R.string.chat_message_send_audio_file_purchase_notification), SettingsStore.getInstance().getTitle()));
                break;
            case 19:
                // This ordinal ignores the passed content and rebuilds a LinkMessage from the
                // item's fields.
                messageOutput.setContent(buildLinkContent(messageInput));
                break;
            // Ordinals without a case, such as 16 and 17, leave the conversation without content
            // even though content was passed in.
            default:
                break;
        }

        return messageOutput;
    }


    /**
     * Empty text is replaced by appendDefaultHint(""), which is a single space followed by the
     * cannot_show_due_to_version string. Non-empty text is returned as it is.
     */
    private static String orDefaultText(String text) {
        return StringUtils.isEmpty(text) ? appendDefaultHint("") : text;
    }

    /**
     * Picks the row type for a private conversation. SYSTEM content is a tip, a vibration is a tip
     * unless it is user-to-user, and everything else is MESSAGE_TO or MESSAGE_FROM by direction.
     */
    private static MessageType resolveMessageType(PrivateConversation message) {
        MessageType type;
        switch (message.getContent().getContentType()) {
            case SYSTEM:
                type = MessageType.MESSAGE_TIPS;
                break;
            case VIBRATION:
                VibrationEvent vibrationEvent = (VibrationEvent) message.getContent();
                VibrationType vibrationType = vibrationEvent.getVibrationType();
                switch (vibrationType) {
                    case USER_VIBRATE_USER: {
                        // A user vibrating another user shows as an ordinary bubble, placed on the
                        // side chosen by direction like any other message.
                        type = message.getDirection() == MessageModel.Direction.OUT ? MessageType.MESSAGE_TO : MessageType.MESSAGE_FROM;
                    }
                    break;
                    default: {
                        type = MessageType.MESSAGE_TIPS;
                    }
                }
                break;
            default:
                type = message.getDirection() == MessageModel.Direction.OUT ? MessageType.MESSAGE_TO : MessageType.MESSAGE_FROM;
                break;
        }
        return type;
    }

    /**
     * Returns the local media location for sound (localId), image and video (userId). Every other
     * listed type returns null, and so does any type the switch does not name, since there is no
     * default branch.
     */
    public static String getMediaPath(ChatMessageItem message) {
        String result = null;
        switch (message.getPredefineType()) {
            case UNKNOWN:
                break;
            case SOUND:
                // For sound, localId holds the scheme-less local path or the resolved URL, as set
                // by the incoming converters.
                result = message.getLocalId();
                break;
            case TEXT:
                break;
            case IMAGE:
                // For images and videos, the incoming converters put the scheme-less local path
                // into userId when the content points at a local file.
                result = message.getUserId();
                break;
            case LOCATION:
                break;
            case STICKER:
                break;
            case SYSTEM:
                break;
            case PREDEFINED:
                break;
            case PERSONAL_CARD:
                break;
            case GROUP_CARD:
                break;
            case BOT_USER_CARD:
                break;
            case VIDEO:
                result = message.getUserId();
                break;
            case AUDIO_CHAT:
                break;
            case GIF:
                break;
            case FILE:
                break;
            case LINK:
                break;
            case AUDIO_FILE:
                break;
            case VIBRATION:
                break;
        }

        return result;
    }

    /**
     * Fallback text for an item whose predefine type is UNKNOWN. A null item or any other type
     * gives an empty string.
     */
    public static String getUnknownContentText(ChatMessageItem message) {
        if (message == null) {
            return "";
        }

        if (message.getPredefineType() == MessageContent.ContentType.UNKNOWN) {
            return orDefaultText(message.getText());
        }

        return "";
    }

    /**
     * Same rule for a ConversationMessage, where the owner type holds the content type and the
     * content holds the text.
     */
    public static String getUnknownContentText(ConversationMessage message) {
        if (message == null) {
            return "";
        }

        if (message.getOwnerType() == MessageContent.ContentType.UNKNOWN) {
            return orDefaultText(message.getContent());
        }

        return "";
    }

    /**
     * Here the content type is read from the sender inside the conversation's details, and the
     * text from the details themselves.
     */
    public static String getUnknownContentText(app.chat.model.conversation.PrivateConversation message) {
        if (message == null) {
            return "";
        }

        if (message.getDetails().get().getSender().getContentType() == MessageContent.ContentType.UNKNOWN) {
            return orDefaultText(message.getDetails().get().getText());
        }

        return "";
    }

    /**
     * A null content also yields an empty string, checked before the content type is compared.
     */
    public static String getUnknownContentText(ConversationItemInfo info) {
        if (info == null) {
            return "";
        }

        if (info.getContent() == null) {
            return "";
        }

        if (info.getContent().getContentType() == MessageContent.ContentType.UNKNOWN) {
            return orDefaultText(info.getText());
        }

        return "";
    }

    /**
     * True when the item carries an extraInfo attachment. The image and GIF builders use this to
     * keep a path as it is instead of stripping its talk prefix.
     */
    public static boolean hasTargetId(ChatMessageItem message) {
        return message.getExtraInfo() != null;
    }

    /**
     * Writes content straight into the output rather than returning it. The item's attachment
     * selects one of three system events; toChatMessage fills that attachment from the group
     * message's action type. Any other action type leaves the content unset.
     */
    private static void fillSystemContent(ChatMessageItem messageInput, ConversationItem messageOutput) {
        switch (messageInput.getAttachment()) {
            case REVOKE_MESSAGE:
                messageOutput.setContent(buildRevokeContent());
                break;
            case SCREENSHOT_TAKEN:
                messageOutput.setContent(buildScreenshotContent());
                // Both screenshot notices are marked read as soon as they are created; the revoke
                // notice is not.
                messageOutput.setRead(true);
                break;
            case SCREENSHOT_TAKEN_IN_SELF_DESTRUCT_MODE:
                messageOutput.setContent(buildSelfDestructScreenshotContent());
                messageOutput.setRead(true);
                break;
            default:
                break;
        }
    }

    /**
     * A null or empty @-user list gives a plain caption. Otherwise the caption becomes a RichText
     * over an immutable copy of the list, so later edits to the item's list do not reach the
     * announcement. remoteUrl and version come from the Chat's body and timestamp2 as
     * toChatMessage stores them.
     */
    private static GroupAnnouncement buildAnnouncementContent(ChatMessageItem messageInput) {
        if (messageInput.getAtUsers() == null || messageInput.getAtUsers().isEmpty()) {
            return new GroupAnnouncement(messageInput.getCaption(), messageInput.getRemoteUrl(), messageInput.getVersion());
        } else {
            return new GroupAnnouncement(new RichText(messageInput.getCaption(), ImmutableList.copyOf(messageInput.getAtUsers())), messageInput.getRemoteUrl(), messageInput.getVersion());
        }
    }

    /**
     * The item's Optionals are unwrapped to null. The remark is the cached file's absolute path,
     * or an empty string when there is no cache file; both incoming converters turn a present
     * remark back into cacheFile.
     */
    private static MessageContent buildAudioFileContent(ChatMessageItem messageInput) {
        MessageContent content = new AudioMessage(false,
                messageInput.getImagePath(),
                UrlUtils.stripTalkPrefix(messageInput.getThumbnailUrl()),
                messageInput.getDeliveredTime().orNull(),
                messageInput.getBadgeCount().orNull(),
                messageInput.getHintText().orNull(),
                messageInput.getStickerId().orNull());
        ((AudioMessage) content).setRemark(messageInput.getCacheFile() != null ? messageInput.getCacheFile().getAbsolutePath() : "");
        return content;
    }

    /**
     * The URL choice depends on how the incoming converters marked the sound. A local file gets
     * upload FAILED, so a message that is also FAILED overall is read through its cache path;
     * anything else uses localId directly.
     */
    private static SoundMessage buildSoundContent(ChatMessageItem messageInput) {
        String url;
        if (messageInput.getBubbleStyle() == MessageModel.Status.FAILED && messageInput.getUploadState() == ChatMessageItem.UploadStatus.FAILED) {
            url = CacheManager.getInstance().getCachePath(messageInput.getLocalId(), false);
        } else {
            url = messageInput.getLocalId();
        }

        // The length prefers state when it is positive and falls back to index. For example, state
        // 0 with index 7 gives 7. The incoming converters set both to the same value.
        int length;
        if (messageInput.getState() > 0) {
            length = messageInput.getState();
        } else {
            length = messageInput.getIndex();
        }

        // The chosen URL loses its talk prefix. The remaining constructor arguments are the fixed
        // values 0 and false, not item data.
        return new SoundMessage(false, UrlUtils.stripTalkPrefix(url), length, 0, false);
    }

    /**
     * Only the subject goes through stripTalkPrefix; the other three values pass unchanged.
     */
    private static BotUserCard buildBotUserCardContent(ChatMessageItem messageInput) {
        return new BotUserCard(
                messageInput.getCreateTime(),
                messageInput.getMediaUrl(),
                messageInput.getExtraContent(),
                UrlUtils.stripTalkPrefix(messageInput.getSubject()));
    }

    /**
     * A card from the friends source becomes a PersonalCardChat built from item fields. Any other
     * source builds a PersonalCard whose name is looked up from the remark through
     * MessageQueryService.
     */
    private static CardEvent buildPersonalCardContent(ChatMessageItem messageInput) {
        if (messageInput.getSourceType() == ChatMessageItem.ContactSource.FRIENDS) {
            return new PersonalCardChat(
                    messageInput.getCreateTime(),
                    messageInput.getExtraContent(),
                    messageInput.getSubject(),
                    messageInput.getMediaInfo(),
                    messageInput.getMediaUrl());
        } else {
            String address = messageInput.getRemark();
            String name = MessageQueryService.getInstance().findValue(address);
            String email = messageInput.getMediaUrl();
            return new PersonalCard(messageInput.getExtraContent(), address, name, email);
        }
    }

    /**
     * Every field is read from the item's messageBody. toChatMessage sets that to the original
     * StickerMessage, so a sticker is rebuilt by copying its parts into a new instance.
     */
    private static StickerMessage buildStickerContent(ChatMessageItem messageInput) {
        return new StickerMessage(
                messageInput.getMessageBody().getTimestamp(),
                messageInput.getMessageBody().getStickerId(),
                messageInput.getMessageBody().getPackageName(),
                messageInput.getMessageBody().getDescription(),
                messageInput.getMessageBody().getVersion());
    }

    /**
     * A missing cache file gives an empty path string rather than null, the same rule
     * buildAudioFileContent uses for its remark.
     */
    private static FileMessage buildFileContent(ChatMessageItem messageInput) {
        String filePath = messageInput.getCacheFile() != null ? messageInput.getCacheFile().getAbsolutePath() : "";
        return new FileMessage(false,
                messageInput.getImagePath(),
                UrlUtils.stripTalkPrefix(messageInput.getThumbnailUrl()),
                messageInput.getDeliveredTime().orNull(),
                messageInput.getSummary(),
                filePath);
    }

    /**
     * Resolves a preview size and a GIF path for the item. A null item returns null before
     * anything is read.
     */
    private static GifMessage buildGifContent(ChatMessageItem messageInput) {
        Optional<ImageSize> size = Optional.absent();
        if (messageInput == null) {
            return null;
        } else {
            // A stored preview size is used only when it is valid and the sender id is an http or
            // https URL. Otherwise the size is read from the header of the file at the sender id.
            if (messageInput.getSender().isPresent() && messageInput.getSender().get().isValid()
                    && (messageInput.getSenderId().startsWith("http://") || messageInput.getSenderId().startsWith("https://"))) {
                size = messageInput.getSender();
            } else {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // inJustDecodeBounds makes decodeFile fill only outWidth and outHeight without
                // decoding pixels. An unreadable file leaves both non-positive, so the size stays
                // absent.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(messageInput.getSenderId(), options);
                // Either dimension being positive is enough here, while buildImageContentInternal
                // requires a positive width.
                if (options.outWidth > 0 || options.outHeight > 0) {
                    size = Optional.of(new ImageSize(options.outWidth, options.outHeight));
                }
            }

            String gifPath;
            // userId is preferred over senderId when it is non-null. In both cases an item with an
            // attachment keeps the path raw; otherwise the talk prefix is stripped.
            if (messageInput.getUserId() == null) {
                if (hasTargetId(messageInput)) {
                    gifPath = messageInput.getSenderId();
                } else {
                    gifPath = UrlUtils.stripTalkPrefix(messageInput.getSenderId());
                }
            } else {
                if (hasTargetId(messageInput)) {
                    gifPath = messageInput.getUserId();
                } else {
                    gifPath = UrlUtils.stripTalkPrefix(messageInput.getUserId());
                }
            }

            // The second argument is a fixed empty string, and the caption becomes a plain
            // RichText without any @-users.
            GifMessage content = new GifMessage(false,
                    gifPath,
                    "",
                    messageInput.getSummary(),
                    new RichText(messageInput.getCaption()),
                    size.orNull());
            return content;
        }
    }

    /**
     * duration carries the group id and fileName the title, the fields toChatMessage fills from a
     * GroupCard. Only the description is stripped of its talk prefix.
     */
    private static GroupCard buildGroupCardContent(ChatMessageItem messageInput) {
        return new GroupCard(
                messageInput.getDuration(),
                messageInput.getFileName(),
                messageInput.getTitle(),
                UrlUtils.stripTalkPrefix(messageInput.getSubject()),
                messageInput.getAttachmentItems());
    }

    /**
     * Without a userId, the path is the cache location for the sender id. The sender id is also
     * passed on as the uri that buildImageContentInternal resolves and reads.
     */
    private static ImageMessage buildImageContent(ChatMessageItem messageInput) {
        String filePath;
        if (messageInput.getUserId() == null) {
            filePath = CacheManager.getInstance().getCachePath(messageInput.getSenderId(), false);
        } else {
            filePath = messageInput.getUserId();
        }
        return buildImageContentInternal(filePath, messageInput.getSenderId(), messageInput.isOriginal(), messageInput);
    }

    /**
     * The incoming converters fill these four item fields from the link's url, title, cover and
     * summary.
     */
    private static LinkMessage buildLinkContent(ChatMessageItem messageInput) {
        LinkMessage content = new LinkMessage(
                messageInput.getLocalPath(),
                messageInput.getQuoteContent(),
                messageInput.getOriginalText(),
                messageInput.getReplyContent()
        );
        return content;
    }

    /**
     * A missing location gives a LocationMessage with default coordinates. With a location, the
     * place is attached only when stickerInfo is non-null and present.
     */
    private static LocationMessage buildLocationContent(ChatMessageItem messageInput) {
        LocationMessage content;
        if (messageInput.getLocation() != null) {
            final double latitude = messageInput.getLocation().latitude;
            final double longitude = messageInput.getLocation().longitude;

            // stickerInfo is an Optional that may itself be null, which is why both checks are
            // made.
            if (messageInput.getStickerInfo() != null && messageInput.getStickerInfo().isPresent()) {
                content = new LocationMessage(
                        new MutableCoordinates(latitude, longitude),
                        messageInput.getStickerInfo().get());
            } else {
                content = new LocationMessage(new MutableCoordinates(latitude, longitude));
            }
        } else {
            content = new LocationMessage(new MutableCoordinates());
        }
        return content;
    }

    /**
     * Works out the image's size, byte count and original flag, copying a local file into the
     * cache when needed. Any exception is logged, and whatever values were gathered before it are
     * used to build the content.
     */
    private static ImageMessage buildImageContentInternal(String imagePath, String uri, boolean isOriginal, ChatMessageItem message) {
        Optional<ImageSize> size = Optional.absent();
        long attachmentSize = 0;
        try {

            // Path and uri each fill in for the other when empty. For example, a path "" with a
            // uri "/sdcard/a.jpg" leaves both as "/sdcard/a.jpg".
            if ((StringUtils.isEmpty(imagePath) && !StringUtils.isEmpty(uri))) {
                imagePath = uri;
            }

            if ((StringUtils.isEmpty(uri) && !StringUtils.isEmpty(imagePath))) {
                uri = imagePath;
            }

            // With a valid stored size and a remote uri, the size, original flag and byte count
            // all come from the item without touching the file system.
            if (message != null && message.getSender().isPresent() && message.getSender().get().isValid()
                    && (uri.startsWith("http://") || uri.startsWith("https://"))) {
                // 有尺寸信息
                size = message.getSender();
                isOriginal = message.isOriginal();
                // readTimestamp holds the file size that the incoming converters copy from
                // ImageMessage.getFileSize().
                attachmentSize = message.getReadTimestamp().get();
            } else {
                // A remote uri is first mapped to the path DownloadManager gives for it, so the
                // header can be read from disk.
                if (uri.startsWith("http://") || uri.startsWith("https://")) {
                    uri = DownloadManager.getInstance().getFilePath(uri);
                }

                if (uri.startsWith("file://")) {
                    uri = uri.replace("file://", "/");
                }

                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(uri, options);
                // Only the width is tested, so a zero width leaves the size absent.
                if (options.outWidth > 0) {
                    size = Optional.of(new ImageSize(options.outWidth, options.outHeight));
                }

                File file = new File(uri);
                // The file is copied into the cache when the path neither contains the decoded uri
                // nor is a file URL, and the file is non-empty. The cache key is the cache path of
                // the resolved URL with CommonFunc's original suffix added.
                if (!imagePath.contains(uri) && !imagePath.startsWith("file://") && file.length() > 0) {
                    final String targetUrl = UrlUtils.resolveUrl(imagePath);
                    final String cacheKey = CacheManager.getInstance().getCachePath(CommonFunc.addOriginSuffix(targetUrl), false);
                    FileUtils2.copyFile(uri, cacheKey);
                    int value = ImageUtils.getExifOrientation(uri);
                    // An EXIF rotation of 90 or 270 degrees swaps the dimensions; for example, a
                    // 4000x3000 header becomes 3000x4000. This happens only inside the copy
                    // branch.
                    if (value == ExifInterface.ORIENTATION_ROTATE_90 || value == ExifInterface.ORIENTATION_ROTATE_270) {
                        size = Optional.of(new ImageSize(options.outHeight, options.outWidth));
                    }

                }

                // The byte count is the local file length. A missing or empty file has length 0,
                // which also clears the original flag.
                attachmentSize = file.length();
                if (file.length() <= 0) {
                    isOriginal = false;
                }
            }
        } catch (Exception ex) {
            AsyncLog.exception(ex);
        }

        // The content is flagged loaded only when the item's upload state is SUCCESS; the incoming
        // converters set that for remote images the user sent.
        boolean loaded = (message.getUploadState() == ChatMessageItem.UploadStatus.SUCCESS);
        ImageMessage content = null;
        // Same rule as the GIF builder: with an attachment the path is kept as it is, otherwise
        // its talk prefix is stripped.
        if (hasTargetId(message)) {
            content = new ImageMessage(loaded,
                    imagePath,
                    "",
                    isOriginal,
                    attachmentSize,
                    message.getSummary(),
                    new RichText(message.getCaption()),
                    size.orNull());
        } else {
            content = new ImageMessage(loaded,
                    UrlUtils.stripTalkPrefix(imagePath),
                    "",
                    isOriginal,
                    attachmentSize,
                    message.getSummary(),
                    new RichText(message.getCaption()),
                    size.orNull());
        }
        return content;
    }

    /**
     * Only the category survives the conversion; the incoming converters fill it from
     * PredefinedMessage.getType().
     */
    private static MessageContent buildPredefinedContent(ChatMessageItem messageInput) {
        return new PredefinedMessage(
                messageInput.getPredefinedCategory());
    }

    /**
     * The revoke notice is built from the local user's timestamp and title, not from data of the
     * revoked message.
     */
    private static RevokeMessageEvent buildRevokeContent() {
        return new RevokeMessageEvent(
                SettingsStore.getInstance().getTimestamp(),
                SettingsStore.getInstance().getTitle());
    }

    /**
     * The screenshot events come from getInstance(), so no data of the message is stored in them.
     */
    private static ScreenshotTakenEvent buildScreenshotContent() {
        return ScreenshotTakenEvent.getInstance();
    }

    private static ScreenshotSelfDestructEvent buildSelfDestructScreenshotContent() {
        return ScreenshotSelfDestructEvent.getInstance();
    }

    /**
     * The final flag is true exactly when the item's retry count is 0.
     */
    private static AlipayGiveMessage buildAlipayRedPacketContent(ChatMessageItem messageInput) {
        AlipayGiveMessage content = null;
        content = new AlipayGivePacket(messageInput.getMediaSource(),
                messageInput.getCaption(),
                messageInput.getRatio(),
                messageInput.getSubtitle(),
                messageInput.getRetryCount() == 0 ? true : false);
        return content;
    }

    /**
     * Status, caption, ratio and subtitle come from the item. The incoming converters fill them
     * from the packet's status, text, amount and remark. The trailing 0 and the three identical
     * string literals are fixed arguments, not item data.
     */
    private static GiveMessage buildRedPacketContent(ChatMessageItem messageInput) {
        GiveMessage content = null;
        content = new GivePacket(messageInput.getMediaSource(),
                messageInput.getCaption(),
                messageInput.getRatio(),
                messageInput.getSubtitle(),
                0,
                "1499",
                "1499",
                "1499");
        return content;
    }

    /**
     * Same plain-or-rich split as the announcement builder: @-users turn the caption into a
     * RichText over an immutable copy of the list.
     */
    private static TextMessage buildTextContent(ChatMessageItem messageInput) {
        if (messageInput.getAtUsers() == null || messageInput.getAtUsers().isEmpty()) {
            return new TextMessage(messageInput.getCaption());
        } else {
            return new TextMessage(new RichText(messageInput.getCaption(), ImmutableList.copyOf(messageInput.getAtUsers())));
        }
    }

    /**
     * The caption, ratio and subtitle are passed in that order. toChatMessageWithTime fills them
     * from the transfer's account, amount and remark.
     */
    private static MoneyTransferMessage buildTransferContent(ChatMessageItem messageInput) {
        return new MoneyTransferMessage(messageInput.getCaption(),
                messageInput.getRatio(),
                messageInput.getSubtitle());
    }

    /**
     * userId holds the video path set by the incoming converters. When it is empty, the cache path
     * of targetId is used instead, and the chosen path loses its talk prefix.
     */
    private static VideoMessage buildVideoContent(ChatMessageItem messageInput) {
        String path = messageInput.getUserId();
        if (StringUtils.isEmpty(path)) {
            path = CacheManager.getInstance().getCachePath(messageInput.getTargetId(), false);
        }
        // receiveTime and unreadBadge, which the incoming converters fill from the video's
        // duration and size, are unwrapped to null when absent. The other literals are fixed
        // values.
        return new VideoMessage(false,
                0,
                UrlUtils.stripTalkPrefix(path),
                "",
                messageInput.getReceiveTime().orNull(),
                messageInput.getUnreadBadge().orNull(),
                false,
                messageInput.getSummary(),
                messageInput.getSender().orNull());
    }

    /**
     * Appends a space and the cannot_show_due_to_version string, looked up through the application
     * context.
     */
    private static String appendDefaultHint(String text) {
        return text + " " + ContextUtils.getAppContext().getString(R.string.cannot_show_due_to_version);
    }


    /**
     * Converts a stored group Chat into a display ChatMessageItem. A null chat yields an empty
     * ChatMessageItem rather than null.
     */
    public static ChatMessageItem toChatMessage(Chat chat) {
        ChatMessageItem messageInput = new ChatMessageItem();
        if (null == chat)
            return messageInput;

        // The sort timestamp identifies the sender. It is compared with SettingsStore's timestamp
        // below to pick MESSAGE_GROUP_TO or MESSAGE_GROUP_FROM.
        messageInput.setSortTime(chat.getSortTimestamp());
        messageInput.setClientTime(chat.getChatId());
        // The topic is the name of the ContentStore entry keyed by the chat id and the sender's
        // sort timestamp.
        messageInput.setTopic(ContentStore.getInstance().getMessageByPair(chat.getChatId(), chat.getSortTimestamp()).getName());
        // An absent last-read value becomes 0.
        messageInput.setQuoteTime(chat.getLastRead().or(0L));
        messageInput.setExt(chat.getInfo());
        messageInput.setDraftText(chat.getBody());
        messageInput.setSendStatus(chat.getDeliveryState());
        final Optional<Attachment> attachment = chat.findAttachment();
        if (attachment.isPresent()) {
            messageInput.setExtraInfo(attachment.get());
        }

        final Optional<ResourceInfo> resource = chat.getSettings();
        if (resource.isPresent()) {
            messageInput.setMessageExtra(resource.get());
        }

        // The message counts as the user's own when the sender timestamp equals the local user's;
        // for example, 1001 == 1001 gives MESSAGE_GROUP_TO. Several content cases below override
        // this type.
        if (chat.getSortTimestamp() == SettingsStore.getInstance().getTimestamp()) {
            messageInput.setMessageType(MessageType.MESSAGE_GROUP_TO);

        } else {
            messageInput.setMessageType(MessageType.MESSAGE_GROUP_FROM);
        }

        switch (chat.getContent().getContentType()) {
            // Unknown content becomes a plain tip whose caption is the chat text, or CommonFunc's
            // default when that text is empty.
            case UNKNOWN:
                messageInput.setCaption(CommonFunc.defaultIfEmpty(chat.getText()));
                messageInput.setMessageType(MessageType.MESSAGE_TIPS);
                break;
            case SOUND:
                String url = ((SoundMessage) chat.getContent()).getUrl();
                int length = ((SoundMessage) chat.getContent()).getLength();
                int duration = ((SoundMessage) chat.getContent()).getDurationSeconds();

                // A local sound keeps its path without the scheme and is marked upload FAILED;
                // buildSoundContent relies on this pairing. A remote URL is resolved and marked
                // SUCCESS.
                if (CommonFunc.isLocalFile(url)) {
                    String localId = url.replace("file://", "/");
                    messageInput.setLocalId(localId);
                    messageInput.setUploadState(ChatMessageItem.UploadStatus.FAILED);
                } else {
                    messageInput.setLocalId(UrlUtils.resolveUrl(url));
                    messageInput.setUploadState(ChatMessageItem.UploadStatus.SUCCESS);
                }
                // The length goes into both index and state; buildSoundContent reads state when
                // positive, otherwise index.
                messageInput.setIndex(length);
                messageInput.setState(length);
                // read carries the listened flag and unreadCount the duration in seconds.
                messageInput.setRead(((SoundMessage) chat.getContent()).isListened());
                messageInput.setUnreadCount(duration);
                break;
            case TEXT:
                ChatMessageConverter.fillPlainTextInfo(chat, messageInput);
                break;
            case GROUP_ANNOUNCEMENT:
                ChatMessageConverter.fillTextInfo(chat, messageInput);
                break;
            case IMAGE:
                // The instanceof guard leaves every image field unset when IMAGE content is of
                // some other class.
                if (chat.getContent() instanceof ImageMessage) {
                    final ImageMessage imageMessage = (ImageMessage) chat.getContent();
                    String imagePath = imageMessage.getImagePath();
                    // A local image sets both userId and senderId to the scheme-less path. A
                    // remote one sets only senderId, so buildImageContent later falls back to the
                    // cache path for it.
                    if (CommonFunc.isLocalFile(imagePath)) {
                        messageInput.setUserId(CommonFunc.removeFileScheme(imagePath));
                        messageInput.setSenderId(CommonFunc.removeFileScheme(imagePath));
                    } else {
                        messageInput.setSenderId(UrlUtils.resolveUrl(imagePath));
                        // Upload is marked SUCCESS only for remote images whose content reports
                        // isSelf().
                        if (imageMessage.isSelf()) {
                            messageInput.setUploadState(ChatMessageItem.UploadStatus.SUCCESS);
                        }
                    }
                    // hidden carries the original flag, readTimestamp the file size, sender the
                    // preview size and summary the local path. buildImageContentInternal and
                    // ImageMessage read these back.
                    messageInput.setHidden(imageMessage.isOriginal());
                    messageInput.setReadTimestamp(imageMessage.getFileSize());
                    messageInput.setSender(imageMessage.getPreview());
                    messageInput.setSummary(imageMessage.getLocalPath().or(""));

                    // Text and caption both take the rich text's name, with its segments as the
                    // @-users. Without rich text, both become empty and the user list is empty.
                    final Optional<RichText> richText = imageMessage.getMediaInfo();
                    if (richText.isPresent()) {
                        final String messageText = richText.get().getName();
                        messageInput.setText(messageText);
                        messageInput.setCaption(messageText);
                        messageInput.setAtUsers(richText.get().getSegments());
                    } else {
                        String messageText = "";
                        messageInput.setText(messageText);
                        messageInput.setCaption(messageText);
                        messageInput.setAtUsers(ImmutableList.of());
                    }
                }
                break;
            case LOCATION:
                // The coordinates go into a new LatLng and the place Optional into stickerInfo,
                // the pair buildLocationContent reads back.
                LocationMessage message = ((LocationMessage) chat.getContent());
                double latitude = message.getLocation().getLatitude();
                double longtitude = message.getLocation().getLongitude();
                messageInput.setLocation(new LatLng(latitude, longtitude));
                messageInput.setStickerInfo(message.getPlace());
                break;
            case STICKER:
                // The whole StickerMessage is stored so that buildStickerContent can copy its
                // parts.
                messageInput.setMessageBody(((StickerMessage) chat.getContent()));
                break;
            case SYSTEM:
                // System events become group tips captioned with the MessageSummary text. The
                // action type goes into attachment, which fillSystemContent switches on.
                final GroupMessage groupMessage = (GroupMessage) chat.getContent();
                messageInput.setMessageType(MessageType.MESSAGE_GROUP_TIPS);
                messageInput.setCaption(MessageSummary.summarize(chat));
                messageInput.setAttachment(groupMessage.getActionType());
                break;
            case VIBRATION: {
                VibrationEvent vibrationEvent = (VibrationEvent) chat.getContent();
                VibrationType vibrationType = vibrationEvent.getVibrationType();

                // Only the owner vibrating members shows as a bubble, on the side given by
                // direction. Every other vibration type is a group tip.
                if ((VibrationType.GROUP_OWNER_VIBRATE_MEMBERS == vibrationType)) {
                    if (MessageModel.Direction.IN == chat.getDirection()) {
                        messageInput.setMessageType(MessageType.MESSAGE_GROUP_FROM);
                    } else {
                        messageInput.setMessageType(MessageType.MESSAGE_GROUP_TO);
                    }
                } else {
                    messageInput.setMessageType(MessageType.MESSAGE_GROUP_TIPS);
                }
                // richMedia keeps the vibration type, and the caption is the summary text for
                // either layout.
                messageInput.setRichMedia(vibrationType);
                messageInput.setCaption(MessageSummary.summarize(chat));
            }
            break;
            case PREDEFINED:
                // The category is copied so that buildPredefinedContent can rebuild the message.
                messageInput.setPredefinedCategory(
                        ((PredefinedMessage) chat.getContent()).getType());
                break;
            case PERSONAL_CARD:
                ChatMessageConverter.fillCardInfo(chat, messageInput);
                break;
            case GROUP_CARD:
                // The group id is copied into duration only when positive, otherwise duration
                // keeps its default. A missing name or description becomes an empty string.
                final GroupCard groupCard = (GroupCard) chat.getContent();
                messageInput.setFileName(groupCard.getTitle());
                if (groupCard.getGroupId() > 0) {
                    messageInput.setDuration(groupCard.getGroupId());
                }
                if (groupCard.getName().isPresent()) {
                    messageInput.setTitle(groupCard.getName().get());
                } else {
                    messageInput.setTitle("");
                }
                messageInput.setAttachmentItems(groupCard.getMembers());
                messageInput.setSubject(groupCard.getFormattedDescription().or(""));
                break;
            case BOT_USER_CARD:
                ChatMessageConverter.fillCardInfo(chat, messageInput);
                break;
            case VIDEO:
                if (chat.getContent() instanceof VideoMessage) {
                    final VideoMessage videoMessage = (VideoMessage) chat.getContent();
                    // userId first takes the raw id. A local id, or a message still failed or
                    // sending, replaces both ids with the scheme-less path. A remote message past
                    // sending resolves senderId and is marked upload SUCCESS. An empty id sets
                    // nothing more.
                    String videoId = videoMessage.getVideoId();
                    messageInput.setUserId(videoId);
                    if (!StringUtils.isEmpty(videoId)) {
                        if (CommonFunc.isLocalFile(videoId) || (chat.getStatus() == MessageModel.Status.FAILED) || (chat.getStatus() == MessageModel.Status.SENDING) || (chat.getStatus() == MessageModel.Status.SENDING_ATTACHMENT)) {
                            messageInput.setUserId(CommonFunc.removeFileScheme(videoId));
                            messageInput.setSenderId(CommonFunc.removeFileScheme(videoId));
                        } else {
                            messageInput.setSenderId(UrlUtils.resolveUrl(videoId));
                            messageInput.setUploadState(ChatMessageItem.UploadStatus.SUCCESS);
                        }
                    }
                    // unreadBadge carries the size, receiveTime the duration, sender the file
                    // Optional, deleted the played flag and summary the mime type.
                    messageInput.setUnreadBadge(videoMessage.getSize());
                    messageInput.setReceiveTime(videoMessage.getDuration2());
                    messageInput.setSender(videoMessage.getFile());
                    messageInput.setDeleted(videoMessage.isPlayed());
                    messageInput.setSummary(videoMessage.getMimeType().or(""));
                }
                break;
            case AUDIO_CHAT:
                // The hint built here ends up in senderName. Its wording depends on whether the
                // local user is the sender, tested with the same sort-timestamp comparison as
                // above.
                messageInput.setMessageType(MessageType.AUDIO_CHAT);
                AudioCallEvent audioCallEvent = (AudioCallEvent) chat.getContent();
                String hint;
                switch (audioCallEvent.getType()) {
                    case START_AUDIO_CHAT_IN_GROUP:
                        if (chat.getSortTimestamp() == SettingsStore.getInstance().getTimestamp()) {
                            hint = ContextUtils.getAppContext().getString(R.string.action_start_audio_chat_by_self);
                        } else {
                            // Another user's action is prefixed with the chat's draft when
                            // present, otherwise with the chat title.
                            hint = chat.getDraft().or(chat.getTitle())
                                    + ContextUtils.getAppContext().getString(R.string.action_start_audio_chat_by_other);
                        }
                        break;
                    case END_AUDIO_CHAT_IN_GROUP:
                        if (chat.getSortTimestamp() == SettingsStore.getInstance().getTimestamp()) {
                            hint = ContextUtils.getAppContext().getString(R.string.action_end_audio_chat_time_by_self)
                                    + ", "
                                    + ContextUtils.getAppContext().getString(R.string.action_end_audio_chat);
                        } else {
                            hint = chat.getDraft().or(chat.getTitle())
                                    + ContextUtils.getAppContext().getString(R.string.action_end_audio_chat_time_by_other)
                                    + ", "
                                    + ContextUtils.getAppContext().getString(R.string.action_end_audio_chat);
                        }

                        EndAudioChatInGroup endAudioChatInGroup = (EndAudioChatInGroup) audioCallEvent;
                        // End events are treated as EndAudioChatInGroup. Their group id, raised to
                        // at least 1, becomes the item's timestamp; for example, 0 or -5 gives 1,
                        // and 42 stays 42.
                        long timestamp = endAudioChatInGroup.getGroupId() <= 0 ? 1 : endAudioChatInGroup.getGroupId();

                        messageInput.setTimestamp(timestamp);
                        break;
                    default:
                        // Any other call event type shows the cannot_show_due_to_version string.
                        hint = ContextUtils.getAppContext().getString(R.string.cannot_show_due_to_version);
                }
                messageInput.setSenderName(hint);
                break;
            case GIF:
                final GifMessage gifMessage = (GifMessage) chat.getContent();
                messageInput.setUserId(gifMessage.getGifPath());
                // A local GIF uses its path for both ids. A remote one uses the encoded path for
                // senderId; buildGifContent checks that field for an http or https prefix.
                if (CommonFunc.isLocalFile(gifMessage.getGifPath())) {
                    messageInput.setSenderId(gifMessage.getGifPath());
                } else {
                    messageInput.setSenderId(gifMessage.getEncodedPath());
                }
                messageInput.setSender(gifMessage.getPreview());
                messageInput.setSummary(gifMessage.getLocalPath().or(""));

                final Optional<RichText> richText = gifMessage.getMediaInfo();
                if (richText.isPresent()) {
                    final String messageText = richText.get().getName();
                    messageInput.setText(messageText);
                    messageInput.setCaption(messageText);
                    messageInput.setAtUsers(richText.get().getSegments());
                } else {
                    String messageText = "";
                    messageInput.setText(messageText);
                    messageInput.setCaption(messageText);
                    messageInput.setAtUsers(ImmutableList.of());
                }
                break;
            case FILE:
                final FileMessage fileMessage = (FileMessage) chat.getContent();
                // imagePath holds the file path, deliveredTime the size, thumbnailUrl the
                // formatted size and extraUrl the extension. buildFileContent passes the first
                // three back.
                messageInput.setImagePath(fileMessage.getPath());
                messageInput.setDeliveredTime(fileMessage.getSize());
                messageInput.setThumbnailUrl(fileMessage.getFormattedSize());
                messageInput.setExtraUrl(FileUtils.getFileExtension(fileMessage.getPath()));
                // A present URL becomes cacheFile, whose absolute path buildFileContent returns to
                // the message.
                if (fileMessage.getUrl().isPresent()) {
                    messageInput.setCacheFile(new File(fileMessage.getUrl().get()));
                }
                if (fileMessage.getMimeType().isPresent()) {
                    messageInput.setSummary(fileMessage.getMimeType().get());
                }
                break;
            case AUDIO_FILE:
                final AudioMessage audioMessage = (AudioMessage) chat.getContent();
                // Same field layout as FILE, plus badgeCount for size, mediaUrl, hintText for the
                // file name, and read and unreadCount for played state and duration.
                messageInput.setImagePath(audioMessage.getName());
                messageInput.setDeliveredTime(audioMessage.getTimestamp());
                messageInput.setThumbnailUrl(audioMessage.getFormattedKey());
                messageInput.setExtraUrl(FileUtils.getFileExtension(audioMessage.getName()));
                if (audioMessage.getRemark().isPresent()) {
                    messageInput.setCacheFile(new File(audioMessage.getRemark().get()));
                }
                messageInput.setBadgeCount(audioMessage.getSize());
                messageInput.setMediaUrl(audioMessage.getUrl().orNull());
                messageInput.setHintText(audioMessage.getFileName());
                messageInput.setRead(((AudioMessage) chat.getContent()).isPlayed());
                messageInput.setUnreadCount(((AudioMessage) chat.getContent()).getDuration());
                break;
            case LINK:
                final LinkMessage linkMessage = ((LinkMessage) chat.getContent());
                messageInput.setLocalPath(linkMessage.getUrl());
                // Title and summary are copied only when present; otherwise the fields keep the
                // new item's defaults.
                if (linkMessage.getTitle().isPresent()) {
                    messageInput.setQuoteContent(linkMessage.getTitle().get());
                }
                if (linkMessage.getSummary().isPresent()) {
                    messageInput.setReplyContent(linkMessage.getSummary().get());
                }
                messageInput.setOriginalText(linkMessage.getCover());
                messageInput.setLocalPath(linkMessage.getUrl());
                break;
            case JOIN_GROUP_REQUEST:
                // Join requests get their own row type and the chat title in lastError. Each
                // request type sets a distinct mix of favourite, top, remote and revoked: QR code
                // sets favourite, number search remote, name search revoked, and recommend top.
                // Invite sets none, and stores its limit in pageSize.
                messageInput.setMessageType(MessageType.JOIN_GROUP_REQUEST);
                AbstractJoinRequest request = (AbstractJoinRequest) chat.getContent();
                messageInput.setExpireTime(request.getTimestamp());
                messageInput.setPinned(request.isEnabled());
                messageInput.setLastError(chat.getTitle());
                switch (request.getRequestType()) {
                    case INVITE:
                        messageInput.setFavourite(false);
                        messageInput.setTop(false);
                        messageInput.setRemote(false);
                        messageInput.setRevoked(false);

                        messageInput.setPageSize(((InviteRequest) request).getLimit());
                        break;
                    case QR_CODE:
                        messageInput.setFavourite(true);
                        messageInput.setTop(false);
                        messageInput.setRemote(false);
                        messageInput.setRevoked(false);
                        break;
                    case GROUP_NUMBER_SEARCH:
                        messageInput.setFavourite(false);
                        messageInput.setTop(false);
                        messageInput.setRemote(true);
                        messageInput.setRevoked(false);
                        break;
                    case GROUP_NAME_SEARCH:
                        messageInput.setFavourite(false);
                        messageInput.setTop(false);
                        messageInput.setRemote(false);
                        messageInput.setRevoked(true);
                        break;
                    case RECOMMEND_MESSAGE:
                        messageInput.setFavourite(false);
                        messageInput.setTop(true);
                        messageInput.setRemote(false);
                        messageInput.setRevoked(false);
                        break;
                    default:
                        break;
                }
                break;
            case GIVE_RED_PACKET: {
                final GiveMessage giveMessage = ((GiveMessage) chat.getContent());
                // Status, text, remark and amount go into mediaSource, caption, subtitle and
                // ratio, the fields buildRedPacketContent reads back.
                messageInput.setMediaSource(giveMessage.getStatus());
                GivePacket givePacket = (GivePacket) giveMessage;
                messageInput.setCaption(givePacket.getText());
                messageInput.setSubtitle(givePacket.getRemark());
                messageInput.setRatio(givePacket.getAmount());
            }
            break;
            case GIVE_ALIPAY_RED_PACKET: {
                final AlipayGiveMessage giveMessage = ((AlipayGiveMessage) chat.getContent());
                // Same field mapping as the plain red packet, for the AlipayGivePacket content.
                messageInput.setMediaSource(giveMessage.getStatus());
                AlipayGivePacket givePacket = (AlipayGivePacket) giveMessage;
                messageInput.setCaption(givePacket.getText());
                messageInput.setSubtitle(givePacket.getRemark());
                messageInput.setRatio(givePacket.getAmount());
            }
            break;
            case COLLECT_RED_PACKET:
                final CollectMessage collectMessage = ((CollectMessage) chat.getContent());
                // Only CollectPacket content is unpacked. Session titles are looked up through
                // ChatManager, once by the chat's sort timestamp and twice by the packet time.
                if (collectMessage instanceof CollectPacket) {
                    CollectPacket collectPacket = (CollectPacket) collectMessage;
                    messageInput.setMediaSource(collectMessage.getStatus());
                    messageInput.setSubtitle(collectPacket.getOrderNo());
                    messageInput.setAttachmentUrl(ChatManager.getInstance().getSessionTitle(chat.getSortTimestamp()));
                    messageInput.setReadTime(chat.getSortTimestamp());
                    messageInput.setSequence(collectPacket.getTime());
                    messageInput.setRawContent(ChatManager.getInstance().getSessionTitle(collectPacket.getTime()));
                    messageInput.setLocalText(ChatManager.getInstance().getSessionTitle(collectPacket.getTime()));
                    messageInput.setRetryTimes(collectPacket.getCount());
                }
                break;
            case COLLECT_ALIPAY_RED_PACKET:
                final AlipayCollectMessage alipayCollectMessage = ((AlipayCollectMessage) chat.getContent());
                // Only AlipayCollectPacket content is unpacked. The attachment URL is the chat
                // title, and the amount and payee come from the packet details.
                if (alipayCollectMessage instanceof AlipayCollectPacket) {
                    final AlipayCollectPacket collectPacket = (AlipayCollectPacket) alipayCollectMessage;
                    messageInput.setMediaSource(alipayCollectMessage.getStatus());
                    messageInput.setSubtitle(collectPacket.getRemark());
                    messageInput.setAttachmentUrl(chat.getTitle());
                    messageInput.setReadTime(chat.getSortTimestamp());
                    messageInput.setSequence(collectPacket.getDetails().getAmount());
                    messageInput.setRawContent(collectPacket.getDetails().getPayee());
                    messageInput.setLocalText(collectPacket.getDetails().getPayee());
                }
                break;
            default:
                // Content types without a case fall back to a plain tip with the chat text, or
                // CommonFunc's default when that text is empty.
                messageInput.setCaption(CommonFunc.defaultIfEmpty(chat.getText()));
                messageInput.setMessageType(MessageType.MESSAGE_TIPS);
                break;
        }

        // A present avatar URL becomes the item's chat id; an absent one leaves chatId untouched.
        if (chat.getAvatarUrl().isPresent()) {
            messageInput.setChatId(chat.getAvatarUrl().get());
        }
        // Bubble style, predefine type and the ids are written only after the content switch, so
        // inside the switch these fields still hold the values of a freshly created ChatMessageItem.
        messageInput.setBubbleStyle(chat.getStatus());
        // The predefine type mirrors the content type. getMediaPath and the outgoing converters
        // switch on it.
        messageInput.setPredefineType(
                chat.getContent().getContentType());
        messageInput.setPageIndex(chat.getPosition());

        // The uuid is copied only when non-null, so the scene id keeps its default otherwise.
        if (chat.getUuid() != null) {
            messageInput.setSceneId(chat.getUuid());
        }
        // The conversation id receives the chat id, so after this conversion clientTime and
        // conversationId hold the same value.
        messageInput.setConversationId(chat.getChatId());
        messageInput.setServerTime(chat.getTimestamp());
        messageInput.setLocalSeq(chat.getServerId());
        messageInput.setMessageInfo(chat.getContent());
        // deliveryState takes the chat type, separate from sendStatus, which took the delivery
        // state above.
        messageInput.setDeliveryState(chat.getChatType());

        // version and remoteUrl feed buildAnnouncementContent when a group announcement is
        // converted back.
        messageInput.setVersion(chat.getTimestamp2());
        messageInput.setRemoteUrl(chat.getBody());
        return messageInput;
    }

    /**
     * Converts a private conversation into a ChatMessageItem. The conversation id of the result is
     * the timestamp argument, not the input's conversation id, which goes into sortTime instead. A
     * null input yields an empty ChatMessageItem.
     */
    public static ChatMessageItem toChatMessageWithTime(PrivateConversation messageInput, long timestamp) {
        ChatMessageItem messageOutput = new ChatMessageItem();
        if (null == messageInput) {
            return messageOutput;
        }
        // sortTime is read later in this method for the call-message own-side test.
        messageOutput.setSortTime(messageInput.getSortTimestamp());

        // The type is chosen before the content switch. The vibration and system helpers,
        // BOT_WELCOME and UNKNOWN may still override it.
        messageOutput.setMessageType(resolveMessageType(messageInput));

        // alias holds the avatar URL Optional; toOutgoingMessage and toSingleMessage turn it back
        // into the avatar URL.
        messageOutput.setAlias(messageInput.getAvatarUrl());
        messageOutput.setTopic(messageInput.getTitle());
        messageOutput.setSendStatus(messageInput.getDeliveryState());
        final Optional<Attachment> attachment = messageInput.findAttachment();
        if (attachment.isPresent()) {
            messageOutput.setExtraInfo(attachment.get());
        }

        final Optional<ResourceInfo> resourceInfo = messageInput.getSettings();
        if (resourceInfo.isPresent()) {
            messageOutput.setMessageExtra(resourceInfo.get());
        }
        messageOutput.setDraftText(messageInput.getBody());
        messageOutput.setExt(messageInput.getInfo());
        // The archived flag is passed through the item's selection callback.
        messageOutput.onSelectionChanged(messageInput.isArchived());

        switch (messageInput.getContent().getContentType()) {
            case VIBRATION:
                ChatMessageConverter.fillVibrateInfo(messageInput, messageOutput);
                break;
            case SOUND:
                final SoundMessage soundMessage = (SoundMessage) messageInput.getContent();
                String soundPath = soundMessage.getUrl();
                // A local sound keeps its scheme-less path and a remote one is resolved. Unlike
                // the group converter, no upload state is set here.
                if (CommonFunc.isLocalFile(soundPath)) {
                    String localId = CommonFunc.removeFileScheme(soundPath);
                    messageOutput.setLocalId(localId);
                } else {
                    messageOutput.setLocalId(UrlUtils.resolveUrl(soundPath));
                }

                // Length goes into index and state, listened into read and duration seconds into
                // unreadCount, as in the group converter.
                messageOutput.setIndex(soundMessage.getLength());
                messageOutput.setState(soundMessage.getLength());
                messageOutput.setRead(soundMessage.isListened());
                messageOutput.setUnreadCount(soundMessage.getDurationSeconds());
                // The voice cell's audio id (BaseAudioCell), which its played mark matches with the uuid.
                messageOutput.setThumbnailUrl(messageInput.getUuid());
                break;
            case TEXT:
                // Mentions are rewritten by MentionFormatter with an empty first list and the
                // conversation's members. The members are also stored as the item's media list.
                final String text = MentionFormatter.applyReplacements(
                        ((TextMessage) messageInput.getContent()).getText(),
                        Collections.emptyList(),
                        messageInput.getMembers());
                messageOutput.setMediaList(messageInput.getMembers());
                messageOutput.setText(text);
                messageOutput.setCaption(text);
                // The @-users come from the text holder's segments, not from the formatted text.
                messageOutput.setAtUsers(((TextMessage) messageInput.getContent()).getTextHolder().getSegments());
                break;
            case IMAGE:
                final ImageMessage imageMessage = (ImageMessage) messageInput.getContent();
                String imagePath = imageMessage.getImagePath();
                // When the item already reports content, senderId takes the raw path. Otherwise a
                // local path is stripped of its scheme into both ids, and a remote one is resolved
                // into senderId.
                if (messageOutput.getContent() != null) {
                    messageOutput.setSenderId(imagePath);
                } else {
                    if (CommonFunc.isLocalFile(imagePath)) {
                        messageOutput.setUserId(CommonFunc.removeFileScheme(imagePath));
                        messageOutput.setSenderId(CommonFunc.removeFileScheme(imagePath));
                    } else {
                        messageOutput.setSenderId(UrlUtils.resolveUrl(imagePath));
                    }
                }

                // The same field mapping as the group image case: original flag, file size,
                // preview size and local path.
                messageOutput.setHidden(imageMessage.isOriginal());
                messageOutput.setReadTimestamp(imageMessage.getFileSize());
                messageOutput.setSender(imageMessage.getPreview());
                messageOutput.setSummary(imageMessage.getLocalPath().or(""));

                final Optional<RichText> richText = imageMessage.getMediaInfo();
                if (richText.isPresent()) {
                    final String messageText = richText.get().getName();
                    messageOutput.setText(messageText);
                    messageOutput.setCaption(messageText);
                    messageOutput.setAtUsers(richText.get().getSegments());
                } else {
                    String messageText = "";
                    messageOutput.setText(messageText);
                    messageOutput.setCaption(messageText);
                    messageOutput.setAtUsers(ImmutableList.of());
                }
                break;
            case LOCATION:
                LocationMessage message = ((LocationMessage) messageInput.getContent());
                double latitude = message.getLocation().getLatitude();
                double longtitude = message.getLocation().getLongitude();
                messageOutput.setLocation(new LatLng(latitude, longtitude));
                messageOutput.setStickerInfo(message.getPlace());
                break;
            case STICKER:
                StickerMessage stickerMessage = ((StickerMessage) messageInput.getContent());
                messageOutput.setMessageBody(stickerMessage);
                break;
            case SYSTEM:
                GroupMessage groupMessage = (GroupMessage) messageInput.getContent();
                // The bot welcome event gets its own row type. All other system events are filled
                // as tips by ChatMessageConverter.
                if (groupMessage.getActionType() == GroupEventType.BOT_WELCOME_MESSAGE) {
                    messageOutput.setMessageType(MessageType.BOT_WELCOME);
                } else {
                    ChatMessageConverter.fillTipInfo(messageInput, messageOutput);
                }
                break;
            case PREDEFINED: {
                PredefinedMessage predefinedMessage = (PredefinedMessage) messageInput.getContent();
                messageOutput.setPredefinedCategory(predefinedMessage.getType());
            }
            break;
            case PERSONAL_CARD:
                ChatMessageConverter.fillOutgoingCardInfo(messageInput, messageOutput);
                break;
            case GROUP_CARD:
                ChatMessageConverter.fillGroupInfo(messageInput, messageOutput);
                break;
            case REDPACKERD_MESSAGE:
                RefundBase base = (RefundBase) messageInput.getContent();
                // The refund's caption is the status text RedPacketStatusText derives from it.
                messageOutput.setCaption(RedPacketStatusText.getStatusText(base));
                break;
            case RECOMMEND_MESSAGE:
                messageOutput.setCaption(((RecommendMessage) messageInput.getContent()).getText());
                break;
            case MONEY_TRANSFER:
                MoneyTransferMessage transferMessage = (MoneyTransferMessage) messageInput.getContent();
                // An absent account becomes an empty caption; the remark and amount go into
                // subtitle and ratio.
                messageOutput.setCaption(transferMessage.getAccount().or(""));
                messageOutput.setSubtitle(transferMessage.getRemark());
                messageOutput.setRatio(transferMessage.getAmount());
                break;
            case BOT_USER_CARD:
                ChatMessageConverter.fillOutgoingCardInfo(messageInput, messageOutput);
                break;
            case VIDEO:
                // Unlike the group converter, neither an empty id nor the message status is
                // considered here. The ids follow only whether the path is local.
                if (messageInput.getContent() instanceof VideoMessage) {
                    VideoMessage videoMessage = (VideoMessage) messageInput.getContent();
                    String videoPath = videoMessage.getVideoId();
                    messageOutput.setUserId(videoPath);

                    if (CommonFunc.isLocalFile(videoPath)) {
                        messageOutput.setUserId(CommonFunc.removeFileScheme(videoPath));
                        messageOutput.setSenderId(CommonFunc.removeFileScheme(videoPath));
                    } else {
                        messageOutput.setSenderId(UrlUtils.resolveUrl(videoPath));
                    }
                    messageOutput.setUnreadBadge(videoMessage.getSize());
                    messageOutput.setReceiveTime(videoMessage.getDuration2());
                    messageOutput.setSender(videoMessage.getFile());
                    messageOutput.setDeleted(videoMessage.isPlayed());
                    messageOutput.setSummary(videoMessage.getMimeType().or(""));
                }
                break;
            case AUDIO_CHAT:

                // Audio chat content adds nothing beyond the common fields filled after the
                // switch.
                break;
            case GIF:
                final GifMessage gifMessage = (GifMessage) messageInput.getContent();
                messageOutput.setUserId(gifMessage.getGifPath());
                if (CommonFunc.isLocalFile(gifMessage.getGifPath())) {
                    messageOutput.setSenderId(gifMessage.getGifPath());
                } else {
                    messageOutput.setSenderId(gifMessage.getEncodedPath());
                }
                messageOutput.setSender(gifMessage.getPreview());
                messageOutput.setSummary(gifMessage.getLocalPath().or(""));

                final Optional<RichText> gifText = gifMessage.getMediaInfo();
                if (gifText.isPresent()) {
                    final String messageText = gifText.get().getName();
                    messageOutput.setText(messageText);
                    messageOutput.setCaption(messageText);
                    messageOutput.setAtUsers(gifText.get().getSegments());
                } else {
                    String messageText = "";
                    messageOutput.setText(messageText);
                    messageOutput.setCaption(messageText);
                    messageOutput.setAtUsers(ImmutableList.of());
                }
                break;
            case FILE:
                if (messageInput.getContent() instanceof FileMessage) {
                    FileMessage fileMessage = (FileMessage) messageInput.getContent();
                    String path = fileMessage.getName();
                    // Here thumbnailUrl holds the resolved name URL, where the group converter
                    // stores the formatted size.
                    messageOutput.setThumbnailUrl(UrlUtils.resolveUrl(path));
                    messageOutput.setImagePath(fileMessage.getPath());
                    messageOutput.setDeliveredTime(fileMessage.getSize());
                    messageOutput.setExtraUrl(FileUtils.getFileExtension(fileMessage.getPath()));
                    if (fileMessage.getMimeType().isPresent()) {
                        messageOutput.setSummary(fileMessage.getMimeType().get());
                    }
                    if (fileMessage.getUrl().isPresent()) {
                        messageOutput.setCacheFile(new File(fileMessage.getUrl().get()));
                    }
                }
                break;
            case AUDIO_FILE:
                final AudioMessage audioMessage = (AudioMessage) messageInput.getContent();
                messageOutput.setImagePath(audioMessage.getName());
                // Same audio-file layout as the group converter, so buildAudioFileContent reads it
                // back the same way.
                messageOutput.setDeliveredTime(audioMessage.getTimestamp());
                messageOutput.setThumbnailUrl(audioMessage.getFormattedKey());
                messageOutput.setExtraUrl(FileUtils.getFileExtension(audioMessage.getName()));
                if (audioMessage.getRemark().isPresent()) {
                    messageOutput.setCacheFile(new File(audioMessage.getRemark().get()));
                }
                messageOutput.setBadgeCount(audioMessage.getSize());
                messageOutput.setMediaUrl(audioMessage.getUrl().orNull());
                messageOutput.setHintText(audioMessage.getFileName());
                messageOutput.setRead(audioMessage.isPlayed());
                messageOutput.setUnreadCount(audioMessage.getDuration());
                break;
            case LINK:
                final LinkMessage linkMessage = (LinkMessage) messageInput.getContent();
                messageOutput.setLocalPath(linkMessage.getUrl());
                if (linkMessage.getTitle().isPresent()) {
                    messageOutput.setQuoteContent(linkMessage.getTitle().get());
                }
                if (linkMessage.getSummary().isPresent()) {
                    messageOutput.setReplyContent(linkMessage.getSummary().get());
                }
                messageOutput.setOriginalText(linkMessage.getCover());
                messageOutput.setLocalPath(linkMessage.getUrl());
                break;
            case GIVE_RED_PACKET: {
                final GiveMessage giveMessage = ((GiveMessage) messageInput.getContent());
                messageOutput.setMediaSource(giveMessage.getStatus());

                // Only these four statuses are unpacked from the GivePacket. Any other status
                // keeps just the status in mediaSource.
                switch (giveMessage.getStatus()) {
                    case EXPRESS:
                    case FIX_AMOUNT:
                    case RANDOM_AMOUNT:
                    case ONE_TO_ONE:
                        GivePacket givePacket = (GivePacket) giveMessage;
                        messageOutput.setSubtitle(givePacket.getRemark());
                        messageOutput.setCaption(givePacket.getText());
                        messageOutput.setRatio(givePacket.getAmount());
                        break;
                    default:
                        break;
                }
            }
            break;
            case GIVE_ALIPAY_RED_PACKET: {
                final AlipayGiveMessage giveMessage = ((AlipayGiveMessage) messageInput.getContent());
                messageOutput.setMediaSource(giveMessage.getStatus());

                // Same four-status rule as the plain red packet, for the AlipayGivePacket.
                switch (giveMessage.getStatus()) {
                    case EXPRESS:
                    case FIX_AMOUNT:
                    case RANDOM_AMOUNT:
                    case ONE_TO_ONE:
                        AlipayGivePacket givePacket = (AlipayGivePacket) giveMessage;
                        messageOutput.setSubtitle(givePacket.getRemark());
                        messageOutput.setCaption(givePacket.getText());
                        messageOutput.setRatio(givePacket.getAmount());
                        break;
                    default:
                        break;
                }
            }
            break;
            case COLLECT_RED_PACKET:
                final CollectMessage collectMessage = ((CollectMessage) messageInput.getContent());
                if (collectMessage instanceof CollectPacket) {
                    CollectPacket collectPacket = (CollectPacket) collectMessage;
                    messageOutput.setMediaSource(collectMessage.getStatus());
                    messageOutput.setSubtitle(collectPacket.getOrderNo());
                    // The collect mapping matches the group converter, with the conversation's
                    // sort timestamp as the session key.
                    messageOutput.setAttachmentUrl(ChatManager.getInstance().getSessionTitle(messageInput.getSortTimestamp()));
                    messageOutput.setReadTime(messageInput.getSortTimestamp());
                    messageOutput.setSequence(collectPacket.getTime());
                    messageOutput.setRawContent(ChatManager.getInstance().getSessionTitle(collectPacket.getTime()));
                    messageOutput.setLocalText(ChatManager.getInstance().getSessionTitle(collectPacket.getTime()));
                    messageOutput.setRetryTimes(collectPacket.getCount());
                }
                break;
            case COLLECT_ALIPAY_RED_PACKET:
                final AlipayCollectMessage alipayCollectMessage = ((AlipayCollectMessage) messageInput.getContent());
                if (alipayCollectMessage instanceof AlipayCollectPacket) {
                    AlipayCollectPacket collectPacket = (AlipayCollectPacket) alipayCollectMessage;
                    messageOutput.setMediaSource(alipayCollectMessage.getStatus());
                    messageOutput.setSubtitle(collectPacket.getRemark());
                    messageOutput.setAttachmentUrl(messageInput.getTitle());
                    messageOutput.setReadTime(messageInput.getSortTimestamp());
                    messageOutput.setSequence(collectPacket.getDetails().getAmount());
                    messageOutput.setRawContent(collectPacket.getDetails().getPayee());
                    messageOutput.setLocalText(collectPacket.getDetails().getPayee());
                }
                break;
            case PERSONAL_AUDIO_NIM:
            case PERSONAL_VIDEO_NIM:
            case GROUP_AUDIO_NIM:
            case GROUP_VIDEO_NIM: {
                AvChatMessage msg = (AvChatMessage) messageInput.getContent();
                // isCameraOpen is true when the sort timestamp copied at the top equals the local
                // user's. Together with the false name flag, it selects the status text that
                // PersonalSendTextRow builds.
                boolean isCameraOpen = messageOutput.getSortTime() == SettingsStore.getInstance().getTimestamp() ? true : false;
                boolean showUserName = false;
                String caption = PersonalSendTextRow.getCallStatusText(showUserName, isCameraOpen, msg);
                messageOutput.setCaption(caption);
            }
            break;
            case UNKNOWN:
                // Unknown content becomes a tip whose caption is the text, or CommonFunc's default
                // when that text is empty.
                messageOutput.setCaption(CommonFunc.defaultIfEmpty(messageInput.getText()));
                messageOutput.setMessageType(MessageType.MESSAGE_TIPS);
                break;
            default:
                // Other types keep the type resolved earlier and only get a default-if-empty
                // caption.
                messageOutput.setCaption(CommonFunc.defaultIfEmpty(messageInput.getText()));
                break;
        }
        messageOutput.setPredefineType(messageInput.getContent().getContentType());

        // A present avatar URL also becomes the chat id, as in the group converter.
        if (messageInput.getAvatarUrl().isPresent()) {
            messageOutput.setChatId(messageInput.getAvatarUrl().get());
        }

        if (messageInput.getUuid() != null) {
            messageOutput.setSceneId(messageInput.getUuid());
        }
        messageOutput.setPageIndex(messageInput.getPosition());
        messageOutput.setConversationId(timestamp);
        messageOutput.setMessageInfo(messageInput.getContent());
        messageOutput.setServerTime(messageInput.getTimestamp());
        messageOutput.setLocalSeq(messageInput.getServerId());
        // The bubble style takes the status, which the outgoing converters read back to decide
        // FAILED handling.
        messageOutput.setBubbleStyle(messageInput.getStatus());
        messageOutput.setDeliveryState(messageInput.getChatType());

        return messageOutput;
    }


    /**
     * Builds a group Chat whose content is rebuilt from item fields, using the same envelope as
     * toGroupMessage. Unlike toGroupMessage, it leaves the item's message type as it is, so
     * direction is OUT only if the item already holds MESSAGE_GROUP_TO.
     */
    public static Chat toRemoteMessage(ChatMessageItem messageInput) {
        Chat messageOutput = new Chat();

        switch (messageInput.getPredefineType()) {
            case SOUND:
                messageOutput.setContent(buildSoundContent(messageInput));
                break;
            case TEXT:
                messageOutput.setContent(buildTextContent(messageInput));
                break;
            // Group announcements are rebuilt only on this path, from caption, @-users, remoteUrl
            // and version.
            case GROUP_ANNOUNCEMENT:
                messageOutput.setContent(buildAnnouncementContent(messageInput));
                break;
            case IMAGE:
                messageOutput.setContent(buildImageContent(messageInput));
                break;
            case LOCATION:
                messageOutput.setContent(buildLocationContent(messageInput));
                break;
            case STICKER:
                messageOutput.setContent(buildStickerContent(messageInput));
                break;
            case SYSTEM:
                fillSystemContent(messageInput, messageOutput);
                break;
            case VIBRATION:
                // The vibration object stored in messageInfo by the incoming converters is reused
                // as the content.
                messageOutput.setContent(messageInput.getMessageInfo());
                break;
            case PREDEFINED:
                messageOutput.setContent(buildPredefinedContent(messageInput));
                break;
            case PERSONAL_CARD:
                messageOutput.setContent(buildPersonalCardContent(messageInput));
                break;
            case GROUP_CARD:
                messageOutput.setContent(buildGroupCardContent(messageInput));
                break;
            case BOT_USER_CARD:
                messageOutput.setContent(buildBotUserCardContent(messageInput));
                break;
            case VIDEO:
                messageOutput.setContent(buildVideoContent(messageInput));
                messageOutput.setPreviewText(StringUtils.getAppString(R.string.chat_message_send_video_purchase_notification));
                break;
            case GIF:
                messageOutput.setContent(buildGifContent(messageInput));
                messageOutput.setPreviewText(StringUtils.getAppString(R.string.chat_message_send_gif_purchase_notification));
                break;
            case FILE:
                messageOutput.setContent(buildFileContent(messageInput));
                messageOutput.setPreviewText(String.format(StringUtils.getAppString(R.string.chat_message_send_file_purchase_notification), SettingsStore.getInstance().getTitle()));
                break;
            case AUDIO_FILE:
                messageOutput.setContent(buildAudioFileContent(messageInput));
                messageOutput.setPreviewText(String.format(StringUtils.getAppString(R.string.chat_message_send_audio_file_purchase_notification), SettingsStore.getInstance().getTitle()));
                break;
            case LINK:
                messageOutput.setContent(buildLinkContent(messageInput));
                break;
            case GIVE_RED_PACKET:
                messageOutput.setContent(buildRedPacketContent(messageInput));
                break;
            case GIVE_ALIPAY_RED_PACKET:
                messageOutput.setContent(buildAlipayRedPacketContent(messageInput));
                break;
            // UNKNOWN, AUDIO_CHAT, MONEY_TRANSFER and other types without a case leave the Chat
            // without content.
            default:
                break;
        }

        // Same position rule as the other converters: a positive page index becomes
        // ChatActivity.retryIntervalSeconds.
        if (messageInput.getPageIndex() > 0) {
            messageOutput.setPosition(ChatActivity.retryIntervalSeconds);
        }

        if (messageInput.getSceneId() != null) {
            messageOutput.setUuid(messageInput.getSceneId());
        }

        // A failed item is stamped with the server time here as well; the status otherwise follows
        // the bubble style.
        if (messageInput.getBubbleStyle() == MessageModel.Status.FAILED) {
            messageOutput.setTimestamp(UrlUtils.currentServerTime());
            messageOutput.setStatus(MessageModel.Status.FAILED);
        } else {
            messageOutput.setStatus(messageInput.getBubbleStyle());
        }

        messageOutput.setUnread(messageInput.getClientTime());

        ConfigHolder settings = SettingsStore.getInstance();

        // The sender identity comes from the local settings. toChatMessage's own-message test
        // compares this sort timestamp with the same setting.
        messageOutput.setSortTimestamp(settings.getTimestamp());
        messageOutput.setTitle(settings.getTitle());
        messageOutput.setBody(settings.getEncodedTitle());

        // The server id keeps the item's server time, while the timestamp is the server clock at
        // conversion time.
        messageOutput.setServerId(messageInput.getServerTime());
        messageOutput.setTimestamp(UrlUtils.currentServerTime());

        messageOutput.setInfo(messageInput.getExt().orNull());
        messageOutput.setDeliveryState(messageInput.getSendStatus());
        messageOutput.setAttachment(messageInput.getExtraInfo());
        messageOutput.setSettings(messageInput.getMessageExtra());

        // Direction is set to OUT only for MESSAGE_GROUP_TO; any other type keeps the Chat's
        // default.
        switch (messageInput.getMessageType()) {
            case MESSAGE_GROUP_TO:
                messageOutput.setDirection(MessageModel.Direction.OUT);
                break;
            default:
                break;
        }

        return messageOutput;
    }
}
