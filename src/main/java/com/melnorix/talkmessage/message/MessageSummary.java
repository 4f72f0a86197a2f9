/*
 * Turns a message or a conversation draft into a summary string chosen by content type. System
 * content goes to MessageSummaryFormatter, vibration content to NoticeDispatcher's group-notice
 * text, and anything else returns the raw text passed through CommonFunc.defaultIfEmpty. The two
 * methods mirror each other: one reads a Chat, the other a ConversationMessage whose owner
 * supplies the content type.
 */
package com.melnorix.talkmessage.message;

import app.chat.model.conversation.ConversationMessage;
import c.h.b.l.chat.Chat;

import com.melnorix.talkmessage.message.notice.NoticeDispatcher;
import com.melnorix.talkmessage.message.summary.MessageSummaryFormatter;
import com.melnorix.talkmessage.utils.CommonFunc;

public final class MessageSummary {

    public static String summarize(Chat message) {
        String summary;
        switch (message.getContent().getContentType()) {
            case SYSTEM:
                summary = MessageSummaryFormatter.messageSummary(message);
                break;
            case VIBRATION:
                summary = NoticeDispatcher.groupNoticeText(message);
                break;
            default:
                summary = CommonFunc.defaultIfEmpty(message.getText());
                break;
        }
        return summary;
    }

    /**
     * The type comes from the owner, but the default-case text comes from the draft's own
     * getContent.
     */
    public static String summarizeDraft(ConversationMessage draft) {
        String summary;
        switch (draft.getOwner().getContentType()) {
            case SYSTEM:
                summary = MessageSummaryFormatter.sessionSummary(draft);
                break;
            case VIBRATION:
                summary = NoticeDispatcher.groupNoticeTextFromDto(draft);
                break;
            default:
                summary = CommonFunc.defaultIfEmpty(draft.getContent());
                break;
        }
        return summary;
    }
}
