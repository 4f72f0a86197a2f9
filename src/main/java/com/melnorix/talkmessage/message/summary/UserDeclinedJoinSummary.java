/*
 * Fills #1 of the user_declined_join template with the names carried by a
 * UserDeclinedJoinGroupEvent, read from a chat message's content or a conversation entry's owner.
 */
package com.melnorix.talkmessage.message.summary;

import com.lanvevo.android.cache.ContextUtils;
import com.melnorix.talkmessage.R;

import c.h.b.l.chat.Chat;
import app.util.collect.StringUtils;
import app.chat.model.conversation.ConversationMessage;
import im.group.event.UserDeclinedJoinGroupEvent;

public final class UserDeclinedJoinSummary {

    public static String memberDeclinedMessage(Chat message) {
        // The cast requires the payload to be a UserDeclinedJoinGroupEvent, and any other type
        // throws ClassCastException here. messageSummary routes only the declined-join action to
        // this method.
        return ContextUtils.getAppContext().getString(R.string.user_declined_join).replace("#1", StringUtils.joinCharSequences(((UserDeclinedJoinGroupEvent) message.getContent()).getNames(), '、'));
    }

    public static String memberDeclinedSession(ConversationMessage message) {
        return ContextUtils.getAppContext().getString(R.string.user_declined_join).replace("#1", StringUtils.joinCharSequences(((UserDeclinedJoinGroupEvent) message.getOwner()).getNames(), '、'));
    }
}
