package com.melnorix.talkmessage.chat.floatmenu.controller;

/**
 * A call request this client has sent in talk mode; while it is active no other request is made
 * or answered.
 */
public interface RequestController {

    boolean isActive();
}
