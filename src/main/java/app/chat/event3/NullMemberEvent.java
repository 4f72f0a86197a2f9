/*
 * Null-object ChatResultEvent: one shared instance built on NullMediaTrack that reports
 * ChatType.UNKNOWN and DialogistBlockCode.UNKNOWN, so callers can hold it in place of null.
 */
package app.chat.event3;

import app.im.code.DialogistBlockCode;
import app.chat.type.ChatType;
import app.media.track.NullMediaTrack;

public final class NullMemberEvent extends NullMediaTrack implements ChatResultEvent {
    private final static NullMemberEvent INSTANCE = new NullMemberEvent();

    private NullMemberEvent() {
    }

    public static NullMemberEvent getInstance() {
        return INSTANCE;
    }

    @Override
    public ChatType getChatType() {
        return ChatType.UNKNOWN;
    }

    @Override
    public DialogistBlockCode getResult() {
        return DialogistBlockCode.UNKNOWN;
    }
}
