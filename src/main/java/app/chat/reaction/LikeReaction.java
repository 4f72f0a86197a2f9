/*
 * Wraps a ReplyWrapper as a LIKE group event whose uid is the entity id of the wrapped reply. The
 * source field is package-visible and the event is never empty.
 */
package app.chat.reaction;

import app.group.event.GroupUidEvent;
import app.model.reply.ReplyWrapper;
import im.group.event.GroupEventType;

public final class LikeReaction implements GroupUidEvent {
    final ReplyWrapper source;

    public LikeReaction(ReplyWrapper source) {
        this.source = source;
    }

    @Override
    public long getUid() {
        return this.source.getReply().getEntityId();
    }

    @Override
    public GroupEventType getActionType() {
        return GroupEventType.LIKE;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }
}
