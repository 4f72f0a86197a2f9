/*
 * Formats the text for a user-to-user vibration, from either a private conversation model or its
 * message item, plus a fallback used when only a name and a text are at hand. For IN and OUT, the
 * model path always wraps the message text in a template. The item path returns a non-empty text
 * unchanged and builds a template only when the text is empty. Emptiness is decided by
 * StringUtils.isEmpty throughout.
 */
package com.melnorix.talkmessage.message.notice;

import app.facade.ChatManager;
import app.chat.model.conversation.PrivateConversation;
import app.util.collect.StringUtils;
import app.chat.event.vibrate.message.TextVibrationMessage;

import com.lanvevo.android.cache.ContextUtils;
import com.melnorix.talkmessage.R;

public final class TextNoticeHelper {

    public static String textNotice(PrivateConversation conversation) {

        // The details' sender must be a TextVibrationMessage, or this cast throws
        // ClassCastException.
        TextVibrationMessage message = (TextVibrationMessage) conversation.getDetails().get()
                .getSender();

        String text = message.getText();

        String textNotice = "";

        switch (conversation.getDetails().get().getDirection()) {
            case IN:
                String inNotice = (!StringUtils.isEmpty(text)) ?
                        ContextUtils.getAppContext().getString(R.string.vibration_notice_hehe_in_has_text)
                                .replace("#1", conversation.getContact().getName())
                                .replace("#reason", text)
                        :
                        ContextUtils.getAppContext().getString(R.string.vibration_notice_hehe_in).replace("#1", conversation.getContact().getName());

                textNotice = inNotice;
                break;

            case OUT:
                // The outgoing branch here also uses the contact's own name rather than a session
                // lookup.
                String outNotice = (!StringUtils.isEmpty(text)) ?
                        ContextUtils.getAppContext().getString(R.string.vibration_notice_hehe_out_has_text)
                                .replace("#1", conversation.getContact().getName())
                                .replace("#reason", text)
                        :
                        ContextUtils.getAppContext().getString(R.string.vibration_notice_hehe_out).replace("#1", conversation.getContact().getName());

                textNotice = outNotice;
                break;

            default:
                // do nothing.
        }

        return textNotice;
    }

    public static String textNoticeFromDto(chat.conversation.PrivateConversation dto) {
        String displayName;

        TextVibrationMessage message = (TextVibrationMessage) dto.getContent();

        String text = message.getText();

        switch (dto.getDirection()) {
            case IN:
                // a non-empty text is returned as it is
                if (!StringUtils.isEmpty(text)) {
                    break;
                }

                text = ContextUtils.getAppContext().getString(R.string.vibration_notice_hehe_in).replace("#1", dto.getSenderName());
                break;

            case OUT:
                // The display name is looked up before the text check, so this lookup runs even
                // when the raw text is returned.
                long chatId = dto.getChatId();

                displayName = contactService().getSessionInfo(chatId).getDisplayName();

                if (!StringUtils.isEmpty(text)) {
                    break;
                }

                text = ContextUtils.getAppContext().getString(R.string.vibration_notice_hehe_out);
                // With an empty display name, the template keeps its literal #1.
                if (!StringUtils.isEmpty(displayName)) {
                    text = text.replace("#1", displayName);
                }
                break;

            default:
                // Any other direction clears text, so the raw message text is never returned for
                // it.
                text = "";
        }


        return text;
    }

    /**
     * Mirrors the outgoing empty-text branch of textNoticeFromDto. A non-empty text is returned as
     * is; otherwise the outgoing template is returned, with #1 filled only when a name is given.
     */
    public static String textOrDefault(String name, String text) {
        return (StringUtils.isEmpty(text)) ?
                (!StringUtils.isEmpty(name) ?
                        ContextUtils.getAppContext().getString(R.string.vibration_notice_hehe_out).replace("#1", name)
                        :
                        ContextUtils.getAppContext().getString(R.string.vibration_notice_hehe_out))
                :
                text;
    }

    private static ChatManager contactService() {
        return ChatManager.getInstance();
    }
}
