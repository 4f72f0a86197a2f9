/*
 * Room kinds: outside any room, personal, security or group.
 */
package com.melnorix.talkmessage.chat.floatmenu.model;

public enum RoomType {
    OUT_SIDE,
    PERSONAL_ROOM,
    SECURITY_ROOM,
    GROUP_ROOM
}
