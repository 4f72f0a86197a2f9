/*
 * Package-private abstract base for GroupVibrate and PrivateVibrate. It holds an InviteResponse
 * sender, a target string and a vibrate time next to a TimestampHolder timestamp. Its getters
 * return the fields as stored, without Optional wrapping.
 */
package app.chat.vibrate;

import app.media.timestamp.TimestampHolder;
import app.notify.InviteResponse;

abstract class VibrateBase extends TimestampHolder {

    private final String target;
    private final InviteResponse sender;
    private final long vibrateTime;

    public VibrateBase(long timestamp, InviteResponse sender, String target, long vibrateTime) {
        super(timestamp);
        this.sender = sender;
        this.target = target;
        this.vibrateTime = vibrateTime;
    }

    public InviteResponse getSender() {
        return sender;
    }

    public long getVibrateTime() {
        return vibrateTime;
    }

    public String getTarget() {
        return target;
    }
}
