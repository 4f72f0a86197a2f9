/*
 * Holds an audio display view together with its AudioState listener and the chat message it shows;
 * it has no behavior.
 */
package com.melnorix.talkmessage.utils;

import com.melnorix.talkmessage.chat.ChatMessageItem;
import com.melnorix.talkmessage.personal.personalinfo.AudioDisplayView;

public class AudioMessageHolder {
    public AudioDisplayView.AudioState listener;
    public AudioDisplayView audioView;
    public ChatMessageItem message;
}
