package app.cache.entry.mapper;

import app.model.message.media.removal.RemovalEventBase;
import app.model.message.media.removal.RevokeEvent;
import app.model.message.media.removal.SelfRemovalEvent;
import app.chat.message2.ChatMessage;
import app.chat.type.ChatType;
import app.model.message3.Versioned;
import app.state.SettingsStore;

import java.util.ArrayList;
import java.util.List;

/**
 * @brief: Converter that turns chat messages into Versioned removal event structures
 */
public final class ActionEntryListMapper
{
    /**
     * @brief: Converts raw chat messages into versioned removal event objects
     * @param chatId: Identifier of the chat context, will be embedded in events
     * @param type: Type of the chat context, will be embedded in events
     * @param rawActions: Collection of raw chat messages for entry conversion
     * @return: List of Versioned wrapping concrete RemovalEventBase sub-types
     */
    public static List<Versioned<RemovalEventBase>> mapActionEntries(
        long chatId, ChatType type, final List<ChatMessage> rawActions)
    {
        final List<Versioned<RemovalEventBase>> result = new ArrayList<>();

        for (final ChatMessage raw : rawActions) {
            // Only REVOKE and REMOVE_BY_MYSELF produce an entry, so the result can be shorter than
            // the input. Both are wrapped with the message's getAnnouncementType(), not its message id.
            switch (raw.getExtra()) {
                case REVOKE:
                    final RemovalEventBase revoke = buildRevokeEntry(chatId, type, raw);
                    result.add(new Versioned<RemovalEventBase>(raw.getAnnouncementType(), revoke));
                    break;

                case REMOVE_BY_MYSELF:
                    final RemovalEventBase removal = buildRemoveEntry(chatId, type, raw);
                    result.add(new Versioned<RemovalEventBase>(raw.getAnnouncementType(), removal));
                    break;

                default:
                    // Other removal types are ignored;
                    break;
            }
        }

        return result;
    }

    private static RemovalEventBase buildRevokeEntry(long chatId, ChatType type, final ChatMessage revoke)
    {
        // The revoke event gets the local user's name from the settings store, not the sender's
        // name. The message id goes in as the event's own version.
        final String name = SettingsStore.getInstance().getSelfName();
        final long uid = revoke.getSenderUid();
        final String content = revoke.getContent();
        final long version = revoke.getMessageId();

        return new RevokeEvent(chatId, uid, content, version, name, type);
    }

    private static RemovalEventBase buildRemoveEntry(long chatId, ChatType type, final ChatMessage removal)
    {
        // The message id is passed here as the event's version, right after chatId. RevokeEvent
        // takes it after the content, so keep the argument order of each constructor.
        final long version = removal.getMessageId();
        final long uid = removal.getSenderUid();
        final String revoked = removal.getContent();

        return new SelfRemovalEvent(chatId, version, uid, revoked, type);
    }
}
