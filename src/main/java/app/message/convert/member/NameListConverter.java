/*
 * Builds an InviteJoinGroupEvent that carries only invitee names, resolved in GroupMemberStore.
 * Input is either an InviteJoinGroup with a group id or a MemberEvent's targets, with the chat id
 * as the group. Strings.isNullOrEmpty treats null and empty names alike.
 */
package app.message.convert.member;

import app.chat.event3.MemberEvent;
import app.group.event.InviteJoinGroup;
import app.sync.GroupMemberStore;
import com.google.common.base.Strings;
import im.group.event.InviteJoinGroupEvent;

import java.util.ArrayList;
import java.util.List;

public final class NameListConverter {
    public static InviteJoinGroupEvent convertNameList(final InviteJoinGroup inviteJoinGroup,
                                                       final long groupId) {
        final GroupMemberStore kit = getKit();
        final List<String> inviteeNames = new ArrayList<>();
        for (final Long invitee : inviteJoinGroup.getUids()) {
            final String name = kit.getMemberName(groupId, invitee);
            // Invitees with a null or empty name contribute nothing, and no ids are kept, so the
            // event cannot show that they were left out.
            if (!Strings.isNullOrEmpty(name)) {
                inviteeNames.add(name);
            }
        }
        return new InviteJoinGroupEvent(inviteeNames);
    }

    public static InviteJoinGroupEvent convertNameListFromEvent(final MemberEvent messageContainer) {
        final GroupMemberStore kit = getKit();
        final List<String> inviteeNames = new ArrayList<>();
        final long groupId = messageContainer.getChatId();
        for (final MemberEvent.TargetRef target : messageContainer.getTargets()) {
            final long id = target.getId();
            // The initiator is dropped from the names. With initiator 5 and targets 5, 7 and 9,
            // only names for 7 and 9 are added.
            if (id != messageContainer.getInitiator().getEntityId()) {
                final String name = kit.getMemberName(groupId, id);
                // A null or empty store name falls back to the target's own name, so every
                // non-initiator target adds one entry.
                if (Strings.isNullOrEmpty(name)) {
                    inviteeNames.add(target.getName());
                } else {
                    inviteeNames.add(name);
                }
            }
        }
        return new InviteJoinGroupEvent(inviteeNames);
    }

    private static GroupMemberStore getKit() {
        return GroupMemberStore.getInstance();
    }
}
