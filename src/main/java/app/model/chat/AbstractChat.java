/*
 * Package-private base for chat models that passes a chat's id, unread count and last seen
 * sequence to CountedEntity.
 */
package app.model.chat;

import app.entity.CountedEntity;

abstract class AbstractChat extends CountedEntity implements Chat {
    AbstractChat(long id, Integer unreadCount, Integer lastSeenSequence) {
        super(id, unreadCount, lastSeenSequence);
    }
}
