/*
 * Collect-type message content that also exposes a RedPacketAmountType status.
 */
package app.message.model.collect;

import app.message.model.MessageContent;
import app.redpacket.state.RedPacketAmountType;

public interface CollectMessage extends MessageContent {
    RedPacketAmountType getStatus();
}
