/*
 * Shared base for Chat implementations. It keeps the chat id, creation time, message content and
 * member given to the constructor, and each subclass supplies getKind. The constructor is
 * package-private, so only classes in this package, such as GroupChat and PrivateChat, can extend
 * it. getType and getCreatedAt are final, while getId and getMember can still be overridden.
 */
package app.chat.model2;

import app.message.model.MessageContent;

public abstract class BaseChat implements Chat {

    private final long id;
    private final MessageContent type;
    private final long createdAt;
    private final ChatMember member;

    BaseChat(long id, long createdAt, long updatedAt, MessageContent type, ChatMember member) {
        this.id = id;
        this.createdAt = createdAt;
        this.type = type;
        this.member = member;
    }

    @Override
    public ChatMember getMember() {
        return member;
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public final MessageContent getType() {
        return type;
    }

    @Override
    public final long getCreatedAt() {
        return createdAt;
    }

    /**
     * Plain ChatMember that returns the id and name exactly as passed, with no null checks.
     */
    public static final class SimpleChatMember implements ChatMember {

        private final long id;
        private final String name;

        public SimpleChatMember(long id, String name) {
            this.id = id;
            this.name = name;
        }

        @Override
        public long getMemberId() {
            return id;
        }

        @Override
        public String getName() {
            return name;
        }
    }
}
