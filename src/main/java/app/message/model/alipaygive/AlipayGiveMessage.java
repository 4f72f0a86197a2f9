/*
 * Give-type message content that also exposes a RedPacketAmountType status.
 */
package app.message.model.alipaygive;

import app.message.model.MessageContent;
import app.redpacket.state.RedPacketAmountType;

public interface AlipayGiveMessage extends MessageContent {
    RedPacketAmountType getStatus();
}
