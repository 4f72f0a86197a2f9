/*
 * Package-private base that marks every audio call event extending it as non-empty.
 */
package app.call.model;

abstract class BaseAudioCall extends AudioCallEvent {

    @Override
    public final boolean isEmpty() {
        return false;
    }

}
