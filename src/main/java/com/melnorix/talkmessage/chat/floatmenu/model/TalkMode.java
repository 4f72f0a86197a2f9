/*
 * Talk modes. ChatNotification chooses its title, tap target and id extra from GROUP_TALK or
 * PERSONAL_TALK, and treats NONE as neither.
 */
package com.melnorix.talkmessage.chat.floatmenu.model;

public enum TalkMode {
    NONE,
    GROUP_TALK,
    PERSONAL_TALK
}
