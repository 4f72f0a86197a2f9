/*
 * Base for non-empty vibration events; its final methods fix the content type as VIBRATION and
 * non-emptiness for every subclass.
 */
package app.chat.event.vibrate;

public abstract class BaseVibrationEvent implements VibrationEvent {

    @Override
    public final ContentType getContentType() {
        return ContentType.VIBRATION;
    }

    @Override
    public final boolean isEmpty() {
        return false;
    }

}
