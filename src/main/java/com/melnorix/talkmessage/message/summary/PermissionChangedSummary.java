/*
 * Gives the text for a change in who may join a group by invitation, from a chat message or a
 * conversation entry. Null is returned for a null message or any failure.
 */
package com.melnorix.talkmessage.message.summary;

import com.lanvevo.android.cache.ContextUtils;
import com.melnorix.talkmessage.R;

import c.h.b.l.chat.Chat;
import app.chat.model.conversation.ConversationMessage;
import im.group.event.InviteJoinGroupPermissionEvent;

public class PermissionChangedSummary {

    public static String permissionChangedMessage(Chat message) {

        if (message == null) {
            return null;
        }

        // Any exception, including a ClassCastException when the payload is not an
        // InviteJoinGroupPermissionEvent, is printed and becomes the null return below.
        try {
            return permissionText(((InviteJoinGroupPermissionEvent) message.getContent()).isEnabled());

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public static String permissionChangedSession(ConversationMessage message) {
        if (message == null) {
            return null;
        }

        try {
            return permissionText(((InviteJoinGroupPermissionEvent) message.getOwner()).isEnabled());

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }


    /**
     * true selects stranger_cannot_join_group, and false selects stranger_join_group.
     */
    private static String permissionText(boolean isEnabled) {
        return ContextUtils.getAppContext().getString(isEnabled ? R.string.stranger_cannot_join_group : R.string.stranger_join_group);
    }
}
