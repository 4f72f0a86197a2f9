/*
 * Chat-room event in which one user vibrates another. It carries the inherited vibrate flag
 * together with a text and a duration. Each instance holds its own data, and it is never empty.
 */
package app.chatroom.event;

import app.chat.event.vibrate.VibrationType;

public final class VibrateUserEvent extends AbstractChatRoomEvent {

    //
    // Construction
    //

    public VibrateUserEvent(boolean vibrate, String text, long duration) {
        // The flag goes to AbstractChatRoomEvent, which supplies getVibrate, and the text and
        // duration are kept here.
        super(vibrate);
        this.text = text;
        this.duration = duration;
    }

    //
    // ChatRoomEvent
    //

    @Override
    public VibrationType getType() {
        return VibrationType.USER_VIBRATE_USER;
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
