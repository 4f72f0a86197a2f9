/*
 * Audio states for the float menu, from UNKNOWN through COUNT_DOWN to CLOSE_AUDIO.
 */
package com.melnorix.talkmessage.chat.floatmenu.model;

public enum AudioState {
    UNKNOWN,
    MUTE,
    TALKING,
    LOADING,
    LISTENING,
    COUNT_DOWN,
    CLOSE_AUDIO
}
