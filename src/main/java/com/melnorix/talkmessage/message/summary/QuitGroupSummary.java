/*
 * Fills #1 of the leave-group template with the names from a QuitGroupEvent, taken from a chat
 * message's content or a conversation entry's owner.
 */
package com.melnorix.talkmessage.message.summary;

import com.lanvevo.android.cache.ContextUtils;
import com.melnorix.talkmessage.R;

import c.h.b.l.chat.Chat;
import app.util.collect.StringUtils;
import app.chat.model.conversation.ConversationMessage;
import im.group.event.QuitGroupEvent;

public final class QuitGroupSummary {

    public static String quitGroupMessage(Chat message) {
        // There is no check of who left: the same template is used whether or not the current user
        // is among the names.
        return ContextUtils.getAppContext().getString(R.string.leave_group).replace("#1", StringUtils.joinCharSequences(((QuitGroupEvent) message.getContent()).getNames(), '、'));
    }

    public static String quitGroupSession(ConversationMessage message) {
        return ContextUtils.getAppContext().getString(R.string.leave_group).replace("#1", StringUtils.joinCharSequences(((QuitGroupEvent) message.getOwner()).getNames(), '、'));
    }
}
