/*
 * Turns each full announcement into a ShareMessage through AudioChatFactory, using the same chat
 * id and type for every entry. Each message is wrapped in Versioned, keyed by the announcement's
 * type value.
 */
package app.cache.entry.mapper;

import app.chat.type.ChatType;
import app.conversation.factory.AudioChatFactory;
import app.model.announcement.AnnouncementFull;
import app.model.message.media.ShareMessage;
import app.model.message3.Versioned;

import java.util.ArrayList;
import java.util.List;

/**
 * @brief: Converter that converts announcements into Versioned sharing messages
 */
public final class ShareEntryListMapper
{
    public static List<Versioned<ShareMessage>> mapLinkEntries(
        long chatId, ChatType type, final List<AnnouncementFull> entries)
    {
        final List<Versioned<ShareMessage>> result = new ArrayList<>();

        // Exactly one output is added per input, in input order, so an empty list produces an
        // empty result.
        for (final AnnouncementFull entry : entries) {
            final ShareMessage message = AudioChatFactory.create(chatId, type, entry);
            result.add(new Versioned<>(entry.getAnnouncementType(), message));
        }

        return result;
    }
}
