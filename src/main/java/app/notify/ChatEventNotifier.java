package app.notify;

import com.google.common.eventbus.EventBus;

/**
 * The bus of follow marks in group chats: once GroupMemberStore has stored that the user follows (or
 * no longer follows) a member of a room, the change is posted here for the subscribed screens.
 */
public final class ChatEventNotifier extends EventBus {
    private static final ChatEventNotifier INSTANCE = new ChatEventNotifier();

    public static ChatEventNotifier getInstance() {
        return INSTANCE;
    }

    private ChatEventNotifier() {
        super("chat-follow");
    }

    public void notifyChange(long roomId, long memberId, boolean followed) {
        post(new FollowChanged(roomId, memberId, followed));
    }

    public static final class FollowChanged {
        public final long roomId;
        public final long memberId;
        public final boolean followed;

        FollowChanged(long roomId, long memberId, boolean followed) {
            this.roomId = roomId;
            this.memberId = memberId;
            this.followed = followed;
        }
    }
}
