/*
 * Group action that names the id of a message being revoked. The type is always REVOKE_MESSAGE,
 * and the id cannot change after construction.
 */
package app.group.event;

import im.group.event.GroupEventType;

public final class RevokeMessage extends AbstractGroupAction {

    //
    // Construction
    //

    public RevokeMessage(long messageId) {
        this.messageId = messageId;
    }

    //
    // Data
    //

    private final long messageId;

    //
    // Interface
    //

    public long getMessageId() {
        return messageId;
    }

    //
    // GroupAction
    //

    @Override
    public GroupEventType getActionType() {
        return GroupEventType.REVOKE_MESSAGE;
    }

}
