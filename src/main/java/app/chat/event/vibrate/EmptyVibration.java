/*
 * Singleton placeholder vibration. It implements VibrationEvent directly rather than extending
 * BaseVibrationEvent, because that base makes isEmpty final and false; here isEmpty returns true
 * and the type is UNKNOWN.
 */
package app.chat.event.vibrate;

/**
 * A singleton vibration event of unknown type, marked as empty.
 */
public final class EmptyVibration implements VibrationEvent {

    private EmptyVibration() {
    }

    public static EmptyVibration getInstance() {
        return INSTANCE;
    }

    @Override
    public ContentType getContentType() {
        return ContentType.VIBRATION;
    }

    @Override
    public VibrationType getVibrationType() {
        return VibrationType.UNKNOWN;
    }

    @Override
    public boolean isEmpty() {
        return true;
    }

    private static final EmptyVibration INSTANCE = new EmptyVibration();
}
