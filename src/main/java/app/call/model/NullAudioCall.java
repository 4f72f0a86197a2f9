/*
 * Singleton placeholder audio call with UNKNOWN type that reports itself empty. It extends
 * AudioCallEvent directly because BaseAudioCall makes isEmpty final and false.
 */
package app.call.model;

public final class NullAudioCall extends AudioCallEvent {

    private NullAudioCall() {
    }

    @Override
    public AudioCallType getType() {
        return AudioCallType.UNKNOWN;
    }

    @Override
    public boolean isEmpty() {
        return true;
    }

    public static final NullAudioCall INSTANCE = new NullAudioCall();
}
