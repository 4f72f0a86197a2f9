/*
 * Builds a reply text message for an existing chat item and tracks the users to be @-mentioned in
 * it. createMessageWithMentions appends a reply tail to the typed text. It turns the original's
 * attachment and media keys into MentionUser entries, split between mentions and quotedMentions,
 * and hands them with the scene id to the activity's sender. applyMentions later matches those
 * entries against the final message text, rewrites names, and stores the matches as the
 * conversation's members. The two lists and sourceId are shared between these calls, so
 * createMessageWithMentions or the setters must fill them before applyMentions runs.
 */
package com.melnorix.talkmessage.utils;

import chat.conversation.PrivateConversation;
import app.message.model.MessageContent;
import app.message.model.TextMessage;
import app.model.message.MessageModel;
import app.facade.ChatManager;
import app.privacy.ConversationKey;
import app.privacy.ProfileEditor;
import app.state.SettingsStore;
import app.text.convert.TextConverter;
import app.util.collect.StringUtils;

import com.melnorix.talkmessage.chat.ChatActivity;
import com.melnorix.talkmessage.chat.ChatMessageItem;
import com.melnorix.talkmessage.chat.mention.MentionUser;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ChatMessageSender {

    /**
     * Candidates searched in the reply's text first; applyMentions removes each entry it matches.
     */
    protected List<MentionUser> mentions = new ArrayList<>();
    /**
     * Candidates tried only in text segments after the last regular match; entries are removed as
     * they match.
     */
    protected List<MentionUser> quotedMentions = new ArrayList<>();
    private ChatActivity chatActivity;
    /**
     * Scene id of the replied-to item, passed to setDraftText here and later to discard in
     * applyMentions.
     */
    private String sourceId;

    public ChatMessageSender(ChatActivity chatActivity) {
        this.chatActivity = chatActivity;
    }

    private String buildReplyPrefix(ChatMessageItem original) {
        String displayName;
        if (original.getConversationId() == SettingsStore.getInstance().getUserId()) {
            displayName = (original.isGroupMessage() ? SettingsStore.getInstance().getDisplayName(original.getClientTime()) : SettingsStore.getInstance().getSelfName());
        } else {
            displayName = original.getTopic();
        }
        return String.format(" //@%s %s", displayName, original.getCaption());
    }

    public List<MentionUser> getQuotedMentions() {
        return quotedMentions;
    }

    public List<MentionUser> getMentions() {
        return mentions;
    }

    /**
     * Returns a new text item with a random id whose caption is value plus the reply tail; the
     * original's conversation id, text and bubble status are overwritten too. Mention entries are
     * only created when the joined nickname and id strings are both non-empty.
     */
    public ChatMessageItem createMessageWithMentions(ChatMessageItem original, String value) {
        String cursor;
        String projection;
        ChatMessageItem sender = new ChatMessageItem(UUID.randomUUID().toString());
        sender.setPredefineType(MessageContent.ContentType.TEXT);
        // Overwritten before buildReplyPrefix reads it, so the tail is chosen against the current
        // user id.
        original.setConversationId(SettingsStore.getInstance().getUserId());
        String text = value + buildReplyPrefix(original);
        sender.setCaption(text);
        original.setText(text);
        original.setBubbleStyle(MessageModel.Status.SENDING);
        List<ConversationKey> attachments = original.getAttachmentList();
        boolean willShowPictures = false;
        // cursor and projection collect comma-joined lowercase nicknames and ids, attachments
        // before media; for example "bo,cy" and "7,9". Here they serve only as the non-empty test
        // below.
        cursor = "";
        projection = cursor;
        if (attachments != null && original.getAttachmentList().size() > 0) {
            boolean first = true;
            for (ConversationKey key : original.getAttachmentList()) {
                if (!first) {
                    cursor = cursor + ",";
                    projection = projection + ",";
                }
                cursor = cursor + TextConverter.toLower(key.getNickname());
                projection = projection + key.getEntityId();
                first = false;
            }
        }

        if (original.getMediaList() != null && original.getMediaList().size() > 0) {
            boolean first = true;
            for (ConversationKey key : original.getMediaList()) {
                if (!first) {
                    cursor = cursor + ",";
                    projection = projection + ",";
                }
                cursor = cursor + TextConverter.toLower(key.getNickname());
                projection = projection + key.getEntityId();
                first = false;
            }
        }
        if (!StringUtils.isEmpty(cursor) && !StringUtils.isEmpty(projection)) {
            sourceId = original.getSceneId();
            // With any attachment or media entry present, the first key becomes a mention and
            // every later key a quoted mention.
            if (!(original.getMediaList() == null || original.getMediaList().size() <= 0) || !(
                    original.getAttachmentList() == null || original.getAttachmentList().size() <= 0)) {
                willShowPictures = true;
            }
            // Nicknames are paired with ids by position in the two arrays.
            List<ConversationKey> keys = new ArrayList<>();
            if (attachments != null) {
                keys.addAll(attachments);
            }
            if (original.getMediaList() != null) {
                keys.addAll(original.getMediaList());
            }
            String[] cursors = new String[keys.size()];
            String[] projections = new String[keys.size()];
            for (int k = 0; k < keys.size(); k++) {
                cursors[k] = TextConverter.toLower(keys.get(k).getNickname());
                projections[k] = String.valueOf(keys.get(k).getEntityId());
            }
            for (int i = 0; i < cursors.length; i++) {
                long longValue;
                // The nickname is upper-cased to form the "@NAME" token, and a non-empty session
                // label replaces it as the shown name.
                cursor = TextConverter.toUpper(cursors[i]);
                // The id went through String.valueOf above, so parsing it back yields the same
                // long.
                longValue = Long.parseLong(projections[i]);
                if (cursor != null) {
                    String nickname = "@" + cursor;
                    ProfileEditor sessionInfo = (ProfileEditor) ChatManager.getInstance()
                            .getSessionInfo(longValue);
                    if (!StringUtils.isEmpty(sessionInfo.getLabel())) {
                        cursor = sessionInfo.getLabel();
                    }
                    // Entries whose id is -1 are dropped.
                    if (longValue != -1) {
                        if (willShowPictures) {
                            if (i == 0) {
                                mentions.add(new MentionUser(longValue, nickname, cursor));
                            } else {
                                quotedMentions.add(new MentionUser(longValue, nickname, cursor));
                            }
                        } else {
                            mentions.add(new MentionUser(longValue, nickname, cursor));
                        }
                    }
                }

            }
            // Gives the scene id and both lists to the activity's sender.
            chatActivity.getSender().setDraftText(sourceId);
            chatActivity.getSender().addItems(mentions, quotedMentions);
        }
        return sender;
    }

    public void setQuotedMentions(List<MentionUser> quotedMentions) {
        this.quotedMentions = quotedMentions;
    }

    public void applyMentions(PrivateConversation privateConversation, ChatMessageItem original) {
        List<ConversationKey> lists = new ArrayList<>();
        String caption = ((TextMessage) privateConversation.getContent()).getTextHolder().getName();
        String[] textInputs = StringUtils.isEmpty(caption) ? new String[0] : caption.split("@", -1);
        int index = 0;
        for (int textIndex = 0; textIndex < textInputs.length; textIndex++) {
            for (MentionUser user : mentions) {
                if (("@" + textInputs[textIndex]).contains(user.getText())) {
                    ConversationKey conversationKey = new ConversationKey(user.getUserId(), user.getNickName());
                    conversationKey.setNickname(user.getText().replace("@", ""));
                    lists.add(conversationKey);
                    // Removing inside the for-each is followed at once by break, so the iterator
                    // is never advanced after the list changes.
                    mentions.remove(user);
                    textInputs[textIndex] = textInputs[textIndex].replace(user.getText().replace("@", ""),
                            user.getNickName());
                    // Remembers the segment after the latest match as the starting point for
                    // quoted mentions.
                    index = textIndex + 1;
                    break;
                }
            }
        }
        if (quotedMentions.size() > 0) {
            while (index < textInputs.length) {
                for (MentionUser user : quotedMentions) {
                    if (("@" + textInputs[index]).contains(user.getText())) {
                        ConversationKey conversationKey = new ConversationKey(user.getUserId(), user.getNickName());
                        conversationKey.setNickname(user.getText().replace("@", ""));
                        lists.add(conversationKey);
                        quotedMentions.remove(user);
                        textInputs[index] = textInputs[index].replace(user.getText().replace("@", ""),
                                user.getNickName());
                        break;
                    }
                }
                index++;
            }
        }
        // Rejoining with "@" restores the separators, a trailing "@" included.
        StringBuilder sb = new StringBuilder();
        for (int itemIndex = 0; itemIndex < textInputs.length; itemIndex++) {
            sb.append(textInputs[itemIndex]);
            if (itemIndex != textInputs.length - 1) {
                sb.append("@");
            }
        }
        // An empty caption yields no segments, so the caption itself is kept.
        if (textInputs.length == 0) {
            sb.append(caption);
        }
        // The matched keys become both the original's media list and the conversation's members.
        original.setMediaList(lists);
        privateConversation.setContent(new TextMessage(sb.toString()));
        privateConversation.discard(sourceId);
        privateConversation.setMembers(lists);
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }


    public void setMentions(List<MentionUser> mentions) {
        this.mentions = mentions;
    }


}
