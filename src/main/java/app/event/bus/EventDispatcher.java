package app.event.bus;

import com.google.common.eventbus.EventBus;

/**
 * The bus of group chats: new messages, read positions, revokes and signals of a group are
 * posted here for the subscribed screens.
 */
public final class EventDispatcher extends EventBus {
    private static final EventDispatcher INSTANCE = new EventDispatcher();

    public static EventDispatcher getInstance() {
        return INSTANCE;
    }

    private EventDispatcher() {
        super("group-chat");
    }

    /**
     * A new message of the group that is to be notified.
     */
    public void dispatch(long groupId, String uuid, long sequence, long timestamp) {
        post(new MessageReceived(groupId, uuid, sequence, timestamp));
    }

    /**
     * The signed-in user read the group up to timestamp.
     */
    public void notifyRead(long groupId, long timestamp) {
        post(new ReadChanged(groupId, timestamp, -1));
    }

    /**
     * The member read the group up to timestamp.
     */
    public void notifyReadChanged(long groupId, long timestamp, long memberId) {
        post(new ReadChanged(groupId, timestamp, memberId));
    }

    public void notifyRevoke(long groupId, long targetId, String uuid) {
        post(new ChatEventBus.Revoked(groupId, targetId, uuid));
    }

    /**
     * A signal (such as typing) in the group.
     */
    public void dispatch(long groupId, long timestamp) {
        post(new ChatEventBus.Signal(groupId, timestamp));
    }

    public void dispatchGroup(long timestamp) {
        post(new ChatEventBus.Signal(-1, timestamp));
    }

    public static final class MessageReceived {
        public final long groupId;
        public final String uuid;
        public final long sequence;
        public final long timestamp;

        MessageReceived(long groupId, String uuid, long sequence, long timestamp) {
            this.groupId = groupId;
            this.uuid = uuid;
            this.sequence = sequence;
            this.timestamp = timestamp;
        }
    }

    /**
     * memberId is -1 when the signed-in user read it.
     */
    public static final class ReadChanged {
        public final long groupId;
        public final long timestamp;
        public final long memberId;

        ReadChanged(long groupId, long timestamp, long memberId) {
            this.groupId = groupId;
            this.timestamp = timestamp;
            this.memberId = memberId;
        }
    }
}
