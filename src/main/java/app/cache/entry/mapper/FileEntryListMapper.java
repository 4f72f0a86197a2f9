/*
 * Turns each text announcement into a ConversationUpdate through MediaChatFactory, giving every
 * update the same chat id and type. Each update is wrapped in Versioned, keyed by that
 * announcement's type value.
 */
package app.cache.entry.mapper;

import app.chat.type.ChatType;
import app.conversation.factory.MediaChatFactory;
import app.model.announcement.AnnouncementWithText;
import app.model.message3.Versioned;
import chat.conversation.kind.ConversationUpdate;

import java.util.ArrayList;
import java.util.List;

/**
 * @brief: Converter that transforms text-based announcements into Versioned chat media messages
 */
public final class FileEntryListMapper
{
    public static List<Versioned<ConversationUpdate>> mapFolderEntries(
        long chatId, ChatType type, final List<AnnouncementWithText> entries)
    {
        final List<Versioned<ConversationUpdate>> result = new ArrayList<>();

        // Exactly one output is added per input, in the same order, so an empty input list gives
        // an empty result.
        for (final AnnouncementWithText entry : entries) {
            final ConversationUpdate feed = MediaChatFactory.create(chatId, type, entry);
            result.add(new Versioned<>(entry.getAnnouncementType(), feed));
        }

        return result;
    }
}
