package com.melnorix.talkmessage.chat.floatmenu.controller;

/**
 * The answer this client is giving to a call request in talk mode; while it is active no other
 * request is made or answered.
 */
public interface ResponseController {

    boolean isActive();
}
