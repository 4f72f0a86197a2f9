/*
 * Fixes the content type to COLLECT_RED_PACKET and reports never empty; both methods are final, so
 * no subclass can alter them.
 */
package app.message.model.collect;

/**
 * Instances of this class are immutable.
 */
public abstract class CollectBase implements CollectMessage {
    @Override
    public final ContentType getContentType() {
        return ContentType.COLLECT_RED_PACKET;
    }

    @Override
    public final boolean isEmpty() {
        return false;
    }
}
