/*
 * Contract for any object that can report which red-packet channel it belongs to.
 */
package app.payment.channel;

import app.redpacket.state.RedPacketChannel;

public interface ChannelProvider {
    RedPacketChannel getChannel();
}
