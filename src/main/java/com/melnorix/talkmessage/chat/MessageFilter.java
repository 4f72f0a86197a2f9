package com.melnorix.talkmessage.chat;

/**
 * Takes a message built outside the chat screen (a card, a bot reply, a vibration text) into the
 * chat's send path. False means the message was refused and nothing was sent.
 */
public interface MessageFilter {

    boolean accept(ChatMessageItem message);
}
