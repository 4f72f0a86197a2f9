/*
 * Fixes the content type to GIVE_ALIPAY_RED_PACKET and reports never empty; both are final, so
 * subclasses inherit them unchanged.
 */
package app.message.model.alipaygive;

/**
 * Instances of this class are immutable.
 */
public abstract class AlipayGiveBase implements AlipayGiveMessage {
    @Override
    public final ContentType getContentType() {
        return ContentType.GIVE_ALIPAY_RED_PACKET;
    }

    @Override
    public final boolean isEmpty() {
        return false;
    }
}
