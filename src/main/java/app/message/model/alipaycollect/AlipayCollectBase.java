/*
 * Fixes the content type to COLLECT_ALIPAY_RED_PACKET and reports never empty; both methods are
 * final, so subclasses cannot change either.
 */
package app.message.model.alipaycollect;

/**
 * Instances of this class are immutable.
 */
public abstract class AlipayCollectBase implements AlipayCollectMessage {
    @Override
    public final ContentType getContentType() {
        return ContentType.COLLECT_ALIPAY_RED_PACKET;
    }

    @Override
    public final boolean isEmpty() {
        return false;
    }
}
