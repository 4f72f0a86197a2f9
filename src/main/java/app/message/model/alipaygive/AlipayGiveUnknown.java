/*
 * Represents give content of an unrecognised kind; the private constructor leaves getInstance as
 * the only way to obtain the one shared instance, and its status is always UNKNOWN.
 */
package app.message.model.alipaygive;

import app.redpacket.state.RedPacketAmountType;

/**
 * Instances of this class are immutable.
 */
public final class AlipayGiveUnknown extends AlipayGiveBase
        implements AlipayGiveMessage {
    private static final AlipayGiveUnknown INSTANCE = new AlipayGiveUnknown();
    private AlipayGiveUnknown() {
    }

    public static AlipayGiveUnknown getInstance() {
        return INSTANCE;
    }

    @Override
    public RedPacketAmountType getStatus() {
        return RedPacketAmountType.UNKNOWN;
    }
}
