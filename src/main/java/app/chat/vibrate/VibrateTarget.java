/*
 * Package-private abstract base for GroupVibrateOwner and PrivateVibrateUser that keeps sender and
 * target strings beside a TimestampHolder timestamp.
 */
package app.chat.vibrate;

import app.media.timestamp.TimestampHolder;

import com.google.common.base.Optional;
import com.google.common.base.Strings;

abstract class VibrateTarget extends TimestampHolder {

    private final String sender;
    private final String target;

    VibrateTarget(long timestamp, String sender, String target) {
        super(timestamp);
        this.sender = sender;
        this.target = target;
    }

    public Optional<String> getSender() {
        // Empty and null senders both come back absent; for example "" gives Optional.absent().
        // The target is returned raw.
        return Optional.fromNullable(Strings.emptyToNull(sender));
    }

    public String getTarget() {
        return target;
    }
}
