/*
 * Formats the reason shown for a group owner's vibration. It takes a VibrationMessage from a
 * Chat's content or from a ConversationMessage's owner and chooses an outgoing or incoming
 * template by direction, each with a with-reason form and a no-reason form. Two smaller helpers
 * format a reason without a direction: one returns the raw text or the no-text string, and the
 * other wraps a plain string in the outgoing template.
 */
package com.melnorix.talkmessage.message.notice;

import c.h.b.l.chat.Chat;
import app.chat.model.conversation.ConversationMessage;
import app.chat.event.vibrate.message.VibrationMessage;

import com.lanvevo.android.cache.ContextUtils;
import com.melnorix.talkmessage.R;

public final class ReasonTextHelper {

    public static String reasonText(Chat chat) {
        VibrationMessage vibrationMessage = (VibrationMessage) chat.getContent();

        String text = "";

        // Only OUT and IN produce text; any other direction returns "".
        switch (chat.getDirection()) {
            case OUT:
                text = (vibrationMessage.hasText())
                        ?
                        ContextUtils.getAppContext().getString(R.string.vibration_notice_out).replace("#reason", vibrationMessage.getText())
                        :
                        ContextUtils.getAppContext().getString(R.string.vibration_notice_out_notext);
                break;

            case IN:
                // Incoming templates have #1 blanked out before #reason is filled. A reason that
                // itself contains #1, such as "#1 now", therefore reaches the screen unchanged.
                text = (vibrationMessage.hasText())
                        ?
                        ContextUtils.getAppContext().getString(R.string.vibration_notice_in).replace("#1", "").replace("#reason", vibrationMessage.getText())
                        :
                        ContextUtils.getAppContext().getString(R.string.vibration_notice_in_no_text).replace("#1", "");
                break;
        }

        return text;
    }

    public static String reasonTextFromDto(ConversationMessage message) {
        VibrationMessage vibrationMessage = (VibrationMessage) message.getOwner();

        String text = "";

        switch (message.getDirection()) {
            case OUT:
                text = (vibrationMessage.hasText())
                        ?
                        ContextUtils.getAppContext().getString(R.string.vibration_notice_out).replace("#reason", vibrationMessage.getText())
                        :
                        ContextUtils.getAppContext().getString(R.string.vibration_notice_out_notext);
                break;

            case IN:
                text = (vibrationMessage.hasText())
                        ?
                        ContextUtils.getAppContext().getString(R.string.vibration_notice_in).replace("#1", "").replace("#reason", vibrationMessage.getText())
                        :
                        ContextUtils.getAppContext().getString(R.string.vibration_notice_in_no_text).replace("#1", "");
                break;
        }

        return text;
    }

    /**
     * Returns the reason text itself, not a template, when one is present.
     */
    public static String reasonOrDefault(VibrationMessage vibrationMessage) {
        return (vibrationMessage.hasText())
                ?
                vibrationMessage.getText()
                :
                ContextUtils.getAppContext().getString(R.string.vibration_notice_out_notext);
    }

    /**
     * The empty check calls equals on text, so a null argument throws NullPointerException. A
     * reason of "late" becomes the outgoing template with every #reason set to late.
     */
    public static String reasonOrNone(String text) {
        return (text.equals("")) ?
                ContextUtils.getAppContext().getString(R.string.vibration_notice_out_notext)
                :
                ContextUtils.getAppContext().getString(R.string.vibration_notice_out).replace("#reason", text);
    }
}
