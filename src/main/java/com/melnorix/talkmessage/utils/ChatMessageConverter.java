/*
 * Turns chat conversation models into ChatMessageItem objects for display. The list methods pass
 * each element to MessageConverter and keep only the results that succeed and are non-null. The
 * fill methods each cast the conversation's content to the kind they expect and write fields into
 * an item the caller already owns. The two mention methods replace @label mentions with nicknames,
 * shift each rich-text segment start by the length difference, and store both the new text and the
 * shifted ranges. The preview methods build a one-line string from a conversation's sender event
 * and fall back to raw text for unknown types.
 */
package com.melnorix.talkmessage.utils;

import c.h.b.l.chat.Chat;
import app.chat.event.card.BotUserCard;
import app.chat.event.card.CardEvent;
import app.chat.event.card.GroupCard;
import app.chat.event.card.PersonalCard;
import app.chat.event.vibrate.VibrationEvent;
import app.chat.event.vibrate.VibrationType;
import app.chat.model.conversation.PrivateConversation;
import app.chat.personal.PersonalCardChat;
import app.group.info.link.RichText;
import app.group.info.link.TextRange;
import app.log.AsyncLog;
import app.message.model.GroupAnnouncement;
import app.message.model.MessageContent;
import app.message.model.TextMessage;
import app.model.message.MessageModel;
import app.privacy.ConversationKey;
import app.util.collect.StringUtils;
import com.melnorix.talkmessage.chat.ChatMessageItem;
import com.melnorix.talkmessage.chat.MessageType;
import com.melnorix.talkmessage.chat.mention.EmojiPair;
import com.melnorix.talkmessage.message.notice.NoticeDispatcher;
import com.melnorix.talkmessage.message.summary.MessageSummaryFormatter;
import im.group.event.GeneralTextEvent;
import im.group.event.GroupMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Copies chat models into ChatMessageItem. Many setters carry values unrelated to their names, such
 * as a card name in mediaUrl, so readers must use the same slot mapping.
 */
public class ChatMessageConverter {

    /**
     * Returns a new list in input order, and a null input gives an empty list. Each element that
     * yields null or throws is skipped, and its exception is sent to AsyncLog. One bad chat
     * therefore never aborts the batch, and the result can be shorter than the input.
     */
    public static List<ChatMessageItem> toChatMessages(List<Chat> chats) {
        List<ChatMessageItem> msgs = new ArrayList();
        if (chats == null) {
            return msgs;
        }
        for (Chat conversation : chats) {
            try {
                ChatMessageItem message = MessageConverter.toChatMessage(conversation);
                if (message == null) {
                    continue;
                }
                msgs.add(message);
            } catch (Exception e) {
                AsyncLog.exception(e);
            }
        }
        return msgs;
    }

    /**
     * Uses the same batching as toChatMessages for private conversations and passes the one time
     * value to every element's conversion. Null input gives an empty list, and failures are logged
     * and skipped.
     */
    public static List<ChatMessageItem> toChatMessagesWithTime(List<chat.conversation.PrivateConversation> chats, long time) {
        List<ChatMessageItem> msgs = new ArrayList();
        if (chats == null) {
            return msgs;
        }
        for (chat.conversation.PrivateConversation conversation : chats) {
            try {
                ChatMessageItem message = MessageConverter.toChatMessageWithTime(conversation, time);
                if (message == null) {
                    continue;
                }
                msgs.add(message);
            } catch (Exception e) {
                AsyncLog.exception(e);
            }
        }
        return msgs;
    }

    /**
     * Content must be a BotUserCard or a CardEvent, or a cast throws ClassCastException. Contact
     * cards tag the source as CONTACT and user cards tag it as FRIENDS, with the id and
     * conversation as well. Any card type other than these two leaves the item untouched.
     */
    public static void fillCardInfo(Chat conversation, ChatMessageItem message) {
        MessageContent content = conversation.getContent();
        if (content.getContentType() == MessageContent.ContentType.BOT_USER_CARD) {
            BotUserCard botUserCard = (BotUserCard) content;
            message.setCreateTime(botUserCard.getEntityId());
            message.setExtraContent(botUserCard.getAvatarUrl());
            message.setMediaUrl(botUserCard.getName());
            // An absent formatted description is stored as an empty string.
            message.setSubject(botUserCard.getFormattedDescription().or(""));
        } else {
            switch (((CardEvent)content).getCardType()) {
                case CONTACT_CARD:
                    message.setSourceType(ChatMessageItem.ContactSource.CONTACT);
                    PersonalCard personalCard = (PersonalCard) content;
                    message.setExtraContent(personalCard.getName());
                    message.setRemark(personalCard.getTitle());
                    message.setMediaUrl(personalCard.getStatus());
                    message.setGroupName(personalCard.getAvatarUrl());
                    break;
                case USER_CARD:
                    message.setSourceType(ChatMessageItem.ContactSource.FRIENDS);
                    PersonalCardChat personalCardChat = (PersonalCardChat) content;
                    message.setCreateTime(personalCardChat.getId());
                    message.setMediaUrl(personalCardChat.getDescription());
                    message.setSubject(personalCardChat.getPhotoUrl());
                    message.setExtraContent(personalCardChat.getDisplayName());
                    message.setMediaInfo(personalCardChat.getConversation());
                    break;
            }
        }
    }
    /**
     * Counterpart of fillCardInfo for private conversations. It writes the same values into the
     * same slots, only in a different setter order, so both kinds of item are read with one
     * mapping.
     */
    public static void fillOutgoingCardInfo(chat.conversation.PrivateConversation conversation, ChatMessageItem message) {
        MessageContent content = conversation.getContent();
        if (content.getContentType() == MessageContent.ContentType.BOT_USER_CARD) {
            BotUserCard botUserCard = (BotUserCard) content;
            message.setExtraContent(botUserCard.getAvatarUrl());
            message.setMediaUrl(botUserCard.getName());
            message.setSubject(botUserCard.getFormattedDescription().or(""));
            message.setCreateTime(botUserCard.getEntityId());
        } else {
            switch (((CardEvent)content).getCardType()) {
                case CONTACT_CARD:
                    message.setSourceType(ChatMessageItem.ContactSource.CONTACT);
                    PersonalCard personalCard = (PersonalCard) content;
                    message.setExtraContent(personalCard.getName());
                    message.setRemark(personalCard.getTitle());
                    message.setMediaUrl(personalCard.getStatus());
                    message.setGroupName(personalCard.getAvatarUrl());
                    break;
                case USER_CARD:
                    message.setSourceType(ChatMessageItem.ContactSource.FRIENDS);
                    PersonalCardChat personalCardChat = (PersonalCardChat) content;
                    message.setCreateTime(personalCardChat.getId());
                    message.setSubject(personalCardChat.getPhotoUrl());
                    message.setExtraContent(personalCardChat.getDisplayName());
                    message.setMediaUrl(personalCardChat.getDescription());
                    message.setMediaInfo(personalCardChat.getConversation());
                    break;
            }
        }
    }

    /**
     * Content must be a GroupCard. The group id goes into duration only when it is positive, so an
     * id of 0 or below leaves whatever duration the item already had. A missing name becomes an
     * empty title, and a missing description becomes an empty subject.
     */
    public static void fillGroupInfo(chat.conversation.PrivateConversation conversation, ChatMessageItem message) {
        GroupCard content = (GroupCard) conversation.getContent();
        message.setFileName(content.getTitle());
        if (content.getGroupId() > 0) {
            message.setDuration(content.getGroupId());
        }
        if (content.getName().isPresent()) {
            message.setTitle(content.getName().get());
        } else {
            message.setTitle("");
        }
        message.setAttachmentItems(content.getMembers());
        message.setSubject(content.getFormattedDescription().or(""));
    }

    /**
     * Marks the item as a tip. Content must be a GroupMessage, and its action type is stored in
     * the attachment slot.
     */
    public static void fillTipInfo(chat.conversation.PrivateConversation conversation, ChatMessageItem message) {
        message.setMessageType(MessageType.MESSAGE_TIPS);
        GroupMessage content = (GroupMessage) conversation.getContent();
        String text;

        // For an UNKNOWN action the conversation's raw text is used, passed through
        // CommonFunc.defaultIfEmpty. Every other action type is summarised by
        // MessageSummaryFormatter.eventSummary.
        switch (content.getActionType()) {
            case UNKNOWN:
                text = CommonFunc.defaultIfEmpty(conversation.getText());
                break;
            default:
                text = MessageSummaryFormatter.eventSummary(conversation);
        }
        message.setCaption(text);
        message.setAttachment(content.getActionType());
    }

    /**
     * Stores the vibration type in richMedia first, and both later decisions read it back from
     * there, so that setter must stay ahead of them. Only user-to-user vibrations become from/to
     * bubbles, chosen by direction: IN gives MESSAGE_FROM and any other direction gives
     * MESSAGE_TO. Every other type is shown as a tip.
     */
    static void fillVibrateInfo(chat.conversation.PrivateConversation conversation, ChatMessageItem message) {
        message.setRichMedia(((VibrationEvent) conversation.getContent()).getVibrationType());
        String text;
        if (message.getRichMedia() == VibrationType.USER_VIBRATE_USER) {
            if (conversation.getDirection() == MessageModel.Direction.IN) {
                message.setMessageType(MessageType.MESSAGE_FROM);
            } else {
                message.setMessageType(MessageType.MESSAGE_TO);
            }
        } else {
            message.setMessageType(MessageType.MESSAGE_TIPS);
        }

        // UNKNOWN types fall back to the conversation's raw text, and the rest use the notice text
        // from NoticeDispatcher.
        switch (message.getRichMedia()) {
            case UNKNOWN:
                text = CommonFunc.defaultIfEmpty(conversation.getText());
                break;
            default:
                text = NoticeDispatcher.userNoticeTextFromDto(conversation);
        }
        message.setCaption(text);
    }

    /**
     * Content must be a GroupAnnouncement. Mentions come from two lists, getItems and getMembers,
     * and segments come from the announcement's rich text. Besides the mention rewrite, the method
     * copies the second timestamp and second text into version and remoteUrl.
     */
    public static void fillTextInfo(Chat conversation, ChatMessageItem message) {
        String caption = ((GroupAnnouncement) conversation.getContent()).getText();
        String text = caption;
        List<ConversationKey> atUsers = conversation.getItems();
        List<ConversationKey> mediaList = conversation.getMembers();
        List<RichText.Segment> segments = ((GroupAnnouncement) conversation.getContent()).getInfo().getSegments();

        List<EmojiPair> atUsersPairs = new ArrayList<>();
        StringBuilder stringBuilder = new StringBuilder();
        List<Integer> indexes = new ArrayList<>();

        // Text without any '@' skips the rewrite, so caption and text keep the original string and
        // the contact list is stored empty.
        if (!StringUtils.isEmpty(caption) && caption.contains("@")) {
            // The -1 limit keeps trailing empty pieces, so joining with '@' below gives back the
            // same separators. For example, "hi @bob ok" splits into "hi " and "bob ok".
            String[] aCaption = caption.split("@", -1);

            // First pass, over getItems. For each piece the first user whose label matches wins,
            // and the piece index is recorded so the second pass cannot rewrite that piece again.
            if (atUsers != null && atUsers.size() > 0) {
                for (int i = 0; i < aCaption.length; i++) {
                    for (ConversationKey user : atUsers) {
                        String label = "@" + user.getLabel();
                        // This is the length change from label to nickname, used to shift segment
                        // starts. Label bob and nickname Bobby give 6 - 4 = 2, so a segment 3..7
                        // becomes 5..7.
                        int interval = ("@" + user.getNickname()).length() - label.length();

                        // The piece is given back its '@' so the test matches a mention at the
                        // start of the piece. The first piece, the text before any '@', gets the
                        // same added prefix.
                        if (("@" + aCaption[i]).contains(label)) {
                            // Every segment of the message, not only the one for this mention,
                            // gets a shifted copy added. The pair list therefore grows by the
                            // segment count for each matched piece.
                            for (RichText.Segment segment : segments) {
                                TextRange textRange = segment.getRange();
                                int start = textRange.getStart();
                                int end = textRange.getEnd();
                                TextRange newTextRange = new TextRange(start + interval, end);
                                atUsersPairs.add(new EmojiPair(newTextRange, segment));
                            }
                            // show the nickname in place of the mention label
                            indexes.add(i);
                            // replace changes every occurrence of the label within this piece, not
                            // only the leading one.
                            aCaption[i] = aCaption[i].replace(user.getLabel(), user.getNickname());
                            break;
                        }
                    }
                }
                message.setAttachmentList(atUsers);
            }

            // Second pass, over getMembers. It is the same as the first pass except that pieces
            // already rewritten there are skipped through indexes.
            if (mediaList != null && mediaList.size() > 0) {
                for (int i = 0; i < aCaption.length; i++) {
                    for (ConversationKey user : mediaList) {
                        String label = "@" + user.getLabel();
                        int interval = ("@" + user.getNickname()).length() - label.length();

                        if (("@" + aCaption[i]).contains(label) && !indexes.contains(i)) {
                            for (RichText.Segment segment : segments) {
                                TextRange textRange = segment.getRange();
                                int start = textRange.getStart() + interval;
                                int end = textRange.getEnd();
                                TextRange newTextRange = new TextRange(start, end);
                                atUsersPairs.add(new EmojiPair(newTextRange, segment));
                            }
                            indexes.add(i);
                            aCaption[i] = aCaption[i].replace(user.getLabel(), user.getNickname());
                            break;
                        }
                    }
                }
                message.setMediaList(mediaList);
            }

            // Rejoins the pieces with '@' between neighbours, so "hi " and "Bobby ok" become "hi
            // @Bobby ok".
            for (int i = 0; i < aCaption.length; i++) {
                stringBuilder.append(aCaption[i]);
                if (i != aCaption.length - 1) {
                    stringBuilder.append("@");
                }
            }
            // If the split yields zero pieces, the original text is kept rather than replaced
            // with an empty string.
            if (aCaption.length != 0) {
                text = stringBuilder.toString();
            }
        }

        // Every field from here on is set whether or not the caption held a mention. Caption and
        // text receive the same string, and the original, unshifted segments are stored as
        // atUsers.
        message.setVersion(conversation.getTimestamp2());
        message.setRemoteUrl(conversation.getText2());
        message.setContactList(atUsersPairs);
        message.setCaption(text);
        message.setText(text);
        message.setAtUsers(((GroupAnnouncement) conversation.getContent()).getInfo().getSegments());
    }

    /**
     * Same mention rewrite as fillTextInfo, but for TextMessage content with segments taken from
     * the text holder. Unlike fillTextInfo, it does not set version or remoteUrl.
     */
    public static void fillPlainTextInfo(Chat conversation, ChatMessageItem message) {
        String caption = ((TextMessage) conversation.getContent()).getText();
        String text = caption;
        List<ConversationKey> atUsers = conversation.getItems();
        List<ConversationKey> mediaList = conversation.getMembers();
        List<RichText.Segment> segments = ((TextMessage) conversation.getContent()).getTextHolder().getSegments();

        List<EmojiPair> atUsersPairs = new ArrayList<>();
        StringBuilder stringBuilder = new StringBuilder();
        List<Integer> indexes = new ArrayList<>();

        if (!StringUtils.isEmpty(caption) && caption.contains("@")) {
            String[] aCaption = caption.split("@", -1);

            if (atUsers != null && atUsers.size() > 0) {
                for (int i = 0; i < aCaption.length; i++) {
                    for (ConversationKey user : atUsers) {
                        String label = "@" + user.getLabel();
                        int interval = ("@" + user.getNickname()).length() - label.length();

                        if (("@" + aCaption[i]).contains(label)) {
                            for (RichText.Segment segment : segments) {
                                TextRange textRange = segment.getRange();
                                int start = textRange.getStart();
                                int end = textRange.getEnd();
                                TextRange newTextRange = new TextRange(start + interval, end);
                                atUsersPairs.add(new EmojiPair(newTextRange, segment));
                            }
                            // show the nickname in place of the mention label
                            indexes.add(i);
                            aCaption[i] = aCaption[i].replace(user.getLabel(), user.getNickname());
                            break;
                        }
                    }
                }
                message.setAttachmentList(atUsers);
            }

            if (mediaList != null && mediaList.size() > 0) {
                for (int i = 0; i < aCaption.length; i++) {
                    for (ConversationKey user : mediaList) {
                        String label = "@" + user.getLabel();
                        int interval = ("@" + user.getNickname()).length() - label.length();

                        if (("@" + aCaption[i]).contains(label) && !indexes.contains(i)) {
                            for (RichText.Segment segment : segments) {
                                TextRange textRange = segment.getRange();
                                int start = textRange.getStart() + interval;
                                int end = textRange.getEnd();
                                TextRange newTextRange = new TextRange(start, end);
                                atUsersPairs.add(new EmojiPair(newTextRange, segment));
                            }
                            indexes.add(i);
                            aCaption[i] = aCaption[i].replace(user.getLabel(), user.getNickname());
                            break;
                        }
                    }
                }
                message.setMediaList(mediaList);
            }

            for (int i = 0; i < aCaption.length; i++) {
                stringBuilder.append(aCaption[i]);
                if (i != aCaption.length - 1) {
                    stringBuilder.append("@");
                }
            }
            // If the split yields zero pieces, the original text is kept rather than replaced
            // with an empty string.
            if (aCaption.length != 0) {
                text = stringBuilder.toString();
            }
        }

        message.setContactList(atUsersPairs);
        message.setCaption(text);
        message.setText(text);
        message.setAtUsers(((TextMessage) conversation.getContent()).getTextHolder().getSegments());
    }


    /**
     * Requires the conversation's details to be present, with a GroupMessage as sender, or the
     * cast fails. GENERAL events show their own text, and UNKNOWN ones show
     * MessageConverter.getUnknownContentText passed through defaultIfEmpty. All other action types
     * show a notification summary.
     */
    public static String getPreviewText(PrivateConversation c) {
        String text;
        GroupMessage groupMessage = (GroupMessage) c.getDetails().get().getSender();

        switch (groupMessage.getActionType()) {
            case GENERAL:
                text = ((GeneralTextEvent) groupMessage).getText();
                break;
            case UNKNOWN:
                text = CommonFunc.defaultIfEmpty(MessageConverter.getUnknownContentText(c));
                break;
            default:
                text = MessageSummaryFormatter.notificationSummary(c);
                break;
        }

        return text;
    }

    /**
     * Vibration counterpart of getPreviewText, and the details must hold a VibrationEvent sender.
     * UNKNOWN types use the unknown-content fallback, and the rest use
     * NoticeDispatcher.userNoticeText.
     */
    public static String getVibratePreviewText(PrivateConversation c) {
        String text;
        VibrationEvent vibrationEvent = (VibrationEvent) c.getDetails().get().getSender();

        switch (vibrationEvent.getVibrationType()) {
            case UNKNOWN:
                text = CommonFunc.defaultIfEmpty(MessageConverter.getUnknownContentText(c));
                break;
            default:
                text = NoticeDispatcher.userNoticeText(c);
                break;
        }

        return text;
    }
}
