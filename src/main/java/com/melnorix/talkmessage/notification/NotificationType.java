/*
 * Notification kinds: private and group messages, plain text, audio/video text.
 */
package com.melnorix.talkmessage.notification;

public enum NotificationType {
    MSG_PRIVATE,
    MSG_GROUP,
    ONLY_STRING,
    AVCHAT_STRING,


}
