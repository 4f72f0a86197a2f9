/*
 * Static entry points that choose which BaseNotification subclass to build for each kind of
 * source: private conversations, group chats, plain strings and activity launches. Each method
 * only forwards its arguments to one constructor, so all title and body building happens inside
 * that constructor when the method is called.
 */
package com.melnorix.talkmessage.notification.factory;

import c.h.b.l.chat.Chat;
import chat.conversation.PrivateConversation;

import com.melnorix.talkmessage.notification.factory.base.BaseNotification;
import com.melnorix.talkmessage.notification.factory.impl.ActivityNotification;
import com.melnorix.talkmessage.notification.factory.impl.GroupChatNotification;
import com.melnorix.talkmessage.notification.factory.impl.MessageNotificationBuilder;
import com.melnorix.talkmessage.notification.factory.impl.PersonalChatNotification;
import com.melnorix.talkmessage.notification.factory.impl.SimpleNotification;

public class NotificationFactory {

    /**
     * Returns a MessageNotificationBuilder, not a PersonalChatNotification, although both take a
     * PrivateConversation and a chat id.
     */
    public static BaseNotification createMessageNotification(PrivateConversation message, long chatId) {
        return new MessageNotificationBuilder(message, chatId);
    }

    public static BaseNotification createPersonalChatNotification(PrivateConversation conversation, long chatId) {
        return new PersonalChatNotification(conversation, chatId);
    }

    public static BaseNotification createSimpleNotification(String message, long chatId) {
        return new SimpleNotification(message, chatId);
    }

    public static BaseNotification createGroupChatNotification(Chat message, long chatId) {
        return new GroupChatNotification(message, chatId);
    }

    /**
     * Declared with the concrete ActivityNotification return type, unlike the other methods.
     */
    public static ActivityNotification createActivityNotification(String title, Class<?> clazz) {
        return new ActivityNotification(title, clazz);
    }
}
