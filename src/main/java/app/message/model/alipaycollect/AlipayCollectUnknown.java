/*
 * Represents collect content of an unrecognised kind: a single shared instance, reached through
 * getInstance because the constructor is private, always reports an UNKNOWN status.
 */
package app.message.model.alipaycollect;

import app.redpacket.state.RedPacketAmountType;

/**
 * Instances of this class are immutable.
 */
public final class AlipayCollectUnknown extends AlipayCollectBase
        implements AlipayCollectMessage {
    private static final AlipayCollectUnknown INSTANCE = new AlipayCollectUnknown();
    private AlipayCollectUnknown() {
    }

    public static AlipayCollectUnknown getInstance() {
        return INSTANCE;
    }

    @Override
    public RedPacketAmountType getStatus() {
        return RedPacketAmountType.UNKNOWN;
    }
}
