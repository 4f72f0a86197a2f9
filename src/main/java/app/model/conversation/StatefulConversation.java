/*
 * Conversation that also exposes a sequence number, a Role and a pinned flag.
 */
package app.model.conversation;

import app.group.detail.Role;

public interface StatefulConversation extends Conversation {
    long getSequence();

    Role getMedia();

    boolean getPinned();
}
