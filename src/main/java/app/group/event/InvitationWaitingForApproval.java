/*
 * Stateless singleton group action that marks an invitation waiting for approval, with the type
 * INVITATION_WAITING_FOR_APPROVAL.
 */
package app.group.event;

import im.group.event.GroupEventType;

public final class InvitationWaitingForApproval extends AbstractGroupAction {

    //
    // Construction
    //

    private static final InvitationWaitingForApproval INSTANCE = new InvitationWaitingForApproval();

    private InvitationWaitingForApproval() {
    }

    public static InvitationWaitingForApproval getInstance() {
        return INSTANCE;
    }

    //
    // GroupAction
    //

    @Override
    public GroupEventType getActionType() {
        return GroupEventType.INVITATION_WAITING_FOR_APPROVAL;
    }

}
