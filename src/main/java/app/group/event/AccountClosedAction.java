/*
 * Singleton group action for DIALOGIST_ACCOUNT_CLOSED; the private constructor and getInstance
 * make the eager static field the only instance.
 */
package app.group.event;

import im.group.event.GroupEventType;

public final class AccountClosedAction extends AbstractGroupAction {
    private static final AccountClosedAction instance = new AccountClosedAction();

    private AccountClosedAction() {
    }

    public static AccountClosedAction getInstance() {
        return instance;
    }

    @Override
    public GroupEventType getActionType() {
        return GroupEventType.DIALOGIST_ACCOUNT_CLOSED;
    }
}
