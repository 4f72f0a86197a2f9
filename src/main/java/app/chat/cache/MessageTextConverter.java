/*
 * Turns conversation items into pairs of server id and searchable text. Text messages give their
 * text with "@label" mentions stripped, images give their caption, files give their path and audio
 * messages give their name. convertMessages applies this to a list and keeps its order. Mention
 * stripping walks the contact labels one by one and removes only the first literal match of each.
 */
package app.chat.cache;

import app.chat.type.ChatType;
import app.message.model.FileMessage;
import app.message.model.ImageMessage;
import app.message.model.MessageContent;
import app.message.model.TextMessage;
import app.privacy.ConversationKey;
import app.cache.model3.LongStringPair;
import c.h.b.l.chat.Chat;
import chat.conversation.ConversationItemInfo;

import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class MessageTextConverter {

    public static LongStringPair convertMessage(ConversationItemInfo item) {
        // Only text, file, audio file and image content is accepted. Any other type makes Guava's
        // checkArgument throw IllegalArgumentException, so callers must filter first.
        Preconditions.checkArgument(MessageContent.ContentType.TEXT == item.getContent().getContentType()
                || MessageContent.ContentType.FILE == item.getContent().getContentType()
                || MessageContent.ContentType.AUDIO_FILE == item.getContent().getContentType()
                || MessageContent.ContentType.IMAGE == item.getContent().getContentType());

        String content = "";

        switch (item.getContent().getContentType()) {
            case TEXT:
                TextMessage text = (TextMessage) item.getContent();
                content = text.getTextHolder().getName();
                // Group chats first strip mentions of the chat's own items and then those of the
                // members. The cast assumes a group-chat item is a Chat.
                if (ChatType.GROUP_CHAT == item.getChatType()) {
                    content = replaceMentions(content, ((Chat)item).getItems());
                }
                // Example: "@Ann hi @Ann" with one member labelled Ann becomes " hi @Ann", because
                // only the first match for each label is removed.
                content = replaceMentions(content, item.getMembers());
                break;
            case IMAGE:
                ImageMessage imageMessage = (ImageMessage) item.getContent();
                // An absent caption becomes an empty string, not null.
                content = imageMessage.getMediaInfo().isPresent() ? imageMessage.getMediaInfo().get().getName() : "";
                break;
            case FILE:
                FileMessage file = (FileMessage) item.getContent();
                content = file.getPath();
                break;
            case AUDIO_FILE:
                app.message.model.AudioMessage audio = (app.message.model.AudioMessage) item.getContent();
                content = audio.getName();
                break;
        }

        return new LongStringPair(item.getServerId(), content);
    }

    public static List<LongStringPair> convertMessages(List<? extends ConversationItemInfo> list) {
        List<LongStringPair> messages = new ArrayList<>();
        for (ConversationItemInfo item : list) {
            messages.add(convertMessage(item));
        }

        return messages;
    }

    // Removes the first "@label" occurrence for each contact.
    private static String replaceMentions(String text, List<ConversationKey> contactInfos) {
        String newText = text;
        for (ConversationKey contactInfo : contactInfos) {
            newText = replaceFirstMatch(newText, "@" + contactInfo.getLabel(), "");
        }

        return newText;
    }

    protected static String replaceFirstMatch(String text, String from, CharSequence to) {
        // LITERAL makes characters such as "." or "*" in a label match only themselves, and
        // quoteReplacement stops "$" or "\" in the replacement from being read as group
        // references.
        return Pattern.compile(from, Pattern.LITERAL).matcher(text).replaceFirst(Matcher.quoteReplacement(to.toString()));
    }
}
