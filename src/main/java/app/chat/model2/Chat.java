/*
 * Read-only contract for a chat: its kind, member, id, message content and creation time, plus a
 * nested interface for a member's id and name.
 */
package app.chat.model2;

import app.chat.type.ChatType;
import app.message.model.MessageContent;

public interface Chat {
    ChatType getKind();

    ChatMember getMember();

    long getId();

    MessageContent getType();

    long getCreatedAt();

    interface ChatMember {
        long getMemberId();

        String getName();
    }
}
