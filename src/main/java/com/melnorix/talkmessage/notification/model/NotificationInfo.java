/*
 * Value object describing a notification, with no setters, built only through its four nested
 * builders. Each builder's build() calls a private constructor overload that copies only the
 * fields for that kind, so the other fields keep their Java defaults (0 or null). The channel
 * comes from each builder's getChannel override, which fixes one NotificationType per builder.
 */
package com.melnorix.talkmessage.notification.model;

import com.melnorix.talkmessage.notification.NotificationType;

public class NotificationInfo {

    private NotificationType channel;
    private long senderId;
    private String text;
    private long expireTime;
    private String title;
    private Class<?> targetClass;
    private long chatId;

    /**
     * Private messages are the only kind that carry an expire time.
     */
    private NotificationInfo(PrivateMessageBuilder builder) {
        copyFromBase(builder);
        this.expireTime = builder.getExpireTime();
    }

    private NotificationInfo(GroupMessageBuilder builder) {
        copyFromBase(builder);
    }

    /**
     * The builder's text is stored in title, not text, so getText returns null for this kind.
     */
    private NotificationInfo(OnlyStringBuilder builder) {
        this.channel = builder.getChannel();
        this.chatId = builder.getChatId();
        this.title = builder.getText();
    }

    /**
     * The chat id is 0 here, because AvChatBuilder's constructor fixes it.
     */
    private NotificationInfo(AvChatBuilder builder) {
        this.channel = builder.getChannel();
        this.chatId = builder.getChatId();
        this.title = builder.getTitle();
        this.targetClass = builder.getTargetClass();
    }

    /**
     * Shared by the private and group overloads: copies the channel, chat id, sender id and text.
     */
    private void copyFromBase(MessageBase base) {
        this.channel = base.getChannel();
        this.chatId = base.getChatId();
        this.senderId = base.getSenderId();
        this.text = base.getText();
    }

    public long getChatId() {
        return chatId;
    }

    public NotificationType getChannel() {
        return channel;
    }

    public long getSenderId() {
        return senderId;
    }

    public String getText() {
        return text;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public String getTitle() {
        return title;
    }

    public Class<?> getTargetClass() {
        return targetClass;
    }

    /**
     * Root of all builders: holds the chat id and makes each builder name its channel.
     */
    private static abstract class NotificationBase {
        private long chatId;
        NotificationBase(long chatId) {
            this.chatId = chatId;
        }
        public abstract NotificationType getChannel();
        public long getChatId() {
            return chatId;
        }
    }

    /**
     * Adds the sender id and message text used by both message builders.
     */
    private static abstract class MessageBase extends NotificationBase {
        private long senderId;
        private String text;
        MessageBase(long chatId, long senderId, String text) {
            super(chatId);
            this.senderId = senderId;
            this.text = text;
        }
        public long getSenderId() {
            return senderId;
        }
        String getText() {
            return text;
        }
    }

    public static class AvChatBuilder extends NotificationBase {

        private String title;
        private Class<?> targetClass;
        public AvChatBuilder(String title, Class<?> targetClass) {
            // The chat id is fixed at 0 for every audio/video notification.
            super(0L);
            this.title = title;
            this.targetClass = targetClass;
        }

        @Override
        public NotificationType getChannel() {
            return NotificationType.AVCHAT_STRING;
        }

        public NotificationInfo build() {
            return new NotificationInfo(this);
        }

        Class<?> getTargetClass() {
            return targetClass;
        }

        String getTitle() {
            return title;
        }
    }

    public static class OnlyStringBuilder extends NotificationBase {

        private String text;

        public OnlyStringBuilder(String text) {
            // Without an explicit chat id, -1 is used.
            this(-1L, text);
        }

        public OnlyStringBuilder(long chatId, String text) {
            super(chatId);
            this.text = text;
        }

        @Override
        public NotificationType getChannel() {
            return NotificationType.ONLY_STRING;
        }

        public NotificationInfo build() {
            return new NotificationInfo(this);
        }

        String getText() {
            return text;
        }
    }

    public static class PrivateMessageBuilder extends MessageBase {

        /**
         * Stored as given; no unit or range is checked here.
         */
        private long expireTime;
        public PrivateMessageBuilder(long chatId, long senderId, String text, long expireTime) {
            super(chatId, senderId, text);
            this.expireTime = expireTime;
        }

        @Override
        public NotificationType getChannel() {
            return NotificationType.MSG_PRIVATE;
        }

        public NotificationInfo build() {
            return new NotificationInfo(this);
        }

        public long getExpireTime() {
            return expireTime;
        }
    }

    public static class GroupMessageBuilder extends MessageBase {
        public GroupMessageBuilder(long chatId, long senderId, String text) {
            super(chatId, senderId, text);
        }

        @Override
        public NotificationType getChannel() {
            // Group messages carry no expire time, so the built object reports 0.
            return NotificationType.MSG_GROUP;
        }

        public NotificationInfo build() {
            return new NotificationInfo(this);
        }
    }
}
