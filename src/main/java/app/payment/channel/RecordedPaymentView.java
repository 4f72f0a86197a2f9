/*
 * Channel contract for recorded payments, declared on its own rather than by extending
 * ChannelProvider.
 */
package app.payment.channel;

import app.redpacket.state.RedPacketChannel;

public interface RecordedPaymentView {
    RedPacketChannel getChannel();
}
