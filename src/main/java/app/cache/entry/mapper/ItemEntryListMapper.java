/*
 * Turns each range announcement into a FileMessage through ChatEntryFactory, passing the same chat
 * id and type for every entry. Each message is wrapped in Versioned, keyed by the announcement's
 * type value.
 */
package app.cache.entry.mapper;

import app.chat.type.ChatType;
import app.conversation.factory.ChatEntryFactory;
import app.model.announcement.AnnouncementWithRange;
import app.model.message.media.FileMessage;
import app.model.message3.Versioned;

import java.util.ArrayList;
import java.util.List;

/**
 * @brief: Converter that converts range-based announcements into Versioned file messages
 */
public final class ItemEntryListMapper
{
    public static List<Versioned<FileMessage>> mapItemEntries(
        long chatId, ChatType type, final List<AnnouncementWithRange> entries)
    {
        final List<Versioned<FileMessage>> result = new ArrayList<>();

        // Exactly one output is added per input, in input order, so an empty list yields an empty
        // result.
        for (final AnnouncementWithRange entry : entries) {
            final FileMessage message = ChatEntryFactory.create(chatId, type, entry);
            result.add(new Versioned<>(entry.getAnnouncementType(), message));
        }

        return result;
    }
}
