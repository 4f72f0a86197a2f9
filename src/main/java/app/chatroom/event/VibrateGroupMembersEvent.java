/*
 * Chat-room event in which a group owner vibrates the members. It carries the inherited vibrate
 * flag together with a text and a duration. Unlike the singleton events, each instance holds its
 * own data, and it is never empty.
 */
package app.chatroom.event;

import app.chat.event.vibrate.VibrationType;

public final class VibrateGroupMembersEvent extends AbstractChatRoomEvent {

    //
    // Construction
    //

    public VibrateGroupMembersEvent(boolean vibrate, String text, long duration) {
        // The flag goes to AbstractChatRoomEvent, which supplies getVibrate, and the text and
        // duration stay in this class.
        super(vibrate);
        this.text = text;
        this.duration = duration;
    }

    //
    // ChatRoomEvent
    //

    @Override
    public VibrationType getType() {
        return VibrationType.GROUP_OWNER_VIBRATE_MEMBERS;
    }

    //
    // Data
    //

    private final long duration;
    private final String text;

    public long getDuration() {
        return duration;
    }

    public String getText() {
        return text;
    }

    //
    // Emptiable
    //

    @Override
    public boolean isEmpty() {
        return false;
    }

}
