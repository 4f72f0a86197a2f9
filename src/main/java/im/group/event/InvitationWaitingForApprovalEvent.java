/*
 * INVITATION_WAITING_FOR_APPROVAL event that carries no data. The private constructor means the
 * eagerly built static instance is the only one, and getInstance returns it every time.
 */
package im.group.event;

public final class InvitationWaitingForApprovalEvent extends GroupEventBase
{
    private static final InvitationWaitingForApprovalEvent instance = new InvitationWaitingForApprovalEvent();

    public static InvitationWaitingForApprovalEvent getInstance()
    {
        return instance;
    }

    @Override
    public GroupEventType getActionType()
    {
        return GroupEventType.INVITATION_WAITING_FOR_APPROVAL;
    }

    private InvitationWaitingForApprovalEvent()
    {
    }
}
