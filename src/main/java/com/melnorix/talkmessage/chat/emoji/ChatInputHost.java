/*
 * Contract for a chat input host: exposes its message field, a per-message accept check, and an
 * emotion-enabled flag.
 */
package com.melnorix.talkmessage.chat.emoji;

import com.melnorix.talkmessage.chat.ChatMessageItem;
import com.melnorix.talkmessage.widget.edittext.EditTextWithByteCountCheck;

public interface ChatInputHost {
    EditTextWithByteCountCheck getEdtMessageContent();

    boolean acceptsMessage(ChatMessageItem m);

    boolean isEmotionEnabled();
}
