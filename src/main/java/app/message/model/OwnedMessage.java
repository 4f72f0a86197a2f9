/*
 * Base for messages that record, in the self flag, whether the current user sent them.
 */
package app.message.model;

abstract class OwnedMessage extends MessageBase {
    private boolean self;

    OwnedMessage(boolean self) {
        this.self = self;
    }

    public boolean isSelf() {
        return self;
    }
}
