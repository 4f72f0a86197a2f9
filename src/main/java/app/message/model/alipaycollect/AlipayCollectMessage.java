/*
 * Collect-type message content that also exposes a RedPacketAmountType status.
 */
package app.message.model.alipaycollect;

import app.message.model.MessageContent;
import app.redpacket.state.RedPacketAmountType;

public interface AlipayCollectMessage extends MessageContent {
    RedPacketAmountType getStatus();
}
