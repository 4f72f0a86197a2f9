/*
 * Null-object audio event whose shared public instance answers isEmpty with true.
 */
package app.call.event;

public final class NullAudioEvent implements AudioEvent {
    public static final NullAudioEvent instance = new NullAudioEvent();

    private NullAudioEvent() {
    }

    @Override
    public boolean isEmpty() {
        return true;
    }
}
