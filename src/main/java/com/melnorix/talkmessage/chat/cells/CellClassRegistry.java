/*
 * Maps each chat message to the cell class that renders it. The constructor fills a string-keyed
 * table once, with keys built by joining a message type name with a content type name and, for
 * pokes, a predefined type name. getCellClass then turns a message into a key and reads that
 * table. Vibration messages first get a per-direction class from a switch and only drop to the
 * table for other message types. Key building reads the settings store on every call, so the same
 * message can map to a different key after that setting changes.
 */
package com.melnorix.talkmessage.chat.cells;

import app.message.model.MessageContent;
import app.message.model.PredefinedMessage;
import app.chat.event.vibrate.VibrationType;
import app.state.SettingsStore;
import com.melnorix.talkmessage.chat.MessageType;
import com.melnorix.talkmessage.chat.ChatMessageItem;
import com.melnorix.talkmessage.chat.cells.base.GroupReceiveTextCell;
import com.melnorix.talkmessage.chat.cells.base.GroupReceiveVideoCell;
import com.melnorix.talkmessage.chat.cells.outgoing2.OutgoingSoundCell;
import com.melnorix.talkmessage.chat.cells.outgoing2.OutgoingStickerCell;
import com.melnorix.talkmessage.chat.cells.outgoing2.OutgoingTextCell;
import com.melnorix.talkmessage.chat.cells.personalreceive.PersonalReceiveImageCell;
import com.melnorix.talkmessage.chat.cells.personalreceive.PersonalReceiveLinkMessageCell;
import com.melnorix.talkmessage.chat.cells.personalreceive.PersonalReceiveLocationCell;
import com.melnorix.talkmessage.chat.cells.personalreceive.PersonalReceivePokeCell;
import com.melnorix.talkmessage.chat.cells.personalreceive.PersonalReceiveTextCell;

import java.util.HashMap;
import java.util.Map;

/**
 * Package-private, so only code in this package can build a registry; each instance holds its own
 * table, filled completely before the constructor returns.
 */
final class CellClassRegistry {
    /**
     * Keys have no separator between their parts, so a new enum name must not let two different
     * combinations concatenate to the same string; a key that is absent makes get return null.
     */
    private final Map<String, Class<?>> cellClasses = new HashMap<>();

    CellClassRegistry() {
        // Filling the table here means every lookup sees all entries; nothing else in the class
        // adds entries after construction.
        registerDefaults();
    }

    private void register(String type, Class<?> clazz) {
        // HashMap.put replaces an existing entry, so a key registered twice keeps the class from
        // the later call in registerDefaults; the shown defaults register each key once.
        cellClasses.put(type, clazz);
    }

    private boolean isVibrateMessage(ChatMessageItem message) {
        // Only the two listed vibration kinds count; any other value, including null, sends
        // getCellClass straight to the plain key lookup.
        VibrationType vibrationType = message.getRichMedia();
        return vibrationType == VibrationType.GROUP_OWNER_VIBRATE_MEMBERS || vibrationType == VibrationType.USER_VIBRATE_USER;
    }

    // Vibration messages use a dedicated cell for each message direction.
    private Class resolveCellClass(ChatMessageItem message) {
        // Only the four chat directions get a fixed vibration cell. Types such as MESSAGE_TIPS or
        // DATE fall out of the switch and are resolved through cellKey like ordinary messages. A
        // null message type throws NullPointerException here, as it would in cellKey.
        switch (message.getMessageType()) {
            case MESSAGE_FROM:
                return com.melnorix.talkmessage.chat.cells.personalreceive.PersonalReceiveVibrationCell.class;
            case MESSAGE_TO:
                return com.melnorix.talkmessage.chat.cells.outgoing2.OutgoingVibrationCell.class;
            case MESSAGE_GROUP_FROM:
                return com.melnorix.talkmessage.chat.cells.base.GroupReceiveVibrationCell.class;
            case MESSAGE_GROUP_TO:
                return com.melnorix.talkmessage.chat.cells.outgoing.SendVibrationCell.class;
            default:
                break;
        }
        // This is the same lookup getCellClass uses for non-vibration messages, so a vibration
        // message of any other type gets whatever cell its ordinary key selects.
        String cellKey = cellKey(message);
        return cellClasses.get(cellKey);
    }

    // Tries the most specific key first and falls back to less specific ones until a registered key is found.
    private String cellKey(ChatMessageItem message) {
        // First candidate: type name, then the predefined type name, then the category name, each
        // appended only when present, and the category only when it is not UNKNOWN. Example: a
        // MESSAGE_TO message whose predefined type name is PREDEFINED and whose category is POKE
        // gives MESSAGE_TOPREDEFINEDPOKE, the key registered for the outgoing poke row. With both
        // parts absent this candidate is just the bare type name, so for a registered bare name
        // such as MESSAGE_TO the search ends here.
        String key = message.getMessageType().name();
        if (message.getPredefineType() != null) {
            key += message.getPredefineType().name();
        }
        if (message.getPredefinedCategory() != null && message.getPredefinedCategory() != PredefinedMessage.PredefinedType.UNKNOWN) {
            key += message.getPredefinedCategory().name();
        }
        // Second candidate: type name plus attachment name, the form messageSubtypeKey builds;
        // MESSAGE_FROM with an IMAGE attachment gives MESSAGE_FROMIMAGE. A null attachment reduces
        // it to the bare type name.
        if (!hasKey(key)) {
            key = message.getMessageType().name() + (message.getAttachment() != null ? message.getAttachment().name() : "");
            if (!hasKey(key)) {
                // Third candidate appends the suffix read from SettingsStore at call time to the
                // second candidate, so which entry matches can depend on the current settings.
                key = message.getMessageType().name() + (message.getAttachment() != null ? message.getAttachment().name() : "") + SettingsStore.getInstance().getCellKeySuffix();
                if (!hasKey(key)) {
                    // Fourth candidate: type name plus tip type name, or just the type name when
                    // there is no tip type.
                    key = message.getMessageType().name() + (message.getTipType() != null ? message.getTipType().name() : "");
                    if (!hasKey(key)) {
                        // Fifth candidate is the tip type name alone, without the message type;
                        // with no tip type the empty string itself is looked up.
                        key = "";
                        if (message.getTipType() != null) {
                            key = message.getTipType().name();
                        }
                        if (!hasKey(key)) {
                            // Sixth candidate is type plus predefined type without the category,
                            // which matches when the first candidate failed only because the
                            // category part made the key unregistered.
                            key = message.getMessageType().name() + (message.getPredefineType() != null ? message.getPredefineType().name() : "");
                            if (!hasKey(key)) {
                                // Last resort is the bare type name, returned even when it is not
                                // registered; getCellClass then receives null from the map for a
                                // message type that registerDefaults never names.
                                key = message.getMessageType().name();
                            }
                        }
                    }
                }
            }
        }
        return key;
    }

    /**
     * Every candidate in cellKey is tested here, so matching is exact and case-sensitive on the
     * concatenated enum names.
     */
    private boolean hasKey(String key) {
        return cellClasses.containsKey(key);
    }

    /**
     * Builds the bare key, such as DATE, that cellKey falls back to last.
     */
    private String messageTypeKey(MessageType messageType) {
        return messageType.name();
    }

    /**
     * Joins with no separator: MESSAGE_GROUP_TO and VIDEO give MESSAGE_GROUP_TOVIDEO, which the
     * attachment-based cellKey candidate reproduces.
     */
    private String messageSubtypeKey(MessageType messageType, MessageContent.ContentType subtype) {
        return messageType.name() + subtype.name();
    }

    /**
     * Three-part key, for example MESSAGE_FROMPREDEFINEDPOKE, reached by the first cellKey
     * candidate when the predefined type and category names line up with these parts.
     */
    private String messagePokeKey(MessageType messageType, MessageContent.ContentType subtype, PredefinedMessage.PredefinedType predefineType) {
        return messageType.name() + subtype.name() + predefineType.name();
    }

    /**
     * Registration order does not change lookups here because each key appears once. One class can
     * serve several keys: CollectRedPacketCell is registered for all four chat directions, and
     * GroupTipsCell for both tip message types.
     */
    private void registerDefaults() {
        register(messageSubtypeKey(MessageType.MESSAGE_FROM, MessageContent.ContentType.STICKER), com.melnorix.talkmessage.chat.cells.personalreceive.PersonalReceiveStickerCell.class);
        register(messageSubtypeKey(MessageType.MESSAGE_FROM, MessageContent.ContentType.SOUND), com.melnorix.talkmessage.chat.cells.personalreceive.PersonalReceiveSoundCell.class);
        register(messageSubtypeKey(MessageType.MESSAGE_FROM, MessageContent.ContentType.IMAGE), PersonalReceiveImageCell.class);
        register(messageSubtypeKey(MessageType.MESSAGE_FROM, MessageContent.ContentType.LOCATION), PersonalReceiveLocationCell.class);
        register(messagePokeKey(MessageType.MESSAGE_FROM, MessageContent.ContentType.PREDEFINED, PredefinedMessage.PredefinedType.POKE), PersonalReceivePokeCell.class);
        register(messageSubtypeKey(MessageType.MESSAGE_FROM, MessageContent.ContentType.PERSONAL_CARD), com.melnorix.talkmessage.chat.cells.personalreceive.PersonalReceiveCardCell.class);
        register(messageSubtypeKey(MessageType.MESSAGE_FROM, MessageContent.ContentType.GROUP_CARD), com.melnorix.talkmessage.chat.cells.personalreceive.PrivateFromGroupInviteCell.class);
        register(messageSubtypeKey(MessageType.MESSAGE_FROM, MessageContent.ContentType.VIDEO), com.melnorix.talkmessage.chat.cells.personalreceive.PersonalReceiveVideoCell.class);
        register(messageSubtypeKey(MessageType.MESSAGE_FROM, MessageContent.ContentType.GIF), com.melnorix.talkmessage.chat.cells.personalreceive.PersonalReceiveGifCell.class);
        register(messageSubtypeKey(MessageType.MESSAGE_FROM, MessageContent.ContentType.FILE), com.melnorix.talkmessage.chat.cells.personalreceive.PersonalReceiveFileCell.class);
        register(messageSubtypeKey(MessageType.MESSAGE_FROM, MessageContent.ContentType.AUDIO_FILE), com.melnorix.talkmessage.chat.cells.personalreceive.PersonalReceiveAudioFileCell.class);
        register(messageSubtypeKey(MessageType.MESSAGE_FROM, MessageContent.ContentType.BOT_USER_CARD), com.melnorix.talkmessage.chat.cells.personalreceive.PersonalReceiveBotCardCell.class);
        register(messageSubtypeKey(MessageType.MESSAGE_FROM, MessageContent.ContentType.LINK), PersonalReceiveLinkMessageCell.class);
        register(messageSubtypeKey(MessageType.MESSAGE_FROM, MessageContent.ContentType.MONEY_TRANSFER), com.melnorix.talkmessage.account.ui.redpacket2.ReceiveTransferCell.class);
        register(messageSubtypeKey(MessageType.MESSAGE_FROM, MessageContent.ContentType.GIVE_RED_PACKET), com.melnorix.talkmessage.account.ui.redpacket2.ReceiveRedPacketCell.class);
        register(messageSubtypeKey(MessageType.MESSAGE_FROM, MessageContent.ContentType.GIVE_ALIPAY_RED_PACKET), com.melnorix.talkmessage.account.ui.redpacket2.ReceiveRedPacketAlipayCell.class);
        register(messageSubtypeKey(MessageType.MESSAGE_FROM, MessageContent.ContentType.COLLECT_RED_PACKET), com.melnorix.talkmessage.account.ui.redpacket2.CollectRedPacketCell.class);
        register(messageSubtypeKey(MessageType.MESSAGE_FROM, MessageContent.ContentType.COLLECT_ALIPAY_RED_PACKET), com.melnorix.talkmessage.account.ui.redpacket2.CollectRedPacketAlipayCell.class);
        // Bare MESSAGE_FROM entry catches incoming personal messages with no more specific key,
        // including text, since no MESSAGE_FROM plus TEXT key is registered.
        register(messageTypeKey(MessageType.MESSAGE_FROM), PersonalReceiveTextCell.class);
        register(messageSubtypeKey(MessageType.MESSAGE_GROUP_FROM, MessageContent.ContentType.STICKER), com.melnorix.talkmessage.chat.cells.base.EmotionCell.class);
        register(messageSubtypeKey(MessageType.MESSAGE_GROUP_FROM, MessageContent.ContentType.SOUND), com.melnorix.talkmessage.chat.cells.base.SoundCell.class);
        register(messageSubtypeKey(MessageType.MESSAGE_GROUP_FROM, MessageContent.ContentType.IMAGE), com.melnorix.talkmessage.chat.cells.base.ImageCell.class);
        register(messageSubtypeKey(MessageType.MESSAGE_GROUP_FROM, MessageContent.ContentType.LOCATION), com.melnorix.talkmessage.chat.cells.base.LocationCell.class);
        register(messagePokeKey(MessageType.MESSAGE_GROUP_FROM, MessageContent.ContentType.PREDEFINED, PredefinedMessage.PredefinedType.POKE), com.melnorix.talkmessage.chat.cells.base.PokeCell.class);
        register(messageSubtypeKey(MessageType.MESSAGE_GROUP_FROM, MessageContent.ContentType.PERSONAL_CARD), com.melnorix.talkmessage.chat.cells.base.CardCell.class);
        register(messageSubtypeKey(MessageType.MESSAGE_GROUP_FROM, MessageContent.ContentType.GROUP_CARD), com.melnorix.talkmessage.chat.cells.base.GroupInviteCell.class);
        register(messageSubtypeKey(MessageType.MESSAGE_GROUP_FROM, MessageContent.ContentType.VIDEO), GroupReceiveVideoCell.class);
        register(messageSubtypeKey(MessageType.MESSAGE_GROUP_FROM, MessageContent.ContentType.GIF), com.melnorix.talkmessage.chat.cells.base.GifCell.class);
        register(messageSubtypeKey(MessageType.MESSAGE_GROUP_FROM, MessageContent.ContentType.FILE), com.melnorix.talkmessage.chat.cells.base.FileCell.class);
        register(messageSubtypeKey(MessageType.MESSAGE_GROUP_FROM, MessageContent.ContentType.AUDIO_FILE), com.melnorix.talkmessage.chat.cells.base.AudioFileCell.class);
        register(messageSubtypeKey(MessageType.MESSAGE_GROUP_FROM, MessageContent.ContentType.BOT_USER_CARD), com.melnorix.talkmessage.chat.cells.base.BotCardCell.class);
        register(messageSubtypeKey(MessageType.MESSAGE_GROUP_FROM, MessageContent.ContentType.LINK), com.melnorix.talkmessage.chat.cells.base.LinkMessageCell.class);
        register(messageSubtypeKey(MessageType.MESSAGE_GROUP_FROM, MessageContent.ContentType.GIVE_RED_PACKET), com.melnorix.talkmessage.chat.cells.base.RedPacketCell.class);
        register(messageSubtypeKey(MessageType.MESSAGE_GROUP_FROM, MessageContent.ContentType.GIVE_ALIPAY_RED_PACKET), com.melnorix.talkmessage.chat.cells.base.ReceiveLayoutCell.class);
        register(messageSubtypeKey(MessageType.MESSAGE_GROUP_FROM, MessageContent.ContentType.COLLECT_RED_PACKET), com.melnorix.talkmessage.account.ui.redpacket2.CollectRedPacketCell.class);
        register(messageSubtypeKey(MessageType.MESSAGE_GROUP_FROM, MessageContent.ContentType.COLLECT_ALIPAY_RED_PACKET), com.melnorix.talkmessage.account.ui.redpacket2.CollectRedPacketAlipayCell.class);
        register(messageSubtypeKey(MessageType.MESSAGE_GROUP_FROM, MessageContent.ContentType.GROUP_ANNOUNCEMENT), com.melnorix.talkmessage.chat.cells.base.AnnouncementCell.class);
        // Group text has no MESSAGE_GROUP_FROM plus TEXT entry either, so it reaches
        // GroupReceiveTextCell through the bare-name fallback, as does any content type not listed
        // above.
        register(messageTypeKey(MessageType.MESSAGE_GROUP_FROM), GroupReceiveTextCell.class);
        register(messageTypeKey(MessageType.MESSAGE_GROUP_TIPS), com.melnorix.talkmessage.chat.cells.group2.GroupTipsCell.class);
        register(messageTypeKey(MessageType.MESSAGE_TIPS), com.melnorix.talkmessage.chat.cells.group2.GroupTipsCell.class);
        register(messageSubtypeKey(MessageType.MESSAGE_TO, MessageContent.ContentType.VIDEO), com.melnorix.talkmessage.chat.cells.outgoing2.OutgoingVideoCell.class);
        register(messageSubtypeKey(MessageType.MESSAGE_TO, MessageContent.ContentType.TEXT), OutgoingTextCell.class);
        register(messageSubtypeKey(MessageType.MESSAGE_TO, MessageContent.ContentType.IMAGE), com.melnorix.talkmessage.chat.cells.outgoing2.PersonalSendImageRow.class);
        register(messageSubtypeKey(MessageType.MESSAGE_TO, MessageContent.ContentType.LOCATION), com.melnorix.talkmessage.chat.cells.outgoing2.PersonalSendLocationRow.class);
        register(messageSubtypeKey(MessageType.MESSAGE_TO, MessageContent.ContentType.SOUND), OutgoingSoundCell.class);
        register(messageSubtypeKey(MessageType.MESSAGE_TO, MessageContent.ContentType.STICKER), OutgoingStickerCell.class);
        register(messagePokeKey(MessageType.MESSAGE_TO, MessageContent.ContentType.PREDEFINED, PredefinedMessage.PredefinedType.POKE), com.melnorix.talkmessage.chat.cells.outgoing2.ToPokeRow.class);
        register(messageSubtypeKey(MessageType.MESSAGE_TO, MessageContent.ContentType.PERSONAL_CARD), com.melnorix.talkmessage.chat.cells.outgoing2.PersonalSendCardRow.class);
        register(messageSubtypeKey(MessageType.MESSAGE_TO, MessageContent.ContentType.GROUP_CARD), com.melnorix.talkmessage.chat.cells.outgoing2.PrivateToGroupInviteRow.class);
        register(messageSubtypeKey(MessageType.MESSAGE_TO, MessageContent.ContentType.FILE), com.melnorix.talkmessage.chat.cells.outgoing2.PersonalSendFileRow.class);
        register(messageSubtypeKey(MessageType.MESSAGE_TO, MessageContent.ContentType.AUDIO_FILE), com.melnorix.talkmessage.chat.cells.outgoing2.PersonalSendAudioFileRow.class);
        register(messageSubtypeKey(MessageType.MESSAGE_TO, MessageContent.ContentType.GIF), com.melnorix.talkmessage.chat.cells.outgoing2.PersonalSendGifRow.class);
        // TEXT, UNKNOWN and the bare MESSAGE_TO name all map to OutgoingTextCell, so an outgoing
        // message whose content has no entry of its own can still reach the text cell.
        register(messageSubtypeKey(MessageType.MESSAGE_TO, MessageContent.ContentType.UNKNOWN), OutgoingTextCell.class);
        register(messageSubtypeKey(MessageType.MESSAGE_TO, MessageContent.ContentType.BOT_USER_CARD), com.melnorix.talkmessage.chat.cells.attachment.PersonalSendBotCard.class);
        register(messageTypeKey(MessageType.MESSAGE_TO), OutgoingTextCell.class);
        register(messageSubtypeKey(MessageType.MESSAGE_TO, MessageContent.ContentType.MONEY_TRANSFER), com.melnorix.talkmessage.account.ui.redpacket2.TransferCell.class);
        register(messageSubtypeKey(MessageType.MESSAGE_TO, MessageContent.ContentType.GIVE_RED_PACKET), com.melnorix.talkmessage.account.ui.redpacket2.RedPacketSendCell.class);
        register(messageSubtypeKey(MessageType.MESSAGE_TO, MessageContent.ContentType.GIVE_ALIPAY_RED_PACKET), com.melnorix.talkmessage.account.ui.redpacket2.AlipayRedPacketCell.class);
        register(messageSubtypeKey(MessageType.MESSAGE_TO, MessageContent.ContentType.COLLECT_RED_PACKET), com.melnorix.talkmessage.account.ui.redpacket2.CollectRedPacketCell.class);
        register(messageSubtypeKey(MessageType.MESSAGE_TO, MessageContent.ContentType.COLLECT_ALIPAY_RED_PACKET), com.melnorix.talkmessage.account.ui.redpacket2.CollectRedPacketAlipayCell.class);
        register(messageSubtypeKey(MessageType.MESSAGE_TO, MessageContent.ContentType.LINK), com.melnorix.talkmessage.chat.cells.outgoing2.PersonalSendLinkRow.class);
        // Both of these content types share a single text row per direction, one class for sending
        // and one for receiving.
        register(messageSubtypeKey(MessageType.MESSAGE_TO, MessageContent.ContentType.PERSONAL_AUDIO_NIM), com.melnorix.talkmessage.chat.cells.outgoing2.PersonalSendTextRow.class);
        register(messageSubtypeKey(MessageType.MESSAGE_TO, MessageContent.ContentType.PERSONAL_VIDEO_NIM), com.melnorix.talkmessage.chat.cells.outgoing2.PersonalSendTextRow.class);
        register(messageSubtypeKey(MessageType.MESSAGE_FROM, MessageContent.ContentType.PERSONAL_AUDIO_NIM), com.melnorix.talkmessage.chat.cells.outgoing2.PersonalReceiveTextRow.class);
        register(messageSubtypeKey(MessageType.MESSAGE_FROM, MessageContent.ContentType.PERSONAL_VIDEO_NIM), com.melnorix.talkmessage.chat.cells.outgoing2.PersonalReceiveTextRow.class);
        register(messageTypeKey(MessageType.AUDIO_CHAT), com.melnorix.talkmessage.chat.cells.group2.TalkCell.class);
        register(messageTypeKey(MessageType.ADD_STRANGER), com.melnorix.talkmessage.chat.cells.system.AddStrangerCell.class);
        register(messageTypeKey(MessageType.DATE), com.melnorix.talkmessage.chat.cells.group2.DateCell.class);
        register(messageTypeKey(MessageType.MESSAGE_INVITE_UNREGISTER_USER), com.melnorix.talkmessage.chat.cells.group2.InviteUnregisterCell.class);
        register(messageTypeKey(MessageType.BOT_WELCOME), com.melnorix.talkmessage.chat.cells.system.BotWelcomeCell.class);
        register(messageSubtypeKey(MessageType.MESSAGE_GROUP_TO, MessageContent.ContentType.VIDEO), com.melnorix.talkmessage.chat.cells.outgoing.GroupSendVideoCell.class);
        register(messageSubtypeKey(MessageType.MESSAGE_GROUP_TO, MessageContent.ContentType.TEXT), com.melnorix.talkmessage.chat.cells.outgoing.TextCell.class);
        register(messageSubtypeKey(MessageType.MESSAGE_GROUP_TO, MessageContent.ContentType.IMAGE), com.melnorix.talkmessage.chat.cells.outgoing.GroupSendImageCell.class);
        register(messageSubtypeKey(MessageType.MESSAGE_GROUP_TO, MessageContent.ContentType.LOCATION), com.melnorix.talkmessage.chat.cells.outgoing.GroupSendLocationCell.class);
        register(messageSubtypeKey(MessageType.MESSAGE_GROUP_TO, MessageContent.ContentType.SOUND), com.melnorix.talkmessage.chat.cells.outgoing.GroupSendSoundCell.class);
        register(messageSubtypeKey(MessageType.MESSAGE_GROUP_TO, MessageContent.ContentType.STICKER), com.melnorix.talkmessage.chat.cells.outgoing.GroupSendStickerCell.class);
        register(messagePokeKey(MessageType.MESSAGE_GROUP_TO, MessageContent.ContentType.PREDEFINED, PredefinedMessage.PredefinedType.POKE), com.melnorix.talkmessage.chat.cells.outgoing.GroupSendPokeCell.class);
        register(messageSubtypeKey(MessageType.MESSAGE_GROUP_TO, MessageContent.ContentType.PERSONAL_CARD), com.melnorix.talkmessage.chat.cells.outgoing.GroupSendCardCell.class);
        register(messageSubtypeKey(MessageType.MESSAGE_GROUP_TO, MessageContent.ContentType.GROUP_CARD), com.melnorix.talkmessage.chat.cells.outgoing.GroupChatToGroupInviteCell.class);
        register(messageSubtypeKey(MessageType.MESSAGE_GROUP_TO, MessageContent.ContentType.UNKNOWN), com.melnorix.talkmessage.chat.cells.outgoing.TextCell.class);
        register(messageSubtypeKey(MessageType.MESSAGE_GROUP_TO, MessageContent.ContentType.FILE), com.melnorix.talkmessage.chat.cells.outgoing.GroupSendFileCell.class);
        register(messageSubtypeKey(MessageType.MESSAGE_GROUP_TO, MessageContent.ContentType.AUDIO_FILE), com.melnorix.talkmessage.chat.cells.outgoing.GroupSendAudioFileCell.class);
        register(messageSubtypeKey(MessageType.MESSAGE_GROUP_TO, MessageContent.ContentType.GIF), com.melnorix.talkmessage.chat.cells.outgoing.GroupSendGifCell.class);
        register(messageSubtypeKey(MessageType.MESSAGE_GROUP_TO, MessageContent.ContentType.BOT_USER_CARD), com.melnorix.talkmessage.chat.cells.attachment.GroupSendBotCard.class);
        // Outgoing group TEXT, UNKNOWN and the bare name share one TextCell, a different class
        // from the incoming group text cell.
        register(messageTypeKey(MessageType.MESSAGE_GROUP_TO), com.melnorix.talkmessage.chat.cells.outgoing.TextCell.class);
        register(messageSubtypeKey(MessageType.MESSAGE_GROUP_TO, MessageContent.ContentType.GROUP_ANNOUNCEMENT), com.melnorix.talkmessage.chat.cells.outgoing.GroupSendAnnouncementCell.class);
        register(messageSubtypeKey(MessageType.MESSAGE_GROUP_TO, MessageContent.ContentType.LINK), com.melnorix.talkmessage.chat.cells.outgoing.GroupSendLinkMessageCell.class);
        register(messageSubtypeKey(MessageType.MESSAGE_GROUP_TO, MessageContent.ContentType.GIVE_RED_PACKET), com.melnorix.talkmessage.account.ui.redpacket2.RedPacketSendCell.class);
        register(messageSubtypeKey(MessageType.MESSAGE_GROUP_TO, MessageContent.ContentType.GIVE_ALIPAY_RED_PACKET), com.melnorix.talkmessage.account.ui.redpacket2.AlipayRedPacketCell.class);
        register(messageSubtypeKey(MessageType.MESSAGE_GROUP_TO, MessageContent.ContentType.COLLECT_RED_PACKET), com.melnorix.talkmessage.account.ui.redpacket2.CollectRedPacketCell.class);
        register(messageSubtypeKey(MessageType.MESSAGE_GROUP_TO, MessageContent.ContentType.COLLECT_ALIPAY_RED_PACKET), com.melnorix.talkmessage.account.ui.redpacket2.CollectRedPacketAlipayCell.class);
        register(messageTypeKey(MessageType.MESSAGE_UNREAD), com.melnorix.talkmessage.chat.cells.group.UnreadMarkCell.class);
        register(messageTypeKey(MessageType.JOIN_GROUP_REQUEST), com.melnorix.talkmessage.chat.cells.group.GroupJoinRequestCell.class);
        // Registered after the other MESSAGE_FROM entries, but its key is unique, so its position
        // changes nothing.
        register(messageSubtypeKey(MessageType.MESSAGE_FROM, MessageContent.ContentType.REDPACKERD_MESSAGE), com.melnorix.talkmessage.chat.cells.personalreceive.PersonalReceiveRedPacketCell.class);
    }

    /**
     * Returns null when no candidate matches, so callers must handle a missing class; every call
     * rebuilds the key and reads SettingsStore again.
     */
    Class<?> getCellClass(ChatMessageItem message) {
        // Vibration is checked first because vibration cells are chosen by direction alone,
        // ignoring attachment, tip and predefined keys.
        if (isVibrateMessage(message)) {
            return resolveCellClass(message);
        }
        String cellKey = cellKey(message);
        return cellClasses.get(cellKey);
    }
}
