/*
 * Turns each timed announcement into a StickerMessage through ChatInfoFactory, giving every entry
 * the shared chat id and type. Each message is wrapped in Versioned, keyed by the announcement's
 * type value.
 */
package app.cache.entry.mapper;

import app.chat.type.ChatType;
import app.conversation.factory.ChatInfoFactory;
import app.model.announcement.AnnouncementWithTimes;
import app.model.message.media.StickerMessage;
import app.model.message3.Versioned;

import java.util.ArrayList;
import java.util.List;

/**
 * @brief: Converter that turns announcement objects into Versioned chat page sticker messages
 */
public final class PageEntryListMapper
{
    public static List<Versioned<StickerMessage>> mapPageEntries(long chatId, ChatType type, final List<AnnouncementWithTimes> entries)
    {
        final List<Versioned<StickerMessage>> result = new ArrayList<>();

        // Exactly one output is added per input, keeping input order, so an empty list gives an
        // empty result.
        for (final AnnouncementWithTimes entry : entries) {
            final StickerMessage info = ChatInfoFactory.create(chatId, type, entry);
            result.add(new Versioned<>(entry.getAnnouncementType(), info));
        }

        return result;
    }
}
