/*
 * Produces the invite-to-group notice for chat messages and conversation entries. Each method
 * casts the payload to InviteJoinGroupEvent, so it must be called only for invite-join actions. It
 * picks the sent or the accepted template by whether the current user id matches an id on the
 * message.
 */
package com.melnorix.talkmessage.message.summary;

import com.lanvevo.android.cache.ContextUtils;
import com.melnorix.talkmessage.R;

import app.state.SettingsStore;
import c.h.b.l.chat.Chat;
import app.util.collect.StringUtils;
import app.chat.model.conversation.ConversationMessage;
import im.group.event.InviteJoinGroupEvent;

public final class InviteJoinSummary {

    /**
     * When the current user sent the invite, the invitees' names fill #1. Otherwise the sender's
     * name fills the accepted template's #1 and the invitees' names its #2.
     */
    public static String inviteJoinMessage(Chat message) {
        if (SettingsStore.getInstance().getUserId() == message.getSenderId()) {
            // String.replace swaps every occurrence of the literal placeholder #1, not just the
            // first.
            return ContextUtils.getAppContext().getString(R.string.toast_invitation_sent).replace("#1", StringUtils.joinCharSequences(((InviteJoinGroupEvent) message.getContent()).getNames(), '、'));
        }

        return ContextUtils.getAppContext().getString(R.string.toast_invitation_accepted).replace("#1", message.getSenderName()).replace("#2", StringUtils.joinCharSequences(((InviteJoinGroupEvent) message.getContent()).getNames(), '、'));
    }

    /**
     * Mirrors inviteJoinMessage, with three differences: it reads the event from getOwner, decides
     * ownership from the group id, and puts the entry's name into #1.
     */
    public static String inviteJoinSession(ConversationMessage message) {
        if (SettingsStore.getInstance().getUserId() == message.getGroupId()) {
            return ContextUtils.getAppContext().getString(R.string.toast_invitation_sent).replace("#1", StringUtils.joinCharSequences(((InviteJoinGroupEvent) message.getOwner()).getNames(), '、'));
        }

        return ContextUtils.getAppContext().getString(R.string.toast_invitation_accepted).replace("#1", message.getName()).replace("#2", StringUtils.joinCharSequences(((InviteJoinGroupEvent) message.getOwner()).getNames(), '、'));
    }
}
