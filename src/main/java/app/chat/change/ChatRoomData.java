/*
 * Immutable holder for a chat room's id and two lists, each possibly null, which the getters hand
 * out wrapped in Guava Optional so callers test presence instead of checking for null.
 */
package app.chat.change;

import app.model.chat.GroupChat;
import app.model.chat.PrivateChat;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;

public final class ChatRoomData {
    private final Long roomId;
    private final ImmutableList<GroupChat> participants;
    private final ImmutableList<PrivateChat> invitees;

    public ChatRoomData(Long roomId, ImmutableList<GroupChat> participants, ImmutableList<PrivateChat> invitees) {
        this.roomId = roomId;
        this.participants = participants;
        this.invitees = invitees;
    }

    public Optional<Long> getRoomId() {
        return Optional.fromNullable(this.roomId);
    }

    public Optional<ImmutableList<GroupChat>> getParticipants() {
        return Optional.fromNullable(this.participants);
    }

    public Optional<ImmutableList<PrivateChat>> getInvitees() {
        return Optional.fromNullable(this.invitees);
    }

    /**
     * Checks isPresent before unboxing, so a null id yields false rather than throwing; an id of
     * -1 yields true and an id of 5 yields false.
     */
    public boolean isUnlimited() {
        Optional<Long> rid = getRoomId();
        return rid.isPresent() && -1L == rid.get().longValue();
    }
}
