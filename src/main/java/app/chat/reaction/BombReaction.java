/*
 * Presents a QuotedReply as a BOMB group action. The bomb id is the reply's info entity id and the
 * content is its quote text. It is never empty.
 */
package app.chat.reaction;

import app.group.event.BombAction;
import app.model.reply.QuotedReply;
import im.group.event.GroupEventType;

public final class BombReaction implements BombAction {
    private final QuotedReply source;

    public BombReaction(QuotedReply source) {
        this.source = source;
    }

    @Override
    public long getBombId() {
        // Reads through to the wrapped reply on each call, so nothing is cached.
        return this.source.getInfo().getEntityId();
    }

    @Override
    public GroupEventType getActionType() {
        return GroupEventType.BOMB;
    }

    @Override
    public String getBombContent() {
        return this.source.getQuote();
    }

    @Override
    public boolean isEmpty() {
        return false;
    }
}
