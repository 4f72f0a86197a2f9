/*
 * Adds a mutable duration to the sender flag; its final, package-private accessors are made public
 * by subclasses.
 */
package app.message.model;

abstract class TimedMessage extends OwnedMessage {
    private int duration;

    TimedMessage(boolean self, int duration) {
        super(self);

        this.duration = duration;
    }

    final int getDuration() {
        return duration;
    }

    final void setDuration(int duration) {
        this.duration = duration;
    }
}
