/*
 * Presents a PlainReply as a CANCEL_BOMB reference whose bomb id is the reply's info entity id; it
 * always reports itself as non-empty.
 */
package app.chat.reaction;

import app.group.event.BombReference;
import app.model.reply.PlainReply;
import im.group.event.GroupEventType;

public final class CancelBombReaction implements BombReference {
    private final PlainReply source;

    public CancelBombReaction(PlainReply source) {
        this.source = source;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public long getBombId() {
        return this.source.getInfo().getEntityId();
    }

    @Override
    public GroupEventType getActionType() {
        return GroupEventType.CANCEL_BOMB;
    }
}
