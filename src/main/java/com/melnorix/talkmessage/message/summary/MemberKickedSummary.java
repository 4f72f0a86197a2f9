/*
 * Builds the removal notice for members kicked from a group, from a chat message or a conversation
 * entry. The MemberKickedOutEvent holds a map: its keys are compared with the current user id and
 * its values are joined as names. Three outcomes are checked in order: the user was removed, the
 * user removed others, or someone else removed others.
 */
package com.melnorix.talkmessage.message.summary;

import com.lanvevo.android.cache.ContextUtils;
import com.melnorix.talkmessage.R;

import app.state.SettingsStore;
import c.h.b.l.chat.Chat;
import app.util.collect.StringUtils;
import app.chat.model.conversation.ConversationMessage;
import im.group.event.MemberKickedOutEvent;

public final class MemberKickedSummary {

    public static String memberKickedMessage(Chat message) {
        MemberKickedOutEvent content = (MemberKickedOutEvent) message.getContent();

        // This check runs first, so if the current user both sent the event and is among the
        // removed keys, me_remove_from_group wins, with the sender named in #1.
        if (content.getMembers().keySet().contains(SettingsStore.getInstance().getUserId())) {
            return ContextUtils.getAppContext().getString(R.string.me_remove_from_group).replace("#1", message.getSenderName());

        } else if (SettingsStore.getInstance().getUserId() == message.getSenderId()) {
            // Here the user sent the removal: #1 gets the removed names and #2 gets the localized
            // "me" string instead of a name.
            return ContextUtils.getAppContext().getString(R.string.removed_from_group)
                    .replace("#1", StringUtils.joinCharSequences(content.getMembers().values(), '、'))
                    .replace("#2", ContextUtils.getAppContext().getString(R.string.me));
        } else {
            return ContextUtils.getAppContext().getString(R.string.removed_from_group)
                    .replace("#1", StringUtils.joinCharSequences(content.getMembers().values(), '、'))
                    .replace("#2", message.getSenderName());
        }
    }

    /**
     * Same order of checks as memberKickedMessage. The entry's group id is compared with the user
     * id, and the entry's name is used as the remover.
     */
    public static String memberKickedSession(ConversationMessage message) {
        MemberKickedOutEvent content = (MemberKickedOutEvent) message.getOwner();

        if (content.getMembers().keySet().contains(SettingsStore.getInstance().getUserId())) {
            return ContextUtils.getAppContext().getString(R.string.me_remove_from_group).replace("#1", message.getName());

        } else if (SettingsStore.getInstance().getUserId() == message.getGroupId()) {
            return ContextUtils.getAppContext().getString(R.string.removed_from_group)
                    .replace("#1", StringUtils.joinCharSequences(content.getMembers().values(), '、'))
                    .replace("#2", ContextUtils.getAppContext().getString(R.string.me));
        } else {
            return ContextUtils.getAppContext().getString(R.string.removed_from_group)
                    .replace("#1", StringUtils.joinCharSequences(content.getMembers().values(), '、'))
                    .replace("#2", message.getName());
        }
    }
}
